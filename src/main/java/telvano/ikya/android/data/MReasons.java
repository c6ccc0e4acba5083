package telvano.ikya.android.data;

import java.util.HashMap;

/**
 * Reasons response: reason texts keyed by id.
 */
public class MReasons {

	/**
	 * A HashMap has no defined iteration order, so sort the reasons if they are shown as a list.
	 */
	private HashMap<String, String> Data;

	public HashMap<String, String> getData() {
		return Data;
	}
}
