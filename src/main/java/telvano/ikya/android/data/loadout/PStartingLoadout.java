package telvano.ikya.android.data.loadout;

import java.util.Map;

/**
 * One SKU of the starting loadout: quantity, sold and the sale returns by reason.
 */
public class PStartingLoadout {

	private String id;
	private String name;
	/**
	 * Quantities are kept as text; parse them before adding.
	 */
	private String quantity;
	private String sold;
	private String unitspercase;
	/**
	 * Maps each return reason to its quantity, both as text. It may be null.
	 */
	private Map<String, String> salereturn;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getSold() {
		return sold;
	}

	public String getUnitspercase() {
		return unitspercase;
	}

	public Map<String, String> getSalereturn() {
		return salereturn;
	}

}
