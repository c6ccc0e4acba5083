package telvano.ikya.android.model;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.DestinationApi;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Changes the signed-in user's password on the server. The screen sets the current and the new
 * password, then calls sendData; the result comes back as CHANGE_PWD with the server's reason as
 * a String, and on success the screen stores getNewPassword() as the saved password.
 */
public class ChangePasswordModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();

	private String mCurrentPassword;
	private String mNewPassword;

	public ChangePasswordModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	public void setCurrentPassword(String currentPassword) {
		mCurrentPassword = currentPassword;
	}

	public String getNewPassword() {
		return mNewPassword;
	}

	public void setNewPassword(String newPassword) {
		mNewPassword = newPassword;
	}

	/**
	 * Posts the current and the new password for the user id the path ends with.
	 */
	public void sendData() {
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		// The user id is appended to the path and also sent as data[User][id]. Both must name the
		// same user.
		apiContainer.setStringUrl(application.getDomainUrl() + DestinationApi.CHANGE_PWD + userId);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.CHANGE_PWD);

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			reqEntity.addPart("data[User][id]", new StringBody(userId));
			reqEntity.addPart("data[User][password]", new StringBody(mCurrentPassword));
			reqEntity.addPart("data[User][newpassword]", new StringBody(mNewPassword));
		} catch (UnsupportedEncodingException e) {
			// StringBody declares UnsupportedEncodingException. If it is thrown, nothing is sent,
			// HTTP_PARAMETERS_SET is never reported, and the screen gets FALSE with this text.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to change the password.");
			return;
		}
		apiContainer.setMultipartEntity(reqEntity);

		// This is sent before the network check, so the screen sees it even when no request
		// follows.
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
					"Please check your internet connection.");
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		String jsonString = apiContainer.getStringResponse();
		Logg.i(TAG, "change password response: " + jsonString);
		// Stays null when the body is empty, not JSON or absent. All of these end in the same "Not
		// getting response" message.
		PostBasicResponse jsonResp = null;
		try {
			jsonResp = new Gson().fromJson(jsonString, PostBasicResponse.class);
		} catch (JsonParseException e) {
			Logg.e(TAG, e.toString());
		}
		if (jsonResp == null) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
					"Not getting response.\nPlease try again later.");
		} else if (jsonResp.getResult()) {
			// The server's reason is passed on as given and may be null.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, jsonResp.getReason());
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, jsonResp.getReason());
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opState) {
		// A state without a message carries 0 as its extra.
		application.SendMajorUpdateIntent(Api.CHANGE_PWD, opState, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opState, Object object) {
		// The object must be a String or null; anything else fails this cast.
		application.SendMajorUpdateIntent(Api.CHANGE_PWD, opState, (String) object);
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
		// Nothing is stored: the screen saves the new password itself.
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
