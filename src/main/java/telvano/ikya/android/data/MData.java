/*
 * Holds a list of outlet id strings and a list of DNearestOutlet objects, set and returned
 * independently.
 */
package telvano.ikya.android.data;

import java.util.List;

public class MData {
    /**
     * Nothing here keeps this list in step with outlets; either may be null or of a different
     * size.
     */
    private List<String> outlet_ids;
    private List<DNearestOutlet> outlets;

    public List<String> getOutlet_ids() {
        return outlet_ids;
    }

    public void setOutlet_ids(List<String> outlet_ids) {
        this.outlet_ids = outlet_ids;
    }

    public List<DNearestOutlet> getOutlets() {
        return outlets;
    }

    public void setOutlets(List<DNearestOutlet> outlets) {
        this.outlets = outlets;
    }


}
