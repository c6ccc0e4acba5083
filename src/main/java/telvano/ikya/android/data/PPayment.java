package telvano.ikya.android.data;

import java.util.List;

/**
 * One invoice of an outlet with its payment state and its lines.
 */
public class PPayment {

	private String id;
	private String outlet_id;
	private String order_id;
	private String invoiceid;
	private String billno;
	/**
	 * amount, pendingamount and roundedamount are separate text values; none is derived from
	 * another here.
	 */
	private String amount;
	private String pending;
	private String pendingamount;
	private String roundedamount;
	private String created;
	/**
	 * The ids in this list are text, kept besides the single order_id.
	 */
	private List<String> orders;
	private List<PPaymentdetail> Paymentdetail;

	public String getId() {
		return id;
	}

	public String getOutlet_id() {
		return outlet_id;
	}

	/**
	 * outlet_id is the only field with a setter.
	 */
	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getInvoiceid() {
		return invoiceid;
	}

	public String getBillno() {
		return billno;
	}

	public String getAmount() {
		return amount;
	}

	public String getPending() {
		return pending;
	}

	public String getPendingamount() {
		return pendingamount;
	}

	public String getRoundedamount() {
		return roundedamount;
	}

	public String getCreated() {
		return created;
	}

	public List<String> getOrders() {
		return orders;
	}

	public List<PPaymentdetail> getPaymentdetail() {
		return Paymentdetail;
	}

}
