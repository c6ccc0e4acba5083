/*
 * The constructor prepares one container with the API enum and a Gson target, and that container
 * is reused across calls. Before each send, defnDownloadData fills in the HTTP method, URL, cookie
 * and user agent for the given warehouse. handleDownloadedData passes a non-null HTTP response to
 * callParseData, reports success after parsing, and reports the timed-out message for any failed
 * stage. defnParseData hands a "true" result to getUserDetails, which inserts one row per user.
 * Progress goes out through SendMajorUpdateIntent, tagged USER_FOR_WAREHOUSE.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUsersForWarehouses;
import telvano.ikya.android.data.PUserData;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

/**
 * Fetches the users of one warehouse and replaces the contents of TelvanoWarehouseUsers with them.
 */
public class GetUsersForWarehousesModel extends BaseModel {

    ApiExecContainer apiContainer = null;
    private String TAG = "GetUserForWarehousesModel";

    private ArrayList<String> userIds = new ArrayList<String>();
    private ArrayList<String> userNames = new ArrayList<String>();

    MUsersForWarehouses mMUsersForWareshouses;

    public GetUsersForWarehousesModel(ApplicationModel appMod) {
        super(appMod);
        // Built once here and reused by every defnDownloadData call, which only overwrites the
        // per-request fields.
        apiContainer = new ApiExecContainer();
        mMUsersForWareshouses = null;
        apiContainer.setApiEnum(Api.USER_FOR_WAREHOUSE);
        apiContainer.setGsonClassOfT(MUsersForWarehouses.class);
        // The Gson target starts out null.
        apiContainer.setGsonObject(mMUsersForWareshouses);

        userIds = new ArrayList<String>();
        userNames = new ArrayList<String>();

    }

    /**
     * For warehouseId "12", the URL becomes the domain followed by
     * "users/getusersforwarehouse/12/0"; the trailing "/0" is added on every call.
     */
    public void defnDownloadData(String warehouseId) {

        notifyProgressUpdate(OpStates.ZERO_OP_STATE);

        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);

        // Cookie, user agent and domain are read again on each call and kept in inherited fields
        // as well as on the container.
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";
        stringDomain = application.getDomainUrl();

        apiContainer.setStringUrl(stringDomain + "users/getusersforwarehouse/" + warehouseId + "/0");
        Logg.d(TAG, "Url:-" + stringDomain + "users/getusersforwarehouse/" + warehouseId + "/0");
        apiContainer.setStringCookie(stringCookie);
        apiContainer.setStringUserAgent(stringUserAgent);

        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);

        // With no network no request is made, and the failure carries the localized no-internet
        // message.
        if (application.checkNetwork()) {
            downloadData(apiContainer);
        } else {
            String sMsg = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, sMsg);
        }
    }

    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {

            if (apiContainer.getResponseType() == ResponseType.STRING) {
                String value = apiContainer.getStringResponse();
                // A null body is only logged, so no result notification is sent in that case.
                if (value != null) {
                    callParseData(apiContainer);
                } else {
                    Logg.d(TAG, "Value is Null");
                }
            }

        } else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE) {

            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
        } else if (subopst == SubOpState.FAIL) {
            String sMsg = ApplicationModel.getContext().getResources().getString(R.string.connection_timed_out);
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, sMsg);

        }

    }

    public void notifyProgressUpdate(OpStates opStatus) {
        // The one-argument form sends 0 as the extra value.
        application.SendMajorUpdateIntent(Api.USER_FOR_WAREHOUSE, opStatus, 0);

    }

    public void notifyProgressUpdate(OpStates opStatus, Object value) {
        // The value must be a String or null; any other type fails this cast.
        String message = (String) value;
        application.SendMajorUpdateIntent(Api.USER_FOR_WAREHOUSE, opStatus, message);
    }

    public void defnParseData(ApiExecContainer apiContainer) {
        if (apiContainer.getSubOpState() == SubOpState.TRUE) {
            mMUsersForWareshouses = (MUsersForWarehouses) apiContainer.getGsonObject();

            if (mMUsersForWareshouses != null) {
                // getResult() must be non-null here. A result other than "true" (ignoring case)
                // leaves the table as it was.
                if (mMUsersForWareshouses.getResult().equalsIgnoreCase("true")) {

                    getUserDetails();

                }
            }
        }
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
    }

    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    public MUsersForWarehouses getMUsersForWarehouses() {
        return mMUsersForWareshouses;
    }

    /**
     * Lets a caller supply the object that getUserDetails then reads and stores.
     */
    public void setMUsersForWarehouses(MUsersForWarehouses mWarehouseUsers) {
        this.mMUsersForWareshouses = mWarehouseUsers;
    }

    /**
     * The table is cleared before the loop, so afterwards it holds only the users of this
     * response; an empty data list leaves it empty.
     */
    public void getUserDetails() {
        mMUsersForWareshouses = this.getMUsersForWarehouses();
        if (mMUsersForWareshouses != null) {
            if (mMUsersForWareshouses.getResult().equalsIgnoreCase("true")) {
                applicationModel.clearTable("TelvanoWarehouseUsers");
                for (int i = 0; i < mMUsersForWareshouses.getData().size(); i++) {
                    // Each entry must carry a non-null user, whose id and name become one row.
                    PUserData transferdData = mMUsersForWareshouses.getData().get(i).getUser();

                    Logg.d(TAG, "Transfer Username: " + transferdData.getName());

                    saveUserIdAndName(transferdData.getId(), transferdData.getName());


                }


            }
        }
    }

    /**
     * Uses a new ContentValues on each call and writes one row, with the name in username and the
     * id in user_id.
     */
    private void saveUserIdAndName(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("username", name);
        values.put("user_id", id);
        applicationModel.getDbHelper().insert("TelvanoWarehouseUsers", null, values);
    }

}
