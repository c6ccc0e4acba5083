/*
 * Wraps a single QQColateral value under the field name Collateral, with accessors.
 */
package telvano.ikya.android.data;

public class QCollateral  {

	private QQColateral Collateral;

	public QQColateral getCollateral() {
		return Collateral;
	}

	public void setCollateral(QQColateral collateral) {
		this.Collateral = collateral;
	}
}
