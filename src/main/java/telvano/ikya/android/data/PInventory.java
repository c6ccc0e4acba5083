package telvano.ikya.android.data;

/**
 * Inventory available for one SKU.
 */
public class PInventory {

	private String skunit_id;
	/**
	 * The available quantity is text; parse it before checking an order quantity against it.
	 */
	private String availableinventory;

	public String getSkunit_id() {
		return skunit_id;
	}

	public String getAvailableinventory() {
		return availableinventory;
	}

}
