/*
 * Reads options into GlobalParameters, builds Parameters from two dot plot files, fills the whole
 * range of both sequences with PmCompNew, and prints the score and the three lines of the
 * BacktrackNew alignment. Options must be stored first, because Parameters and PmCompNew read
 * those static settings when they are built.
 */
package src;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * The start: aligns two RNAs by sequence and structure from their dot plots and prints the score,
 * the alignment and the common structure.
 */
public final class Main {

	private static final String USAGE = "usage: java -jar structural-alignment-1.0.jar [-delta N] [-gap N] [-seqw N] [-nolog] [-noprune] A_dp.ps B_dp.ps";
	
	public static void main(String [] args){
		System.exit(run(args, System.out, System.err));
	}
	
	// Returns the exit code.
	public static int run(String [] args, PrintStream out, PrintStream err){
		
		ArrayList<String> files = new ArrayList<String>();
		
		// An option's value is the argument after it, taken by ++k; anything else counts as a
		// file, and files past the second are not read.
		for (int k = 0; k < args.length; k++){
			if (args[k].equals("-delta"))
				GlobalParameters.delta = Short.parseShort(args[++k]);
			else if (args[k].equals("-gap"))
				GlobalParameters.gap = Short.parseShort(args[++k]);
			else if (args[k].equals("-seqw"))
				GlobalParameters.seqw = Integer.parseInt(args[++k]);
			else if (args[k].equals("-nolog"))
				GlobalParameters.nolog = true;
			else if (args[k].equals("-noprune"))
				GlobalParameters.noprune = true;
			else
				files.add(args[k]);
		}
		
		if (files.size() < 2){
			err.println(USAGE);
			return 1;
		}
		
		Parameters parameters;
		try {
			parameters = new Parameters(files.get(0), files.get(1));
		} catch (IOException e) {
			err.println("cannot read " + e.getMessage());
			return 1;
		}
		
		PmCompNew pm = new PmCompNew(parameters);
		// Positions are 1-based, so each whole molecule spans 1 to its length.
		BacktrackNew bt = pm.initialize(1, parameters.getLengthA(), 1, parameters.getLengthB());
		
		out.println("Score: " + pm.getScore());
		for (String line : bt.getAlignment())
			out.println(line);
		
		return 0;
	}
	
}
