/*
 * Supplies the list of reasons an outlet was not visited, reading a cached server reply from the
 * local table first and downloading only when nothing is cached and no download is already
 * running. getData publishes cached data at once or starts the request. handleDownloadedData
 * passes a successful HTTP result on for parsing. defnParseData caches the raw JSON, broadcasts
 * the outcome and clears the progress flag. mResponse and mProgress are shared across these steps,
 * and each progress broadcast is tagged NOT_VISITED_REASONS.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.NotVisitedReason;
import telvano.ikya.android.data.NotvisitedreasonResponse;
import telvano.ikya.android.db.NotvisiteddetailDb;
import telvano.ikya.android.db.NotvisitedreasonDb;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class NotvisitedreasonModel extends BaseModel {

	private final String TAG = getClass().toString();

	private NotvisitedreasonResponse mResponse;
	/**
	 * True while a download is in flight, so a repeated getData call does not send a second
	 * request; cleared on parse completion or HTTP failure.
	 */
	private boolean mProgress = false;
	private NotvisitedreasonDb mDb;
	private NotvisiteddetailDb mDetailDb;

	private ApiExecContainer apiContainer;

	public NotvisitedreasonModel(ApplicationModel model) {
		super(model);
		mDb = new NotvisitedreasonDb(model);
		mDetailDb = new NotvisiteddetailDb(model);

		apiContainer = new ApiExecContainer();
		apiContainer.setGsonClassOfT(NotvisitedreasonResponse.class);
	}

	public boolean getData() {
		boolean ret = true;
		// Set before the cache check so that handleDownloadedData's comparison against
		// NOT_VISITED_REASONS matches whenever this model started the request.
		apiContainer.setApiEnum(Api.NOT_VISITED_REASONS);

		mResponse = mDb.retrieve();

		if (mResponse != null) {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		} else if (!mProgress) {
			mProgress = true;
			defnDownloadData(application.getDomainUrl()
					+ "notvisitedreasons/getreasons");
		} else {
			// Reached only when nothing is cached and a download is already running; the caller
			// must wait for the progress broadcast instead.
			ret = false;
		}
		return ret;
	}

	private void defnDownloadData(String url) {
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";

		apiContainer.setStringUrl(url);
		apiContainer.setStringCookie(stringCookie);
		apiContainer.setStringUserAgent(stringUserAgent);

		downloadData(apiContainer);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		boolean cond = apiContainer.getApiEnum() == Api.NOT_VISITED_REASONS;

		boolean cond1 = (subop == SubApiModelOp.HTTP);
		boolean cond2 = (subopst == SubOpState.TRUE);

		// All three tests must hold; any other sub-operation state for this API is ignored here
		// and leaves mProgress unchanged.
		if (cond & cond1 & cond2) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {

				callParseData(apiContainer);
				Logg.d(TAG,"Response received: "+apiContainer.getStringResponse().trim());

			}
		} else if (cond & cond1) {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.NOT_VISITED_REASONS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.NOT_VISITED_REASONS, opStates,
				(String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// A null parsed object is reported as a failed result and nothing is cached.
		mResponse = (NotvisitedreasonResponse) apiContainer.getGsonObject();

		if (mResponse != null) {
			// The trimmed raw reply is stored, so the next getData finds it through mDb.retrieve
			// and skips the network.
			mDb.insert(apiContainer.getStringResponse().trim());
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,
					mResponse.getReason());
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}

		mProgress = false;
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

	public NotvisitedreasonResponse getResponse() {
		return mResponse;
	}

	public void setResponse(NotvisitedreasonResponse response) {
		mResponse = response;
	}

	/**
	 * Returns an empty list when no response is loaded; otherwise one entry per reason, in the
	 * response's order.
	 */
	public List<String> getNotvisitedReasons() {
		List<String> notvisitedReasons = new ArrayList<String>();

		if (mResponse != null) {
			for (NotVisitedReason notVisitedReason : mResponse
					.getNotvisitedreason()) {
				notvisitedReasons.add(notVisitedReason.getReason());

			}
		}
		return notvisitedReasons;
	}

	/**
	 * Empties only the stored cache; mResponse keeps its current value until getData reassigns it.
	 */
	public void clear() {
		if (mDb != null) {
			mDb.clear();
		}
	}
}
