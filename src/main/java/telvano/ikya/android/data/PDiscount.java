package telvano.ikya.android.data;

/**
 * Discount of one SKU at one outlet.
 */
public class PDiscount {

	private String outlet_id;
	private String skunit_id;
	/**
	 * The discount is text; parse it before use.
	 */
	private String discount;

	public String getOutlet_id() {
		return outlet_id;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public String getDiscount() {
		return discount;
	}

}
