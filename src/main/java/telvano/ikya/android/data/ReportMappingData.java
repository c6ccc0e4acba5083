/*
 * Wraps one ReportMapping under the field Reportmapping, exposed through getReportMapping and
 * setReportMapping.
 */
package telvano.ikya.android.data;

public class ReportMappingData {

	private ReportMapping Reportmapping;

	public ReportMapping getReportMapping() {
		return Reportmapping;
	}

	public void setReportMapping(ReportMapping reportmapping) {
		this.Reportmapping = reportmapping;
	}

}
