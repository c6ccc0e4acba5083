package telvano.ikya.android.data;

import java.util.List;

/**
 * Response listing warehouses with their assets. Result is kept as text.
 */
public class WarehouseWiseAssets {

	/**
	 * Result is text, so compare it as a string rather than testing a flag.
	 */
	private String Result;
	private String Reason;
	private List<WareHouse> Warehouses;

	public String getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public List<WareHouse> getWarehouses() {
		return Warehouses;
	}

}
