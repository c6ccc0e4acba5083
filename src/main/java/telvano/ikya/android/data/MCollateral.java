package telvano.ikya.android.data;

import java.util.List;

/**
 * Collaterals response: the collaterals.
 */
public class MCollateral {

	/**
	 * There is no setter, so the list is null unless the response fills it; check it before
	 * iterating.
	 */
	private List<DCollateral> Collaterals;

	public List<DCollateral> getCollaterals() {
		return Collaterals;
	}
}
