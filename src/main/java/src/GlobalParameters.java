package src;

/**
 * Settings shared by the whole run. PmCompNew and BacktrackNew read them when they are created,
 * so Main sets them from the command line before anything else is built.
 */
public final class GlobalParameters {

	/**
	 * delta and gap are shorts, so Main parses them with Short.parseShort, and values outside
	 * -32768..32767 fail there.
	 */
	public static short delta = 10; // band half width: how far the two spans' lengths may differ
	public static short gap = -10; // score of one gap position
	public static int seqw = 10; // score of two equal aligned bases
	public static double pmin = 0.01; // base pairs less probable than this are left out
	public static boolean noprune = false;
	public static boolean nolog = false; // pair scores p instead of log(p / pmin)
	public static int mode = 0; // 1 centres the band on the offset between the two start positions

	private GlobalParameters(){
	}
	
}
