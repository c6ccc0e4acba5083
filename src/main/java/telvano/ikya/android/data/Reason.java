/*
 * Holds one reason entry: its id, reason text, category id and category name, each a plain string
 * with accessors.
 */
package telvano.ikya.android.data;

public class Reason  {

	private String id;
	/**
	 * Only this field uses the m prefix; its accessors are getReasonCategoryName and
	 * setReasonCategoryName, while the category id uses getReasoncategory_id.
	 */
	private String mReasonCategoryName;
	private String reason;
	private String reasoncategory_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReason() {
		return reason;
	}

	public String getReasonCategoryName() {
		return mReasonCategoryName;
	}

	public void setReasonCategoryName(String reasonCategoryName) {
		this.mReasonCategoryName = reasonCategoryName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReasoncategory_id() {
		return reasoncategory_id;
	}

	public void setReasoncategory_id(String reasoncategory_id) {
		this.reasoncategory_id = reasoncategory_id;
	}

}
