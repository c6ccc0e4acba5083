/*
 * Holds one outlet type's attributes as a string map, plus its custom fields grouped by string key
 * into lists of OutletTypeFieldInfo. Both maps are returned and stored by reference, with no
 * copying.
 */
package telvano.ikya.android.data.outlettypes;

import java.util.HashMap;
import java.util.List;

/**
 * Get OutletType Fields
 */
public class OutletTypeDetail {
    private HashMap<String, String> outlettype;
    private HashMap<String, List<OutletTypeFieldInfo>> customoutletfield;

    public HashMap<String, String> getOutlettype() {
        return outlettype;
    }

    public void setOutlettype(HashMap<String, String> outlettype) {
        this.outlettype = outlettype;
    }

    public HashMap<String, List<OutletTypeFieldInfo>> getCustomoutletfield() {
        return customoutletfield;
    }

    public void setCustomoutletfield(HashMap<String, List<OutletTypeFieldInfo>> customoutletfield) {
        this.customoutletfield = customoutletfield;
    }

}
