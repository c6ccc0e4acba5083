/*
 * Wraps one list of Dcustom items; the getter returns null until setCustom stores a list.
 */
package telvano.ikya.android.data;

import java.util.List;

public class DCustomFields {

  private  List<Dcustom> custom;


    public List<Dcustom> getCustom() {
        return custom;
    }

    public void setCustom(List<Dcustom> custom) {
        this.custom = custom;
    }
}
