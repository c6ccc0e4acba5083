package telvano.ikya.android.data;

/**
 * One asset a warehouse holds: the asset itself and its warehouse entry, which gives the asset id.
 */
public class Asset {

	/**
	 * The field shares its class's name. Inside this class, Asset as an expression means this
	 * field.
	 */
	private PAsset Asset;
	private PWarehouseasset Warehouseasset;

	public PAsset getAsset() {
		return Asset;
	}

	public PWarehouseasset getWarehouseasset() {
		return Warehouseasset;
	}
}
