package telvano.ikya.android.data;

import java.util.List;

/**
 * Ageing report response: result, reason and the outlets with their ageing values.
 */
public class AgeingReportData {

	/**
	 * Primitive boolean, so a missing Result reads as false.
	 */
	private boolean Result;
	private String Reason;
	private List<MAgeingOutlet> Ageingoutlet;

	public boolean isResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<MAgeingOutlet> getAgeingoutlet() {
		return Ageingoutlet;
	}
}
