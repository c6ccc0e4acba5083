package telvano.ikya.android.data;

import java.util.List;

/**
 * Warehouse inventory response: a result string and the inventories.
 */
public class MInventory {

	/**
	 * Result is text here, so test it as a string.
	 */
	private String Result;
	private List<DInventory> Inventories;

	public String getResult() {
		return Result;
	}

	public List<DInventory> getInventories() {
		return Inventories;
	}
}
