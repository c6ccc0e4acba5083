/*
 * Wraps one PPop, which getPop returns as null until setPop stores it.
 */
package telvano.ikya.android.data;

public class DPop {
	private PPop Pop;

	public PPop getPop() {
		return Pop;
	}

	public void setPop(PPop pop) {
		Pop = pop;
	}

}
