package telvano.ikya.android.model;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.Logg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks Google's distance matrix service for the travel distance between two points, in the same
 * plain-HTTP style as the app's geocoding calls. The answer is reported as
 * GET_DISTANCE_FOR_TWO_LAT_LONG: TRUE carries the distance text (for example "12.4 km"), FALSE a
 * reason or null.
 */
public class DistanceFromGoogleApiModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();
	private static final String DISTANCE_URL = "https://maps.googleapis.com/maps/api/distancematrix/json";

	public DistanceFromGoogleApiModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	/**
	 * Starts the request from (lat1, lon1) to (lat2, lon2); the result arrives later.
	 */
	public void GetDistance(String lat1, String lon1, String lat2, String lon2) {
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setApiEnum(Api.GET_DISTANCE_FOR_TWO_LAT_LONG);
		// Coordinates are trimmed but not URL-encoded, and none of the four may be null. One
		// origin and one destination are asked for.
		apiContainer.setStringUrl(DISTANCE_URL + "?origins=" + lat1.trim() + "," + lon1.trim()
				+ "&destinations=" + lat2.trim() + "," + lon2.trim() + "&sensor=false");
		Logg.d(TAG, "distance url: " + apiContainer.getStringUrl());
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
					"Please check your internet connection.");
		}
	}

	/**
	 * Reads rows[0].elements[0].distance.text; any other status is reported with Google's
	 * message, or its status code when there is none.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		String response = apiContainer.getStringResponse();
		if (response == null) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, null);
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("status");
			// There are two levels of status. This one covers the whole request; the element
			// status below covers the single origin–destination pair.
			if (!"OK".equalsIgnoreCase(status)) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						json.optString("error_message", status));
				return;
			}
			// Only the first row and the first element are read. With one origin and one
			// destination, that is the only pair.
			JSONObject element = json.getJSONArray("rows").getJSONObject(0)
					.getJSONArray("elements").getJSONObject(0);
			// An element status such as NOT_FOUND or ZERO_RESULTS comes without a distance object,
			// so it is stopped here.
			if (!"OK".equalsIgnoreCase(element.optString("status"))) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						"Distance not available (" + element.optString("status") + ")");
				return;
			}
			// text is Google's formatted distance in the units it chose. The metre value is not
			// read.
			String distance = element.getJSONObject("distance").getString("text");
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, distance);
		} catch (JSONException e) {
			Logg.e(TAG, e.toString());
			// Missing rows, elements or distance fields also end here, as FALSE with no message.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, null);
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opState) {
		application.SendMajorUpdateIntent(Api.GET_DISTANCE_FOR_TWO_LAT_LONG, opState, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opState, Object object) {
		application.SendMajorUpdateIntent(Api.GET_DISTANCE_FOR_TWO_LAT_LONG, opState, (String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// The response is read in handleDownloadedData.
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		// A distance is shown once and not stored.
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return apiContainer;
	}
}
