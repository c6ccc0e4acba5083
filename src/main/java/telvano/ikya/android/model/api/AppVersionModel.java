/*
 * Reports the installed app version to the server. startdownload builds a POST to the domain's
 * users/updateappversion path carrying the client type, the manifest version, a fixed comment and,
 * when one is set, the IMEI. It then hands the request to downloadData if
 * application.checkNetwork() is true. The reply arrives in handleDownloadedData, which parses it
 * as a PostBasicResponse and turns the outcome into OPERATION_RESULT_TRUE or
 * OPERATION_RESULT_FALSE. setIMEI must be called before startdownload for the IMEI to be sent.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppVersionModel extends BaseModel {

    String mStringDomain;
    JsonParserReturnObject jsonParserReturnObject;
    String IMEI = null;

    public AppVersionModel(ApplicationModel model) {
        super(model);
    }

    public boolean init() {
        return true;
    }

    public void startdownload() {
        // Proceeds only when no state is recorded for POST_SETAPPVERSION or that state is
        // ZERO_OP_STATE; any other recorded state makes the whole call a no-op.
        if (application.ApiStateChecker().getOpstate(Api.POST_SETAPPVERSION) == null || application.ApiStateChecker().getOpstate(Api.POST_SETAPPVERSION) == OpStates.ZERO_OP_STATE) {

            mStringDomain = application.getDomainUrl();
            // stringCookie and stringUserAgent are inherited fields; they are overwritten here and
            // then copied into the container below.
            stringCookie = application.getDomainCookie();
            stringUserAgent = "Android";

            final ApiExecContainer apiExecContainer = new ApiExecContainer();

            String clienttype = "Android_Phone";
            String comment = "User loggedin.";
            String myappversion = applicationModel.getVersionFromManifest();

            apiExecContainer.setHttpMode(HttpMode.POST);
            apiExecContainer.setResponseType(ResponseType.STRING);
            apiExecContainer.setStringUrl(mStringDomain + "users/updateappversion");
            apiExecContainer.setStringCookie(stringCookie);
            apiExecContainer.setStringUserAgent(stringUserAgent);
            // Form parameters of the request
            List<NameValuePair> nameValueList = new ArrayList<>();
            nameValueList.add(new BasicNameValuePair("data[Appversion][client_type]", clienttype));
            nameValueList.add(new BasicNameValuePair("data[Appversion][version]", myappversion));
            nameValueList.add(new BasicNameValuePair("data[Appversion][comment]", comment));
            // The IMEI pair is added only when setIMEI has stored a non-null value; otherwise the
            // request carries just the three fixed fields.
            if (null != IMEI) {
                nameValueList.add(new BasicNameValuePair("data[Appversion][imei]", getIMEI()));
                Logg.d("AppVersionModel", "data[Appversion][imei]," + getIMEI());
            }
            apiExecContainer.setListNameValuePairs(nameValueList);
            notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);

            // Without a network the request is never sent, and listeners get
            // OPERATION_RESULT_FALSE right after HTTP_PARAMETERS_SET.
            if (application.checkNetwork()) {
                downloadData(apiExecContainer);
            } else
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

        }

    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiExecContainer) {
        SubOpState subopst = apiExecContainer.getSubOpState();

        // A FAIL sub-state is reported as a failed result through the one-argument notify, so an
        // update intent goes out for it.
        if (SubOpState.FAIL == subopst) {

            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

        } else {

            if (apiExecContainer.getResponseType() == ResponseType.STRING) {
                // For any other response type, stringResponse keeps whatever value the inherited
                // field already held, and that older value is what gets parsed below.
                stringResponse = apiExecContainer.getStringResponse();
            }

            try {
                notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);

                jsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.POST_SETAPPVERSION, PostBasicResponse.class, new PostBasicResponse());
                notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
                // Success needs all three of these: a parser result, a DOM object inside it, and
                // that object's result flag set to true. A missing result or object is reported
                // the same way as a false flag.
                if (jsonParserReturnObject != null && jsonParserReturnObject.getDomObject() != null && ((PostBasicResponse) jsonParserReturnObject.getDomObject()).getResult()) {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                } else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                }

            } catch (JsonParseException ex) {
                // A malformed body is reported as a failure instead of propagating, after the
                // parser-start notice has already gone out.
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void notifyProgressUpdate(OpStates state) {
        // Every state goes out as a major update intent for POST_SETAPPVERSION, always with a
        // fixed 0 as the last argument.
        application.SendMajorUpdateIntent(Api.POST_SETAPPVERSION, state, 0);
    }

    @Override
    public void defnParseData(ApiExecContainer apiExecContainer) {

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {

        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer param) {

        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiExecContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer param) {

        return null;
    }

    /**
     * Left empty, so a state sent through this overload produces no intent, unlike a state sent
     * through the one-argument form.
     */
    @Override
    public void notifyProgressUpdate(OpStates state, Object ob) {

    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

}
