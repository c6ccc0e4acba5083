/*
 * Holds a list of ContactData records; the list stays null until setContactdata is called.
 */
package telvano.ikya.android.data;

import java.util.List;

public class Contactformdata {

	
	private List<ContactData> contactdata;

	public List<ContactData> getContactdata() {
		return contactdata;
	}

	public void setContactdata(List<ContactData> contactdata) {
		this.contactdata = contactdata;
	}
}
