package telvano.ikya.android.data;

/**
 * Result of an end of day submission: a status flag and a message.
 */
public class EndOfDayStatus {

	/**
	 * status reads false and message null until the setters run.
	 */
	private boolean status;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
