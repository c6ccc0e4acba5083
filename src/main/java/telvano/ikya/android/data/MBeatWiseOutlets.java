/*
 * Groups a boolean result and a reason with lists of beats, custom fields and warehouses; each
 * getter returns whatever was set, or null.
 */
package telvano.ikya.android.data;

import java.util.List;

public class MBeatWiseOutlets {
    /**
     * A boolean here, while several sibling classes keep Result as a String.
     */
    private boolean Result;
    private String Reason;
    private List<MBeats> Beats;
    private List<DCustomFields> CustomFields;
    private List<WarehouseData> Warehouses;
    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        this.Result = result;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public List<DCustomFields> getCustomFields() {
        return CustomFields;
    }

    public void setCustomFields(List<DCustomFields> customFields) {
        CustomFields = customFields;
    }

    public List<MBeats> getBeats() {
        return Beats;
    }

    public void setBeats(List<MBeats> beats) {
        Beats = beats;
    }

    public List<WarehouseData> getWarehouses() {
        return Warehouses;
    }

    public void setWarehouses(List<WarehouseData> Warehouses) {
        this.Warehouses = Warehouses;
    }
}
