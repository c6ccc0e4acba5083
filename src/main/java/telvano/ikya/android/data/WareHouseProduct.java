/*
 * Wraps a single PPSkunit value, which is null until set.
 */
package telvano.ikya.android.data;

public class WareHouseProduct {

	private PPSkunit Skunit;
	
	public PPSkunit getSkunit() {
		return Skunit;
	}

	public void setSkunit(PPSkunit skunit) {
		Skunit = skunit;
	}
}
