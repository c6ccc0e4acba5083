/*
 * Wraps one PEndOfdayReport behind a getter and setter.
 */
package telvano.ikya.android.data;

public class MEndOfDays {
    private PEndOfdayReport Endofdayreport;

    public PEndOfdayReport getEndofdayreport() {
        return Endofdayreport;
    }

    public void setEndofdayreport(PEndOfdayReport endofdayreport) {
        Endofdayreport = endofdayreport;
    }
}
