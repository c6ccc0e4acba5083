package telvano.ikya.android.data;

/**
 * One asset placed at an outlet: its id, colour and serial number.
 */
public class PAssetDetail {

	/**
	 * All three values are text, the id included.
	 */
	private String id;
	private String color;
	private String serialno;

	public String getId() {
		return id;
	}

	public String getColor() {
		return color;
	}

	public String getSerialno() {
		return serialno;
	}
}
