/*
 * Holds a single depoId and a list of mapped ids. Both fields start null, and the setter keeps the
 * given list reference rather than a copy.
 */
package telvano.ikya.android.model.data;

import java.util.List;

public class DData {

    private String depoId;
    // multiple depos values
    private List<String> mappedDepoId;

    public String getDepoId() {
        return depoId;
    }

    public void setDepoId(String depoId) {
        this.depoId = depoId;
    }

    public List<String> getMappedDepoId() {
        return mappedDepoId;
    }

    public void setMappedDepoId(List<String> mappedDepoId) {
        this.mappedDepoId = mappedDepoId;
    }

}
