/*
 * Holds a smaller end-of-day record as strings: the date, the user id, total and productive sales,
 * totalnonpjpcalls and totalnonpjpproductivecalls counts, outlets added and the day's beat. Unlike
 * PEndOfdayReport, its getters apply no defaults, so an unset value reads as null and a blank one
 * is returned blank.
 */
package telvano.ikya.android.data;

public class PEndofday {
	
	private String fordate;
	private String user_id;
	/**
	 * Totals and counts are kept as text and never checked here, so a caller converting them to
	 * numbers must handle null and non-numeric values.
	 */
	private String totalsales;
	private String totalproductivesales;
	private String totalnonpjpcalls;
	private String totalnonpjpproductivecalls;
	private String outletsaddedtoday;
	private String todaybeat;
	
	public String getFordate() {
		return fordate;
	}
	public void setFordate(String fordate) {
		this.fordate = fordate;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTotalsales() {
		return totalsales;
	}
	public void setTotalsales(String totalsales) {
		this.totalsales = totalsales;
	}
	public String getTotalproductivesales() {
		return totalproductivesales;
	}
	public void setTotalproductivesales(String totalproductivesales) {
		this.totalproductivesales = totalproductivesales;
	}
	public String getTotalnonpjpcalls() {
		return totalnonpjpcalls;
	}
	public void setTotalnonpjpcalls(String totalnonpjpcalls) {
		this.totalnonpjpcalls = totalnonpjpcalls;
	}
	public String getTotalnonpjpproductivecalls() {
		return totalnonpjpproductivecalls;
	}
	public void setTotalnonpjpproductivecalls(String totalnonpjpproductivecalls) {
		this.totalnonpjpproductivecalls = totalnonpjpproductivecalls;
	}
	public String getOutletsaddedtoday() {
		return outletsaddedtoday;
	}
	public void setOutletsaddedtoday(String outletsaddedtoday) {
		this.outletsaddedtoday = outletsaddedtoday;
	}
	public String getTodaybeat() {
		return todaybeat;
	}
	public void setTodaybeat(String todaybeat) {
		this.todaybeat = todaybeat;
	}
	

}
