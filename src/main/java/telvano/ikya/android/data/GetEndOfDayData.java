package telvano.ikya.android.data;

import java.util.List;

/**
 * End of day reports response: a result string and the reports.
 */
public class GetEndOfDayData {

	/**
	 * Result is text, not a boolean, and it is null when absent.
	 */
	private String Result;
	private List<MEndOfDays> EndofDays;

	public String getResult() {
		return Result;
	}

	public List<MEndOfDays> getEndofDays() {
		return EndofDays;
	}
}
