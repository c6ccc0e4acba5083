/*
 * Loads a custom order or custom payment form definition and collects the values entered for it;
 * the constructor's sales flag picks the table, URL and Api tag used throughout.
 * getAdditionalInfoForm returns the form held in memory, or else parses the cached copy, or else
 * checks the network and starts a GET request. handleDownloadedData parses the response, caches it
 * and reports the outcome, then records a sync status for the request. Entered values go into
 * mFieldDatas and are written by saveToDb one row per field under a transaction id, and clear
 * resets all held state.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdditionalnfoForm extends BaseModel {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    String TAG = getClass().getSimpleName();
    private MCustomOrderFields mFormFields;
    private LinkedHashMap<String, String> mFieldDatas;
    private LinkedHashMap<String, String> mFieldDatasModel;
    /**
     * Fixed at construction: true selects the payments tables, URL and GET_COMPANIES_SALES_FORM,
     * false selects the orders ones.
     */
    boolean isSales = false;

    public AdditionalnfoForm(ApplicationModel mModel, boolean sales) {
        super(mModel);
        isSales = sales;
        mFormFields = null;
        mFieldDatas = new LinkedHashMap<String, String>();
        mFieldDatasModel = new LinkedHashMap<String, String>();
    }

    public void addFieldData(String field, String data) {
        mFieldDatas.put(field, data);
    }

    /**
     * Writes one row per field to the payments or orders data table; an empty map writes nothing,
     * and the map is kept afterwards.
     */
    public void saveToDb(String transactionid) {
        final Iterator<Map.Entry<String, String>> it = mFieldDatas.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<String, String> pairs = it.next();
            final ContentValues values = new ContentValues();
            values.put("unique_id", transactionid);
            values.put("Field", pairs.getKey());
            values.put("Data", pairs.getValue());
            if (isSales) {
                applicationModel.getDbHelper().insert("TelvanoCustomPaymentsDataWithAllFields", null, values);

            } else
                applicationModel.getDbHelper().insert("TelvanoCustomOrdersDataWithAllFields", null, values);

        }
    }

    /**
     * Returns true only for a result equal to "true" in any letter case; exceptions are caught and
     * give false, and mFormFields keeps the parsed object either way.
     */
    private boolean parseJson(String formstring) {
        final Gson gsonParser = new Gson();
        boolean isTrue = false;

        try {
            mFormFields = gsonParser.fromJson(formstring, MCustomOrderFields.class);
            isTrue = mFormFields.getResult().equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public MCustomOrderFields getAdditionalInfoForm() {
        if (mFormFields != null) {
            return this.mFormFields;
        } else {
            // A non-zero count in the chosen field table means a form was cached by an earlier
            // download.
            int activityCount=0;
            if (isSales) {
                activityCount = getIntForSqlQuery("select count(*) from TelvanoCustomPaymentsFieldData;");
            }
            else
                activityCount = getIntForSqlQuery("select count(*) from TelvanoCustomOrdersFieldData;");

            if (activityCount > 0) {
                String activityformfield = "";
                if (isSales) {
                     activityformfield = getStringForSqlQuery("select * from TelvanoCustomPaymentsFieldData");

                } else
                     activityformfield = getStringForSqlQuery("select * from TelvanoCustomOrdersFieldData");
                // The parse outcome is not checked, so a cached form is kept even when its result
                // is not true.
                parseJson(activityformfield);
            } else {
                // Sent before the request is built, and followed by HTTP_PARAMETERS_SET, so
                // listeners see the same order each time a download starts.
                notifyProgressUpdate(OpStates.ZERO_OP_STATE);
                final ApiExecContainer apiContainer = new ApiExecContainer();
                apiContainer.setHttpMode(HttpMode.GET);
                apiContainer.setResponseType(ResponseType.STRING);
                if (isSales) {
                    apiContainer.setStringUrl(application.getDomainUrl()
                            + "companies/getCustomPaymentFields");
                } else {

                    apiContainer.setStringUrl(application.getDomainUrl()
                            + "companies/getCustomOrderFields");
                    Logg.i(TAG, application.getDomainUrl()
                            + "companies/getCustomOrderFields");
                }
                apiContainer.setStringCookie(application.getDomainCookie());
                apiContainer.setStringUserAgent("Android");

                if (isSales) {
                    apiContainer.setApiEnum(Api.GET_COMPANIES_SALES_FORM);
                } else {
                    apiContainer.setApiEnum(Api.GET_COMPANIES_ORDER_FORM);
                }
                notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
                // Without a network no request is made; OPERATION_RESULT_FALSE follows
                // HTTP_PARAMETERS_SET, and the method returns null.
                if(application.checkNetwork())
                {
                downloadData(apiContainer);
                }else{
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                }
            }
            return this.mFormFields;
        }
    }

    /**
     * Each variant stores the raw response under its own column and table.
     */
    private void addfieldstodb(String res) {
        final ContentValues values = new ContentValues();
        if (isSales) {
            values.put("custom_payments_string", res);
            applicationModel.getDbHelper().insert("TelvanoCustomPaymentsFieldData", null, values);
        } else {
            values.put("custom_order_string", res);
            applicationModel.getDbHelper().insert("TelvanoCustomOrdersFieldData", null, values);

        }

    }

    @SuppressWarnings("unused")
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

        // Only HTTP sub-operations are handled, and each one ends by recording a sync status for
        // the command that mApiCommandHashMap maps to this request's Api tag.
        final SubApiModelOp subop = apiContainer.getSubModelOperation();
        final SubOpState subopst = apiContainer.getSubOpState();
        if (subop == SubApiModelOp.HTTP) {
            // SYNC_DONE marks success. Any other result, including FAIL or a non-STRING response,
            // records SYNC_NOT_DONE through updateSyncStatus.
            int syncStatus = SYNC_NOT_DONE;
            if (subopst == SubOpState.TRUE) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {
                    // Logs the response with surrounding whitespace trimmed; the untrimmed string
                    // is what gets parsed and stored.
                    Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());
                    // Stores a valid response so later calls can read it from the
                    // database without downloading again.
                    if (parseJson(apiContainer.getStringResponse())) {
                        syncStatus = SYNC_DONE;
                        addfieldstodb(apiContainer.getStringResponse());
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
                    } else {
                        mFormFields = null;
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
                    }

                }
            } else if (SubOpState.FAIL == subopst) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
            updateSyncStatus(mApiCommandHashMap.get(apiContainer.getApiEnum()), syncStatus);
        }


    }

    /**
     * The Api tag sent matches the one set on the request, so listeners can tell the order form
     * from the payment form.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        if (isSales) {
            application
                    .SendMajorUpdateIntent(Api.GET_COMPANIES_SALES_FORM, opStates, 0);
        } else {
            application
                    .SendMajorUpdateIntent(Api.GET_COMPANIES_ORDER_FORM, opStates, 0);
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        if (isSales) {
            application.SendMajorUpdateIntent(Api.GET_COMPANIES_SALES_FORM, opStates, (Integer) object);
        } else {
            application.SendMajorUpdateIntent(Api.GET_COMPANIES_ORDER_FORM, opStates, (Integer) object);
        }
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

    /**
     * Resets entered values, the form and the model map, so the next getAdditionalInfoForm reads
     * the database or downloads again.
     */
    public void clear() {
        if (mFieldDatas != null) {
            mFieldDatas.clear();
            mFieldDatas = null;
            mFieldDatas = new LinkedHashMap<String, String>();
            mFieldDatas.size();
        }
        if (mFormFields != null) {
            mFormFields = null;
        }
        clearFieldsModel();
    }


    /**
     * The tag must be a String, because it is cast before being used as the key.
     */
    public void addDataToModel(Object tag, String data) {
        mFieldDatasModel.put((String) tag, data);
    }

    public LinkedHashMap<String, String> getFieldDatasModel() {
        return mFieldDatasModel;
    }

    /**
     * Replaces the map reference, so clearFieldsModel later empties the map passed in here.
     */
    public void setFieldDatasModel(LinkedHashMap<String, String> fieldDatasModel) {
        this.mFieldDatasModel = fieldDatasModel;
    }

    /**
     * Leaves a null map as null and empties a non-empty one.
     */
    public void clearFieldsModel() {
        if (mFieldDatasModel != null)
            if (!mFieldDatasModel.isEmpty())
                mFieldDatasModel.clear();
    }

}
