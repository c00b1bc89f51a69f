package src;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The two molecules to align, read from the base-pair probability dot plots that RNAfold -p
 * writes (*_dp.ps), and the short-term memory the last fill left for BacktrackNew.
 */
public final class Parameters {

	private String seqA;
	private String seqB;
	
	private double [] [] sc1;
	private double [] [] sc2;
	
	/**
	 * Null until the first fill calls setSTM.
	 */
	private ShortTermMemory STM = null;
	
	public Parameters(String fileA, String fileB) throws IOException{
		
		ArrayList<double []> pairs = new ArrayList<double []>();
		seqA = readDotPlot(fileA, pairs);
		sc1 = scores(seqA.length(), pairs);
		
		// The same list is reused for B, so it is cleared first to keep A's pairs out of sc2.
		pairs.clear();
		seqB = readDotPlot(fileB, pairs);
		sc2 = scores(seqB.length(), pairs);
		
	}
	
	// Returns the sequence and adds one {i, j, sqrtp} for every "i j sqrtp ubox" line.
	private static String readDotPlot(String file, ArrayList<double []> pairs) throws IOException{
		
		StringBuilder seq = new StringBuilder();
		
		try (BufferedReader in = new BufferedReader(new FileReader(file))){
			
			boolean inSequence = false;
			String line;
			
			while ((line = in.readLine()) != null){
				
				// The sequence is on the lines after "/sequence", up to a line that starts with
				// ")".
				if (line.startsWith("/sequence")){
					inSequence = true;
					continue;
				}
				
				if (inSequence){
					if (line.startsWith(")"))
						inSequence = false;
					else // each line ends in a backslash that is not part of the sequence
						seq.append(line.trim().replace("\\", ""));
					continue;
				}
				
				String [] t = line.trim().split("\\s+");
				// Only lines of exactly four tokens ending in "ubox" with integer positions count.
				// Every other line is skipped.
				if (t.length == 4 && t[3].equals("ubox") && t[0].matches("\\d+") && t[1].matches("\\d+"))
					pairs.add(new double [] {Integer.parseInt(t[0]), Integer.parseInt(t[1]), Double.parseDouble(t[2])});
				
			}
		}
		
		return seq.toString();
	}
	
	// The dot plot holds sqrt(p). Pairs below pmin stay 0.0, the others get log(p / pmin), or p
	// itself with nolog.
	private static double [] [] scores(int n, ArrayList<double []> pairs){
		
		// n+1 so 1-based positions index directly, and row and column 0 stay unused. Only [i][j]
		// as listed in the file is set, and [j][i] stays 0.0.
		double [] [] sc = new double [n+1] [n+1];
		
		for (double [] pair : pairs){
			
			double p = pair[2] * pair[2];
			
			// p equal to pmin is kept but scores log(1) = 0.0, the same as an absent pair.
			if (p < GlobalParameters.pmin)
				continue;
			
			// For example, sqrt(p) 0.97468 gives p 0.95 and log(0.95 / 0.01), about 4.55.
			sc[(int)pair[0]][(int)pair[1]] = GlobalParameters.nolog ? p : Math.log(p / GlobalParameters.pmin);
		}
		
		return sc;
	}
	
	public String getSeqA() {
		return seqA;
	}
	
	public String getSeqB() {
		return seqB;
	}
	
	public int getLengthA() {
		return seqA.length();
	}
	
	public int getLengthB() {
		return seqB.length();
	}
	
	public double [] [] getSc1() {
		return sc1;
	}
	
	public double [] [] getSc2() {
		return sc2;
	}
	
	public ShortTermMemory getSTM() {
		return STM;
	}
	
	public void setSTM(ShortTermMemory STM) {
		this.STM = STM;
	}
	
}
