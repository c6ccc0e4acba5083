package telvano.ikya.android.data;

/**
 * The warehouse side of an asset entry; only the asset id is read.
 */
public class PWarehouseasset {

	/**
	 * There is no setter, so only reflection-based parsing can fill this.
	 */
	private String asset_id;

	public String getAsset_id() {
		return asset_id;
	}
}
