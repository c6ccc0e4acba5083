/*
 * Wraps a single PAppcallsequence value behind a getter and setter; the field shares the class's
 * name.
 */
package telvano.ikya.android.data;

public class Appcallsequence {

	private PAppcallsequence Appcallsequence;

	public PAppcallsequence getAppcallsequence() {
		return Appcallsequence;
	}

	public void setAppcallsequence(PAppcallsequence appcallsequence) {
		Appcallsequence = appcallsequence;
	}
}
