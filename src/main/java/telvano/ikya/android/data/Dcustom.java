package telvano.ikya.android.data;

/**
 * One entry of a user custom field list; only the key is read.
 */
public class Dcustom {

	/**
	 * Only the key is kept, and any other value of the entry is not held.
	 */
	private String key;

	public String getKey() {
		return key;
	}
}
