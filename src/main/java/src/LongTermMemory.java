package src;

import java.util.ArrayList;

/**
 * Finished spans listed by their start pair (i in A, k in B), with k kept as a band offset
 * from i like the j axis of ShortTermMemory.
 */
public final class LongTermMemory {

	private short delta;
	private int diff;
	
	private ArrayList<LongCell> [] [] lists;
	
	@SuppressWarnings("unchecked")
	public LongTermMemory(int ni, int nk, short delta, int diff){
		this.delta = delta;
		this.diff = diff;
		lists = new ArrayList [ni] [nk];
	}
	
	// The span i..j of A and k..l of B.
	public void put(int i, int j, int k, int l, int score, short [] mblPointer, char state){
		// For example, with delta 10 and diff 0, k == i lands in place 11, the centre of the band.
		int place = k - i + diff + delta + 1;
		// Lists are made on first use, so getList returns null for a start pair that has no spans.
		if (lists[i][place] == null)
			lists[i][place] = new ArrayList<LongCell>();
		lists[i][place].add(new LongCell(j, l, (short)score, mblPointer, state));
	}
	
	public ArrayList<LongCell> getList(int i, int k){
		return lists[i][k - i + diff + delta + 1];
	}
	
}
