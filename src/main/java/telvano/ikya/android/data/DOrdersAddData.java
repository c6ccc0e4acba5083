/*
 * Pairs an asset order id with an order id, both strings, which stay null until their setters run.
 */
package telvano.ikya.android.data;

public class DOrdersAddData {
	
	private String assetorderId;
	private String order_id;

	public String getAssetorderId() { return assetorderId; }

	public void setAssetorderId(String assetorderId) { this.assetorderId = assetorderId; }

	public String getOrder_id() { return order_id; }

	public void setOrder_id(String order_id) { this.order_id = order_id; }
}
