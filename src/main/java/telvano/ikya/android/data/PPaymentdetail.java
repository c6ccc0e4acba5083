package telvano.ikya.android.data;

/**
 * One line of an invoice: the SKU, quantity, unit price, amount and discounts.
 */
public class PPaymentdetail {

	private String id;
	private String invoiceid;
	private String skunit_id;
	private String quantity;
	private String unitprice;
	/**
	 * The amount is held as sent; nothing here works it out from quantity and unitprice.
	 */
	private String amount;
	private String discount;
	private String scheme_discount;

	public String getId() {
		return id;
	}

	public String getInvoiceid() {
		return invoiceid;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public String getAmount() {
		return amount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getScheme_discount() {
		return scheme_discount;
	}

}
