/*
 * Wraps one PPSkunit value under the field name Skunit, with accessors.
 */
package telvano.ikya.android.data;

public class Product  {

	private PPSkunit Skunit;

	public PPSkunit getSkunit() {
		return Skunit;
	}

	public void setSkunit(PPSkunit skunit) {
		Skunit = skunit;
	}
}
