package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class MainTest {

	private static final String R = "src/test/resources/";
	
	private String err;
	private int exit;
	
	@After
	public void resetGlobalParameters(){
		GlobalParameters.delta = 10;
		GlobalParameters.gap = -10;
		GlobalParameters.seqw = 10;
		GlobalParameters.pmin = 0.01;
		GlobalParameters.noprune = false;
		GlobalParameters.nolog = false;
		GlobalParameters.mode = 0;
	}
	
	// Runs the start as a user would and returns what it prints; options are static, so each run
	// starts from the defaults.
	private String run(String... args){
		resetGlobalParameters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream errOut = new ByteArrayOutputStream();
		exit = Main.run(args, new PrintStream(out, true), new PrintStream(errOut, true));
		err = errOut.toString();
		return out.toString().replace("\r\n", "\n");
	}
	
	@Test
	public void alignsOneStemMolecules(){
		// pairs 910 + 916 + 905 + 816, the loop: two matches and one gap
		assertEquals("Score: 3557\nGGGCUAAAGCCC\nGGGCUA-AGCCC\n((((....))))\n", run(R + "stem_a_dp.ps", R + "stem_b_dp.ps"));
		assertEquals(0, exit);
	}
	
	@Test
	public void alignsTwoBranchesInsideAStem(){
		// 6 * 899 + 2 * 831 for the pairs, 20 + 10 in the hairpins, two gaps outside them
		assertEquals("Score: 7066\nCCGGGAAACCCAGGGAA-ACCCGG-\nCCGGGAAACCC-GGGAAAACCCGGA\n(((((...))).(((....))))).\n",
				run(R + "branches_a_dp.ps", R + "branches_b_dp.ps"));
	}
	
	@Test
	public void nologScoresPairsByProbabilityProduct(){
		// 6 * 161 + 2 * 81, the rest as above
		assertTrue(run("-nolog", R + "branches_a_dp.ps", R + "branches_b_dp.ps").startsWith("Score: 1138\n"));
	}
	
	@Test
	public void optionsReachTheAlignment(){
		// The stems line up only across 16 gaps in the loop and 16 after the stem.
		String a = R + "shift_a_dp.ps";
		String b = R + "shift_b_dp.ps";
		// Only the base matches count: GGGGGAAAA and 11 U columns, 20 matches of 10 each.
		assertEquals("Score: 200\nGGGGGAAAACCCCCUUUUUUUUUUUUUUUU\nGGGGGAAAAUUUUUUUUUUUUUUUUCCCCC\n..............................\n", run(a, b));
		// Doubling seqw doubles each of the 20 matches.
		assertTrue(run("-seqw", "20", a, b).startsWith("Score: 400\n"));
		// A band of 20 is wide enough for the 16-position shift, so the stem pairs can align.
		assertEquals("Score: 4205\nGGGGGAAA----------------ACCCCCUUUUUUUUUUUUUUUU\nGGGGGAAAAUUUUUUUUUUUUUUUUCCCCC----------------\n(((((....................)))))................\n",
				run("-delta", "20", a, b));
		// 16 gaps of -110 in the loop fall below the pruning threshold before any pair is added
		assertTrue(run("-delta", "20", "-gap", "-110", a, b).startsWith("Score: 326\n"));
		assertTrue(run("-delta", "20", "-gap", "-110", "-noprune", a, b).startsWith("Score: 1005\n"));
	}
	
	@Test
	public void initializeAlignsSubRangesAroundTheirOffset() throws Exception{
		resetGlobalParameters();
		GlobalParameters.delta = 4;
		// mode 1 centres the band on the offset of 10 between the starts 13 and 3, and delta 4
		// lets the spans differ by up to 4 around it.
		GlobalParameters.mode = 1;
		Parameters parameters = new Parameters(R + "branches_a_dp.ps", R + "branches_b_dp.ps");
		// the second hairpin of A against the first of B, 10 positions apart
		PmCompNew pm = new PmCompNew(parameters);
		String [] alignment = pm.initialize(13, 21, 3, 11).getAlignment();
		assertEquals(2717, pm.getScore());
		assertEquals("GGGAAACCC", alignment[0]);
		assertEquals("GGGAAACCC", alignment[1]);
		assertEquals("(((...)))", alignment[2]);
	}
	
	@Test
	public void badInputExitsWithOne(){
		// With a single file, nothing is printed on standard output.
		assertEquals("", run(R + "stem_a_dp.ps"));
		assertEquals(1, exit);
		assertTrue(err.startsWith("usage: "));
		
		// A file that cannot be read gives exit code 1 and a single error line that names the
		// file.
		run(R + "stem_a_dp.ps", R + "missing_dp.ps");
		assertEquals(1, exit);
		assertTrue(err.contains("missing_dp.ps"));
		assertEquals(1, err.split("\n").length);
	}
	
}
