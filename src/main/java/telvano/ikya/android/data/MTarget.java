package telvano.ikya.android.data;

/**
 * Targets and achievements response: the result, the reason, the period and the targets.
 */
public class MTarget {

	private boolean Result;
	private String Reason;
	/**
	 * The period bounds are kept as text, not as parsed dates.
	 */
	private String startdate;
	private String enddate;
	/**
	 * A single DTarget, not a list.
	 */
	private DTarget Targetachievement;

	public boolean getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public DTarget getTargetachievement() {
		return Targetachievement;
	}
}
