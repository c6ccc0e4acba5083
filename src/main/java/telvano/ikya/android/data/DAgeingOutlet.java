package telvano.ikya.android.data;

/**
 * One ageing bucket of an outlet: the day range and the amount in it.
 */
public class DAgeingOutlet {

	private String range;
	/**
	 * Both range and amount are kept as text, and nothing here turns them into numbers.
	 */
	private String value;

	public String getRange() {
		return range;
	}

	public String getValue() {
		return value;
	}
}
