package telvano.ikya.android.data;

/**
 * One collateral: its name, its type, the url of its file and the SKU it shows, if any.
 */
public class PCollateral {

	private String name;
	private String collateral_type;
	private String url;
	/**
	 * Not every collateral has a SKU, so check this before looking one up.
	 */
	private String skunit_id;

	public String getName() {
		return name;
	}

	public String getCollateral_type() {
		return collateral_type;
	}

	public String getUrl() {
		return url;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

}
