/*
 * Wraps a list of Pcustom entries; the getter returns the same list reference that was set, or
 * null if none was.
 */
package telvano.ikya.android.data;

import java.util.List;

/**
 *
 * This is CustomData Class
 *
 */
public class PCustomData {
    private List<Pcustom> custom;

    public List<Pcustom> getCustom() {
        return custom;
    }

    public void setCustom(List<Pcustom> custom) {
        this.custom = custom;
    }

	
}
