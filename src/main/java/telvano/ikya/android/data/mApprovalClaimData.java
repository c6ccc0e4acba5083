package telvano.ikya.android.data;

/**
 * Wraps a single ClaimApproval under the field name Claim; it is null until setClaim is called.
 */
public class mApprovalClaimData {

	private ClaimApproval Claim;

	/**
	 * @return the claim
	 */
	public ClaimApproval getClaim() {
		return Claim;
	}

	/**
	 * @param claim the claim to set
	 */
	public void setClaim(ClaimApproval claim) {
		Claim = claim;
	}

}
