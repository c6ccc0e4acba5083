/*
 * Holds one order's identifiers, dates, state, outlet details and line lists, almost all as
 * strings, behind getters and setters. Setters store the reference they are given, including the
 * two detail lists. Only getStatus does more than return a field: it turns a null status into an
 * empty string and keeps it.
 */
package telvano.ikya.android.data;

import java.util.List;

public class DOrder {

	private String id;
	private String warehouse_id;
	private String outlet_id;
	private String fordate;
	private String outlet_name;
	private String area_id;
	private String orderstate_id;
	/**
	 * Orderdetail and stockTransferDetail share the element type POrderdetail but are separate
	 * lists; the second is reached only through setStockdetail and getStockdetail.
	 */
	private List<POrderdetail> Orderdetail;
	private String created;
	/**
	 * Flags such as is_sampling and received are kept as strings, not booleans.
	 */
	private String is_sampling;
	private String status;
	/**
	 * mOutletName is separate from outlet_name: setOutletName changes only this field and
	 * setOutlet_name only the other, so the two can hold different values.
	 */
	private String mOutletName;
	private String stockTransferId;
	private String invoiceId;
	private String received;
    private String warehouseto;
    private List<POrderdetail> stockTransferDetail;

	public void setWarehouseto(String warehouseto) {
		this.warehouseto = warehouseto;
	}

	public String getWarehouseto() {
		return warehouseto;
	}

	public void setStockdetail(List<POrderdetail> stockdetail) {
		this.stockTransferDetail = stockdetail;
	}

	public List<POrderdetail> getStockdetail() {
		return stockTransferDetail;
	}

	public String getReceived() {
		return received;
	}

	public void setReceived(String received) {
		this.received = received;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getStockTransferId() {
		return stockTransferId;
	}

	public void setStockTransferId(String stockTransferId) {
		this.stockTransferId = stockTransferId;
	}

	public String getCreated() {
		return this.created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWarehouse_id() {
		return this.warehouse_id;
	}

	public void setWarehouse_id(String warehouse_id) {
		this.warehouse_id = warehouse_id;
	}

	public String getOutlet_id() {
		return this.outlet_id;
	}

	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	public List<POrderdetail> getOrderdetail() {
		return this.Orderdetail;
	}

	public void setOrderdetail(List<POrderdetail> Orderdetail) {
		this.Orderdetail = Orderdetail;
	}

	public String getStatus() {
		// A null status is replaced by "" and stored, so callers never get null and later reads
		// see the empty string. If the status is set to null again, the next read replaces it the
		// same way.
		if (this.status == null) {
			this.status="";
			setStatus(this.status);
		}
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFordate() {
		return this.fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;

	}

	public String getOutletName() {
		return mOutletName;
	}

	public void setOutletName(final String outletName) {
		mOutletName = outletName;
	}

	public String getOutlet_name() {
		return outlet_name;
	}

	public void setOutlet_name(String outlet_name) {
		this.outlet_name = outlet_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getOrderstate_id() {
		return orderstate_id;
	}

	public void setOrderstate_id(String orderstate_id) {
		this.orderstate_id = orderstate_id;
	}

	public String getIs_sampling() {
		return is_sampling;
	}

	public void setIs_sampling(String is_sampling) {
		this.is_sampling = is_sampling;
	}


}
