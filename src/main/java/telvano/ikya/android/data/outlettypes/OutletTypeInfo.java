package telvano.ikya.android.data.outlettypes;

/**
 * Response with the outlet types and their custom fields. Result is kept as text.
 */
public class OutletTypeInfo {

	/**
	 * Result is text. Data may be null; check it before use.
	 */
	private String Result;
	private String Reason;
	private OutletTypeDetail Data;

	public String getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public OutletTypeDetail getData() {
		return Data;
	}

}
