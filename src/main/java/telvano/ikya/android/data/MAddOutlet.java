/*
 * Holds a result text, an outlet id, a reason and a list of discounts, and supplies an empty
 * discount list on demand.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class MAddOutlet {
    private String Result;
    private String outletid;
    private String Reason;

    List<DDiscount> Discounts;


    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getOutletid() {
        return outletid;
    }

    public void setOutletid(String outletid) {
        this.outletid = outletid;
    }

    /**
     * When the list is null, creates an empty ArrayList and stores it, so callers can add to the
     * returned list and every later call returns that same instance.
     */
    public List<DDiscount> getDiscounts() {
        if(Discounts == null){
            Discounts = new ArrayList<DDiscount>();
            setDiscounts(Discounts);
        }
        return Discounts;
    }

    public void setDiscounts(List<DDiscount> discounts) {
        Discounts = discounts;
    }

}
