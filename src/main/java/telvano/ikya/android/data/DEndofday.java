/*
 * Holds one PEndofday in the field Endofdayreport, which is read and written through getP_endofday
 * and setP_endofday.
 */
package telvano.ikya.android.data;

public class DEndofday {
   private   PEndofday Endofdayreport;

    public PEndofday getP_endofday() {
        return Endofdayreport;
    }

    public void setP_endofday(PEndofday p_endofday) {
        this.Endofdayreport = p_endofday;
    }
}
