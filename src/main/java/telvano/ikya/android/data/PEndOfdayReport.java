/*
 * Holds one user's end-of-day summary for a date: target and achievement, cash and credit totals,
 * discount and damage totals, sales and call counts, outlets added, new calls, the day's beat,
 * location values and four further metrics. No getter returns null. Amount and count getters fall
 * back to "0" when the value is null or only whitespace, while the date, user, beat, location and
 * last four metric getters fall back to an empty string. Setters store input untouched, so the
 * defaults are applied on every read and never stored.
 */
package telvano.ikya.android.data;

public class PEndOfdayReport {
	/**
	 * Backs two accessor pairs, getForDate/setForDate and getFordate/setFordate, which read and
	 * write this same field in the same way.
	 */
	private String fordate;
	private String user_id;
	private String targetamount;
	private String achievementamount;
	private String totalcashamount;
	private String totalcreditamount;
	private String totaldiscount;
	private String totaldamaged;
	private String totalsales;
	private String totalproductivesales;
	private String totalnonpjpcalls;
	private String totalnonpjpproductivecalls;
	private String outletsaddedtoday;
	private String newcalls;
	private String todaybeat;
	private String on_location;
	private String off_location;
	private String tlsd;
	private String lpsc;
	private String dropsize;
	private String percentproductivity;

	/**
	 * A missing date reads as an empty string, not "0", unlike the numeric totals.
	 */
	public String getForDate() {
		return fordate == null ? "" : fordate;
	}

	public void setForDate(String forDate) {
		this.fordate = forDate;
	}

	public String getUser_id() {
		return user_id == null ? "" : user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Trimming is used only for the emptiness test: a value such as " 120 " is returned with its
	 * spaces, while "   " becomes "0".
	 */
	public String getTargetamount() {
		return targetamount == null || targetamount.trim().equalsIgnoreCase("") ? "0" : targetamount;
	}

	public void setTargetamount(String targetamount) {
		this.targetamount = targetamount;
	}

	public String getAchievementamount() {
		return achievementamount == null || achievementamount.trim().equalsIgnoreCase("") ? "0" : achievementamount;
	}

	public void setAchievementamount(String achievementamount) {
		this.achievementamount = achievementamount;
	}

	public String getTotalcashamount() {
		return totalcashamount == null || totalcashamount.trim().equalsIgnoreCase("") ? "0" : totalcashamount;
	}

	public void setTotalcashamount(String totalcashamount) {
		this.totalcashamount = totalcashamount;
	}

	public String getTotalcreditamount() {
		return totalcreditamount == null || totalcreditamount.trim().equalsIgnoreCase("") ? "0" : totalcreditamount;
	}

	public void setTotalcreditamount(String totalcreditamount) {
		this.totalcreditamount = totalcreditamount;
	}

	public String getTotaldiscount() {
		return totaldiscount == null || totaldiscount.trim().equalsIgnoreCase("") ? "0" : totaldiscount;
	}

	public void setTotaldiscount(String totaldiscount) {
		this.totaldiscount = totaldiscount;
	}

	public String getTotaldamaged() {
		return totaldamaged == null || totaldamaged.trim().equalsIgnoreCase("") ? "0" : totaldamaged;
	}

	public void setTotaldamaged(String totaldamaged) {
		this.totaldamaged = totaldamaged;
	}

	public String getTotalsales() {
		return totalsales == null || totalsales.trim().equalsIgnoreCase("") ? "0" : totalsales;
	}

	public void setTotalsales(String totalsales) {
		this.totalsales = totalsales;
	}

	public String getTotalproductivesales() {
		// Wrapped across two lines, but this follows the same rule as the other totals, turning
		// null or blank into "0".
		return totalproductivesales == null || totalproductivesales.trim().equalsIgnoreCase("") ? "0"
				: totalproductivesales;
	}

	public void setTotalproductivesales(String totalproductivesales) {
		this.totalproductivesales = totalproductivesales;
	}

	/**
	 * Call counts are strings too; the "0" fallback is returned as text, so callers parse it the
	 * same way as a real count.
	 */
	public String getTotalnonpjpcalls() {
		return totalnonpjpcalls == null || totalnonpjpcalls.trim().equalsIgnoreCase("") ? "0" : totalnonpjpcalls;
	}

	public void setTotalnonpjpcalls(String totalnonpjpcalls) {
		this.totalnonpjpcalls = totalnonpjpcalls;
	}

	public String getTotalnonpjpproductivecalls() {
		return totalnonpjpproductivecalls == null || totalnonpjpproductivecalls.trim().equalsIgnoreCase("") ? "0"
				: totalnonpjpproductivecalls;
	}

	public void setTotalnonpjpproductivecalls(String totalnonpjpproductivecalls) {
		this.totalnonpjpproductivecalls = totalnonpjpproductivecalls;
	}

	public String getOutletsaddedtoday() {
		return outletsaddedtoday == null || outletsaddedtoday.trim().equalsIgnoreCase("") ? "0" : outletsaddedtoday;
	}

	public void setOutletsaddedtoday(String outletsaddedtoday) {
		this.outletsaddedtoday = outletsaddedtoday;
	}

	public String getNewcalls() {
		return newcalls == null || newcalls.trim().equalsIgnoreCase("") ? "0" : newcalls;
	}

	public void setNewcalls(String newcalls) {
		this.newcalls = newcalls;
	}

	/**
	 * Unlike the totals, text fields such as todaybeat are only guarded against null, so an empty
	 * or blank string is returned as is.
	 */
	public String getTodaybeat() {
		return todaybeat == null ? "" : todaybeat;
	}

	public void setTodaybeat(String todaybeat) {
		this.todaybeat = todaybeat;
	}

	/**
	 * on_location and off_location are returned as raw strings; this class does not interpret or
	 * combine them.
	 */
	public String getOn_location() {
		return on_location == null ? "" : on_location;
	}

	public void setOn_location(String on_location) {
		this.on_location = on_location;
	}

	public String getOff_location() {
		return off_location == null ? "" : off_location;
	}

	public void setOff_location(String off_location) {
		this.off_location = off_location;
	}

	/**
	 * Reads the same field as getForDate, and likewise returns an empty string for null.
	 */
	public String getFordate() {
		return fordate == null ? "" : fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}

	/**
	 * tlsd, lpsc, dropsize and percentproductivity default to an empty string rather than "0", so
	 * a caller parsing them as numbers must handle the empty case.
	 */
	public String getTlsd() {
		return tlsd == null ? "" : tlsd;
	}

	public void setTlsd(String tlsd) {
		this.tlsd = tlsd;
	}

	public String getLpsc() {
		return lpsc == null ? "" : lpsc;
	}

	public void setLpsc(String lpsc) {
		this.lpsc = lpsc;
	}

	public String getDropsize() {
		return dropsize == null ? "" : dropsize;
	}

	public void setDropsize(String dropsize) {
		this.dropsize = dropsize;
	}

	public String getPercentproductivity() {
		return percentproductivity == null ? "" : percentproductivity;
	}

	public void setPercentproductivity(String percentproductivity) {
		this.percentproductivity = percentproductivity;
	}

}
