/*
 * Fetches the user's own bids and the open bids for the active visit, each from its own URL, and
 * stores the parsed Bids back into the visit data. getMyBids and getOpenBids point the single
 * shared container at the matching file name and api enum. getBidsData then downloads only when
 * the visit holds no bids of that kind and no request is pending. mOpenBids remembers which kind
 * is in flight, so the stored response in defnParseData and every progress broadcast go to the
 * matching slot and api.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.bids.Bids;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

public class GetBidsApiModel extends BaseModel {

    // ************************************************************************************************************
    // Globals
    // ************************************************************************************************************
    /**
     * This is a tag string.
     */
    private final String TAG = getClass().toString();

    /**
     * File names set on the shared container for each kind of request.
     */
    private String MY_BIDS = "MyBids";
    private String OPEN_BIDS = "OpenBids";

    /**
     * This flag informs whether a progress is under way or not.
     */
    private boolean mProgress = false;

    /**
     * Kind of the last request started; it is read when storing and reporting the response, so it
     * must not change while mProgress is set.
     */
    private boolean mOpenBids = false;

    private Bids mBids = null;

    private ApiExecContainer apiContainer = null;

    public GetBidsApiModel(ApplicationModel applicationModel) {
        super(applicationModel);

        apiContainer = new ApiExecContainer();

        apiContainer.setGsonClassOfT(Bids.class);
        apiContainer.setGsonObject(mBids);
    }

    /**
     * Updates the visit's bids call state before anything is checked, so it changes even when no
     * download starts.
     */
    public boolean getMyBids() {
        applicationModel.getVisitsModel().getActiveVisitData().setBidsCallsDone(2);
        apiContainer.setFileName(MY_BIDS);
        apiContainer.setApiEnum(Api.MY_BIDS);
        return getBidsData(false, application.getDomainUrl() + "bids/apiGetMyBids/2,3,4,5");
    }

    public boolean getOpenBids() {
        applicationModel.getVisitsModel().getActiveVisitData().setBidsCallsDone(1);
        apiContainer.setFileName(OPEN_BIDS);
        apiContainer.setApiEnum(Api.OPEN_BIDS);
        return getBidsData(true, application.getDomainUrl() + "bids/apiGetMyBids/1");
    }

    /**
     * Returns true only when a download is started; a pending request, or cached bids of the
     * requested kind, gives false.
     */
    public boolean getBidsData(boolean openBids, String url) {
        boolean res = false;
        if (!mProgress) {
            if (openBids) {
                mBids = applicationModel.getVisitsModel().getActiveVisitData().getOpenBids();
            } else {
                mBids = applicationModel.getVisitsModel().getActiveVisitData().getMyBids();
            }
            // Download only when the visit has no cached bids
            if (mBids == null || mBids.getData() == null || mBids.getData().size() == 0) {
                mProgress = true;
                // Recorded only when a request actually starts, so a refused call does not change
                // where a pending response goes.
                mOpenBids = openBids;
                defnDownloadData(url);
                res = true;
            }
        }
        return res;
    }


    private void defnDownloadData(String url) {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);
        // Cookie and user agent are stored in fields shared with the base class, then copied onto
        // the container.
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";
        apiContainer.setStringUrl(url);
        apiContainer.setStringCookie(stringCookie);
        apiContainer.setStringUserAgent(stringUserAgent);
        downloadData(apiContainer);
    }

    // ************************************************************************************************************
    // Http
    // ************************************************************************************************************
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        // noinspection PointlessBooleanExpression,ConstantConditions
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        // Only successful HTTP results for the two bids apis are parsed; a failed one clears
        // mProgress without any broadcast, so listeners receive no result for it.
        if ((apiContainer.getApiEnum() == Api.MY_BIDS || apiContainer.getApiEnum() == Api.OPEN_BIDS)
                & (subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE)) {
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                callParseData(apiContainer);
                Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());
            }
        } else if ((apiContainer.getApiEnum() == Api.MY_BIDS || apiContainer.getApiEnum() == Api.OPEN_BIDS)
                && (subop == SubApiModelOp.HTTP)) {
            mProgress = false;
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {

        if (mOpenBids) {
            application.SendMajorUpdateIntent(Api.OPEN_BIDS, opStates, 0);
        } else {
            application.SendMajorUpdateIntent(Api.MY_BIDS, opStates, 0);
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        if (mOpenBids) {
            application.SendMajorUpdateIntent(Api.OPEN_BIDS, opStates, (String) object);
        } else {
            application.SendMajorUpdateIntent(Api.MY_BIDS, opStates, (String) object);
        }
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // The parsed object is stored into the visit even if null; a null one is reported as a
        // failure.
        mBids = (Bids) apiContainer.getGsonObject();
        if (mOpenBids) {
            applicationModel.getVisitsModel().getActiveVisitData().setOpenBids(mBids);
        } else {
            applicationModel.getVisitsModel().getActiveVisitData().setMyBids(mBids);
        }
        mProgress = false;
        if (mBids != null) {
            // On success the server's reason text is sent along with the result.
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBids.getReason());
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "");
        }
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

    /**
     * Returns the last bids fetched or found cached, of whichever kind was handled last.
     */
    public Bids getBids() {
        return mBids;
    }
}
