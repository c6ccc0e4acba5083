package telvano.ikya.android.data;

/**
 * Answer to an order or asset upload: the result, the reason, the ids the server gave the
 * order, and the asset detail id.
 */
public class OrdersAddData {

	private boolean Result;
	private String Reason;
	private DOrdersAddData Data;
	/**
	 * assetDetailId sits at the top level of the answer, outside Data.
	 */
	private String assetDetailId;

	public boolean getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public DOrdersAddData getData() {
		return Data;
	}

	public String getAssetDetailId() {
		return assetDetailId;
	}
}
