package telvano.ikya.android.data;

/**
 * Target and achievement of one SKU or of collection, with its run rate and period. The achievement
 * percent and today's achievement are worked out by the app.
 */
public class PTarget {

	private String name;
	/**
	 * target, achievement and runrate are text; parse them before working out a percentage.
	 */
	private String target;
	private String achievement;
	private String runrate;
	/**
	 * startDate and endDate have no setters, so only the response fills them.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Nothing here computes this value; it is null until setAchievementPercent is called.
	 */
	private String achievementPercent;
	/**
	 * The field and its accessors keep the spelling "Acheivement".
	 */
	private String todaysAcheivement;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getAchievement() {
		return achievement;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public String getRunrate() {
		return runrate;
	}

	public void setRunrate(String runrate) {
		this.runrate = runrate;
	}

	/**
	 * Reads the same field as getRunrate.
	 */
	public String getRunRate() {
		return runrate;
	}

	/**
	 * Writes the same field as setRunrate.
	 */
	public void setRunRate(String runRate) {
		this.runrate = runRate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAchievementPercent() {
		return achievementPercent;
	}

	public void setAchievementPercent(String achievementPercent) {
		this.achievementPercent = achievementPercent;
	}

	public String getTodaysAcheivement() {
		return todaysAcheivement;
	}

	public void setTodaysAcheivement(String todaysAcheivement) {
		this.todaysAcheivement = todaysAcheivement;
	}

}
