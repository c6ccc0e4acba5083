/*
 * Wraps a single PPSkunit under the Competitorskunit property, with a plain getter and setter.
 */
package telvano.ikya.android.data;

public class CompetitorSkunit {
	private PPSkunit Competitorskunit;

	public PPSkunit getCompetitorskunit() {
		return Competitorskunit;
	}

	public void setCompetitorskunit(PPSkunit competitorskunit) {
		Competitorskunit = competitorskunit;
	}

	
}
