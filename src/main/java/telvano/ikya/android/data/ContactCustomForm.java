package telvano.ikya.android.data;

import java.util.List;

/**
 * Contact forms response: a result string ("true"/"false") and the contact forms.
 */
public class ContactCustomForm {

	/**
	 * Result is text, so callers compare it with "true" rather than test a boolean. It is null
	 * when absent.
	 */
	private String Result;
	private List<ContactForms> Contactforms;

	public String getResult() {
		return Result;
	}

	public List<ContactForms> getContactforms() {
		return Contactforms;
	}
}
