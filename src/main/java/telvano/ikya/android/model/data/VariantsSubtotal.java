/*
 * Keeps variant subtotals as strings keyed by name. A repeated key overwrites the previous entry,
 * and an unknown key reads back as null.
 */
package telvano.ikya.android.model.data;

import java.util.HashMap;

public class VariantsSubtotal {

    private HashMap<String,String> mVariantTotal;

    public VariantsSubtotal() {
        mVariantTotal = new HashMap<String, String>();
    }

    public void setTotal(String key,String subtotal)
    {
        mVariantTotal.put(key, subtotal);
    }

    public String getTotal(String key)
    {
        return mVariantTotal.get(key);
    }
}
