/*
 * Wraps one PCollateral object behind a plain getter and setter.
 */
package telvano.ikya.android.data;

public class DCollateral {

	private PCollateral Collateral;

	public PCollateral getCollateral() {
		return Collateral;
	}

	public void setCollateral(PCollateral collateral) {
		Collateral = collateral;
	}
}
