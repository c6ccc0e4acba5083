/*
 * Pairs a text result with a list of MUserData wrappers, each holding one PUserData.
 */
package telvano.ikya.android.data;

import java.util.List;

public class MUsersForWarehouses {
    private String Result;

    /**
     * Null until setData is called; no empty list is supplied.
     */
    private List<MUserData> Data;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public List<MUserData> getData() {
        return Data;
    }

    public void setData(List<MUserData> data) {
        Data = data;
    }
}
