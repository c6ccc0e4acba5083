/*
 * Loads the ageing report for one outlet, from the local cache or from the server, and reports
 * each step through SendMajorUpdateIntent under Api.AGEING_REPORT. defndownladData decides the
 * path: a cached response is parsed at once and the call returns true, while a download returns
 * false and the report arrives later in handleDownloadedData. That handler parses the body with
 * mainJsonParser, and only a report with a true result and a non-empty first outlet entry is
 * cached and made current. refreshData deletes an outlet's cached row and requests it again.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AgeingReportData;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;

import com.google.gson.JsonParseException;

/**
 * Fetches ageing values for one outlet. Each successful response is cached in TelvanoAgeingReports
 * by outlet id, and cached data is reused until refreshData is called.
 */
public class AgeingReportModel extends BaseModel {

    /**
     * Current report; null before anything is loaded and right after refreshData.
     */
    private AgeingReportData mAgeingReportData;
    /**
     * Latest parser output, holding both the parse state and the parsed object.
     */
    private JsonParserReturnObject jsonParserReturnObject;

    public AgeingReportModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mAgeingReportData = null;
    }

    /**
     * Returns true only when a cached response was loaded; a null outletId does nothing and
     * returns false, as does the download path, whose outcome arrives through notifications.
     */
    public boolean defndownladData(String outletId) {
        boolean result = false;
        if (outletId != null) {
            boolean isOutletIdSaved = isResponsePresent(outletId);
            if (isOutletIdSaved) {

                setAGeingReportData(outletId);
                result = true;

            } else {

                // An empty string is passed because the two-argument notifyProgressUpdate casts
                // its object to String.
                notifyProgressUpdate(OpStates.ZERO_OP_STATE, "");
                ApiExecContainer apiContainer = new ApiExecContainer();
                apiContainer.setHttpMode(HttpMode.GET);
                apiContainer.setResponseType(ResponseType.STRING);
                apiContainer.setStringUrl(application.getDomainUrl()
                        + "ageingoutlets/getageingvalueforoutlet/" + outletId);
                apiContainer.setStringCookie(application.getDomainCookie());
                apiContainer.setStringUserAgent("Android");
                apiContainer.setApiEnum(Api.AGEING_REPORT);
                apiContainer.setGsonClassOfT(AgeingReportData.class);
                apiContainer.setGsonObject(mAgeingReportData);
                notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
              
                if (application.checkNetwork()) {
                    downloadData(apiContainer);
                } else {
                    // With no network, the localized internet-check message goes out with
                    // OPERATION_RESULT_FALSE and nothing is requested.
                    String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
                }
            }
        }
        return result;
    }

    private void setAGeingReportData(String outletId) {
        final String response = getStringForSqlQuery("select response from TelvanoAgeingReports where outlet_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";");
        // The parse state is not checked here, unlike in handleDownloadedData.
        this.jsonParserReturnObject = mainJsonParser.ParseData(response, Api.AGEING_REPORT, AgeingReportData.class, new AgeingReportData());
        this.mAgeingReportData = (AgeingReportData) jsonParserReturnObject.getDomObject();
        setAgeingReportData(mAgeingReportData);

    }

    @SuppressWarnings("unused")
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

        // Responses for other Api tags, or that are not strings, are ignored without any
        // notification.
        if (apiContainer.getApiEnum() == Api.AGEING_REPORT) {
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                // Both failure messages are resolved up front so that every failure branch below
                // can use them.
                final String parseException = ApplicationModel.getContext().getString(R.string.json_parse_exception);
                String nullresponse = ApplicationModel.getContext().getResources().getString(R.string.NullPointerException);
                stringResponse = apiContainer.getStringResponse();

                if (stringResponse != null) {
                    try {
                        // The two parser notifications bracket the parse, so listeners see
                        // PARSER_SET before PARSER_END.
                        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
                        jsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.AGEING_REPORT, AgeingReportData.class,
                                new AgeingReportData());
                        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
                        if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                            mAgeingReportData = (AgeingReportData) jsonParserReturnObject.getDomObject();
                            // Success needs a true result, a non-empty outlet list and a non-empty
                            // list inside its first entry; otherwise the server's reason is sent,
                            // or the null-response message when nothing was parsed.
                            if (mAgeingReportData != null && mAgeingReportData.isResult() && !mAgeingReportData.getAgeingoutlet().isEmpty() &&
                                    !mAgeingReportData.getAgeingoutlet().get(0).getAgeingoutlet().isEmpty()) {
                                // Cached under the outlet_id found in the response's first entry,
                                // not the id used in the request.
                                SaveResponse(mAgeingReportData.getAgeingoutlet().get(0).getOutlet_id(), stringResponse);
                                setAgeingReportData(mAgeingReportData);
                                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                            } else {
                                if (mAgeingReportData != null) {
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mAgeingReportData.getReason());
                                } else {
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                                            nullresponse);
                                }
                            }

                        } else {
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, parseException);

                        }

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, parseException);
                    }
                } else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, nullresponse);
                }
            }
        }
    }

    /**
     * True when at least one cached row exists for the outlet id.
     */
    public boolean isResponsePresent(String outletId) {
        int size = getIntForSqlQuery("select count(*) from TelvanoAgeingReports where outlet_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";");
        return size > 0;
    }

    /**
     * Always inserts a new row and never replaces one, so refreshData deletes old rows before
     * requesting again.
     */
    private void SaveResponse(String outletId, String response) {
        final ContentValues values = new ContentValues();
        values.put("outlet_id", outletId);
        values.put("response", response);
        applicationModel.getDbHelper().insert("TelvanoAgeingReports", null, values);

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application
                .SendMajorUpdateIntent(Api.AGEING_REPORT, opStates, 0);
    }

    /**
     * The object is cast to String, so callers pass text, even an empty one.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application
                .SendMajorUpdateIntent(Api.AGEING_REPORT, opStates, (String) object);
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

    public AgeingReportData getAgeingReportData() {
        return mAgeingReportData;
    }

    public void setAgeingReportData(AgeingReportData ageingReportData) {
        this.mAgeingReportData=ageingReportData;
    }

    /**
     * Because the cache row is deleted first, defndownladData always takes the download path here,
     * and the new report arrives through handleDownloadedData.
     */
    public void refreshData(String outletid) {
        applicationModel.getDbHelper().delete("TelvanoAgeingReports",
                "outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletid)), null);
        mAgeingReportData = null;
        defndownladData(outletid);
    }
}
