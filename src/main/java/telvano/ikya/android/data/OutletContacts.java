package telvano.ikya.android.data;

import java.util.List;

/**
 * A contact person of an outlet with the contact's form data. The outlet id and serial id are
 * set by the app before the row is stored.
 */
public class OutletContacts {

	private String name;
	private String designation;
	private String phone;
	private String alternatephone;
	private String email;
	private String outletId;
	/**
	 * An int, so it reads 0 until setSerialId is called; set it before the row is stored.
	 */
	private int serialId;
	private List<Contactformdata> Contactformdata;

	public String getName() {
		return name;
	}

	public String getDesignation() {
		return designation;
	}

	public String getPhone() {
		return phone;
	}

	public String getAlternatephone() {
		return alternatephone;
	}

	public String getEmail() {
		return email;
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

	public List<Contactformdata> getContactformdata() {
		return Contactformdata;
	}
}
