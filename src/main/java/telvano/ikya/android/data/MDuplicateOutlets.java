package telvano.ikya.android.data;

import java.util.List;

/**
 * Duplicate outlets response: a result string and the matching outlets.
 */
public class MDuplicateOutlets {

	/**
	 * Result is text here, not a boolean as in MDiscount or MLogin, so compare it as a string.
	 */
	private String Result;
	private List<POutlet> Data;

	public String getResult() {
		return Result;
	}

	public List<POutlet> getData() {
		return Data;
	}
}
