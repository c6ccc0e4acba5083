package telvano.ikya.android.data;

import java.util.List;

/**
 * An asset: its name, price and the forms used to add and to audit it.
 */
public class PAsset {

	private String name;
	/**
	 * The price is text; parse it before any arithmetic.
	 */
	private String price;
	private List<PAssetAddForm> AssetAddForm;
	private List<PAssetAuditForm> AssetAuditForm;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public List<PAssetAddForm> getAssetAddForm() {
		return AssetAddForm;
	}

	public List<PAssetAuditForm> getAssetAuditForm() {
		return AssetAuditForm;
	}
}
