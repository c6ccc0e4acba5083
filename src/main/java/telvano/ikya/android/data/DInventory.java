/*
 * Wraps a single PInventory, which stays null until setInventory stores one.
 */
package telvano.ikya.android.data;

public class DInventory {


    private PInventory Inventory;

    public PInventory getInventory() {
        return Inventory;
    }

    public void setInventory(PInventory inventory) {
        Inventory = inventory;
    }

}
