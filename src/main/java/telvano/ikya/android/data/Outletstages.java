/*
 * Holds one POutletstage reference, which stays null until setOutletstage assigns it.
 */
package telvano.ikya.android.data;

public class Outletstages {
	
	private POutletstage Outletstage;

	public POutletstage getOutletstage() {
		return Outletstage;
	}

	public void setOutletstage(POutletstage outletstage) {
		Outletstage = outletstage;
	}

}
