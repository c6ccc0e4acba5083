package telvano.ikya.android.data.bids;

/**
 * One field of a bid: its name, label and value.
 * is_editable is 1 for a field the user may change; is_displayinlist above 0 shows it in the list.
 */
public class BidDetail {

	private String id;
	private String bidtypedetail_id;
	private String fieldname;
	private String fieldlabel;
	private String fieldvalue;
	private String restriction;
	/**
	 * These are ints, so a value missing from the response reads as 0. Such a field is neither
	 * editable nor listed.
	 */
	private int is_editable;
	private int is_displayinlist;

	public String getId() {
		return id;
	}

	public String getBidtypedetail_id() {
		return bidtypedetail_id;
	}

	public String getFieldname() {
		return fieldname;
	}

	public String getFieldlabel() {
		return fieldlabel;
	}

	public String getFieldvalue() {
		return fieldvalue;
	}

	/**
	 * fieldvalue is the only member the app can change.
	 */
	public void setFieldvalue(String fieldvalue) {
		this.fieldvalue = fieldvalue;
	}

	public String getRestriction() {
		return restriction;
	}

	public int getIs_editable() {
		return is_editable;
	}

	public int getIs_displayinlist() {
		return is_displayinlist;
	}

}
