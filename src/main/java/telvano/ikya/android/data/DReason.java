package telvano.ikya.android.data;

/**
 * Single-field wrapper around a reason. The getter returns null until set.
 */
public class DReason {

	private PReason Reason;


	public PReason getReason() {
		return Reason;
	}

	public void setReason(final PReason reason) {
		Reason = reason;
	}




}
