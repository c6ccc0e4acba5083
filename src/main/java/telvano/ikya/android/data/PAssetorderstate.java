package telvano.ikya.android.data;

/**
 * State of an asset order or order detail; only the name is read.
 */
public class PAssetorderstate {

	/**
	 * Only the name of the state is held.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
