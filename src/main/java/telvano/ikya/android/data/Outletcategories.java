/*
 * Holds one POutletcategory reference, which stays null until setOutletcategory assigns it.
 */
package telvano.ikya.android.data;

public class Outletcategories {
	private POutletcategory Outletcategory;

	public POutletcategory getOutletcategory() {
		return Outletcategory;
	}

	public void setOutletcategory(POutletcategory outletcategory) {
		Outletcategory = outletcategory;
	}

	
}
