package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of claims. The list starts empty, so callers can clear it and add to it at once.
 */
public class ClaimList {

	/**
	 * getClaims hands out this same list, so callers' edits change this object.
	 */
	private List<Claim> Claims = new ArrayList<Claim>();

	public List<Claim> getClaims() {
		return Claims;
	}
}
