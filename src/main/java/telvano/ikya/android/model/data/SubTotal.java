/*
 * Maps string keys to subtotal strings. setTotal replaces any earlier value for the same key, and
 * getTotal returns null for a key never set.
 */
package telvano.ikya.android.model.data;

import java.util.HashMap;

/**
 * Subtotals by name
 */
public class SubTotal {

    private HashMap<String,String> mSubTotal;

    public SubTotal() {
        mSubTotal = new HashMap<String, String>();
    }

    public void setTotal(String key,String subtotal)
    {
        mSubTotal.put(key, subtotal);
    }

    public String getTotal(String key)
    {
        return mSubTotal.get(key);
    }
}
