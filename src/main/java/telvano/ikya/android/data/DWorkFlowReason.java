package telvano.ikya.android.data;

/**
 * One workflow reason: its id and text.
 */
public class DWorkFlowReason {

	/**
	 * The id is text, so two reasons are compared by string, not by number.
	 */
	private String id;
	private String reason;

	public String getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}
}
