/*
 * Makes the outlet list for the logged-in role available. getoutletDetails returns true when the
 * beat-wise outlet model reports local data, and otherwise returns false and starts a download of
 * outlet info if one is allowed. A partial wake lock taken at the start of getoutletDetails is
 * held until handleDownloadedData ends or the network check fails. A reply whose result is "true"
 * is stored through the beat-wise outlet model. Progress is broadcast tagged GET_OUTLET_RETAILER.
 */
package telvano.ikya.android.model.api;

import android.content.Context;
import android.os.PowerManager;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.OutletRetalier;
import telvano.ikya.android.model.ApplicationModel;

public class OutletRetailerApiModel extends BaseModel {

	private OutletRetalier mJsonOutletRetailerData;
	private JsonParserReturnObject jsonParserReturnObject;
	/**
	 * Guards against overlapping requests; it is read and set only in this class.
	 */
	boolean mDownloading;
	PowerManager.WakeLock mWakeLock;

	public OutletRetailerApiModel(ApplicationModel applicationModel) {
		super(applicationModel);
		init();
	}

	private void init() {
		mJsonOutletRetailerData = null;
	}

	public boolean getoutletDetails() {
		boolean success = true;
		PowerManager pm;
		// A lock left by an earlier call is released first, so that at most one lock is held at a
		// time.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();
		// The lock is released here when no download is needed or there is no network; on the
		// download path it stays held after this method returns until the download is handled.
		if (applicationModel.getBeatWiseOutletModel().getBeatOutletsDb()) {
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
		} else {
			OpStates opt = application.ApiStateChecker().getOpstate(
					Api.GET_OUTLET_RETAILER);
			// Example: a previous success or an in-progress state leaves the operation state
			// outside these three values, so no new request is sent.
			if (!mDownloading
					&& (opt == null || OpStates.ZERO_OP_STATE == opt || OpStates.OPERATION_RESULT_FALSE == opt)) {
				// mDownloading is cleared once the download is handled or the network check fails.
				mDownloading = true;
				ApiExecContainer apiContainer = new ApiExecContainer();
				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				String url = application.getDomainUrl()
						+ "outlets/getoutletinfo/"
						+ applicationModel.getPdaLoginModel()
								.getRoleSpecificId();
				apiContainer.setStringUrl(url);
				apiContainer.setStringCookie(application.getDomainCookie());
				apiContainer.setStringUserAgent("Android");
				apiContainer.setApiEnum(Api.GET_OUTLET_RETAILER);
				apiContainer.setGsonClassOfT(OutletRetalier.class);
				// Holds null before the first successful download.
				apiContainer.setGsonObject(mJsonOutletRetailerData);
				notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
				if (application.checkNetwork())
					downloadData(apiContainer);
				else {
					String internetcheck = applicationModel.getContext()
							.getResources().getString(R.string.internetcheck);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
							internetcheck);
					mDownloading = false;
					if (mWakeLock != null && mWakeLock.isHeld()) {
						mWakeLock.release();
						mWakeLock = null;
					}
				}
			}
			// False is returned whenever local data is absent, including when no new request was
			// started.
			success = false;
		}
		return success;
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// Replies of other types skip parsing but still reach the flag reset and lock release
		// below.
		if (apiContainer.getResponseType() == ResponseType.STRING) {

			/*
			 * get the json string
			 */
			stringResponse = apiContainer.getStringResponse();
			notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
			jsonParserReturnObject = mainJsonParser.ParseData(stringResponse,
					Api.GET_OUTLET_RETAILER, OutletRetalier.class,
					new OutletRetalier());
			notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
			if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
				mJsonOutletRetailerData = (OutletRetalier) jsonParserReturnObject
						.getDomObject();

				// Any result other than a case-insensitive "true", or a missing result, is
				// reported as a failure and nothing is stored.
				if (mJsonOutletRetailerData != null
						&& mJsonOutletRetailerData.getResult() != null
						&& mJsonOutletRetailerData.getResult().equalsIgnoreCase(
								"true")) {
					applicationModel
					.getBeatWiseOutletModel()
					.inserttodb(mJsonOutletRetailerData.getOutlets(), "0", "No Beat Assigned");
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				} else {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
		// Cleared on every path through this method, so a failed download can be retried on the
		// next getoutletDetails call.
		mDownloading = false;
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_OUTLET_RETAILER, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_OUTLET_RETAILER, opStates,
				(String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
}
