package telvano.ikya.android.data;

import java.util.List;

/**
 * Retailer outlets response: a result string and the outlets.
 */
public class OutletRetalier {

	/**
	 * Result is text here, so compare it as a string.
	 */
	private String Result;
	private List<DOutletsItem> Outlets;

	public String getResult() {
		return Result;
	}

	public List<DOutletsItem> getOutlets() {
		return Outlets;
	}
}
