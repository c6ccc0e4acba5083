package telvano.ikya.android.data;

import java.util.List;

/**
 * An outlet type and the ids of its focus SKUs.
 */
public class POutletType {

	private String id;
	/**
	 * Null if the response gives no SKUs; check before testing whether a SKU is in the list.
	 */
	private List<String> skunits;

	public String getId() {
		return id;
	}

	public List<String> getSkunits() {
		return skunits;
	}

}
