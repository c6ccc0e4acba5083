/*
 * Wraps a single PBeat held in a package-private Beat field.
 */
package telvano.ikya.android.data;

public class DBeats {

	PBeat Beat;

	public PBeat getBeat() {
		return Beat;
	}

	public void setBeat(PBeat beat) {
		Beat = beat;
	}

}
