package telvano.ikya.android.data;

/**
 * Stock of one SKU counted at an outlet.
 */
public class PStockatoutlet {

	private String id;
	private String user_id;
	private String outlet_id;
	private String skunit_id;
	private String beat_id;
	private String beat_name;
	private String fordate;
	private String transactionid;
	/**
	 * availablequantity, cstock, cprice and valueaddedstock are all text; parse them before
	 * arithmetic.
	 */
	private String availablequantity;
	private String cstock;
	private String cprice;
	private String valueaddedstock;
	private String comment;
	private String created;
	/**
	 * created and modified are kept as sent; nothing here parses them.
	 */
	private String modified;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getOutlet_id() {
		return outlet_id;
	}

	/**
	 * outlet_id is the only field with a setter, so the app can tie the row to an outlet.
	 */
	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public String getBeat_id() {
		return beat_id;
	}

	public String getBeat_name() {
		return beat_name;
	}

	public String getFordate() {
		return fordate;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public String getAvailablequantity() {
		return availablequantity;
	}

	public String getCstock() {
		return cstock;
	}

	public String getCprice() {
		return cprice;
	}

	public String getValueaddedstock() {
		return valueaddedstock;
	}

	public String getComment() {
		return comment;
	}

	public String getCreated() {
		return created;
	}

	public String getModified() {
		return modified;
	}

}
