package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ApprovalClaimsList;
import telvano.ikya.android.data.ClaimList;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

/**
 * Fetches the user's claims and stores them on the active visit.
 */
public class GetMyClaimsApiModel extends BaseModel {

	/** Global variables */
	private final String TAG = getClass().toString();
	private String MY_CLAIMS = "MyClaims";

	/** Mandatory members */
	private boolean mProgress = false;
	private ApprovalClaimsList mClaims = null;
	private ApiExecContainer apiContainer = null;

	/**
	 * Applicationmodel ref will be used for reference to dbhelper and other
	 * models as a dependency
	 */
	public GetMyClaimsApiModel(ApplicationModel applicationModel) {
		super(applicationModel);
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.MY_CLAIMS);
		// The parse class here is ClaimList, but handleDownloadedData switches it to
		// ApprovalClaimsList before parsing.
		apiContainer.setGsonClassOfT(ClaimList.class);
		apiContainer.setGsonObject(mClaims);
		apiContainer.setFileName(MY_CLAIMS);
	}

	/**
	 * Loads the claims of the active visit; if none are available, a download
	 * is started. Returns true when a download was started.
	 */
	public boolean getData() {
		boolean started = false;
		// mProgress is reset in defnParseData, or in handleDownloadedData when the HTTP
		// download does not succeed.
		if (!mProgress) {
			mClaims = applicationModel.getVisitsModel().getActiveVisitData()
					.getMyClaims();
			/* If model data is not available */
			if (mClaims == null || mClaims.getData() == null
					|| mClaims.getData().size() == 0) {
				mProgress = true;
				defnDownloadData(); // Call download data
				started = true;
			}
		}
		return started;
	}

	/**
	 * This is invoked by the getdata method if data is not available to begin
	 * download
	 */
	private void defnDownloadData() {
		notifyProgressUpdate(OpStates.ZERO_OP_STATE); // 0% progress update
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		// No date or user id goes into the URL. The request relies on the domain cookie.
		apiContainer.setStringUrl(stringDomain + "claims/apiGetClaimsUserWise");

		apiContainer.setApiEnum(Api.MY_CLAIMS);
		apiContainer.setStringCookie(stringCookie);
		apiContainer.setStringUserAgent(stringUserAgent);
		downloadData(apiContainer);
	}

	/**
	 * This will be invoked when a download is complete; a successful string
	 * response is passed on for parsing
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// Only successful HTTP results for MY_CLAIMS are parsed. Other HTTP results for MY_CLAIMS
		// clear the download flag and report a failure, so that a later getData call can retry.
		if (apiContainer.getApiEnum() == Api.MY_CLAIMS
				& ((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE))) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				// This must be set before callParseData so that getGsonObject returns an
				// ApprovalClaimsList for the cast in defnParseData.
				apiContainer.setGsonClassOfT(ApprovalClaimsList.class);
				callParseData(apiContainer);
				Logg.d(TAG,
						"Response received: "
								+ apiContainer.getStringResponse().trim());
			}
		} else if (apiContainer.getApiEnum() == Api.MY_CLAIMS
				&& subop == SubApiModelOp.HTTP) {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	/** Notify progress update functions */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.MY_CLAIMS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.MY_CLAIMS, opStates,
				(String) object);
	}

	/**
	 * This is invoked when data is to be parsed to domain model before using
	 * the data
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		mClaims = (ApprovalClaimsList) apiContainer.getGsonObject();
		// The active visit owns the claims. This model keeps only a reference to them for
		// getClaims.
		applicationModel.getVisitsModel().getActiveVisitData()
		.setMyClaims(mClaims);



		ClaimList myClaimList = applicationModel.getVisitsModel().getActiveVisitData().getMyClaimList();
		ClaimList myTodayClaimList = applicationModel.getVisitsModel().getActiveVisitData().getMyTodayClaimList();

		// Splits the downloaded claims into the visit's overall and today's claim lists.
		applicationModel.getClaimsModel().arrangeItemsToClaims(mClaims,myClaimList,myTodayClaimList);
		mProgress = false;
		notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
	}

	/** API implemented stubs but not used */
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

	public ApprovalClaimsList getClaims() {
		return mClaims;
	}

}
