package telvano.ikya.android.data.outletfields;

import java.util.List;

/**
 * Response listing custom fields. Result is kept as text.
 */
public class MCustomOrderFields {

	/**
	 * Result is text. setReason lets the app put its own message into Reason.
	 */
	private String Result;
	private String Reason;
	private List<DFields> fields;

	public String getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public List<DFields> getFields() {
		return fields;
	}

}
