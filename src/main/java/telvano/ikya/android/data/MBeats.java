/*
 * Wraps a single PSingleBeat behind a getter and setter.
 */
package telvano.ikya.android.data;

public class MBeats {
    private PSingleBeat Beat;

    public PSingleBeat getBeat() {
        return Beat;
    }

    public void setBeat(PSingleBeat beat) {
        Beat = beat;
    }


}
