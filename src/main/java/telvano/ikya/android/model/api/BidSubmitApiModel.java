/*
 * Submits a completed bid to the server as a form POST and broadcasts the outcome under
 * SUBMIT_BID. submitBid checks mProgress and calls defnDownloadData, which fills the shared
 * container with cookie, user agent and form fields before calling downloadData.
 * handleDownloadedData sends a successful string response to callParseData, and defnParseData
 * turns the parsed PostBasicResponse into a success or failure broadcast. Nothing is stored to a
 * file or database.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.bids.BidData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BidSubmitApiModel extends BaseModel {

    /**
     * Class.toString adds the "class " prefix, so the tag reads "class
     * telvano.ikya.android.model.api.BidSubmitApiModel".
     */
    private final String TAG = getClass().toString();
    /**
     * Last parsed server reply; it is read only inside defnParseData.
     */
    private PostBasicResponse mResponse;
    /**
     * Guards against a second submission while one is in flight. It is cleared in
     * defnParseData, or in handleDownloadedData when the HTTP step does not reach parsing.
     */
    private boolean mProgress = false;
    /**
     * One container is reused for every submission; its URL and form fields are overwritten each
     * time.
     */
    private ApiExecContainer apiContainer = new ApiExecContainer();

    public BidSubmitApiModel(ApplicationModel model) {
        super(model);
        apiContainer.setGsonClassOfT(PostBasicResponse.class);
    }

    /**
     * Posts the bid data to the server.
     *
     * @param bidData
     * @return false if a submission is already in progress, true otherwise
     */
    public boolean submitBid(BidData bidData) {
        // The API enum is set before the check, so it is in place even when the call is refused.
        apiContainer.setApiEnum(Api.SUBMIT_BID);
        if (mProgress) {
            return false;
        } else {
            mProgress = true;
            defnDownloadData(application.getDomainUrl() + "bids/apiSaveBid", bidData);
            return true;
        }
    }

    private void defnDownloadData(String url, BidData bidData) {

        // Resets listeners to the zero state before the request goes out.
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        apiContainer.setHttpMode(HttpMode.POST);
        apiContainer.setResponseType(ResponseType.STRING);
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";

        apiContainer.setStringUrl(url);
        apiContainer.setStringCookie(stringCookie);
        apiContainer.setStringUserAgent(stringUserAgent);

        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();

        nameValueList.add(new BasicNameValuePair("data[Bid][id]", bidData.getBid().getId()));
        // Every submission sends bidstate_id 2, whatever state the bid is in.
        nameValueList.add(new BasicNameValuePair("data[Bid][bidstate_id]", "2"));

        // The remark is sent only when it is non-null.
        if (bidData.getBid().getRemark() != null) {
            nameValueList.add(new BasicNameValuePair("data[Bid][remark]", bidData.getBid().getRemark()));

        }

        // Each detail adds five fields indexed by position. With two details and a remark the list
        // holds 3 + 10 = 13 pairs, with keys from data[Biddetail][0][id] to
        // data[Biddetail][1][fieldvalue].
        for (int i = 0; i < bidData.getBiddetail().size(); i++) {
            nameValueList.add(new BasicNameValuePair("data[Biddetail][" + i + "][id]", bidData.getBiddetail().get(i).getId()));
            nameValueList.add(new BasicNameValuePair("data[Biddetail][" + i + "][bidtypedetail_id]", bidData.getBiddetail().get(i).getBidtypedetail_id()));
            nameValueList.add(new BasicNameValuePair("data[Biddetail][" + i + "][fieldname]", bidData.getBiddetail().get(i).getFieldname()));
            nameValueList.add(new BasicNameValuePair("data[Biddetail][" + i + "][fieldlabel]", bidData.getBiddetail().get(i).getFieldlabel()));
            nameValueList.add(new BasicNameValuePair("data[Biddetail][" + i + "][fieldvalue]", bidData.getBiddetail().get(i).getFieldvalue()));

        }

        apiContainer.setListNameValuePairs(nameValueList);
        Logg.d(TAG, "Request details: " + nameValueList.toString());
        downloadData(apiContainer);
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();

        // Only a successful HTTP step with a string body goes on to parsing; mProgress stays set
        // until defnParseData finishes.
        if (apiContainer.getApiEnum() == Api.SUBMIT_BID
                & subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE
                && apiContainer.getResponseType() == ResponseType.STRING) {

            callParseData(apiContainer);
            Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());

        } else if (apiContainer.getApiEnum() == Api.SUBMIT_BID && subop == SubApiModelOp.HTTP) {
            mProgress = false;
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.SUBMIT_BID,
                opStates, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // object is cast to String, so the reason must be a String or null.
        application.SendMajorUpdateIntent(Api.SUBMIT_BID,
                opStates, (String) object);
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        mResponse = (PostBasicResponse) apiContainer.getGsonObject();
        // A response parsed now counts as success only when its result is true; its reason is
        // then passed on. On a parse failure the container still holds the earlier response.
        if (apiContainer.getSubOpState() == SubOpState.TRUE && mResponse != null && mResponse.getResult()) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mResponse.getReason());
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
        // Cleared after the broadcast in both branches, so submitBid accepts a new call from then
        // on.
        mProgress = false;
    }

    /**
     * The file and database hooks return null or do nothing, so bid replies are not cached.
     */
    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }


    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }


}
