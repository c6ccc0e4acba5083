package telvano.ikya.android.data;

import telvano.ikya.android.data.outletfields.DFields;
import java.util.List;

/**
 * A generic form: id, name and its fields.
 */
public class GenericForms {

	private String id;
	private String name;
	private List<DFields> Genericfields;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<DFields> getGenericfields() {
		return Genericfields;
	}

	/**
	 * The forms spinner shows the form name.
	 */
	@Override
	public String toString() {
		// Changing this changes the spinner's labels, and it returns null when name is unset.
		return name;
	}
}
