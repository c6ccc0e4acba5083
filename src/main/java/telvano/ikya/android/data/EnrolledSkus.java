package telvano.ikya.android.data;

/**
 * One SKU line of an enrolled invoice. The key is spelled skuit_id.
 */
public class EnrolledSkus {

	private String skuit_id;
	/**
	 * The quantity stays text, and no number conversion happens in this class.
	 */
	private String quantity;

	public String getSkuit_id() {
		return skuit_id;
	}

	public String getQuantity() {
		return quantity;
	}
}
