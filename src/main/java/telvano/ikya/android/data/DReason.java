/*
 * Wraps a single Reason, held in a field that shares the type's name.
 */
package telvano.ikya.android.data;

public class DReason {

	private Reason Reason;


	public Reason getReason() {
		return Reason;
	}

	public void setReason(final Reason reason) {
		Reason = reason;
	}




}
