package src;

import java.util.Arrays;

/**
 * Traces each part of the best path through the short-term memory that end() or noMBL() has just
 * refilled, and gives the alignment of the range handed to initialize with its common structure.
 */
public final class BacktrackNew {

	private Parameters parameters = null;
	
	private String seqA = null;
	private String seqB = null;
	
	private double [] [] sc1;
	private double [] [] sc2;
	
	private int seqw = 0;
	private short gap = 0;
	private boolean nolog = false;
	
	// partner[x] is the position of B aligned with position x of A, 0 for none (positions are
	// 1-based).
	private int [] partner;
	// '(' and ')' at the A positions of each aligned base pair, '.' elsewhere.
	private char [] structure;
	
	// The span of the first track call, the range given to initialize.
	private int aStart = 0;
	private int aEnd;
	private int bStart;
	private int bEnd;
	
	public BacktrackNew(Parameters parameters){
		
		this.parameters = parameters;
		
		seqA = parameters.getSeqA();
		seqB = parameters.getSeqB();
		sc1 = parameters.getSc1();
		sc2 = parameters.getSc2();
		
		seqw = GlobalParameters.seqw;
		gap = GlobalParameters.gap;
		nolog = GlobalParameters.nolog;
		
		// Two extra slots leave room for 1-based positions up to the length of A. structure starts
		// all '.', so unpaired positions need no writes.
		partner = new int [seqA.length() + 2];
		structure = new char [seqA.length() + 2];
		Arrays.fill(structure, '.');
	}
	
	/**
	 * Traces from the outer cell (oiStart, oiEnd, ojStart, ojEnd) inward, taking at each cell a
	 * step of noMBL and end, reversed, whose predecessor's score plus the step's score gives the
	 * cell's score. i never passes iiStart, a never passes iiEnd, j and a1 likewise. It stops at
	 * a seed (i == a, j == a1), whose two positions are aligned, or at the inner corner, whose
	 * positions belong to the inner parts.
	 */
	public void track(int oiStart, int oiEnd, int ojStart, int ojEnd, int iiStart, int iiEnd, int ijStart, int ijEnd){
		
		// aStart 0 marks the first call, since positions are 1-based. Later calls for inner parts
		// keep the range given to initialize for getAlignment.
		if (aStart == 0){
			aStart = oiStart;
			aEnd = oiEnd;
			bStart = ojStart;
			bEnd = ojEnd;
		}
		
		ShortTermMemory STM = parameters.getSTM();
		
		int i = oiStart;
		int a = oiEnd;
		int j = ojStart;
		int a1 = ojEnd;
		
		// A cell missing from the table ends the trace where it is.
		while (STM.getAllCell(i, a, j, a1) != null){
			
			if (i == a && j == a1){
				partner[i] = j;
				return;
			}
			
			if (i == iiStart && a == iiEnd && j == ijStart && a1 == ijEnd)
				return;
			
			int s = STM.getAll(i, a, j, a1);
			
			boolean left = i < iiStart;
			boolean right = a > iiEnd;
			boolean leftB = j < ijStart;
			boolean rightB = a1 > ijEnd;
			
			// the pair step needed both inner spans to hold at least two positions
			if (left && right && leftB && rightB && a - i > 3 && a1 - j > 3 && sc1[i][a] != 0.0 && sc2[j][a1] != 0.0
					&& from(STM, i+1, a-1, j+1, a1-1, s - sim(i, a, j, a1))){
				partner[i] = j;
				partner[a] = a1;
				structure[i] = '(';
				structure[a] = ')';
				i++; a--; j++; a1--;
			}
			else if (left && leftB && from(STM, i+1, a, j+1, a1, s - match(i, j))){
				partner[i] = j;
				i++; j++;
			}
			else if (left && from(STM, i+1, a, j, a1, s - gap))
				i++;
			else if (leftB && from(STM, i, a, j+1, a1, s - gap))
				j++;
			else if (right && rightB && from(STM, i, a-1, j, a1-1, s - match(a, a1))){
				partner[a] = a1;
				a--; a1--;
			}
			else if (right && from(STM, i, a-1, j, a1, s - gap))
				a--;
			else if (rightB && from(STM, i, a, j, a1-1, s - gap))
				a1--;
			else
				return;
		}
	}
	
	/**
	 * A step counts only if its predecessor cell exists and holds exactly the score left after
	 * removing the step's own score.
	 */
	private static boolean from(ShortTermMemory STM, int i, int a, int j, int a1, int score){
		ShortCell c = STM.getAllCell(i, a, j, a1);
		return c != null && c.getScore() == score;
	}
	
	private int match(int x, int y){
		// charAt(x-1) because the positions are 1-based.
		return seqA.charAt(x-1) == seqB.charAt(y-1) ? seqw : 0;
	}
	
	// The pair score of PmCompNew, truncated toward zero.
	private int sim(int i, int a, int j, int a1){
		double d1 = nolog ? sc1[i][a]*sc2[j][a1]*2 : sc1[i][a] + sc2[j][a1];
		// For example, with nolog 0.95 * 0.85 * 2 = 1.615 becomes 161. from() then compares this
		// int exactly with the table.
		return (int)(100.0 * d1);
	}
	
	/**
	 * The two sequences over the range given to initialize, column by column with '-' for a gap,
	 * and their common structure in dot-bracket.
	 */
	public String [] getAlignment(){
		
		StringBuilder lineA = new StringBuilder();
		StringBuilder lineB = new StringBuilder();
		StringBuilder lineS = new StringBuilder();
		
		// y walks B in step with x, so every B position is printed once.
		int y = bStart;
		
		for (int x = aStart; x <= aEnd; x++){
			
			if (partner[x] == 0){
				lineA.append(seqA.charAt(x-1));
				lineB.append('-');
				lineS.append('.');
				continue;
			}
			
			// B positions before x's partner have no partner in A and become columns with a gap in
			// A.
			for (; y < partner[x]; y++){
				lineA.append('-');
				lineB.append(seqB.charAt(y-1));
				lineS.append('.');
			}
			
			lineA.append(seqA.charAt(x-1));
			lineB.append(seqB.charAt(y-1));
			lineS.append(structure[x]);
			y++;
		}
		
		// The B positions after the last aligned one close the alignment.
		for (; y <= bEnd; y++){
			lineA.append('-');
			lineB.append(seqB.charAt(y-1));
			lineS.append('.');
		}
		
		return new String [] {lineA.toString(), lineB.toString(), lineS.toString()};
	}
	
}
