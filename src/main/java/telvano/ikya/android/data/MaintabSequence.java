/*
 * Holds a PUsermaintabsequence and a PMaintabsequence side by side, set and read independently.
 */
package telvano.ikya.android.data;

public class MaintabSequence {
    /**
     * Both references start null and are replaced, not merged, by their setters.
     */
    private PUsermaintabsequence Usermaintabsequence ;
    private PMaintabsequence Maintabsequence ;

    public PUsermaintabsequence getUsermaintabsequence() {
        return Usermaintabsequence;
    }

    public void setUsermaintabsequence(PUsermaintabsequence usermaintabsequence) {
        Usermaintabsequence = usermaintabsequence;
    }

    public PMaintabsequence getMaintabsequence() {
        return Maintabsequence;
    }

    public void setMaintabsequence(PMaintabsequence maintabsequence) {

        Maintabsequence = maintabsequence;
    }
}
