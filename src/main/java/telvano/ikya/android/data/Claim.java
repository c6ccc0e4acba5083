/*
 * Models an expense claim made of ClaimItems, with a running total, approval counts and submitted,
 * resubmitted and edited flags. setItems replaces the list and recomputes totals and counts
 * through populateClaimSummary, whereas addItem only adds the item's expense to the total.
 * setStatus, setApprover and setEdited copy one value onto every item. Amounts are kept as rounded
 * strings and shown with an "Rs. " prefix.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class Claim {
	public static final String CLAIM_STATUS_APPROVED = "Approved";
	public static final String CLAIM_STATUS_REJECTED = "Rejected";
	public static final String CLAIM_STATUS_NOT_SUBMITTED = "Not Submittedd";
	public static final String CLAIM_STATUS_SUBMITTED = "Submitted";
	public static final String CLAIM_STATUS_EDITED = "Edited";

	private String id;
    private String user;
	private String claimStartDate;
	private String claimEndDate;
	private String remark;
	/**
	 * Starts at 0.00, so a new claim reads "Rs. 0.00" before any item is added.
	 */
	private String totalExpense = "0.00";
	private List<ClaimItem> items;
	private String claimDate;
	private String claimedBy;
    private String fromLocation, toLocation;
    private boolean mSubmitted;
    private boolean mEdited;
	private int mApproved;
	private int mRejected;
	private int mTotal;
	private boolean mResubmitted;
	private String mTransactionId;
	private String mApprovedAmount;

	/**
	 * Starts with an empty mutable list, so addItem works without a prior setItems.
	 */
	public Claim() {
		items = new ArrayList<>();
        mSubmitted = false;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getClaimStartDate() {
		return claimStartDate;
	}
	public void setClaimStartDate(String claimStartDate) {
		this.claimStartDate = claimStartDate;
	}
	public String getClaimEndDate() {
		return claimEndDate;
	}
	public void setClaimEndDate(String claimEndDate) {
		this.claimEndDate = claimEndDate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<ClaimItem> getItems() {
		return items;
	}
	public void setItems(List<ClaimItem> items) {
		this.items = items;
		populateClaimSummary();
	}

	/**
	 * Updates only the total: 10.50 plus an item expense of 2.25 gives 12.75, rounded to 2 places.
	 * The item and approval counts stay unchanged until populateClaimSummary runs.
	 */
	public void addItem(ClaimItem item) {
		if (items != null) {
			items.add(item);
			totalExpense = NumberUtils.roundOff(NumberUtils.parseDouble(totalExpense) + NumberUtils.parseDouble(item.getExpense()), 2);
		}
	}

	public String getClaimedBy() {
		return claimedBy;
	}
	public void setClaimedBy(String claimedBy) {
		this.claimedBy = claimedBy;
	}
	public String getTotalExpense() {
		return "Rs. " + totalExpense;
	}

	public String getHeading(boolean isApprovalList) {
		// Approval lists also name the claimant: "[Claim id: 7 of u1],  Claim Amount: Rs. 0.00"
		// versus "[Claim id: 7], Claim Amount: Rs. 0.00".
		return isApprovalList ? "[Claim id: " + id + " of " + claimedBy + "],  Claim Amount: " + getTotalExpense()
						   : "[Claim id: " + id + "], Claim Amount: " + getTotalExpense();
	}

	public void setStatus(String status) {
		if (items != null) {
			for (ClaimItem item : items) {
				item.setStatus(status);
			}
		}
	}

    public void setApprover(String approver) {
        if (items != null) {
            for (ClaimItem item : items) {
                item.setApprover(approver);
            }
        }
    }

	public String getStatusSummary() {
		return "Claim item(s): " + mTotal + ", Approved: " + mApproved + ", Rejected: " + mRejected;
	}

	/**
	 * Recomputes all figures from the items. Approval by either accounts or manager counts as
	 * approved, rejection by either counts as rejected, and any other status counts as neither.
	 * Three items, one approved by the manager and one rejected by accounts, give Total 3,
	 * Approved 1, Rejected 1.
	 */
	public void populateClaimSummary() {
		mTotal = 0;
		mApproved = 0;
		mRejected = 0;
		// With a null item list, both amounts stay empty strings and getTotalExpense shows just
		// "Rs. ".
		totalExpense = "";
		mApprovedAmount = "";
		if (items != null) {
			double tempTotalExpense = 0;
			double tempApprovedAmount = 0;
			ClaimStatus status;
			mTotal = items.size();
			for (ClaimItem item : items) {
				tempTotalExpense += NumberUtils.parseDouble(item.getExpense());
				tempApprovedAmount += NumberUtils.parseDouble(item.getApprovedAmount());
				status = item.getStatusEnum();
				if (status == ClaimStatus.APPROVED_BY_ACCOUNTS || status == ClaimStatus.APPROVED_BY_MANAGER) {
					mApproved++;
				}
				else if (status == ClaimStatus.REJECTED_BY_ACCOUNTS || status == ClaimStatus.REJECTED_BY_MANAGER) {
					mRejected++;
				}
			}
			totalExpense = NumberUtils.roundOff(tempTotalExpense, 2);
		    // The approved amount uses roundOff's default precision, not the explicit 2 places
		    // used for the total.
		    mApprovedAmount = NumberUtils.roundOff(tempApprovedAmount);
		}
	}

	public int getApproved() {
		return mApproved;
	}

	public int getRejected() {
		return mRejected;
	}

	public int getTotal() {
		return mTotal;
	}

	public boolean isSubmitted() {
		return mSubmitted;
	}

	public void setSubmitted(boolean mSubmitted) {
		this.mSubmitted = mSubmitted;
	}

	public boolean isResubmitted() {
		return mResubmitted;
	}

	public void setResubmitted(boolean mResubmitted) {
		this.mResubmitted = mResubmitted;
	}

	public boolean isEdited() {
		return mEdited;
	}

	/**
	 * Sets the claim's own flag and copies it onto every item.
	 */
	public void setEdited(boolean mEdited) {
		this.mEdited = mEdited;
		if (items != null) {
			for (ClaimItem item : items) {
				item.setEdited(mEdited);
			}
		}
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String mTransactionId) {
		this.mTransactionId = mTransactionId;
	}

	public String getApprovedAmount() {
		return mApprovedAmount;
	}
}
