package telvano.ikya.android.data;

/**
 * One SKU row of a stock list: its name and available inventory, plus the id, price, discount
 * and the value entered for it. Built by the app, not parsed.
 */
public class ClosingStockData {

	private String skuName;
	private double availableInventory;
	private String skuId;
	/**
	 * price stays 0.0 until setPrice, while discount and enteredVal stay null until set.
	 */
	private double price;
	private String discount;
	private String enteredVal;

	/**
	 * The int count widens to the double field. For example, 5 is stored as 5.0, and
	 * setAvailableInventory may later store a fraction.
	 */
	public ClosingStockData(String skuName, int availableInventory) {
		this.skuName = skuName;
		this.availableInventory = availableInventory;
	}

	public String getskuName() {
		return skuName;
	}

	public double getAvailableInventory() {
		return availableInventory;
	}

	public void setAvailableInventory(double availableInventory) {
		this.availableInventory = availableInventory;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEnteredVal() {
		return enteredVal;
	}

	public void setEnteredVal(String enteredVal) {
		this.enteredVal = enteredVal;
	}
}
