/*
 * Holds two lists, outlet types and outlets. The list in outlet_type is read and written through
 * getOutletType and setOutletType, and both getters return null until set.
 */
package telvano.ikya.android.data;

import java.util.List;

public class DSkus {
	private List<POutletType> outlet_type;
	private List<POutlets> outlets;

	public List<POutlets> getOutlets() {
		return this.outlets;
	}

	public void setOutlets(List<POutlets> outlets) {
		this.outlets = outlets;
	}

	public List<POutletType> getOutletType() {
		return this.outlet_type;
	}

	public void setOutletType(List<POutletType> outletType) {

		this.outlet_type = outletType;
	}




}
