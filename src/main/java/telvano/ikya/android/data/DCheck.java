package telvano.ikya.android.data;

/**
 * Cheque details of a collection.
 */
public class DCheck {

	private String bankname;
	/**
	 * The cheque date stays the text sent, with no date parsing here.
	 */
	private String checkdate;
	private String status;

	public String getBankname() {
		return bankname;
	}

	public String getCheckdate() {
		return checkdate;
	}

	public String getStatus() {
		return status;
	}
}
