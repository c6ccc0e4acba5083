/*
 * Asks the server to approve one outlet by id and, when the server agrees, flags that outlet as
 * approved in the local TelvanoBeatWiseOutlets table. downladData builds a fresh GET container on
 * each call and, when a network is available, remembers the id and starts the inherited download.
 * handleDownloadedData parses the string reply itself with mainJsonParser instead of using the
 * defnParseData hook. It then broadcasts the outcome under OUTLET_APPROVED, attaching either the
 * server's reason text or a resource string on failure.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.JsonParseException;

public class TelvanoOutletApproveModel extends BaseModel {

    PostBasicResponse mPostBasicResponse = null;
    JsonParserReturnObject jsonParserReturnObject;
    /**
     * Set only when a request actually starts and read when a reply arrives; if two calls overlap,
     * whichever reply arrives updates the id stored last.
     */
    private String mOutletId;

    public TelvanoOutletApproveModel(ApplicationModel applicationModel) {
        super(applicationModel);
    }
    /**
     * ZERO_OP_STATE and HTTP_PARAMETERS_SET are sent before the network check. When offline, a
     * false result carries the internetcheck text and mOutletId keeps its previous value.
     */
    public void downladData(String id){
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);
        // The id becomes the last path segment, appended as given.
        apiContainer.setStringUrl(application.getDomainUrl()+"outlets/approve/"+id);
        apiContainer.setStringCookie(application.getDomainCookie());
        apiContainer.setStringUserAgent("Android");
        apiContainer.setApiEnum(Api.OUTLET_APPROVED);
        apiContainer.setGsonClassOfT(PostBasicResponse.class);
        apiContainer.setGsonObject(mPostBasicResponse);

        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
        if (application.checkNetwork()) {
            mOutletId = id;
            downloadData(apiContainer);
        } else {
            String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
        }
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        // A reply that is not a string produces no broadcast at all.
        if (apiContainer.getResponseType() == ResponseType.STRING) {
            String json_error = ApplicationModel.getContext().getString(R.string.json_parse_exception);
            String nullMakePayment = ApplicationModel.getContext().getResources().getString(R.string.NullPointerException);
            stringResponse = apiContainer.getStringResponse();
            if (stringResponse != null) {
                try{
                    jsonParserReturnObject = mainJsonParser.ParseData(
                            stringResponse, Api.OUTLET_APPROVED, PostBasicResponse.class,
                            new PostBasicResponse());
                    notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);

                    // A parser failure leads to a false result without a message; otherwise the
                    // parsed object decides the outcome in three ways below.
                    if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                        mPostBasicResponse = (PostBasicResponse) jsonParserReturnObject.getDomObject();


                        // A true result updates the table before success is broadcast, so
                        // listeners see the approved flag. A false result forwards the server's
                        // reason. A null object sends the NullPointerException resource text.
                        if (mPostBasicResponse != null && mPostBasicResponse.getResult()) {
                                updateOutletId(mOutletId);
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                        } else if (mPostBasicResponse != null && !mPostBasicResponse.getResult()) {
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mPostBasicResponse.getReason()); /* Approve failed*/
                        } else {
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, nullMakePayment); /* Approve failed*/
                        }
                    } else {
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                    }
                }catch (JsonParseException e) {
                    e.printStackTrace();
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                    }

            } else {
                // A null reply body also fails, with the same resource text as a null parsed
                // object.
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, nullMakePayment); /* Approve failed */
            }
        }
    }

    /**
     * Sets approved to "1" on rows whose outlet_id equals id; if no row matches, nothing changes.
     */
    private void updateOutletId(String id) {
        ContentValues values = new ContentValues();
        values.put("approved", "1");
        applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[]{id});
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent((Api.OUTLET_APPROVED), opStates, (Integer)0);
    }

    /**
     * The object is cast to String, so callers must pass a String or null.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application.SendMajorUpdateIntent((Api.OUTLET_APPROVED), opStates, (String)object);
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
