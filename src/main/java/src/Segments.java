package src;

/**
 * One part of the best path: i runs over iBegin..iEnd and a over jBegin..jEnd in A, j over
 * kBegin..kEnd and a1 over lBegin..lEnd in B. end is set when the part holds a merge of its own
 * and is refilled by end(), else by noMBL().
 */
public final class Segments {

	private int iBegin;
	private int iEnd;
	private int jBegin;
	private int jEnd;
	private int kBegin;
	private int kEnd;
	private int lBegin;
	private int lEnd;
	private boolean end;
	
	/**
	 * Arguments come as begin and end of i, a, j and a1 in that order. Nothing here checks that a
	 * begin is at most its end.
	 */
	public Segments(int iBegin, int iEnd, int jBegin, int jEnd, int kBegin, int kEnd, int lBegin, int lEnd, boolean end){
		this.iBegin = iBegin;
		this.iEnd = iEnd;
		this.jBegin = jBegin;
		this.jEnd = jEnd;
		this.kBegin = kBegin;
		this.kEnd = kEnd;
		this.lBegin = lBegin;
		this.lEnd = lEnd;
		this.end = end;
	}
	
	public int getI_begin() {
		return iBegin;
	}
	
	public int getI_end() {
		return iEnd;
	}
	
	public int getJ_begin() {
		return jBegin;
	}
	
	public int getJ_end() {
		return jEnd;
	}
	
	public int getK_begin() {
		return kBegin;
	}
	
	public int getK_end() {
		return kEnd;
	}
	
	public int getL_begin() {
		return lBegin;
	}
	
	public int getL_end() {
		return lEnd;
	}
	
	public boolean isEnd() {
		return end;
	}
	
}
