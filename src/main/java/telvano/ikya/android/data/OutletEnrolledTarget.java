package telvano.ikya.android.data;

/**
 * Target enrolled for an outlet over a period, with the achievement.
 */
public class OutletEnrolledTarget {

	private String fromdate;
	private String todate;
	/**
	 * The amounts and dates are text; parse them before comparing the achievement with the target.
	 */
	private String target_amount;
	private String achievement_amount;

	public String getFromdate() {
		return fromdate;
	}

	public String getTodate() {
		return todate;
	}

	public String getTarget_amount() {
		return target_amount;
	}

	public String getAchievement_amount() {
		return achievement_amount;
	}
}
