/*
 * Lists claim states; ClaimItem.setClaimStatus picks most of them from status text.
 */
package telvano.ikya.android.data;

public enum ClaimStatus 
{
	INVALID,
	NOT_SUBMITTED,
	SUBMITTED,
	EDITED,
	PENDING_BY_MANAGER,
	APPROVED_BY_MANAGER,
	REJECTED_BY_MANAGER,
	PENDING_BY_ACCOUNTS,
	APPROVED_BY_ACCOUNTS,
	REJECTED_BY_ACCOUNTS,
}
