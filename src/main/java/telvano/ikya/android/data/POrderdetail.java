package telvano.ikya.android.data;

/**
 * One line of an order or stock transfer: the SKU, its quantity and amounts.
 */
public class POrderdetail {

	private String id;
	private String order_id;
	private String skunit_id;
	/**
	 * quantity, amount, the discounts and shippedunits are all text; parse them before computing.
	 */
	private String quantity;
	private String amount;
	private String discount;
	private String schemediscount;
	private String is_Free;
	private String orderstate_id;
	private String shippedunits;
	private String stocktransfer_id;

	public String getId() {
		return id;
	}

	/**
	 * Only id, order_id, skunit_id, quantity and amount have setters; the other fields are
	 * read-only here.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public void setSkunit_id(String skunit_id) {
		this.skunit_id = skunit_id;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getSchemediscount() {
		return schemediscount;
	}

	public String getIs_Free() {
		return is_Free;
	}

	public String getOrderstate_id() {
		return orderstate_id;
	}

	public String getShippedunits() {
		return shippedunits;
	}

	public String getStocktransfer_id() {
		return stocktransfer_id;
	}

}
