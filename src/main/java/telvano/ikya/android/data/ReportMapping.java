package telvano.ikya.android.data;

/**
 * Name and url of one report.
 */
public class ReportMapping {

	/**
	 * Read-only mapping: report_name and url come only from parsing.
	 */
	private String report_name;
	private String url;

	public String getReport_name() {
		return report_name;
	}

	public String getUrl() {
		return url;
	}

}
