/*
 * Fetches the stock available for an area and writes one TelvanoStartingLoadout row for each
 * inventory entry whose SKU unit the product info model knows. defnDownloadData sends the GET only
 * when no inventory is held and the table is empty, so the seed happens once until one of those is
 * reset. The base class returns the response to handleDownloadedData, which forwards a non-null
 * string to callParseData. defnParseData then casts the parsed object, clears the loadout model
 * and inserts the rows. Both notifyProgressUpdate overrides are empty, so the progress states
 * passed in this class reach no listener.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.DInventory;
import telvano.ikya.android.data.MInventory;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

/**
 * Downloads warehouse inventory once and seeds the TelvanoStartingLoadout table from it.
 */
public class GetInventoryForWarehouseModel extends BaseModel {

    /**
     * Non-null after a parse whose result is "true". Together with the table size, it decides
     * whether defnDownloadData downloads.
     */
    MInventory mMInventory = null;
    ApiExecContainer apiContainer = null;

    public GetInventoryForWarehouseModel(ApplicationModel applicationModel) {
        super(applicationModel);
        apiContainer = new ApiExecContainer();
        apiContainer.setApiEnum(Api.GET_INVENTORY);
        apiContainer.setGsonClassOfT(MInventory.class);
        apiContainer.setGsonObject(mMInventory);
    }

    /**
     * Returns true whenever it tried to download, including the offline case where nothing is
     * sent. False means inventory or loadout rows already exist and nothing happened.
     */
    public boolean defnDownloadData(String areaId) {
        if (mMInventory == null
                && applicationModel.getTableSize("TelvanoStartingLoadout") <= 0) {
            notifyProgressUpdate(OpStates.ZERO_OP_STATE);
            apiContainer.setHttpMode(HttpMode.GET);
            apiContainer.setResponseType(ResponseType.STRING);
            stringCookie = application.getDomainCookie();
            stringUserAgent = "Telvano" + "/" + TelvanoApp.versionname + " "
                    + "Android";
            stringDomain = application.getDomainUrl();
            // The URL is the domain followed by inventories/getinventoryforwarehouse/, the area id
            // and a fixed trailing segment "1".
            apiContainer.setStringUrl(stringDomain + "inventories/getinventoryforwarehouse/" + areaId + "/" + "1");
            apiContainer.setStringCookie(stringCookie);
            apiContainer.setStringUserAgent(stringUserAgent);
            if (application.checkNetwork()) {
                downloadData(apiContainer);
            } else {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        // A null body is only logged and HTTP failures are not handled, so neither case produces a
        // progress state.
        if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE))) {
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                String value = apiContainer.getStringResponse();
                if (value != null)
                    callParseData(apiContainer);
                else
                    Logg.d("", "Value is Null");
            }
        } else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.TRUE))) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
        } else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.FAIL))) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {

    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        if (apiContainer.getSubOpState() == SubOpState.TRUE) {
            /*** to load loadout ***/
            mMInventory = (MInventory) apiContainer.getGsonObject();

            CategorizedProducts productInfo = applicationModel
                    .getProductInfoApiModel().getProductInfo();
            // The loadout model is cleared before the result check, so it is cleared even when the
            // server result is not "true".
            applicationModel.getLoadoutModel().clear();
            if (mMInventory != null && mMInventory.getResult().equalsIgnoreCase("true")) {
                /** to insert into TelvanoStartingLoadout Table */
                for (int i = 0; i < mMInventory.getInventories().size(); i++) {
                    // Entries whose skunit_id is missing from the product info are skipped, so the
                    // table can hold fewer rows than the response has inventories.
                    PPSkunit ppSkunit = productInfo.getSkunit(mMInventory.getInventories().get(i).getInventory().getSkunit_id());
                    if(ppSkunit != null) {
                        insertLoadOutTable(ppSkunit, mMInventory.getInventories().get(i).getInventory().getAvailableinventory());
                    }
                    else Logg.d("GetInventoryForManager" , "Null");
                }
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            } else {
                // Dropping the object lets defnDownloadData run again, as long as the loadout
                // table is still empty.
                mMInventory = null;
            }
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
    }

    /**
     * Name, id and units per case come from the product info unit, and quantity is the server's
     * available inventory as a string. The five counters all start at "0".
     */
    private void insertLoadOutTable(PPSkunit skunit, String availablequantity) {
        ContentValues values = new ContentValues();
        values.put("name", skunit.getName());
        values.put("skunit_id", skunit.getId());
        values.put("quantity", availablequantity);
        values.put("unitspercase", skunit.getUnitspercase());
        values.put("sold", "0");
        values.put("damaged", "0");
        values.put("expired", "0");
        values.put("notselling", "0");
        values.put("nonpayment", "0");
        applicationModel.getDbHelper().insert("TelvanoStartingLoadout", null, values);
    }

    /**
     * File and database hooks are not used, because rows are inserted directly from defnParseData.
     */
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
