package telvano.ikya.android.data;

/**
 * One field/value pair of an outlet contact's form data. The outlet id and serial id are set
 * by the app before the row is stored.
 */
public class ContactData {

	private String field;
	private String value;
	private String outletId;
	/**
	 * serialId reads 0 and outletId null until the app sets them. field and value have no setters.
	 */
	private int serialId;

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public int getSerialId() {
		return serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}
}
