package telvano.ikya.android.data;

/**
 * The user of an asset order; only the name is read.
 */
public class PAssetOrderUser {

	/**
	 * Only the name is held; no other key of the user is kept.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
