/*
 * Pairs a text result with an MData holding outlet ids and DNearestOutlet objects.
 */
package telvano.ikya.android.data;

public class MNearestOutletList {
    private String Result;
    private MData Data;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public MData getData() {
        return Data;
    }

    public void setData(MData data) {
        Data = data;
    }
}
