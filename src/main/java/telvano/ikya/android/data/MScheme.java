/*
 * Holds a result, a reason, a list of DScheme entries and an Error, keeping the result in two
 * fields that differ only in letter case.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.api.Error;

import java.util.List;

public class MScheme {
    String Result;
    String result;
    List<DScheme> Scheme;
    String Reason;
    private Error error;

    /**
     * Prefers the capitalized field and falls back to the lower-case one only when it is null;
     * setResult writes both, so after it either path yields the same value.
     */
    public String getResult() {
        return Result == null ? result : Result;
    }

    public void setResult(String result) {
        Result = result;
        this.result = result;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public List<DScheme> getScheme() {
        return Scheme;
    }

    public void setScheme(List<DScheme> scheme) {
        Scheme = scheme;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
