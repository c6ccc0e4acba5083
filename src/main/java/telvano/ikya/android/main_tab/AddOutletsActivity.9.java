package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

    private final String TAG = this.getClass().getSimpleName();

    private String mOutletId, mOutletType;

    private MAddOutlet mJsonResp;

    private boolean mEdit;
    private String mEditOutletId;
    private String mOutleTypeToSend;
    private Spinner mOutletTypeSpinner, mBeatSpinner;
    private String mBeatTypeStr;

    private String mTaskStatusId;

    private String mAreaName;

    // Area id matched for a newly added outlet
    String sAreaId;

    private String mPostUrl;
    private String mOutletTypeCustomFormId;


    private boolean mFirstTimeCustomField;

    private CheckBox isLocUpdate;

    private Spinner mOutletCategorySpinner;

    private ArrayList<String> mBeatsIdList;
    private String mAreaId;
    private int mBeatSelectedPosition;

    /**
     * Background task that posts the add or edit outlet form as multipart data and, on success,
     * writes the outlet into local tables and resets the form. The String result is only TAG and
     * carries no meaning.
     */
    public class AddOutletSendData extends AsyncTask<String, Void, String> {

        String selectedBeatId, selectedBeatName, outletCategoryId, outletStageId;

        public AddOutletSendData() {
            this.selectedBeatId = "";
            this.selectedBeatName = "";
        }

        @Override
        protected String doInBackground(String... params) {
            if (application == null)
                initActivity();
            if (application.checkNetwork()) {
                try {

                    double alat, along;
                    alat = 0;
                    along = 0;

                    // The active visit's outlet id is used only to read back its stored
                    // coordinates. When nothing is stored, the parse results are compared against
                    // 0.0 below.
                    String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                    String latt1 = applicationModel.getmAddOutletModel().getStringForSqlQuery("select latitude from TelvanoBeatWiseOutlets where outlet_id='" + outletId + "';");
                    String longg1 = applicationModel.getmAddOutletModel().getStringForSqlQuery("select longitude from TelvanoBeatWiseOutlets where outlet_id='" + outletId + "';");
                    double dLatitude = NumberUtils.parseDouble(latt1);
                    double dLongitude = NumberUtils.parseDouble(longg1);

                    if (isLocUpdate.getVisibility() == View.VISIBLE) {

                        // When editing an outlet that already has a stored non-zero location and
                        // the update box is unchecked, zero is kept so that no coordinates are
                        // sent and the server keeps the stored ones. In every other case the
                        // current GPS fix is used.
                        if (mEdit && dLatitude != 0.0 && dLongitude != 0.0
                                && !isLocUpdate.isChecked()) {
                            // Keep the stored location of the edited outlet
                            alat = 0;
                            along = 0;
                            Logg.d(TAG, "If LOOP - Latt1: " + latt1 + " Longg1: " + longg1);
                        } else {
                            alat = getApplicationModel().getGpsLocationModel().getGPSLatitude();
                            along = getApplicationModel().getGpsLocationModel().getGPSLongitude();
                            Logg.d(TAG, "ELSE LOOP - Latt: " + alat + " Longg: " + along);
                        }

                        // On add only, a GPS fix of exactly 0,0 counts as no fix, so the network
                        // location is used instead. On edit a 0,0 result stays as it is and no
                        // location is sent.
                        if (!mEdit && alat == 0.0 && along == 0.0) {
                            alat = getApplicationModel().getGpsLocationModel().getNetworkLatitude();
                            along = getApplicationModel().getGpsLocationModel().getNetworkLongitude();
                        }

                    }

                    HttpClient httpClient = new DefaultHttpClient();
                    Logg.d(TAG, "postUrl: " + mPostUrl);
                    HttpPost httpPost = new HttpPost(mPostUrl);

                    httpPost.setHeader("Cookie", ((TelvanoApp) getApplication()).getDomainCookie());

                    httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname
                            + " Android");

                    Logg.d(TAG, "User-Agent" + "Telvano/" + TelvanoApp.versionname + " Android");

                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
                    List<String> keySet = new ArrayList<String>(keyval.keySet());
                    // Every collected form field is sent as data[Outlet][key], in the map's
                    // insertion order. For example, key "name" becomes data[Outlet][name].
                    for (int i = 0; i < keySet.size(); i++) {
                        multipartEntity.addPart("data[Outlet][" + keySet.get(i) + "]", new StringBody(keyval.get(keySet.get(i))));
                        Logg.d(TAG, "data[Outlet][" + keySet.get(i) + "]," + keyval.get(keySet.get(i)));
                    }
                    String latt = String.valueOf(alat);
                    String longg = String.valueOf(along);
                    // A zero coordinate becomes an empty string, and only latitude decides whether
                    // the pair is sent. So latitude 12.9 with longitude 0 sends longitude as "",
                    // while latitude 0 sends neither.
                    if (alat == 0)
                        latt = "";
                    if (along == 0)
                        longg = "";

                    if (!latt.equalsIgnoreCase("")) {
                        multipartEntity.addPart("data[Outlet][latitude]", new StringBody(latt));
                        Logg.d(TAG, "data[Outlet][latitude]" + latt);
                        multipartEntity.addPart("data[Outlet][longitude]", new StringBody(longg));
                        Logg.d(TAG, "data[Outlet][longitude]" + longg);
                    } else {
                        Logg.i(TAG, "Location not sending");
                    }

                    outletCategoryId = getSelectedOutletCategoryId();

                    // A null category or stage id leaves the part out. The same fields are later
                    // stored locally in onPostExecute, possibly as null.
                    if (outletCategoryId != null) {
                        multipartEntity.addPart("data[Outlet][outletcategory_id]", new StringBody(outletCategoryId));
                        Logg.d(TAG, "data[Outlet][outletcategory_id]" + outletCategoryId);
                    }


                    outletStageId = getSelectedOutletStageId();

                    if (outletStageId != null) {
                        multipartEntity.addPart("data[Outlet][outletstage_id]", new StringBody(outletStageId));
                        Logg.d(TAG, "data[Outlet][outletstage_id]" + outletStageId);
                    }

                    if (mOutletTypeCustomFormId != null) {
                        multipartEntity.addPart("data[Customoutletdata][customoutletfield_id]", new StringBody(mOutletTypeCustomFormId));
                        Logg.d(TAG, "data[Customoutletdata][customoutletfield_id] " + mOutletTypeCustomFormId);
                    }


                    if (!applicationModel.getmAddOutletModel().getOutletFormFieldDataModel().isEmpty()) {
                        // getOutletCustomForm and getContactEnteredDetails return the entity to
                        // keep using, so their results replace multipartEntity instead of being
                        // ignored.
                        multipartEntity = applicationModel.getmAddOutletModel().getOutletCustomForm(multipartEntity);
                    }
                    // Contact parts are added only when the user's workflow lms value is positive.
                    // The same check controls local contact storage and clearing the fields after
                    // the post.
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                        multipartEntity = getContactEnteredDetails(applicationModel.getmAddOutletModel().getContactsDetails(), multipartEntity);


                    if (!mEdit) {
                        // The beat is sent only when its spinner is shown. Otherwise
                        // selectedBeatId and selectedBeatName stay "" as set in the constructor,
                        // and those empty values are stored locally.
                        if (mBeatSpinner.getVisibility() == View.VISIBLE) {
                            // The position of the selected item in mBeatsIdList must match the
                            // spinner entry, so the list has to be kept parallel with the spinner
                            // adapter.
                            String beatid = mBeatsIdList.get(mBeatSpinner.getSelectedItemPosition());
                            multipartEntity.addPart("data[Beat][id]", new StringBody(beatid));
                            Logg.d(TAG, "data[Beat][id]," + beatid);
                            selectedBeatId = beatid;
                            selectedBeatName = mBeatSpinner.getSelectedItem().toString();
                        }

                                        /* Adding outleyType data when add func.*/
                        try {
                            if (!applicationModel.getGetOutletTypesModel().isemptyAdd_new_outlet_List()) {
                                // The flag is set to true right before it is checked, so on add
                                // the outlet type is always sent once the add-new-outlet list is
                                // not empty. Any failure here is caught so it does not cancel the
                                // whole post.
                                applicationModel.getGetOutletTypesModel().setResult_for_outlet_type(true);
                                if (applicationModel.getGetOutletTypesModel().isResult_for_outlet_type()) {
                                    mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
                                    multipartEntity.addPart("data[Outlet][outlet_type]", new StringBody(mOutleTypeToSend));
                                    Logg.d(TAG, "outlet_Type" + mOutleTypeToSend);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else { // For Edit

                        // On edit, the outlet type is sent only when a spinner item exists. There
                        // is no check on the list.
                        if (mOutletTypeSpinner.getSelectedItem() != null) {
                            mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
                            multipartEntity.addPart("data[Outlet][outlet_type]", new StringBody(mOutleTypeToSend));
                            Logg.d(TAG, "outlet_Type" + mOutleTypeToSend);
                        }
                    }

                    if (!mEdit) {
						/*Adding AreaData at Add func.*/
                        try {
                            if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {

                                int size = applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();
                                // With a single area, that area is taken regardless of mAreaName.
                                // The loop then adds an area_id part for every name that matches,
                                // so duplicate names would add more than one part, and sAreaId
                                // would end up as the last match.
                                if (size == 1)
                                    mAreaName = applicationModel.getGetAllAreasForUsersModel().getArea_name_List(0);

                                for (int i = 0; i < size; i++) {
                                    if (applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i).toString().equalsIgnoreCase(mAreaName)) {
                                        multipartEntity.addPart("data[Outlet][area_id]", new StringBody(applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i).toString()));
                                        sAreaId = applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i).toString();
                                        Logg.d(TAG, "data[Outlet][area_id]" + sAreaId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    httpPost.setEntity(multipartEntity);

                    // This is a blocking network call, which is why it runs inside doInBackground.
                    org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();

                    if (resEntity != null) {
                        String response = EntityUtils.toString(resEntity);
                        Logg.i("Outlet add/edit RESPONSE", response);

                        Gson gsonParser = new Gson();
                        // When Gson returns null for a blank body, calling getOutletid below
                        // throws, and the outer catch handles it. mJsonResp then stays null and
                        // onPostExecute shows the null-response toast.
                        mJsonResp = gsonParser.fromJson(response, MAddOutlet.class);

                        if (!mEdit)
                            mOutletId = mJsonResp.getOutletid();
                        if (mJsonResp != null) {
                            Logg.d(TAG, "jsonResp, Result: " + mJsonResp.getResult() + ", Response: " + mJsonResp.getReason() + ", Outlet_id: " + mOutletId);
                        }
                    }
                } catch (Exception e) {
                    // Any failure only logs and hides the progress bar here. onPostExecute still
                    // runs and decides what to show based on mJsonResp.
                    e.printStackTrace();
                    dismissProgressBar();
                    Logg.d(TAG, "BAD RESPONSE,DATA UNREADABLE");

                }
            } else {
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
            }

            return TAG;
        }

        @Override
        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);

            // The network is checked again after the post. If it dropped, the response is ignored,
            // even when the post succeeded.
            if (!application.checkNetwork()) {
                dismissProgress();
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_LONG);
            } else {
                // Saved images are deleted on every connected completion, whether or not the
                // server accepted the outlet.
                applicationModel.getmAddOutletModel().deleteSaveImages();

                double alat, along;
                // The stored location is the current fix, with the network fix as fallback, not
                // the coordinates that were sent. Because of this, an edit that kept the old
                // location still stores the present position.
                alat = getApplicationModel().getGpsLocationModel().getGPSLatitude();
                along = getApplicationModel().getGpsLocationModel().getGPSLongitude();
                if (alat == 0.0 && along == 0.0) {
                    alat = getApplicationModel().getGpsLocationModel().getNetworkLatitude();
                    along = getApplicationModel().getGpsLocationModel().getNetworkLongitude();
                }

                String
                        oName = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name"),
                        oAddr = applicationModel.getmAddOutletModel().getOutletFieldsData().get("address"),
                        oPhone = applicationModel.getmAddOutletModel().getOutletFieldsData().get("phoneno"),
                        oOwnername = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownername"),
                        oEmailId = applicationModel.getmAddOutletModel().getOutletFieldsData().get("email"),
                        pincode = applicationModel.getmAddOutletModel().getOutletFieldsData().get("pin"),
                        ownerMobile = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownermobile");

                // Missing form fields become "" so that the local insert, update and alert never
                // receive null.
                if (oName == null)
                    oName = "";
                if (oAddr == null)
                    oAddr = "";
                if (oPhone == null)
                    oPhone = "";
                if (oOwnername == null)
                    oOwnername = "";
                if (oEmailId == null)
                    oEmailId = "";
                if (pincode == null)
                    pincode = "";
                if (ownerMobile == null)
                    ownerMobile="";

                if (mJsonResp != null && mJsonResp.getResult() != null) {

                    // The server result is a string, and any value other than "true"
                    // (case-insensitive) is treated as a failure, with its reason shown.
                    if (mJsonResp.getResult().equalsIgnoreCase("true")) {

                        String obal = "";
                        if (!mJsonResp.getDiscounts().isEmpty()) {
                            boolean result = applicationModel.getGetAllDiscountsModel().addDiscountToFromAddOutlet(mJsonResp);
                            if (result)
                                showToast("Discount Added Successfully", Toast.LENGTH_SHORT);
                            else
                                showToast("\nDiscount can not be added as the discounts download is still in progress\n", Toast.LENGTH_LONG);
                        }

                        String selectedOutletType = "";
                        // Position 0 of the outlet type spinner is treated as no selection, so an
                        // empty type is stored.
                        if (mOutletTypeSpinner.getSelectedItemPosition() > 0) {
                            selectedOutletType = mOutletTypeSpinner.getSelectedItem().toString();
                        }
                        if (!mEdit) {
                            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                                applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(mJsonResp.getOutletid(),false);
                        } else {
                            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                                applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(applicationModel.getVisitsModel().getActiveVisitData().getOutletId(), true);
                        }
                        // processedbalance is always "" for a new outlet. An edit keeps the active
                        // visit's balance.
                        String areaId, processedbalance = "";
                        if (mEdit) {
                            areaId = mAreaId;
                            obal = getApplicationModel().getVisitsModel().getActiveVisitData().getBalance();
                            updateTelvanoSalesPjpList(mEditOutletId, oName, oAddr, oPhone, oOwnername, selectedOutletType, obal, oEmailId, Double.toString(alat), Double.toString(along),
                                    areaId, outletCategoryId, outletStageId, pincode, ownerMobile);
                        } else {
                            areaId = sAreaId;
                            insertTelvanoSalesPjpList(mOutletId, oName, oAddr, oPhone, oOwnername, selectedOutletType, processedbalance, oEmailId, Double.toString(alat), Double.toString(along),
                                    areaId, selectedBeatId, selectedBeatName, outletCategoryId, outletStageId, pincode, 1, ownerMobile);
                            insertTelvanoAddOutletDone(mOutletId, oName, oAddr, oPhone);
                        }

                        LinkedHashMap<String, String> formDetailsHashMap = applicationModel.getmAddOutletModel().getOutletFormFieldDatas();

                        // On edit, mOutletId is never assigned by the response, so this call and
                        // the task updates below use whatever mOutletId last held, which may
                        // differ from mEditOutletId.
                        updateTelvanoCustomFieldData (mOutletId, formDetailsHashMap);


                        ((TelvanoApp) getApplication()).getApplicationModel().getTasksModel().insertOnAddOutlet(mOutletId);

                        String out_type = "";
                        if (mOutletTypeSpinner.getSelectedItem() != null)
                            out_type = mOutletTypeSpinner.getSelectedItem().toString();

                        String outCat = "";
                        if (mOutletCategorySpinner.getSelectedItem() != null)
                            outCat = mOutletCategorySpinner.getSelectedItem().toString();

                        applicationModel.getTasksModel().addUpdateStatusOnOutletEdit(mOutletId, mTaskStatusId);
                        showAlert(mOutletId, oName, oAddr, oPhone, oOwnername, out_type, obal, oEmailId, Double.toString(alat), Double.toString(along),
                                areaId, selectedBeatName, selectedBeatId, null, outCat, pincode,ownerMobile);

                    } else {
                        showmessage(mJsonResp.getReason());
                    }
                } else {
                    new Toast(AddOutletsActivity.this);
                    String nullVal = getResources().getString(R.string.NullPointerException);
                    showToast(nullVal, Toast.LENGTH_LONG);
                }

                // The form is reset for the next entry. The beat spinner goes back to
                // mBeatSelectedPosition, not to position 0.
                if (mOutletTypeSpinner != null) {
                    mOutletType = "";
                    mOutletTypeSpinner.setSelection(0);
                }

                if (mBeatSpinner != null) {
                    mBeatTypeStr = "";
                    mBeatSpinner.setSelection(mBeatSelectedPosition);
                }

                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                    clearContactFields();
                dismissProgressBar();
                // Setting this flag before refreshLayout makes the custom fields get rebuilt as if
                // they were shown for the first time.
                mFirstTimeCustomField = true;
                refreshLayout();
            }
        }
    }

}
