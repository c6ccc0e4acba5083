package telvano.ikya.android.model.data;

import java.util.List;

/**
 * Response of warehouses/getmappedwarehouses: a "true"/"false" result and, per depot, the depot
 * ids mapped to it.
 */
public class MappedWarehouses {

    private String result;
    private List<DData> data;

    public String getResult() {
        return result;
    }

    public List<DData> getData() {
        return data;
    }
}
