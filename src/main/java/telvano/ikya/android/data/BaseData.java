/*
 * Offers lenient string-to-number parsing that returns zero instead of throwing.
 */
package telvano.ikya.android.data;

public class BaseData {

	/**
	 * Null or unparsable input yields 0: "12" gives 12, while "12.5" or "abc" gives 0. A returned
	 * 0 therefore can't be told apart from a real zero.
	 */
	public int parseInt(String aIntString) {
		int value = 0;
		try {
			if (aIntString != null) {
				value = Integer.parseInt(aIntString);
			}
		} catch (NumberFormatException nfe) {

		}
		return value;
	}

	public float parseFloat(String aFloatString) {
		float value = 0;
		try {
			if (aFloatString != null) {
				value = Float.parseFloat(aFloatString);
			}
		} catch (NumberFormatException nfe) {

		}
		return value;
	}
}
