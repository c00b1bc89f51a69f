package src;

/**
 * A finished span kept in the long-term memory: its ends j in A and l in B, its score, its state
 * ('P' for a pair, 'M' for a merge) and the pointer to the latest merge inside it.
 */
public final class LongCell {

	private int j;
	private int l;
	/**
	 * Held as a short. LongTermMemory.put narrows the int score, so only scores within
	 * -32768..32767 come back unchanged.
	 */
	private short score;
	private short [] mblPointer;
	private char state;
	
	public LongCell(int j, int l, short score, short [] mblPointer, char state){
		this.j = j;
		this.l = l;
		this.score = score;
		this.mblPointer = mblPointer;
		this.state = state;
	}
	
	public int getJ() {
		return j;
	}
	
	public int getL() {
		return l;
	}
	
	public short getScore() {
		return score;
	}
	
	public short [] getMblPointer() {
		return mblPointer;
	}
	
	public char getState() {
		return state;
	}
	
}
