/*
 * Wraps one POrdertype; DCompanyInfo keeps a list of these wrappers.
 */
package telvano.ikya.android.data;

public class DOrdertypes {


    private POrdertype Ordertype;

    public POrdertype getOrdertype() {
        return Ordertype;
    }

    public void setOrdertype(POrdertype ordertype) {
        Ordertype = ordertype;
    }

}
