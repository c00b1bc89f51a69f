/*
 * Checks that Parameters reads the sequences and pair scores from the stem dot plots, as log(p /
 * pmin) and, with nolog, as p. nolog is static and read during construction, so it is set before
 * the second build and reset after each test.
 */
package src;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ParametersTest {

	private static final String A = "src/test/resources/stem_a_dp.ps";
	private static final String B = "src/test/resources/stem_b_dp.ps";
	
	@After
	public void resetNolog(){
		GlobalParameters.nolog = false;
	}
	
	@Test
	public void readsSequenceAndPairScoresFromDotPlot() throws Exception{
		Parameters parameters = new Parameters(A, B);
		assertEquals("GGGCUAAAGCCC", parameters.getSeqA());
		assertEquals("GGGCUAAGCCC", parameters.getSeqB());
		// sqrt(p) 0.97468 is p = 0.95
		assertEquals(Math.log(0.95 / 0.01), parameters.getSc1()[1][12], 1e-4);
		// sqrt(p) 0.09 is p = 0.0081, below pmin
		assertEquals(0.0, parameters.getSc1()[5][8], 0.0);
		// The score sits at [i][j] as the file lists it, so the mirrored [12][1] stays 0.0.
		assertEquals(0.0, parameters.getSc1()[12][1], 0.0);
		
		GlobalParameters.nolog = true;
		parameters = new Parameters(A, B);
		assertEquals(0.95, parameters.getSc1()[1][12], 1e-4);
		assertEquals(0.5, parameters.getSc2()[4][8], 1e-4);
		assertEquals(0.0, parameters.getSc1()[5][8], 0.0);
	}
	
}
