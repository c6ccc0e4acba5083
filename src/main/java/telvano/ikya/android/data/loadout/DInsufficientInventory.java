/*
 * Wraps a single string id with a plain getter and setter.
 */
package telvano.ikya.android.data.loadout;

public class DInsufficientInventory {

    String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {

        return id;
    }
}
