package telvano.ikya.android.data;

import telvano.ikya.android.data.outletfields.DFields;
import java.util.List;

/**
 * A contact form: its name and the fields it is built from.
 */
public class ContactForms {

	private String name;
	/**
	 * Returned as held, and null when the form has no structure.
	 */
	private List<DFields> contactstructure;

	public String getName() {
		return name;
	}

	public List<DFields> getContactstructure() {
		return contactstructure;
	}
}
