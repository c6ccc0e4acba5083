/*
 * Holds one sales return line as mutable String fields: ids, quantities, prices, batch details,
 * flags and timestamps. Accessors read and write the fields directly, so unset values come back
 * null. The one exception is getStatus, which stores an empty string on a null read.
 */
package telvano.ikya.android.data;

public class PSalemansalesreturn {
	/**
	 * The setter for id is spelled setid in lowercase, unlike the getter getId, so code looking
	 * for a setId method will not find one.
	 */
	private String id;
	private String user_id;
	private String return_id;
	private String doneby;
	/**
	 * actualprice and unitprice are independent fields, and neither is computed from the other or
	 * from the quantities.
	 */
	private String actualprice;
	private String transactionid;
	private String fromwarehouse_id;
	private String fordate;
	private String salesreturnstate_id;
	private String outlet_id;
	private String skunit_id;
	private String batch_id;
	private String batchno;
	private String mfgdate;
	private String status;
	private String isSms;
	private String pjpoutlet;
	private String reason_id;
	/**
	 * quantity and return_quantity are stored separately, with no check that one does not exceed
	 * the other.
	 */
	private String quantity;
	private String return_quantity;
	private String unitprice;
	private String is_active;
	private String modified;
	private String created;

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getActualprice() {
		return actualprice;
	}

	public void setActualprice(String actualprice) {
		this.actualprice = actualprice;
	}

	/**
	 * Accepts null, but getStatus converts a stored null to an empty string on its next call.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDoneby() {
		return doneby;
	}

	public void setDoneby(String doneby) {
		this.doneby = doneby;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public String getReturn_quantity() {
		return return_quantity;
	}

	public void setReturn_quantity(String return_quantity) {
		this.return_quantity = return_quantity;
	}

	public String getSalesreturnstate_id() {
		return salesreturnstate_id;
	}

	public void setSalesreturnstate_id(String salesreturnstate_id) {
		this.salesreturnstate_id = salesreturnstate_id;
	}

	public String getReturn_id() {
		return return_id;
	}

	public void setReturn_id(String return_id) {
		this.return_id = return_id;
	}

	public String getIs_active() {
		return is_active;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}

	public String getOutlet_id() {
		return outlet_id;
	}

	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	/**
	 * The empty string is written back through setStatus, so after the first read the field itself
	 * is no longer null.
	 */
	public String getStatus() {
		if (status == null) {
			setStatus("");
		}
		return status;
	}

	public String getFromwarehouse_id() {
		return fromwarehouse_id;
	}

	public void setFromwarehouse_id(String fromwarehouse_id) {
		this.fromwarehouse_id = fromwarehouse_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returned exactly as set, with no parsing into a boolean.
	 */
	public String getIsSms() {
		return isSms;
	}

	public void setIsSms(String isSms) {
		this.isSms = isSms;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public void setSkunit_id(String skunit_id) {
		this.skunit_id = skunit_id;
	}

	public String getFordate() {
		return fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}

	public String getPjpoutlet() {
		return pjpoutlet;
	}

	public void setPjpoutlet(String pjpoutlet) {
		this.pjpoutlet = pjpoutlet;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getMfgdate() {
		return mfgdate;
	}

	public void setMfgdate(String mfgdate) {
		this.mfgdate = mfgdate;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	/**
	 * modified and created are kept as whatever strings were supplied, with no parsing or
	 * formatting.
	 */
	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getId() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getReason_id() {
		return reason_id;
	}

	public void setReason_id(String reason_id) {
		this.reason_id = reason_id;
	}

}
