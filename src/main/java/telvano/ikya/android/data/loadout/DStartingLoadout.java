/*
 * Wraps one PStartingLoadout under the name sku, with a plain getter and setter.
 */
package telvano.ikya.android.data.loadout;

public class DStartingLoadout {
    private PStartingLoadout sku;

    public PStartingLoadout getSku() {
        return sku;
    }

    public void setSku(PStartingLoadout sku) {
        this.sku = sku;
    }
}
