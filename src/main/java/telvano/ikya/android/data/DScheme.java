/*
 * Groups a list of PSchemes with a holder id, a holder type and a list of integer area ids.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class DScheme {
    /**
     * The fields are package-private, so classes in this package can bypass the accessors. area_id
     * holds integers, while holderid is a string.
     */
    String holderid;
    String holdertype;
    List<Integer> area_id;
    ArrayList<PSchemes> Schemes;

    public String getHolderid() {
        return holderid;
    }

    public void setHolderid(String holderid) {
        this.holderid = holderid;
    }

    public String getHoldertype() {
        return holdertype;
    }

    public void setHoldertype(String holdertype) {
        this.holdertype = holdertype;
    }

    public List<Integer> getArea_id() {
        return area_id;
    }

    public void setArea_id(List<Integer> area_id) {
        this.area_id = area_id;
    }

    public ArrayList<PSchemes> getSchemes() {
        return Schemes;
    }

    public void setSchemes(ArrayList<PSchemes> schemes) {
        Schemes = schemes;
    }
}
