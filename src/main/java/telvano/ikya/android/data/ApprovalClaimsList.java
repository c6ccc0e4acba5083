package telvano.ikya.android.data;

import java.util.List;

/**
 * Claims response: result, reason and the claims with their details.
 */
public class ApprovalClaimsList {

	/**
	 * Primitive boolean, so a missing Result reads as false.
	 */
	private boolean Result;
	private String Reason;
	private List<mApprovalClaimData> Data;

	public boolean isResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<mApprovalClaimData> getData() {
		return Data;
	}
}
