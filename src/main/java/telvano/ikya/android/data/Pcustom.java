package telvano.ikya.android.data;

/**
 * One custom outlet field: its key and value.
 */
public class Pcustom {

	/**
	 * Read-only: key and value are filled only when parsed, never set here.
	 */
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
