package telvano.ikya.android.data;

import java.util.List;

/**
 * An asset order with its details.
 */
public class PAssetorder {

	private String id;
	private String user_id;
	private String fordate;
	/**
	 * The amount is text; parse it before summing orders.
	 */
	private String amount;
	private String transactionid;
	/**
	 * The list of details is null if the response gives none.
	 */
	private List<DAssetOrderDetail> Assetorderdetails;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getFordate() {
		return fordate;
	}

	public String getAmount() {
		return amount;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public List<DAssetOrderDetail> getAssetorderdetails() {
		return Assetorderdetails;
	}
}
