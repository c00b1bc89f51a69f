/*
 * Scores two sequences against each other in a four-index table, where cell (i, a, j, a1) holds
 * the best score for span i..a of seqA against span j..a1 of seqB, kept inside a band of width
 * delta around the diagonal shift diff. initialize fills the table from empty spans outward,
 * keeping pair ('P') and join ('M') cells in the long-term memory, then reads the pointer of the
 * full-range cell. getSegments follows those pointers recursively to cut the path into segments,
 * and end or noMBL rescore each segment before BacktrackNew traces it. initialize must run first,
 * because it creates STM and sets diff, which the other methods read.
 */
package src;

import java.util.ArrayList;

public final class PmCompNew {

	/**
	 * Base of every pruning threshold; a score must exceed its threshold to be written, and
	 * noprune swaps in a far lower base.
	 */
	private int startPrune = -1500;
	/**
	 * Indexed by d = delta + X - Y; X - Y stays within [-delta, delta], so 2*delta+1 entries cover
	 * every d.
	 */
	private int [] pruning;
	/**
	 * Diagonal shift of the band, set by initialize and read by noMBL and end as well.
	 */
	private int diff = 0;
	/**
	 * Caps how many gap penalties a threshold adds; lengths 10 and 7 give |10-7|+1 = 4.
	 */
	private int pruningMax = 0;
	
	private short delta = 0;
	private short gap  = 0;
	private static final short zero = 0;
	
	private String seqA = null;
	private String seqB = null;
	
	private Parameters parameters = null;
	
	private int seqw = 0;
	private boolean nolog = false;
	
	private ArrayList<Segments> seg = null;

	private LongTermMemory LTM = null;
	private ShortTermMemory STM = null;
	
	/**
	 * Read as sc1[start-1][end+1] for the positions wrapping a span; a zero entry forbids the pair
	 * step.
	 */
	private double [] [] sc1;
	private double [] [] sc2;
	
	BacktrackNew bt = null;
	
	private int score;
	
	public PmCompNew(Parameters parameters){
		
		this.parameters = parameters;
		
		if (GlobalParameters.noprune)
			startPrune = -99999999;
		
		pruningMax = parameters.getLengthA() - parameters.getLengthB();
		pruningMax = Math.abs(pruningMax)+1;
		
		delta = GlobalParameters.delta;
		gap = GlobalParameters.gap;
		
		seqA = parameters.getSeqA();
		seqB = parameters.getSeqB();
		
		seqw = GlobalParameters.seqw;
		nolog = GlobalParameters.nolog;
		seg = new ArrayList<Segments>();
		
		sc1 = parameters.getSc1();
		sc2 = parameters.getSc2();
			
		// With delta = 2, pruningMax = 1, base s and gap g, the loop gives [s+g, s+g, s, s+g,
		// s+g], so only equal inner lengths get the plain base.
		pruning = new int [2*delta + 1];
		for (int i = 0; i<2*delta+1; i++){
			int temp = Math.min(pruningMax, Math.abs(delta - i));
			pruning[i] = startPrune + gap*temp;
		}
		
	}
	
	/**
	 * Fills STM and LTM for the given ranges, records the full-range score, rescores the pieces
	 * the best path passes through, and returns the BacktrackNew that traced them.
	 */
	public BacktrackNew initialize(int iStart, int iEnd, int jStart, int jEnd){
		
		int d;
		int D = delta;
		
		int pruningThreshold;
		
		// In mode 1 the band is centred on the start offset: iStart 5 and jStart 2 give diff 3, so
		// i - j may reach delta + 3.
		if (GlobalParameters.mode == 1)
			diff = iStart - jStart;
		else
			diff = 0;
		
		char [] seqA_array = seqA.toCharArray();
		char [] seqB_array = seqB.toCharArray();
		
		int X;
		int Y;
		
		int a;
		
		int i;
		
		int a1;
		
		int a2;
		int i2;
		
		STM = new ShortTermMemory(delta, diff);
		// Only two rows of i are kept, because cells read at row i only write to rows i and i-1.
		STM.setSTM(2, iEnd+1, 2*delta + 3, 2*delta + 3);
		
		LTM = new LongTermMemory(iEnd+1, 2*delta+3, delta, diff);
		
		// Descending i means every 'P' entry starting after i is already in LTM when row i looks
		// for joins.
		for (i = iEnd; i >= iStart; i--){
			
			STM.set_I_Position(i);
			
			for (int j = jEnd; j >= jStart; j--){
				
				// Lowering j only makes i - j larger, so the rest of this row is pruned too.
				if (i-j > delta+diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					break;
				
				// Lowering j shrinks j - i, so later values of j may fall back inside the band.
				if (j-i > delta-diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					continue;
				
				// Ends grow upward, so cells written at a+1 or a1+1 are visited later in this same
				// row.
				for (a = i; a <= iEnd; a++){
					
					for (a1 = j; a1 <= jEnd; a1++){
						
						// Raising a1 only widens this gap, so break; the next check shrinks as a1
						// rises, so continue.
						if (iEnd - a - (jEnd - a1) > delta+1) // we have to prune, there is no way a path can reach the end cell
							break;
						
						if (jEnd - a1 - (iEnd - a) > delta+1) // we have to prune, there is no way a path can reach the end cell
							continue;
						
						X = (a - i);
						Y = (a1 - j);	
						
						// Y - X grows with a1, so no later a1 can come back inside the band.
						if (-(X-Y) > delta) // we have to prune, not reachable cell
							break;
						
						if ((X-Y) <= D){ 
							
							// d lies in [0, 2*delta]; delta = 3, X = 5, Y = 4 gives d = 4.
							d = D+X-Y;
							pruningThreshold = pruning[d];
							
							// Seeds each empty span with score zero, state 'V' and no pointer, so
							// any start pair can begin a path.
							if (i == a && j == a1){ 
								STM.put(i, a, j, a1, zero, 'V', zero, zero, null);
							}
							
							ShortCell endPSCell = STM.getCell(i, a, j, a1);
							
							// A null cell was never reached or was pruned, so nothing spreads from
							// it.
							if (endPSCell != null){
								
								int endScore = STM.getScore(i, a, j, a1);
								char endState = STM.getState(i, a, j, a1);
								
								short endMbJ = 0;
								short endMbL = 0;
								
								short [] mblPointer = STM.getPointer(i, a, j, a1);
								// pointer handed on to the cells reached from here
								short [] partPtr = mblPointer;

								// Only 'V' cells give 'V'; 'W', 'M' and 'P' cells give 'H', which
								// allows joins and marks rightward steps 'W'.
								char code;
								if (endState == 'V')
									code = 'V'; // V
								else 
									code = 'H'; // H
								
								// The left part of the join is stored in LTM under (i, j) with
								// ends mbJ and mbL, and later cells receive a six-short pointer
								// [i, a, mbJ, j, a1, mbL] that getSegments reads.
								if (endState == 'M'){
									
									endMbJ = endPSCell.getMbJ();
									endMbL = endPSCell.getMbL();
									
									LTM.put(i, endMbJ, j, endMbL, endScore, mblPointer, endState);
									
									partPtr = new short [6];
									partPtr[0] = (short)i;
									partPtr[1] = (short)a;
									partPtr[2] = (short)endMbJ;
									partPtr[3] = (short)j;
									partPtr[4] = (short)a1;
									partPtr[5] = (short)endMbL;
									
									// The full-range cell keeps its score but takes partPtr, so
									// the pointer read after the loop is this six-short array;
									// code was already taken from the old state.
									if (i == iStart && a == iEnd && j == jStart && a1 == jEnd){ 
										STM.put(i, a, j, a1, endScore, 'V', zero, zero, partPtr);
									}
									
								}
								
								// Pair cells are stored so that rows with smaller i can join them
								// at (a+1, a1+1).
								if (endState == 'P'){
									LTM.put(i, a, j, a1, endScore, mblPointer, endState);
								}
								
								if (i > iStart && j > jStart){ // 00
									
									// seqA_array[i-2] is the character at 1-based position i-1, so
									// starts must be at least 1.
									int diagScore = endScore + (seqA_array[i-2] == seqB_array[j-2] ? seqw : 0); // a match adds seqw
									
									// A write needs a strictly higher score than the one present,
									// so on ties the first write stays.
									if (diagScore > STM.getScore(i-1, a, j-1, a1) && diagScore > pruningThreshold){
										STM.put(i-1, a, j-1, a1, diagScore, 'V', zero, zero, partPtr);
									}
									
								}
								
								
								if (i > iStart){ // 01 
									
									if (endScore + gap > STM.getScore(i-1, a, j, a1) && (endScore + gap) > pruningThreshold){
										STM.put(i-1, a, j, a1, endScore + gap, 'V', zero, zero, partPtr);
									}
									
								}
								
								
								if (j > jStart){ // 02
									
									if (endScore + gap > STM.getScore(i, a, j-1, a1) && (endScore + gap) > pruningThreshold){
										STM.put(i, a, j-1, a1, endScore + gap, 'V', zero, zero, partPtr);
									}
									
								}
								
								if (a < iEnd && a1 < jEnd){ // 10
									
									int diagScore = endScore + (seqA_array[a] == seqB_array[a1] ? seqw : 0); // a match adds seqw
									
									if (diagScore > STM.getScore(i, a+1, j, a1+1) && diagScore > pruningThreshold){
										
										// An 'H' source marks its rightward step 'W', so
										// joinability carries along the right edge.
										if (code == 'H'){
											STM.put(i, a+1, j, a1+1, diagScore, 'W', zero, zero, partPtr);
										}
										
										else{
											STM.put(i, a+1, j, a1+1, diagScore, 'V', zero, zero, partPtr);
										}
										
									}
									
								}
								
								if (a < iEnd){ // 11
									
									if ((endScore + gap) > STM.getScore(i, a+1, j, a1) && (endScore + gap) > pruningThreshold){
										
										if (code == 'H'){
											STM.put(i, a+1, j, a1, endScore + gap, 'W', zero, zero, partPtr);
										}
										
										else{
											STM.put(i, a+1, j, a1, endScore + gap, 'V', zero, zero, partPtr);
										}
										
									}
									
								}
								
								if (a1 < jEnd){ // 12
									
									if ((endScore + gap) > STM.getScore(i, a, j, a1+1) && (endScore + gap) > pruningThreshold){
										if (code == 'H'){
											STM.put(i, a, j, a1+1, endScore + gap, 'W', zero, zero, partPtr);
										}
										
										else{
											STM.put(i, a, j, a1+1, endScore + gap, 'V', zero, zero, partPtr);
										}
									}
									
								}
								
								// Joins only from 'H' cells whose end pair (a, a1) still lies
								// inside the shifted band.
								if (code == 'H' && a < iEnd && a1 < jEnd && a - a1 <= delta+diff && a1 - a <= delta-diff){ // join with stored pairs starting right after (a, a1)
									
									// Lists are keyed by start positions; getJ and getL of an
									// entry give its ends in seqA and seqB.
									ArrayList<LongCell> pl = LTM.getList(a+1, a1+1);
									
									if (pl != null){
										
										for (int pl_i = 0; pl_i<pl.size(); pl_i++){
											
											i2 = pl.get(pl_i).getJ();
											a2 = pl.get(pl_i).getL();
											
											// Keeps the joined span inside the band: i = 3, j = 4,
											// i2 = 10, a2 = 12 gives |12-4-7| = 1, allowed for any
											// delta of at least 1; only 'P' entries join.
											if ((Math.abs(a2 - j - (i2-i)) < delta+1) && pl.get(pl_i).getState() == 'P'){
												
												int abScore = pl.get(pl_i).getScore();
												
												if ((abScore + endScore) > STM.getScore(i, i2, j, a2) && (abScore + endScore) > pruningThreshold){ 
													// a and a1 are stored as the split point between the
													// left part and the joined pair.
													STM.put(i, i2, j, a2, abScore + endScore, 'M', (short)a, (short)a1, partPtr);
												}
											}
											
										}
										
									}
									
								}
								
								// The pair step wraps one position on each side and needs an inner
								// span longer than one in both sequences.
								if (a < iEnd && a1 < jEnd && i > iStart && j > jStart && a - i > 1 && a1 - j > 1){
									
									if (sc1[i-1][a+1] != 0.0 && sc2[j-1][a1+1] != 0.0){
										
										double d1;
										
										// sc1 0.4 and sc2 0.3 give 0.24, so sim 24, when nolog is
										// set, else 0.7, so sim 70.
										if (nolog)
											d1 = sc1[i-1][a+1]*sc2[j-1][a1+1]*2;
										else 
											d1 = sc1[i-1][a+1] + sc2[j-1][a1+1];
										
										int sim = (int)(100.0 * d1);
										
										if ((sim + endScore) > STM.getScore(i-1, a+1, j-1, a1+1) && (sim + endScore) > pruningThreshold){
											STM.put(i-1, a+1, j-1, a1+1, sim + endScore, 'P', zero, zero, partPtr);
										}
										
									}
								}
								
							}
						}
					}
				}
			}
			// At iStart nothing writes to row iStart-1, since those writes need i > iStart, so no
			// shift is needed.
			if (i != iStart) // not the last one 
				STM.transfer();
		}
		
		parameters.setSTM(STM);
		
		// Moves the window back to row iStart so the full-range cell can be read.
		STM.set_I_Position(iStart);
		int score = STM.getScore(iStart, iEnd, jStart, jEnd);
		this.score = score;
		short [] p = STM.getPointer(iStart, iEnd, jStart, jEnd);
		
		bt = new BacktrackNew(parameters);
		
		// The pointer is only set in the 'M' branch and then passed on, so null means the best
		// path has no join.
		if (p != null){
			
			// p[2] and p[5] hold the split point, which getSegments reads.
			short ii = p[0];
			short x1 = p[1];
			short jj = p[3];
			short y1 = p[4];
			
			// Rescores the outer shell between the full range and the span named in the pointer.
			end(iStart, ii, x1, iEnd, jStart, jj, y1, jEnd);
			bt.track(iStart, iEnd, jStart, jEnd, ii, x1, jj, y1);
			
			// Has to run before LTM is cleared, since it reads LTM lists.
			getSegments(p, score);
			
			LTM = null;
			
			for (int i_seg = 0; i_seg<seg.size(); i_seg++){ // for every track segment in the long-term memory
				
				Segments st = seg.get(i_seg); 
				
				int segIBegin = st.getI_begin();
				int segIEnd = st.getI_end();
				int segJBegin = st.getJ_begin();
				int segJEnd = st.getJ_end();
				int segKBegin = st.getK_begin();
				int segKEnd = st.getK_end();
				int segLBegin = st.getL_begin();
				int segLEnd = st.getL_end();
				boolean end = st.isEnd();
				
				// Segments with a nested pointer are rescored from their inner span; the rest from
				// every empty span.
				if (end)
					end(segIBegin, segIEnd, segJBegin, segJEnd, segKBegin, segKEnd, segLBegin, segLEnd);
				else
					noMBL(segIBegin, segIEnd, segJBegin, segJEnd, segKBegin, segKEnd, segLBegin, segLEnd);
				
				// The arguments are reordered to outer begins and ends first, then inner bounds,
				// matching the earlier track call.
				bt.track(segIBegin, segJEnd, segKBegin, segLEnd, segIEnd, segJBegin, segKEnd, segLBegin);
				
			}
			
		}
		else { // full, ab = null
			
			// With no join, the whole range is rescored from every empty span.
			noMBL(iStart, iEnd, iStart, iEnd, jStart, jEnd, jStart, jEnd);
			bt.track(iStart, iEnd, jStart, jEnd, iEnd, iStart, jEnd, jStart);
		}
		
		return bt;
		
	}

	/**
	 * Reads a six-short pointer [i, x1, prevI, jj, y1, prevJ], finds the left part (i..prevI,
	 * jj..prevJ) and the right part (prevI+1..x1, prevJ+1..y1) in LTM, adds a Segments for each,
	 * and recurses into any nested pointer.
	 */
	public void getSegments(short [] ab, double scoreValue){ // It divides the path into segments based on MBL ranges 
		
		int i = ab[0];
		int x1 = ab[1];				
		short prevI = ab[2];
		int jj = ab[3];
		int y1 = ab[4];				
		short prevJ = ab[5];
		
		double zs;

		ArrayList<LongCell> preflist;
			
		// Only the first entry ending at (prevI, prevJ) is used; later duplicates are skipped.
		preflist = LTM.getList(i, jj);
		if (preflist != null){
			for (int k = 0; k<preflist.size(); k++){
				int b = preflist.get(k).getJ();
				int y = preflist.get(k).getL();
				
				if (b == prevI && y == prevJ){
					
					short zScore = preflist.get(k).getScore();
					short [] part_ptr = preflist.get(k).getMblPointer();
					
					zs = zScore;
					
					// No nested pointer means no join inside, so the part is added whole with the
					// flag false.
					if (part_ptr == null){
						
						Segments t = new Segments(i, prevI, i, prevI, jj, prevJ, jj, prevJ, false);
						seg.add(t); // We add this segment
						break;
					}
					
					short ii1 = part_ptr[0]; 
					short i11 = part_ptr[1]; 
					short jj1 = part_ptr[3]; 
					short y11 = part_ptr[4];
					 
					// An end segment is added only when the outer bounds differ from the nested
					// inner bounds.
					if (i != ii1 || i11 != prevI || jj != jj1 || y11 != prevJ){
						 
						Segments t = new Segments(i, ii1, i11, prevI, jj, jj1, y11, prevJ, true);
						seg.add(t); // We add this segment
					}
					
					getSegments(part_ptr, zs);
					break;
				}
			}
		}
		
		// The right part starts one position past the split point in each sequence.
		preflist = LTM.getList(prevI + 1, prevJ + 1);
		if (preflist != null){
			for (int k = 0; k<preflist.size(); k++){
				int b = preflist.get(k).getJ();
				int y = preflist.get(k).getL();
				
				if (b == x1 && y == y1){
					
					short zScore = preflist.get(k).getScore();
					short [] part_ptr = preflist.get(k).getMblPointer();
					
					zs = zScore;
					
					if (part_ptr == null){
						
						Segments t = new Segments(prevI+1, b, prevI+1, b, prevJ+1, y, prevJ+1, y, false);
						seg.add(t); // We add this segment
						return;
					}
					
					short ii1 = part_ptr[0]; 
					short i11 = part_ptr[1]; 
					short jj1 = part_ptr[3]; 
					short y11 = part_ptr[4];
					 
					if (prevI+1 != ii1 || i11 != x1 || prevJ+1 != jj1 || y11 != y1){
						
						Segments t = new Segments(prevI + 1, ii1, i11, x1, prevJ + 1, jj1, y11, y1, true);
						seg.add(t); // We add this segment
					}
					
					getSegments(part_ptr, zs);
					return;
				}
			}
		}

	}
	
	/**
	 * Rescores one segment with scores only, starting from every empty span, so any inner span can
	 * seed the path; the same moves as initialize, with no states, joins or pointers.
	 */
	public void noMBL(int iStart, int iEnd, int jStart, int jEnd, int kStart, int kEnd, int lStart, int lEnd){
		
		int d;
		int D = delta;
		
		int pruningThreshold;
		
		char [] seqA_array = seqA.toCharArray();
		char [] seqB_array = seqB.toCharArray();
		
		int X;
		int Y;
		int a;
		int i;
		int a1;
		
		STM.setSTM(iEnd - iStart + 1, jEnd - jStart + 1, 2*delta + 3, 2*delta + 3); // we apply it on the corresponding segment (like a new 0 0)
		// These positions make STM index cells relative to the segment start.
		STM.set_I_Position(iStart);
		STM.set_J_Position(jStart);
		
		int endScore;
		
		for (i = iEnd; i > iStart - 1; i--){
			
			for (int j = kEnd; j > kStart - 1; j--){
				
				if (i-j > delta+diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					break;
				
				if (j-i > delta-diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					continue;
				
				// In this method jEnd is the upper end bound in seqA and lEnd the one in seqB.
				for (a = i; a <= jEnd; a++){
					
					for (a1 = j; a1 <= lEnd; a1++){

						if (jEnd - a - (lEnd - a1) > delta+1) // we have to prune, there is no way a path can reach the end cell
							break;
						
						if (lEnd - a1 - (jEnd - a) > delta+1) // we have to prune, there is no way a path can reach the end cell
							continue;
						
						X = (a - i);
						Y = (a1 - j);
						
						if (-(X-Y) > delta) // we have to prune, not reachable cell
							break;
						
						if ((X-Y) <= D){ 
							
							d = D+X-Y;
							pruningThreshold = pruning[d];
							
							int endScore1 = 0;
							int endScore2 = 0;
							
							// Every empty span is a seed with score zero.
							if (i == a && j == a1){ 
								STM.putAll(i, a, j, a1, zero);
							}
							
							if (STM.getAllCell(i, a, j, a1) != null){
								
								endScore = STM.getAll(i, a, j, a1);
								
								if (i > iStart && j > kStart){ // 00
									
									endScore1 = endScore + (seqA_array[i-2] == seqB_array[j-2] ? seqw : 0); // a match adds seqw
									if (endScore1 > STM.getAll(i-1, a, j-1, a1) && endScore1 > pruningThreshold)
										STM.putAll(i-1, a, j-1, a1, endScore1);
									
								}
								
								if (i > iStart){ // 10
									
									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i-1, a, j, a1) && endScore2 > pruningThreshold){
										STM.putAll(i-1, a, j, a1, endScore2);
									}
									
								}
								
								if (j > kStart){ // 01

									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a, j-1, a1) && endScore2 > pruningThreshold){
										STM.putAll(i, a, j-1, a1, endScore2);
									}
									
								}
								
								if (a < jEnd && a1 < lEnd){ // 00 a = a+1 , a1 = a1+1
									
									endScore1 = endScore + (seqA_array[a] == seqB_array[a1] ? seqw : 0); // a match adds seqw
									if (endScore1 > STM.getAll(i, a+1, j, a1+1) && endScore1 > pruningThreshold)
										STM.putAll(i, a+1, j, a1+1, endScore1);
									
								}
								
								if (a < jEnd){ // 10
									
									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a+1, j, a1) && endScore2 > pruningThreshold){
										STM.putAll(i, a+1, j, a1, endScore2);
									}
									
								}
								
								if (a1 < lEnd){ // 01

									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a, j, a1+1) && endScore2 > pruningThreshold){
										STM.putAll(i, a, j, a1+1, endScore2);
									}
									
								}
								
								if (a < jEnd && a1 < lEnd && i > iStart && j > kStart && a - i > 1 && a1 - j > 1){ // 11
																	
									if (sc1[i-1][a+1] != 0.0 && sc2[j-1][a1+1] != 0.0){
										double d1;
										
										if (nolog)
											d1 = sc1[i-1][a+1]*sc2[j-1][a1+1]*2;
										else
											d1 = sc1[i-1][a+1] + sc2[j-1][a1+1]; // sc1 = score1, sc2 =score2
												
										int sim = (int)(100.0 * d1); // sim = similarity
										
										endScore2 = endScore + sim;
										if (endScore2 > STM.getAll(i-1, a+1, j-1, a1+1) && endScore2 > pruningThreshold){
											STM.putAll(i-1, a+1, j-1, a1+1, endScore2);
										}
										
									}
								}
															
							}
						}
					}
				}
			}
		}
		
		parameters.setSTM(STM);
		
	}
	
	/**
	 * Rescores the shell between an outer range and one inner span, seeding only that inner cell
	 * with zero so every score counts from it.
	 */
	public void end(int iStart, int iEnd, int jStart, int jEnd, int kStart, int kEnd, int lStart, int lEnd){
		
		int d;
		int D = delta;
		
		int pruningThreshold;
		
		char [] seqA_array = seqA.toCharArray();
		char [] seqB_array = seqB.toCharArray();
		
		int X;
		int Y;
		
		int i;
		int j;
		int a;
		int a1;
		
		STM.setSTM(iEnd - iStart + 1, jEnd - jStart + 1, 2*delta + 3, 2*delta + 3); // we apply it on the corresponding segment (like a new 0 0)
		STM.set_I_Position(iStart);
		STM.set_J_Position(jStart);
		
		// The single seed is the inner span (iEnd, jStart, kEnd, lStart).
		STM.putAll(iEnd, jStart, kEnd, lStart, 0);
		
		int endScore;
		int endScore1;
		int endScore2;
		
		for (i = iEnd; i > iStart - 1; i--){
			for (j = kEnd; j > kStart - 1; j--){ 
				
				if (i-j > delta+diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					break;
				
				if (j-i > delta-diff) // We have to prune, because the length diff between the two sequences is getting bigger than delta
					continue;
				
				// Ends start at jStart and lStart rather than at i and j, since every path grows
				// out of the seeded inner span.
				for (a = jStart; a <= jEnd; a++){
					
					for (a1 = lStart; a1 <= lEnd; a1++){

						if (jEnd - a - (lEnd - a1) > delta+1) // we have to prune, there is no way a path can reach the end cell
							break;
						
						if (lEnd - a1 - (jEnd - a) > delta+1) // we have to prune, there is no way a path can reach the end cell
							continue;
						
						X = (a - i);
						Y = (a1 - j);
						
						if (-(X-Y) > delta) // we have to prune, not reachable cell
							break;
						
						if ((X-Y) <= D){ 
							
							d = D+X-Y;
							pruningThreshold = pruning[d];
							
							endScore1 = 0;
							endScore2 = 0;
							
							// No empty spans are seeded here, so only cells spreading from the
							// single seed are scored.
							if (STM.getAllCell(i, a, j, a1) != null){
								
								endScore = STM.getAll(i, a, j, a1);
								
								if (i > iStart && j > kStart){ // 00
									
									endScore1 = endScore + (seqA_array[i-2] == seqB_array[j-2] ? seqw : 0); // a match adds seqw
									if (endScore1 > STM.getAll(i-1, a, j-1, a1) && endScore1 > pruningThreshold)
										STM.putAll(i-1, a, j-1, a1, endScore1);
									
								}
								
								if (i > iStart){ // 10
									
									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i-1, a, j, a1) && endScore2 > pruningThreshold){
										STM.putAll(i-1, a, j, a1, endScore2);
									}
									
								}
								
								if (j > kStart){ // 01

									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a, j-1, a1) && endScore2 > pruningThreshold){
										STM.putAll(i, a, j-1, a1, endScore2);
									}
									
								}
								
								if (a < jEnd && a1 < lEnd){ // 00 a = a+1 , a1 = a1+1
									
									endScore1 = endScore + (seqA_array[a] == seqB_array[a1] ? seqw : 0); // a match adds seqw
									if (endScore1 > STM.getAll(i, a+1, j, a1+1) && endScore1 > pruningThreshold)
										STM.putAll(i, a+1, j, a1+1, endScore1);
									
								}
								
								if (a < jEnd){ // 10
									
									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a+1, j, a1) && endScore2 > pruningThreshold){
										STM.putAll(i, a+1, j, a1, endScore2);
									}
									
								}
								
								if (a1 < lEnd){ // 01

									endScore2 = endScore+gap;
									if (endScore2 > STM.getAll(i, a, j, a1+1) && endScore2 > pruningThreshold){
										STM.putAll(i, a, j, a1+1, endScore2);
									}
									
								}
								
								if (a < jEnd && a1 < lEnd && i > iStart && j > kStart && a - i > 1 && a1 - j > 1){ // 11
									
									if (sc1[i-1][a+1] != 0.0 && sc2[j-1][a1+1] != 0.0){
										double d1;
										
										if (nolog)
											d1 = sc1[i-1][a+1]*sc2[j-1][a1+1]*2;
										else
											d1 = sc1[i-1][a+1] + sc2[j-1][a1+1]; // sc1 = score1, sc2 =score2
										
										int sim = (int)(100.0 * d1); // sim = similarity
										endScore2 = endScore + sim;
										if (endScore2 > STM.getAll(i-1, a+1, j-1, a1+1) && endScore2 > pruningThreshold){
											STM.putAll(i-1, a+1, j-1, a1+1, endScore2);
										}
										
									}
								}
																
							}
						}
					}
				}
			}
		}
		
		parameters.setSTM(STM);
		
	}
	
	/**
	 * Returns the full-range score from the last initialize call, or 0 before any call.
	 */
	public int getScore() {
		return score;
	}
	
}
