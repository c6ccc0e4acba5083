/*
 * Holds one expense claim as strings: header data, travel readings, amounts, a map of extra field
 * values and an approval state. The raw status text and the approver together decide the
 * ClaimStatus value. setStatus recomputes that value but setApprover does not, so the approver
 * must be set before the status for an approval or rejection to land on the manager or accounts
 * variant. getStatusStr turns the state back into display text, and several getters return a
 * default in place of null.
 */
package telvano.ikya.android.data;

import java.util.LinkedHashMap;

public class ClaimItem
{
	private String id;
	private String claimHead;
	private String claimDate;
	private String expense;
	private String remark;
	private String status;
	private boolean mEdited;
	
	/**
	 * Starts as USER both here and again in the constructor; no method in this class changes it.
	 */
	private ClaimUser user = ClaimUser.USER;
	private ClaimStatus claimStatus;
	
	// "mgr" marks the manager; anything else counts as accounts
	private String approver;
	private String approvalRemarks;
	
	private String mOpeningReading;
	private String mClosingReading;
	private String mTotalReading;
	private String mKms;
	private String mRate;
	private String mBaseAmount;
	private String mTax;
	private String mApprovedAmount;
	private String mClaimAmountLimit;
	private String mClaimAmountDetail;
	
	private LinkedHashMap<String, PClaimFields> FieldDetailsHashMap;
	private String claimTypeDetailId;

	public ClaimItem()
	{
		// The id is the current epoch time in milliseconds, written as a decimal string.
		this.id = ""+System.currentTimeMillis();
		user = ClaimUser.USER;
		// The status text and the enum start in agreement, since setClaimStatus would derive
		// NOT_SUBMITTED from this text.
		status = "Not Submittedd";
		claimStatus = ClaimStatus.NOT_SUBMITTED;
	}

	public String getId() 
	{
		return id;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
	
	public String getClaimHead() 
	{
		return claimHead;
	}
	
	public void setClaimHead(String claimHead) 
	{
		this.claimHead = claimHead;
	}
	
	public String getClaimDate()
	{
		return claimDate;
	}
	
	public void setClaimDate(String claimDate)
	{
		this.claimDate = claimDate;
	}
	
	public String getExpense()
	{
		return expense;
	}
	
	public void setExpense(String expense)
	{
		this.expense = expense;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
		// Keeps claimStatus in step with the new text, using whatever approver is stored at this
		// moment.
		setClaimStatus();
	}
	
	public ClaimStatus getStatusEnum()
	{
		return claimStatus;
	}
	
	public void setClaimStatus()
	{
		// A null status leaves INVALID, and any unrecognised non-null text falls to NOT_SUBMITTED.
		// Matching is exact and case-sensitive, so "approved" becomes NOT_SUBMITTED. Example:
		// "Rejected" with approver "mgr" gives REJECTED_BY_MANAGER, while "Rejected" with approver
		// null or "acc" gives REJECTED_BY_ACCOUNTS.
		claimStatus = ClaimStatus.INVALID;
		
		if (status != null)
		{
			if (status.equals("Approved"))
			{
				if (approver != null && approver.equals("mgr"))
					claimStatus = ClaimStatus.APPROVED_BY_MANAGER;
				else
					claimStatus = ClaimStatus.APPROVED_BY_ACCOUNTS;
			}
			else if (status.equals("Rejected"))
			{
				if (approver != null && approver.equals("mgr"))
					claimStatus = ClaimStatus.REJECTED_BY_MANAGER;
				else
					claimStatus = ClaimStatus.REJECTED_BY_ACCOUNTS;
			}
			else if (status.equals("Submitted"))
				claimStatus = ClaimStatus.SUBMITTED;
			else if (status.equals("Edited"))
				claimStatus = ClaimStatus.EDITED;
			else
				claimStatus = ClaimStatus.NOT_SUBMITTED;
		}
	}
	
	public String getApprover()
	{
		return approver;
	}
	
	public void setApprover(String approver)
	{
		this.approver = approver;
	}
	
	public String getApprovalRemarks()
	{
		return approvalRemarks;
	}
	
	public void setApprovalRemarks(String approvalRemarks)
	{
		this.approvalRemarks = approvalRemarks;
	}
	
	/**
	 * Submitted and not-submitted states get fixed labels. Every other state shows the raw status
	 * text, with the approver appended when it has non-blank content: status "Approved" with
	 * approver "mgr" gives "Approved by mgr".
	 */
	public String getStatusStr()
	{
		String statusStr;
		if (claimStatus == ClaimStatus.SUBMITTED)
			statusStr = "Submitted";
		else if (claimStatus == ClaimStatus.NOT_SUBMITTED)
			statusStr = "Not Submittedd";
		else
		{
			statusStr = status;
			if (approver != null && approver.trim().length() > 0)
				statusStr += " by " + approver;
		}
		return statusStr;
	}

	public LinkedHashMap<String, PClaimFields> getFieldDetailsHashMap() {
		return FieldDetailsHashMap;
	}

	public void setFieldDetailsHashMap(
			LinkedHashMap<String, PClaimFields> fieldDetailsHashMap) {
		FieldDetailsHashMap = fieldDetailsHashMap;
	}

	public void setClaimTypeDetailId(String claimTypeDetailId) {
		this.claimTypeDetailId = claimTypeDetailId;
	}

	/**
	 * Stores an empty string on the first read of a null id, so this getter never returns null.
	 */
	public String getClaimTypeDetailId() {
		if(null == claimTypeDetailId)
		{
			setClaimTypeDetailId("");
		}
		return claimTypeDetailId;
	}
	
	public boolean isEdited()
	{
		return mEdited;
	}
	
	public void setEdited(boolean edited)
	{
		this.mEdited = edited;
	}

	public String getOpeningReading() 
	{
		return mOpeningReading;
	}

	public void setOpeningReading(String openingReading) 
	{
		this.mOpeningReading = openingReading;
	}

	public String getClosingReading() 
	{
		return mClosingReading;
	}

	public void setClosingReading(String closingReading) 
	{
		this.mClosingReading = closingReading;
	}

	public String getTotalReading() 
	{
		return mTotalReading;
	}

	public void setTotalReading(String totalReading) 
	{
		this.mTotalReading = totalReading;
	}

	public String getKms() 
	{
		return mKms;
	}

	public void setKms(String kms) 
	{
		this.mKms = kms;
	}

	public String getRate() 
	{
		return mRate;
	}

	public void setRate(String rate) 
	{
		this.mRate = rate;
	}

	public String getBaseAmount() 
	{
		return mBaseAmount;
	}

	public void setBaseAmount(String baseAmount) 
	{
		this.mBaseAmount = baseAmount;
	}

	public String getTax() 
	{
		return mTax;
	}

	public void setTax(String tax) 
	{
		this.mTax = tax;
	}

	public String getApprovedAmount() 
	{
		// Unlike getClaimTypeDetailId, this getter does not store its default; a missing amount
		// just reads as "0".
		return (mApprovedAmount == null) ? "0" : mApprovedAmount;
	}

	public void setApprovedAmount(String approvedAmount) 
	{
		this.mApprovedAmount = approvedAmount;
	}
	
	public String getClaimAmountLimit() 
	{
		return (mClaimAmountLimit == null) ? "0" : mClaimAmountLimit;
	}

	public void setClaimAmountLimit(String claimAmountLimit) 
	{
		this.mClaimAmountLimit = claimAmountLimit;
	}
	
	public String getClaimAmountDetail() 
	{
		// Unlike the two amount getters, a missing detail reads as an empty string.
		return (mClaimAmountDetail == null) ? "" : mClaimAmountDetail;
	}

	public void setClaimAmountDetail(String claimAmountDetail) 
	{
		this.mClaimAmountDetail = claimAmountDetail;
	}
}
