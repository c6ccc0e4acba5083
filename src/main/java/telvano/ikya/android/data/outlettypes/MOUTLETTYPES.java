/*
 * Holds an outlet-types response: a result flag, a reason, and two string-to-string maps, one of
 * types and one of type ids. The accessors return and store the map references directly, so
 * changes made through a returned map show up in this object.
 */
package telvano.ikya.android.data.outlettypes;

import java.util.Map;

/**
 * Get outlet type
 */
public class MOUTLETTYPES {

    private Map<String, String> outlettypes;
    private String Result;
    private String Reason;
    private Map<String, String> outlettypesid;

    public Map<String, String> getOutletTypesId() {
        return this.outlettypesid;
    }

    public void setOutletTypesId(Map<String, String> outlettypesid) {
        this.outlettypesid = outlettypesid;
    }

    public String getResult() {

        return Result;
    }

    public void setResult(String result) {

        this.Result = result;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        this.Reason = reason;
    }

    public Map<String, String> getOutlettypes() {

        return this.outlettypes;
    }

    public void setOutlettypes(Map<String, String> outlettypes) {
        this.outlettypes = outlettypes;
    }

}
