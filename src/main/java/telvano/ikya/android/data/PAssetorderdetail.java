/*
 * Describes one line of an asset order: its own id, the parent order and asset ids, ordered and
 * fulfilled quantities, a state id, a price and three time values. Every value, numeric or not, is
 * kept as a String, and no getter supplies a default, so callers must parse quantities and price
 * themselves and handle null. Nothing here checks that the fulfilled quantity stays within the
 * ordered quantity or that the three times are in order.
 */
package telvano.ikya.android.data;

public class PAssetorderdetail {

	private String id;
	private String assetorder_id;
	private String asset_id;
	/**
	 * Stored as text with no validation, so any conversion to a number, and any failure it raises,
	 * happens in the caller.
	 */
	private String orderquantity;
	private String fulfilledquantity;
	private String assetorderstate_id;
	private String price;
	private String expecteddeliverytime;
	private String dispatchtime;
	private String deliverytime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAssetorder_id() {
		return assetorder_id;
	}

	public void setAssetorder_id(String assetorder_id) {
		this.assetorder_id = assetorder_id;
	}

	public String getAsset_id() {
		return asset_id;
	}

	public void setAsset_id(String asset_id) {
		this.asset_id = asset_id;
	}

	public String getOrderquantity() {
		return orderquantity;
	}

	public void setOrderquantity(String orderquantity) {
		this.orderquantity = orderquantity;
	}

	public String getFulfilledquantity() {
		return fulfilledquantity;
	}

	public void setFulfilledquantity(String fulfilledquantity) {
		this.fulfilledquantity = fulfilledquantity;
	}

	public String getAssetorderstate_id() {
		return assetorderstate_id;
	}

	public void setAssetorderstate_id(String assetorderstate_id) {
		this.assetorderstate_id = assetorderstate_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExpecteddeliverytime() {
		return expecteddeliverytime;
	}

	public void setExpecteddeliverytime(String expecteddeliverytime) {
		this.expecteddeliverytime = expecteddeliverytime;
	}

	public String getDispatchtime() {
		return dispatchtime;
	}

	public void setDispatchtime(String dispatchtime) {
		this.dispatchtime = dispatchtime;
	}

	public String getDeliverytime() {
		return deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}

}
