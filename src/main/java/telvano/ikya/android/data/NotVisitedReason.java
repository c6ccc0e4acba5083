package telvano.ikya.android.data;

/**
 * A not-visited reason: its numeric id and text.
 */
public class NotVisitedReason {

	/**
	 * A primitive int reads 0 when no id is given, so 0 cannot tell a missing id from a real one.
	 */
	private int id;
	private String reason;

	public int getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}
}
