/*
 * Builds a GET request for the focus SKU endpoint and sends it through the inherited downloadData
 * when the network check passes; otherwise it reports failure with the no-internet string.
 * handleDownloadedData routes each stage by its sub-operation and state. A successful HTTP stage
 * keeps the raw text and calls callParseData, and a parse stage reports true or false.
 * defnParseData writes the rows itself, so defnDbStore and the file and DOM hooks are empty.
 * isDataPresent and clear read and empty that same table.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MOutletFocusSku;
import telvano.ikya.android.data.POutletType;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.List;

/**
 * Downloads the outlet-type focus SKU list and writes one row per outlet type and SKU into
 * TelvanoFocusOutletSku. Its progress hooks are empty, so callers see no progress or result through
 * them.
 */
public class GetOutletFocusSkusModel extends BaseModel {

    static final String TAG = "GetFocusSKusModel";
    ApiExecContainer apiContainer = null;
    /**
     * Holds the last parsed response. It is null until defnParseData runs, and its current value
     * is handed to the container as the Gson target on each download.
     */
    MOutletFocusSku mOutletFocusSku = null;

    public GetOutletFocusSkusModel(ApplicationModel appMod) {
        super(appMod);
    }

    public void downloadData() {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);

        // A new container is built on each call, so settings from an earlier request do not carry
        // over.
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);
        apiContainer.setStringUrl(application.getDomainUrl() +
                "outlets/getOutletsfocussku");
        apiContainer.setStringCookie(application.getDomainCookie());
        apiContainer.setStringUserAgent("Android");
        apiContainer.setApiEnum(Api.GET_OUTLETS_FOCUS_SKUS);
        apiContainer.setGsonClassOfT(MOutletFocusSku.class);
        apiContainer.setGsonObject(mOutletFocusSku);

        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);

        // With no network no request is made, and the failure carries the localized no-internet
        // message as its value.
        if (application.checkNetwork()) {
            downloadData(apiContainer);
        } else {
            String sMsg = ApplicationModel.getContext().getResources().
                    getString(R.string.internetcheck);
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, sMsg);
        }
    }

    public void handleDownloadedData(ApiExecContainer apiContainer) {

        Logg.d(TAG, "stringresponse->" + stringResponse);

        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        // Only three pairs are handled: HTTP with TRUE, and PARSETODOM with TRUE or with FAIL. Any
        // other combination, such as a failed HTTP stage, produces no notification.
        if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                // The raw text is kept in the inherited stringResponse before parsing starts; a
                // response type other than STRING is ignored.
                stringResponse = apiContainer.getStringResponse();
                callParseData(apiContainer);
            }
        } else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
        } else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.FAIL) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
    }

    public void notifyProgressUpdate(OpStates opStatus) {

    }

    public void notifyProgressUpdate(OpStates opStatus, Object value) {

    }

    public void defnParseData(ApiExecContainer apiContainer) {
        if (apiContainer.getSubOpState() == SubOpState.TRUE) {
            // Nothing is written unless the stage succeeded, the parsed object and its result are
            // non-null, and the result equals "true" ignoring case. For example, "TRUE" leads to
            // inserts, while "false" leaves the table untouched.
            mOutletFocusSku = (MOutletFocusSku) apiContainer.getGsonObject();
            if (mOutletFocusSku != null && mOutletFocusSku.getResult() != null) {
                if (mOutletFocusSku.getResult().equalsIgnoreCase("true")) {

                    // Rows are appended without deleting earlier ones; clear() is the separate way
                    // to empty the table.
                    insertIntoTable(mOutletFocusSku);
                }

            }

        }

    }

    /**
     * Writes one row per pair of SKU and outlet type. For example, an outlet type with id "5" and
     * skunits ["a","b"] yields the rows (a, 5, outlet_type) and (b, 5, outlet_type). getSkus(),
     * its outlet-type list and each skunit list must be non-null for the loops to run.
     */
    private void insertIntoTable(MOutletFocusSku outletFocusSku) {
        if (outletFocusSku != null) {

            // One ContentValues is reused across inserts. All three keys are overwritten each
            // time, so every row carries the current pair.
            ContentValues values = new ContentValues();
            values = new ContentValues();

            List<POutletType> outlet_types = outletFocusSku.getSkus().getOutletType();

            for (POutletType outlet_type : outlet_types) {
                for (String skunit : outlet_type.getSkunits()) {
                    // A pair with a null outlet id or a null SKU is skipped rather than inserted.
                    if (null != outlet_type.getId() && null != skunit) {

                        values.put("sku_id", skunit);
                        values.put("param_id", outlet_type.getId());
                        values.put("param_type", "outlet_type");
                        applicationModel.getDbHelper().insert("TelvanoFocusOutletSku", null, values);
                    }

                }
            }
        }
    }

    /**
     * method to check if the data of the outlet focus sku is present in the database
     * @return false if no data found for the outlet focus sku in data base. true otherwise
     */
    public boolean isDataPresent(){
        // The count comes back as text and is converted with NumberUtils before the comparison.
        String count = applicationModel.getDbHelper().getStringForSqlQuery("select count(*) from TelvanoFocusOutletSku");
        int iCount = NumberUtils.parseInt(count);
        return iCount > 0;
    }

    void clear() {
        // A null where clause with null arguments deletes every row of the table.
        applicationModel.getDbHelper().delete("TelvanoFocusOutletSku", null, null);
    }

    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    public void defnDbStore(ApiExecContainer apiContainer) {

    }

    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }
}
