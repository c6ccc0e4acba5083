/*
 * Holds a list of ReportMappingData under the field reporturl; the list is null until set.
 */
package telvano.ikya.android.data;

import java.util.List;

public class ReportUrl {

	private List<ReportMappingData> reporturl;

	public List<ReportMappingData> getReporturl() {
		return reporturl;
	}

	public void setReporturl(List<ReportMappingData> reporturl) {
		this.reporturl = reporturl;
	}

}
