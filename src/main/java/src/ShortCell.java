package src;

/**
 * One cell of the short-term memory: the best score of a span pair, the state of the step that
 * gave it, the join point of a merge ('M') and the pointer to the latest merge on its path.
 */
public final class ShortCell {

	private int score;
	private char state;
	/**
	 * mbJ and mbL are shorts, so a join point above 32767 does not fit. They are set for merge
	 * cells.
	 */
	private short mbJ;
	private short mbL;
	/**
	 * The pointer array is kept as passed, so it is shared with the caller.
	 */
	private short [] pointer;
	
	public ShortCell(int score, char state, short mbJ, short mbL, short [] pointer){
		this.score = score;
		this.state = state;
		this.mbJ = mbJ;
		this.mbL = mbL;
		this.pointer = pointer;
	}
	
	public int getScore() {
		return score;
	}
	
	public char getState() {
		return state;
	}
	
	public short getMbJ() {
		return mbJ;
	}
	
	public short getMbL() {
		return mbL;
	}
	
	public short [] getPointer() {
		return pointer;
	}
	
}
