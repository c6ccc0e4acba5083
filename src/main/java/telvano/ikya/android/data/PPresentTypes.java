package telvano.ikya.android.data;

/**
 * Wrapper that holds a single PPresenttype under the key Presenttype.
 */
public class PPresentTypes {

	private PPresenttype Presenttype;

	/**
	 * @return the presenttype
	 */
	public PPresenttype getPresenttype() {
		return Presenttype;
	}

	/**
	 * @param presenttype
	 *            the presenttype to set
	 */
	public void setPresenttype(PPresenttype presenttype) {
		Presenttype = presenttype;
	}

}
