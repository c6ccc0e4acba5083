/*
 * Holds one field of a claim detail under approval: its ids, field name, label and a list of
 * values. The getters replace a null field with an empty string or empty list and store it, so
 * after the first read the field is not null. The label alone is returned as stored.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class ClaimApproValDetailField {

	private String claimtypedetail_id;
	private String id;
	private String claimdetail_id;
	private String fieldname;
	private String fieldlabel;
	private List<String> fieldvalue;

	public String getId() {
		if (id == null) {
			setId("");
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClaimdetail_id() {
		if (claimdetail_id == null) {
			setClaimdetail_id("");
		}
		return claimdetail_id;
	}

	public void setClaimdetail_id(String claimdetail_id) {
		this.claimdetail_id = claimdetail_id;
	}

	public String getClaimtypedetail_id() {
		if (claimtypedetail_id == null) {
			setClaimtypedetail_id("");
		}
		return claimtypedetail_id;
	}

	public void setClaimtypedetail_id(String claimtypedetail_id) {
		this.claimtypedetail_id = claimtypedetail_id;
	}

	public String getFieldname() {
		if (fieldname == null) {
			setFieldname("");
		}
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	/**
	 * The stored list itself is returned, so values a caller adds to it stay in this object.
	 */
	public List<String> getFieldvalue() {
		if (fieldvalue == null) {
			fieldvalue = new ArrayList<String>();
			setFieldvalue(fieldvalue);
		}
		return fieldvalue;
	}

	public void setFieldvalue(List<String> fieldvalue) {
		this.fieldvalue = fieldvalue;
	}

	public String getFieldlabel() {
		return fieldlabel;
	}

	public void setFieldlabel(String fieldlabel) {
		this.fieldlabel = fieldlabel;
	}
}
