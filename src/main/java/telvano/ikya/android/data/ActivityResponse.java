package telvano.ikya.android.data;

import java.util.List;

/**
 * Answer to an activity form upload: the result, the url and form data id it gives back, and
 * the ids of the stored form data per field.
 */
public class ActivityResponse {

	/**
	 * Primitive boolean, so an answer without Result reads as false.
	 */
	private boolean Result;
	private String url;
	private String activityformdata_id;
	/**
	 * Returned as held, not copied, and null when the answer has no such list.
	 */
	private List<ActivityResponseData> ActivityResponse;

	public boolean getResult() {
		return Result;
	}

	public String getUrl() {
		return url;
	}

	public String getActivityformdata_id() {
		return activityformdata_id;
	}

	public List<ActivityResponseData> getActivityResponse() {
		return ActivityResponse;
	}
}
