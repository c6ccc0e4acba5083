/*
 * Loads the competitor skunit list and indexes it by skunit id for getSkunit. The list comes
 * either from a JSON response stored in the TelvanoCompetitorSkunits table or from a request to
 * competitorskunits/getcompetitorskunits. doHttp chooses: when rows are present it parses the
 * stored response at once and broadcasts success. Otherwise it starts a download whose result
 * arrives through handleDownloadedData and defnParseData. mProgress blocks a second download until
 * a response or an HTTP failure clears it.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CompetitorSkunit;
import telvano.ikya.android.data.CompetitorSkunits;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * This class is responsible for downloading and serving the competitor skunits.
 */

public class GetCompetitorSkunitsModel extends BaseModel {

    // ************************************************************************************************************
    // Globals
    // ************************************************************************************************************
    /**
     * This is a tag string.
     */
    private final String TAG = getClass().toString();

    /**
     * This hashmap is for getting a skunit given a skunit id.
     */
    private HashMap<String, PPSkunit> mCompetitorSkunitsHashMap;

    /**
     * This holds the complete response.
     */
    private CompetitorSkunits mCompetitorSkunits;

    /**
     * This flag informs whether a progress is under way or not.
     */
    private boolean mProgress = false;

    /**
     * This is a constant string.
     */
    private final String COMPETITOR_SKUNITS = "competitor_skunits";

    /**
     * One container reused for every request this model makes.
     */
    private ApiExecContainer apiContainer;

    // ************************************************************************************************************
    // Constructor
    // ************************************************************************************************************
    public GetCompetitorSkunitsModel(ApplicationModel applicationModel) {
        super(applicationModel);
        apiContainer = new ApiExecContainer();
        apiContainer.setApiEnum(Api.GET_COMPETITOR_SKUNITS);
        apiContainer.setGsonClassOfT(CompetitorSkunits.class);
        // Created once and cleared on each rebuild, so getSkunit always has a map to query.
        mCompetitorSkunitsHashMap = new HashMap<>();
    }

    // ************************************************************************************************************
    // Download
    // ************************************************************************************************************
    public boolean doHttp() {
        // Returns true only when a download is started; loading from the table, or any unmet
        // condition, returns false.
        boolean res = false;
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "UserInfo not found");
        } else {
            PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
            if (user != null) {
                // Requires competitor stock to be enabled for the company and the user's workflow
                // to have stockatoutlet above 0.
                if (applicationModel.getGetCompanyInfoModel().isCompetitorStock()) {
                    if (user.getWorkflow().getStockatoutlet() > 0) {
                        if (!mProgress) {
                            // Any row in the table counts as a stored response, whatever its
                            // content.
                            int competitorSkunits = getIntForSqlQuery("select count(*) from TelvanoCompetitorSkunits ;");
                            if (competitorSkunits > 0) {
                                // Loads synchronously, without setting mProgress.
                                populateData();
                            } else {
                                mProgress = true;
                                defnDownloadData();
                                res = true;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }


    private void populateData() {
        // The stored response is parsed with Gson into the same type the download uses; a null
        // response gives a null object and an empty index.
        String resp = getStringForSqlQuery("select response from TelvanoCompetitorSkunits ;");
        Gson gson = new Gson();
        mCompetitorSkunits = gson.fromJson(resp, CompetitorSkunits.class);
        populateHashMap();
        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
    }

    private void populateHashMap() {
        // Clearing first means ids absent from the new data no longer resolve; for a repeated id
        // the last entry wins.
        mCompetitorSkunitsHashMap.clear();
        if (null != mCompetitorSkunits && null != mCompetitorSkunits.getCompetitorskunits()) {

            for (CompetitorSkunit competitorSkunit : mCompetitorSkunits.getCompetitorskunits()) {
                // Each entry must carry a competitorskunit object, since its id is read directly.
                mCompetitorSkunitsHashMap.put(competitorSkunit.getCompetitorskunit().getId(), competitorSkunit.getCompetitorskunit());
            }
        }
    }

    /**
     * This function calls the http request for skunits.
     */
    private void defnDownloadData() {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);

        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";
        stringDomain = application.getDomainUrl();
        apiContainer.setStringUrl(stringDomain + "competitorskunits/getcompetitorskunits");
        apiContainer.setApiEnum(Api.GET_COMPETITOR_SKUNITS);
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
        // This if has no braces and wraps the if/else below, so that else belongs to the HTTP
        // success test: any unsuccessful HTTP result for this api clears mProgress and broadcasts
        // failure.
        if (apiContainer.getApiEnum() == Api.GET_COMPETITOR_SKUNITS)
            if ((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE)) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {
                    apiContainer.setGsonClassOfT(CompetitorSkunits.class);
                    callParseData(apiContainer);
                    Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());

                }
            } else if (subop == SubApiModelOp.HTTP) {
                mProgress = false;
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
    }

    // ************************************************************************************************************
    // Notify Progress Update
    // ************************************************************************************************************
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.GET_COMPETITOR_SKUNITS, opStates, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application.SendMajorUpdateIntent(Api.GET_COMPETITOR_SKUNITS, opStates, (String) object);
    }

    // ************************************************************************************************************
    // Parse Data
    // ************************************************************************************************************
    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // A download is reported as success even when the parsed object is null; the index is then
        // left empty.
        mCompetitorSkunits = (CompetitorSkunits) apiContainer.getGsonObject();
        populateHashMap();
        mProgress = false;
        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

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
     * This is a getter function which returns the complete object.
     *
     * @return Returns the json object containing the skunits.
     */
    public CompetitorSkunits getCompetitorSkunits() {
        // Null until a load completes, and again after clear.
        return mCompetitorSkunits;
    }

    /**
     * This function clears the competitor skunits table and the loaded response.
     */
    public void clear() {
        // Drops the stored response so the next doHttp downloads again; the id index is not
        // cleared and keeps answering getSkunit until it is rebuilt.
        applicationModel.clearTable("TelvanoCompetitorSkunits");
        mCompetitorSkunits = null;
    }

    public PPSkunit getSkunit(String skunitid) {
        // Returns null for unknown ids.
        return mCompetitorSkunitsHashMap.get(skunitid);
    }
}
