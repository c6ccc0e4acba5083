/*
 * Pairs a text result with a DSkus object, both stored and returned as given.
 */
package telvano.ikya.android.data;

public class MOutletFocusSku {
    private String Result;
    private DSkus skus;

    public DSkus getSkus() {
        return skus;
    }

    public void setSkus(DSkus skus) {
        this.skus = skus;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

}
