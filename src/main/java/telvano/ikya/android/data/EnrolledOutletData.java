package telvano.ikya.android.data;

import java.util.List;

/**
 * Enrolment response: a result string, the reason and the enrolled outlets.
 */
public class EnrolledOutletData {

	/**
	 * Result is text here, unlike the boolean results of other responses, so it is compared as a
	 * string.
	 */
	private String Result;
	private String Reason;
	private List<EnrolledOutlet> Outlets;

	public String getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<EnrolledOutlet> getOutlets() {
		return Outlets;
	}
}
