package telvano.ikya.android.data;

import java.util.Map;

/**
 * Activity form data saved on the server. As an outlet's form it carries the form field id, the
 * form name, the date and its label/value map in data; under an asset detail the audit
 * label/value map comes in activitydata, which callers read as a field.
 */
public class ActivityFormData {

	private String activityformfield_id;
	private String name;
	private String fordate;
	private Map<String, String> data;
	/**
	 * Public with no getter, unlike the other fields, so its name is part of what callers compile
	 * against.
	 */
	public Map<String, String> activitydata;

	public String getActivityformfield_id() {
		return activityformfield_id;
	}

	public String getName() {
		return name;
	}

	public String getFordate() {
		return fordate;
	}

	public Map<String, String> getData() {
		return data;
	}
}
