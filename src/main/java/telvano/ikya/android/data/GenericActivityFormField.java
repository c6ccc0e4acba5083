package telvano.ikya.android.data;

import java.util.List;

/**
 * Form definitions response: the result, the reason, the generic forms and the activity
 * forms.
 */
public class GenericActivityFormField {

	/**
	 * Primitive boolean, so a missing Result reads as false, while the two form lists stay null
	 * when absent.
	 */
	private boolean Result;
	private String Reason;
	private List<GenericForms> Genericforms;
	private List<MultipleActivityForm> Activityforms;

	public boolean getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<GenericForms> getGenericforms() {
		return Genericforms;
	}

	public List<MultipleActivityForm> getActivityforms() {
		return Activityforms;
	}
}
