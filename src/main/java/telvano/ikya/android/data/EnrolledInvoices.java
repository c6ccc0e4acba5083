/*
 * Holds one invoice id, its fordate and a list of EnrolledSkus details.
 */
package telvano.ikya.android.data;

import java.util.List;

public class EnrolledInvoices {
    private String invoiceid;
    private List<EnrolledSkus> details;
    private String fordate;

    public String getInvoiceid() {
        // A null invoice id is replaced by "" through the setter and kept, so later reads return
        // "" too.
        if (invoiceid == null) {
            setInvoiceid("");
        }
        return invoiceid;
    }

    public void setInvoiceid(String invoiceid) {
        this.invoiceid = invoiceid;
    }

    public List<EnrolledSkus> getDetails() {
        return details;
    }

    public void setDetails(List<EnrolledSkus> details) {
        this.details = details;
    }

    public String getFordate() {
        // Returns "" for a null fordate without storing it, so the field itself stays null.
        return this.fordate == null ? "" : fordate;
    }

    public void setFordate(String fordate) {
        this.fordate = fordate;
    }
}
