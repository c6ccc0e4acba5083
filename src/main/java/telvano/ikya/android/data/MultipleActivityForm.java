package telvano.ikya.android.data;

import telvano.ikya.android.data.outletfields.DFields;
import java.util.List;

/**
 * An activity form: id, name, activity type and its fields.
 */
public class MultipleActivityForm {

	private String id;
	private String name;
	private String activity_type;
	/**
	 * The form's fields are null if the response gives none; check before building the form.
	 */
	private List<DFields> Fields;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public List<DFields> getFields() {
		return Fields;
	}
}
