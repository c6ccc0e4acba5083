package telvano.ikya.android.data;

import java.util.List;

/**
 * Not-visited reasons response: the reason and the not-visited reasons.
 */
public class NotvisitedreasonResponse {

	/**
	 * This response carries no result flag, only the reason and the list.
	 */
	private String Reason;
	private List<NotVisitedReason> Notvisitedreason;

	public String getReason() {
		return Reason;
	}

	public List<NotVisitedReason> getNotvisitedreason() {
		return Notvisitedreason;
	}
}
