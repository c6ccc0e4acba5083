/*
 * Holds one claim line under approval: id, claim type, date, remark, status, claimed and approved
 * amounts, approval date, limit, amount detail and its ClaimApproValDetailField entries. Most
 * getters store a default the first time they read a null field: empty text for strings and "0"
 * for the two amounts, so callers can parse amounts without null checks. claimtype_id,
 * claimamountlimit and claimamountdetail are returned as stored and may be null.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class ClaimApprovalDetail {

	private String id;
	private String claimtype_id;
	private String fordate;
	private String remark;
	private String approvalstatus;
	private String amount;
	private String approvedamount;
	private String approveddate;
	private String claimamountlimit;
	private String claimamountdetail;
	private List<ClaimApproValDetailField> Claimdetailfield;

	public String getFordate() {
		if (fordate == null) {
			setFordate("");
		}
		return fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}

	public String getRemark() {
		if (remark == null) {
			setRemark("");
		}
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getApprovalstatus() {
		if (approvalstatus == null) {
			setApprovalstatus("");
		}
		return approvalstatus;
	}

	public void setApprovalstatus(String approvalstatus) {
		this.approvalstatus = approvalstatus;
	}

	public String getAmount() {
		if (amount == null) {
			// A null amount reads as "0", so parsing it yields zero instead of failing.
			setAmount("0");
		}
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApprovedamount() {
		if (approvedamount == null) {
			setApprovedamount("0");
		}
		return approvedamount;
	}

	public void setApprovedamount(String approvedamount) {
		this.approvedamount = approvedamount;
	}

	public String getApproveddate() {
		if (approveddate == null) {
			setApproveddate("");
		}
		return approveddate;
	}

	public void setApproveddate(String approveddate) {
		this.approveddate = approveddate;
	}

	public String getId() {
		if (id == null) {
			setId("");
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ClaimApproValDetailField> getClaimdetailfield() {
		// Creates and stores an empty list, so callers can add fields to the returned list
		// directly.
		if (Claimdetailfield == null) {
			Claimdetailfield = new ArrayList<ClaimApproValDetailField>();
			setClaimdetailfield(Claimdetailfield);
		}
		return Claimdetailfield;
	}

	public void setClaimdetailfield(List<ClaimApproValDetailField> claimdetailfield) {
		Claimdetailfield = claimdetailfield;
	}

	public String getClaimtype_id() {
		return claimtype_id;
	}

	public void setClaimtype_id(String claimtype_id) {
		this.claimtype_id = claimtype_id;
	}

	/**
	 * Kept as text; this class never compares it against the amount.
	 */
	public String getClaimamountlimit() {
		return claimamountlimit;
	}

	public void setClaimamountlimit(String claimamountlimit) {
		this.claimamountlimit = claimamountlimit;
	}

	public String getClaimamountdetail() {
		return claimamountdetail;
	}

	public void setClaimamountdetail(String claimamountdetail) {
		this.claimamountdetail = claimamountdetail;
	}
}
