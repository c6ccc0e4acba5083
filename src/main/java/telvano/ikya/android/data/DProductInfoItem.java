/*
 * Wraps one PSkunit; getSkunit returns null until setSkunit runs.
 */
package telvano.ikya.android.data;

public class DProductInfoItem {
	private PSkunit Skunit;

	public PSkunit getSkunit() {
		return Skunit;
	}

	public void setSkunit(PSkunit skunit) {
		Skunit = skunit;
	}

}
