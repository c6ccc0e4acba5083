/*
 * Holds four sale-return reason values as strings, each with a plain getter and setter and no
 * parsing or checks.
 */
package telvano.ikya.android.data.loadout;

public class QSaleReturn {
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    String damaged;
    String expired;
    String nonpayment;
    String notselling;

    public String getDamaged() {
        return damaged;
    }

    public void setDamaged(String damaged) {
        this.damaged = damaged;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getNonpayment() {
        return nonpayment;
    }

    public void setNonpayment(String nonpayment) {
        this.nonpayment = nonpayment;
    }

    public String getNotselling() {
        return notselling;
    }

    public void setNotselling(String notselling) {
        this.notselling = notselling;
    }
}
