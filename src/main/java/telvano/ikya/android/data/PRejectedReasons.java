/*
 * Holds one PCompanyRejectedreason, exposed through a getter and setter that are declared before
 * the field.
 */
package telvano.ikya.android.data;

public class PRejectedReasons {

    public PCompanyRejectedreason getRejectedreason() {
        return Rejectedreason;
    }

    public void setRejectedreason(PCompanyRejectedreason rejectedreason) {
        Rejectedreason = rejectedreason;
    }

    private PCompanyRejectedreason Rejectedreason;

}
