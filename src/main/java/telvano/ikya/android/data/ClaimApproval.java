package telvano.ikya.android.data;

import java.util.List;

/**
 * One claim as the server sends it for approval, with its claim details.
 */
public class ClaimApproval {

	private String id;
	private String name;
	private String fromdate;
	private String todate;
	private String remark;
	/**
	 * Returned as held, not copied, and null when the claim has no details.
	 */
	private List<ClaimApprovalDetail> Claimdetail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFromdate() {
		return fromdate;
	}

	public String getTodate() {
		return todate;
	}

	public String getRemark() {
		return remark;
	}

	public List<ClaimApprovalDetail> getClaimdetail() {
		return Claimdetail;
	}
}
