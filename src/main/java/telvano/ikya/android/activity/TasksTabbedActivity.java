/*
 * Builds the tab set for one outlet visit. Each tab hosts a child activity started from an intent,
 * and the class also owns the shared header, the options menu and the back-key guard around those
 * tabs. onCreate reads company and user settings from the application model and then picks one tab
 * layout: order fulfilment, primary-order fulfilment, the user's app call sequence, or a fixed
 * default order. Every tab goes through addTab, which counts tabs in creation order and records
 * the position of certain section tabs on the active visit data. The options menu offers a
 * current-stock dialog computed from the starting loadout table, title toggling and a screenshot.
 * The back key asks for confirmation while the visit is unsubmitted and holds entered data.
 */
package telvano.ikya.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.task_tab.OutletTasksActivity;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.main_tab.StockAtWareHouseOnline;
import telvano.ikya.android.main_tab.StockAtWarehouseCategory;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.sales_tab.AddCommentActivity;
import telvano.ikya.android.sales_tab.AddExistingAssets;
import telvano.ikya.android.sales_tab.AddPicActivity;
import telvano.ikya.android.sales_tab.AddVisitActivity;
import telvano.ikya.android.sales_tab.AdditionalInfoActivity;
import telvano.ikya.android.sales_tab.AgeingReportActivity;
import telvano.ikya.android.sales_tab.AssetAuditActivity;
import telvano.ikya.android.sales_tab.AssetOrderActivity;
import telvano.ikya.android.sales_tab.CollectionsActivity;
import telvano.ikya.android.sales_tab.MultipleActivityFormActivity;
import telvano.ikya.android.sales_tab.NewOutletInfoActivity;
import telvano.ikya.android.sales_tab.OutletInformationActivity;
import telvano.ikya.android.sales_tab.ReqForDiscountActivity;
import telvano.ikya.android.sales_tab.Return_Products;
import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;
import telvano.ikya.android.sales_tab.ShowNewOrdersStockActivity;
import telvano.ikya.android.sales_tab.Stock_taking;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * getTabHost and getTabWidget come through BaseTabActivity, and so do the mOutletSettings and
 * mEditClosingStock fields bound in onCreate, since they are not declared in this class.
 */
public class TasksTabbedActivity extends BaseTabActivity {

    private TextView mOutletName;

    private ApplicationModel applicationModel;
    private TextView mTotalPrice, mTotalUnits;
    private RelativeLayout mTitleLayout;
    /**
     * Quantity display mode, read from company info in onCreate. showcurrentstock compares it with
     * "0", "1" and "2" to choose case and unit columns. The "zero" default matches none of those
     * values.
     */
    private String qtyincases = "zero";
    /**
     * Read in onCreate. When it equals "1" (ignoring case), the stock dialog header shows a single
     * Quantity column, and this check is made before any qtyincases check.
     */
    private String mUseSizeForCalculation = "zero";
    /**
     * Holds activity form names copied from the multiple activity form map. It is filled only when
     * tabbed forms produce more than one tab.
     */
    private ArrayList<String> mFormNameList;
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName().toString();

    /**
     * Public static maps are shared by every instance and keep their contents after this activity
     * is destroyed.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> Radio_hash = new HashMap<Integer, String>();

    public static HashMap<String, Pair<Integer, Integer>> multiMap1 = new HashMap<String, Pair<Integer, Integer>>();

    public static HashMap<String, String> multimap3 = new HashMap<String, String>();

    public static HashMap<String, Pair<Integer, Integer>> multiMap4 = new HashMap<String, Pair<Integer, Integer>>();

    /**
     * OUTLET UI alias, set in onCreate and refreshed in setTabsSequentially. setTabs uses a local
     * variable of the same name instead.
     */
    String Outlet;

    SharedPreferences mInfoSettings;
    SharedPreferences mPwd;
    /**
     * Zero-based position of the next tab. addTab stores it before incrementing, so any recorded
     * section sequence equals that tab's index in the TabHost.
     */
    private int mActivityFormSequence = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelvanoApp) getApplication()).getApplicationModel()
                .getVisitsModel()
                .getActiveVisitData().setOutletId("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_tabbed_view);

        mInfoSettings = getSharedPreferences("InfoPrefs", MODE_PRIVATE);

        mTitleLayout = (RelativeLayout) findViewById(R.id.header);

        mTotalPrice = (TextView) findViewById(R.id.totalPrice);
        mTotalUnits = (TextView) findViewById(R.id.totalUnits);
        mOutletName = (TextView) findViewById(R.id.outletName);
        mOutletSettings = (Button) findViewById(R.id.settings_outlet);
        mEditClosingStock = (Button) findViewById(R.id.edit_closing_stock);

        mOutletSettings.setVisibility(View.GONE);

        mPwd = getSharedPreferences("Password", MODE_PRIVATE);

        applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
        // Scheme discount visibility is set on the active visit before any tab is created.
        applicationModel.getVisitsModel().getActiveVisitData()
                .setSchemeDiscountVisibility();
        qtyincases = applicationModel.getGetCompanyInfoModel()
                .getqtyincases();
        mUseSizeForCalculation = applicationModel.getGetCompanyInfoModel()
                .getJsonCompanyInfo().getSetting()
                .getUsesizeforcalculation();
        Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel()
                .getUiAliasesValue("OUTLET");
        // This overwrites a static alias, so the comment tab label changes for the rest of the
        // process, not only for this screen. It runs before any tab is added, so addTab and
        // addTabActivityComment pick up the new label.
        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getCompanyId()
                .equalsIgnoreCase(Constant.KREPLINFO_COMPANY_ID)) {
            UiAliasConstantValues.ADD_COMMENT = "Demo";
        }

        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel() == null
                || ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo() == null
                || (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser() == null)) {

            // User info is missing; reload company and user info.
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getCompanyInfo();
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetUserInfoModel().getUserInfo();

        }


        // User info is read again after the reload attempt, and the result is checked for null
        // once more rather than assumed.
        MUserInfo userInfo = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            PUser user = userInfo.getUser();

            boolean fulfill = false;
            Bundle extras = getIntent().getExtras();
            // extras and getExtra hold the same bundle. A missing "fulfill" key reads as false.
            Bundle getExtra = getIntent().getExtras();

            if (extras != null) {
                fulfill = extras.getBoolean("fulfill");
            }


            // Fulfilment tabs come first. Since the bundle must be non-null whenever fulfill is
            // true, the call-sequence and default branches below are then skipped.
            if (fulfill) {
                setupFulfillOrder();
            }
            // If the intent carries any extras at all, only the primary-order tabs can be added
            // here. The call-sequence and default layouts apply only to an intent with no extras.
            // Example: extras {fulfill=true} give the three fulfilment tabs and nothing else;
            // extras {primaryorder=true} give two tabs; extras with neither key give no tabs.
            if (getExtra != null) {
                if (getExtra.getBoolean("primaryorder")) {
                    setupFulfillOrderForPrimaryOrder();
                }
            } else {
                // A non-empty app call sequence lets the user's configuration decide which tabs
                // appear and in what order. Otherwise setTabs applies the built-in order.
                if (user.getAppcallsequence() != null && user.getAppcallsequence().size() > 0) {

                    setTabsSequentially();
                } else {
                    setTabs();
                }
            }


            // The title state stored in the model is reapplied, so a choice made through the menu
            // carries over into the next creation of this screen.
            boolean titleStatus = ((TelvanoApp) getApplication())
                    .getApplicationModel().isTitleLayoutEnable();

            setHideTitleEnabled(titleStatus);

            ImageView im = (ImageView) findViewById(R.id.telvano_logo);
            Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getLogoBitmap();
            // The logo view changes only when the company model holds a bitmap. Otherwise it keeps
            // whatever visibility the layout gives it.
            if (bitmap != null) {
                im.setImageBitmap(bitmap);
                im.setVisibility(View.VISIBLE);
            }

            // Visit data population starts last, after the tabs, title state and logo are set up.
            applicationModel.getVisitsModel().populateDataAsync();
        }
    }


    /**
     * Adds tabs in the order given by the user's app sequence map. The keys are copied and sorted
     * ascending, each name is matched ignoring case, and unknown names add nothing. Example: {3:
     * "sale", 1: "outlet_info", 2: "order"} gives outlet info (plus discount and asset audit tabs
     * when enabled), then order, then sale. Each helper still checks its workflow count, so a
     * listed step whose count is zero adds no tab.
     */
    private void setTabsSequentially() {
        // The focus SKU map is prepared before any sale or order tab is created.
        applicationModel.getShowNewOrdersModel().setfocusSKuToHashMap();
        String compStock;

        LinkedHashMap<Integer, String> seqNameHashMap = ((TelvanoApp) getApplication())
                .getApplicationModel()
                .getGetUserInfoModel().getAppSequenceList();
        boolean isOnlyActivityEnabled = ((TelvanoApp) getApplication())
                .getApplicationModel().isActivityEnabled();
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();
        compStock = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getcompStock();

        Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel()
                .getUiAliasesValue("OUTLET");

        // Computed once and passed to addTabActivityPicture. A positive activitypicture count
        // enables the picture tab.
        boolean IsActivityPictureEnabled = user.getWorkflow()
                .getActivitypicture() > 0;

        String checkForVariant = ((TelvanoApp) getApplication())
                .getApplicationModel().getSendOfflineOrders()
                .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
        // Sorting the integer keys makes the smallest sequence number the first tab, whatever
        // order the entries were inserted in.
        List<Integer> sequenceList = new ArrayList<Integer>(seqNameHashMap.keySet());
        Collections.sort(sequenceList);
        for (int i = 0; i < sequenceList.size(); i++) {
            String seqName = seqNameHashMap.get(sequenceList.get(i));
            Logg.d(TAG, "seqName: " + seqName);
            if (seqName.equalsIgnoreCase("outlet_info")) {
                addTabOutletInfo(Outlet);
            } else if (seqName.equalsIgnoreCase("ageing_report")) {
                addTabAgeingReport(user, Outlet);
            } else if (seqName.equalsIgnoreCase("stock_at_outlet")) {
                addTabStockAtOutlet(user, Outlet, compStock, checkForVariant);
            } else if (seqName.equalsIgnoreCase("sale")) {
                addTabSale(user, checkForVariant);
            } else if (seqName.equalsIgnoreCase("custom_form_sale")) {
                addTabSaleForm(user, checkForVariant);
            } else if (seqName.equalsIgnoreCase("order")) {
                addTabOrder(user, UiAliasConstantValues.ORDER);
            } else if (seqName.equalsIgnoreCase("custom_form_order")) {
                addTabOrderForm(user, UiAliasConstantValues.ORDER, checkForVariant);
            } else if (seqName.equalsIgnoreCase("sale_return")) {
                addTabSaleReturn(user, checkForVariant);
            } else if (seqName.equalsIgnoreCase("activity_comment")) {
                addTabActivityComment(user, checkForVariant, isOnlyActivityEnabled);
            } else if (seqName.equalsIgnoreCase("activity_picture")) {
                addTabActivityPicture(IsActivityPictureEnabled, isOnlyActivityEnabled, checkForVariant);
            } else if (seqName.equalsIgnoreCase("collection")) {
                addTabCollections(user);
            } else if (seqName.equalsIgnoreCase("summary")) {
                // "summary" does not add a tab of its own. addTabSummary adds the add-sale,
                // add-order or add-activity visit tabs.
                addTabSummary(user, UiAliasConstantValues.ORDER);
            } else if (seqName.equalsIgnoreCase("activity_form")) {
                addTabActivityForm(user, UiAliasConstantValues.ACTIVITY_FORM);
            } else if (seqName.equalsIgnoreCase("asset_exists")) {
                addTabAssetExist(user, UiAliasConstantValues.ASSET_EXIST);
            } else if (seqName.equalsIgnoreCase("asset_order")) {
                addTabAssetOrder(user, UiAliasConstantValues.ASSET_ORDER);
            } else if (seqName.equalsIgnoreCase("outlettaskadd")) {
                // The label is built from the OUTLET alias constant followed by " Tasks".
                addOutletTasksTab(user, UiAliasConstantValues.OUTLET + " Tasks");
            }
        }

    }

    private void addTabAssetOrder(PUser user, String assetOrder) {
        // This helper also null-checks the workflow before reading the assetorder count. The label
        // is whatever alias the caller passes.
        if (user != null && user.getWorkflow() != null && user.getWorkflow().getAssetorder() > 0)
            addTab(assetOrder, R.drawable.asset_ordertab, AssetOrderActivity.class, "order");
    }

    private void addTabAssetExist(PUser user, String assetExists) {
        if (user != null && user.getWorkflow() != null && user.getWorkflow().getExistingasset() > 0)
            addTab(assetExists, R.drawable.asset_detailtab, AddExistingAssets.class, "order");
    }

    /**
     * Used by setTabs to add both asset tabs in one step, existing assets first and asset order
     * second.
     */
    private void addAssetTrackingTabs(PUser user) {
        if (user != null && user.getWorkflow().getExistingasset() > 0)
            addTab(UiAliasConstantValues.ASSET_EXIST, R.drawable.asset_detailtab, AddExistingAssets.class, "order");
        if (user != null && user.getWorkflow().getAssetorder() > 0)
            addTab(UiAliasConstantValues.ASSET_ORDER, R.drawable.asset_ordertab, AssetOrderActivity.class, "order");
    }

    /**
     * With tabbed activity forms off, one generic form tab is added with an empty extra. With them
     * on, loadMultipleActivityForms may add one tab per form. The label is always
     * UiAliasConstantValues.ACTIVITY_FORM, which is the value addTab compares against to record
     * the activity form sequence.
     */
    private void addTabActivityForm(PUser user, String activityForm) {
        if (user != null && user.getWorkflow().getActivityform() > 0)
            if (!(applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()))
                addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                        MultipleActivityFormActivity.class, "");
            else {
                loadMultipleActivityForms(user);
            }
    }

    /**
     * Adds add-sale and add-order visit tabs for each enabled count, and the add-activity tab only
     * when neither sale nor order is enabled. Because && binds tighter than ||, the inner test is
     * activity > 0 OR (tasks > 0 AND tabbed forms). Example: sale 0, order 0, activity 0 and tasks
     * 2 add the activity tab when tabbed forms are on, and add nothing when they are off.
     */
    private void addTabSummary(PUser user, String order) {
        if (user != null && user.getWorkflow().getSale() > 0)
            addTab(UiAliasConstantValues.ADD_SALE,
                    R.drawable.tab_addorder,
                    AddVisitActivity.class, "sale");
        if (user != null && user.getWorkflow().getOrder() > 0)
            addTab(UiAliasConstantValues.ADD_ORDER,
                    R.drawable.tab_addorder,
                    AddVisitActivity.class, "order");

        if (user != null && user.getWorkflow().getOrder() <= 0) {
            if (user.getWorkflow().getSale() <= 0) {
                if (user.getWorkflow().getActivity() > 0
                        || user.getWorkflow().getTasks() > 0 && applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
                    addTab(UiAliasConstantValues.ADD_ACTIVITY,
                            R.drawable.tab_addorder,
                            AddVisitActivity.class, "activity");
                }
            }
        }
    }

    private void addTabCollections(PUser user) {
        if (user != null && user.getWorkflow().getCollection() > 0)
            addTab(UiAliasConstantValues.COLLECTION, R.drawable.tab_collection,
                    CollectionsActivity.class, "");
    }

    private void addTabActivityPicture(boolean isActivityPictureEnabled,
                                       boolean isOnlyActivityEnabled, String checkForVariant) {
        // Only the picture flag computed by the caller decides whether this tab appears.
        if (isActivityPictureEnabled) {
            addTab(UiAliasConstantValues.PICTURE, R.drawable.tab_picture,
                    AddPicActivity.class, "");
        }


    }

    /**
     * Adds the comment tab when the activitycomment count is positive or the model reports
     * activity-only mode. Its label may be "Demo" after the company check in onCreate.
     */
    private void addTabActivityComment(PUser user,
                                       String checkForVariant, boolean isOnlyActivityEnabled) {
        if (user != null
                && (user.getWorkflow().getActivitycomment() > 0 || isOnlyActivityEnabled)) {
            addTab(UiAliasConstantValues.ADD_COMMENT,
                    R.drawable.tab_notonsale, AddCommentActivity.class, "");

        }
    }

    private void addTabSaleReturn(PUser user, String checkForVariant) {
        if (user != null && user.getWorkflow().getSalereturn() > 0)
            addTab(UiAliasConstantValues.SALE_RETURN,
                    R.drawable.tab_returnsales,
                    Return_Products.class, "");
    }

    /**
     * The order additional-info tab appears only when the order form is customised and the call
     * summary comment is not shown. AdditionalInfoActivity also serves the sale form; the two are
     * told apart only by the "order" or "sale" extra.
     */
    private void addTabOrderForm(PUser user, String order, String checkForVariant) {
        ApplicationModel applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
        if (user != null && user.getWorkflow().getOrder() > 0) {
            if (applicationModel
                    .getGetCompanyInfoModel().isOrderFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
                addTab(UiAliasConstantValues.ORDER_MORE,
                        R.drawable.tab_notonsale,
                        AdditionalInfoActivity.class, "order");
            }

        }
    }

    /**
     * showStockOrderSkus selects ShowNewOrdersStockActivity instead of ShowNewOrdersActivity. Both
     * variants receive the "order" extra and the caller's label.
     */
    private void addTabOrder(PUser user, String order) {
        if (user != null && user.getWorkflow().getOrder() > 0) {
            if (!(((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus())) {
                addTab(order,
                        R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "order");
            } else {
                addTab(order,
                        R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "order");
            }


        }
    }

    /**
     * This is the sale counterpart of addTabOrderForm. It depends on the payment form being
     * customised, the call summary comment being hidden, and a positive sale count.
     */
    private void addTabSaleForm(PUser user, String checkForVariant) {
        if (user != null && user.getWorkflow().getSale() > 0)
            if (applicationModel
                    .getGetCompanyInfoModel().isPaymentFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
                addTab(UiAliasConstantValues.SALE_MORE,
                        R.drawable.tab_notonsale,
                        AdditionalInfoActivity.class, "sale");


            }
    }

    /**
     * Same screen choice as addTabOrder, but with the SALE alias as label and the "sale" extra.
     */
    private void addTabSale(PUser user, String checkForVariant) {
        if (user != null && user.getWorkflow().getSale() > 0) {
            if (!(((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus())) {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "sale");
            } else {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "sale");
            }


        }
    }

    /**
     * On this path compStock only has to be non-null, while setTabs also requires it to be "0" or
     * "1". The stock tab is left out whenever showStockOrderSkus is on.
     */
    private void addTabStockAtOutlet(PUser user,
                                     String outlet, String compStock, String checkForVariant) {
        if (user != null
                && user.getWorkflow().getStockatoutlet() > 0
                && compStock != null
                && (!(((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getshowStockOrderSkus()))) {

            addTab(UiAliasConstantValues.STOCK, R.drawable.tab_addstock,
                    Stock_taking.class, "");
        }
    }

    /**
     * The outlet argument does not affect the label, which is always the AGEING_REPORT alias.
     */
    private void addTabAgeingReport(PUser user, String outlet) {
        if (user.getWorkflow().getOutletageing() > 0)
            addTab(UiAliasConstantValues.AGEING_REPORT, R.drawable.tab_ageingreport,
                    AgeingReportActivity.class, "");
    }

    /**
     * newOutletInfoVisible equal to "0" selects NewOutletInfoActivity; any other value selects
     * OutletInformationActivity. The discount and asset audit tabs are added straight after, so in
     * the sequential layout they always follow outlet info.
     */
    private void addTabOutletInfo(String outlet) {
        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getNewOutletInfoVisible()
                .equalsIgnoreCase("0")) {
            addTab(outlet + " Info", R.drawable.tab_order,
                    NewOutletInfoActivity.class, "");
        } else {

            addTab(outlet + " Info", R.drawable.tab_order,
                    OutletInformationActivity.class, "");
        }
        if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getReqfordiscount()
                > 0)
            addTab("Update Discount", R.drawable.tab_add_claim,
                    ReqForDiscountActivity.class, "");
        if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getAssetaudit()
                > 0)
            addTab("Asset Audit", R.drawable.asset_detail,
                    AssetAuditActivity.class, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menus1, menu);
        return true;
    }

    /**
     * getData(false) reports whether form data is available. Tabs are added only when more than
     * one form name exists, so with exactly one form this method adds no form tab. Each tab's
     * label and extra are the form name, so MultipleActivityFormActivity receives the name under
     * "outletdetailtab". Tab order follows the map's key iteration order.
     */
    public void loadMultipleActivityForms(PUser user) {
        boolean isDataAvailable = applicationModel.getVisitsModel()
                .getMultipleActivityForm().getData(false);
        if (isDataAvailable) {
            // The user is read again from the model rather than taken from the parameter.
            PUser user1 = ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetUserInfoModel().getJsonUserInfo().getUser();
            if (user1 != null
                    && user1.getWorkflow().getActivityform() > 0
                    && applicationModel.getVisitsModel()
                    .getMultipleActivityForm()
                    .getActivityFormsNameHashMap().size() > 1) {

                mFormNameList = new ArrayList<>(applicationModel
                        .getVisitsModel().getMultipleActivityForm()
                        .getActivityFormsNameHashMap().keySet());


                for (final String formVal : mFormNameList) {
                    final Class<MultipleActivityFormActivity> c = MultipleActivityFormActivity.class;

                    addTab(formVal,
                            R.drawable.tab_generic_form, c, formVal);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            case R.id.menu_viewloadout:

                showcurrentstock();

                result = true;
                break;

            case R.id.menu_showtitle:
                setHideTitleEnabled(true);
                result = true;
                break;

            case R.id.menu_hidetitle:
                setHideTitleEnabled(false);
                result = true;
                break;

            // No break follows, so after the toast (or after a failed save) control falls into
            // default and the returned result comes from the superclass.
            case R.id.screen_shot_sale:
                if (screenShot()) {
                    Toast.makeText(this, "Screenshot has saved", Toast.LENGTH_LONG).show();

                }

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Builds a dialog table of current stock per product from TelvanoStartingLoadout. The header
     * row sits at index 0, with one row per loadout record below it. Here cursor is a row counter,
     * not a database cursor.
     */
    public void showcurrentstock() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.xt_currentstock);
        dialog.setCancelable(true);
        int cursor = 0;
        // The record count decides the header text and whether any product rows are read.
        int loadoutCount = ((TelvanoApp) getApplication()).getApplicationModel()
                .getSendOfflineOrders()
                .getIntForSqlQuery(
                        "select count (TelvanoStartingLoadout._id) from TelvanoStartingLoadout;");
        TableLayout loadTable = (TableLayout) dialog
                .findViewById(R.id.loadoutTable);
        TableLayout.LayoutParams setTableLayout = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 2.5f);
        // The table is emptied first, so every call rebuilds the dialog content from scratch.
        loadTable.removeAllViews();
        loadTable.refreshDrawableState();
        TableRow row = new TableRow(dialog.getContext());
        TextView title0 = new TextView(dialog.getContext());
        TextView title1 = new TextView(dialog.getContext());
        TextView title2 = new TextView(dialog.getContext());

        row.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        TableRow.LayoutParams setTableRowLabelLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 2.5f);

        setTableRowLabelLayout.gravity = Gravity.TOP;
        setTableRowLabelLayout.setMargins(0, 0, 0, 10);

        title0.setLayoutParams(setTableRowLabelLayout);

        title1.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0.005f));
        title1.setPadding(10, 0, 0, 0);
        title2.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0.005f));

        // Header columns by mode: mUseSizeForCalculation "1" gives Name and Quantity; otherwise
        // qtyincases "0" gives Name, case and unit, "2" gives Name and unit, and "1" gives Name
        // and case. With loadout present and no mode matching, the header row gets no views.
        if (loadoutCount > 0) {
            title0.setText("Name");
            if (mUseSizeForCalculation != null
                    && mUseSizeForCalculation.equalsIgnoreCase("1")) {
                title1.setText("Quantity");
                row.addView(title0);
                row.addView(title1);
            } else if (qtyincases.equalsIgnoreCase("0")) {
                title2.setText(UiAliasConstantValues.CASE);
                title1.setText(UiAliasConstantValues.UNIT);

                row.addView(title0);
                row.addView(title2);
                row.addView(title1);
            } else if (qtyincases.equalsIgnoreCase("2")) {
                title1.setText(UiAliasConstantValues.UNIT);
                row.addView(title0);
                row.addView(title1);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                row.addView(title0);
                title2.setText(UiAliasConstantValues.CASE);
                row.addView(title2);
            }
        } else {
            title0.setText("No Loadout Present");
        }
        title0.setTextColor(Color.BLACK);
        title1.setTextColor(Color.BLACK);
        title2.setTextColor(Color.BLACK);
        loadTable.addView(row, cursor, setTableLayout);
        if (loadoutCount > 0) {
            // Columns are read by position (1 is the name, 3 the loadout, 4 units per case, 5 the
            // sold amount); nonpayment and notselling are looked up by name. Text values go
            // through NumberUtils before any arithmetic.
            Cursor viewCursor = ((TelvanoApp) getApplication())
                    .getRawQueryCursor("select * from TelvanoStartingLoadout;");
            while (viewCursor.moveToNext()) {
                String temp_sold = viewCursor.getString(5);
                int unitsInCase = NumberUtils.parseInt(viewCursor.getString(4));
                double sold;
                double salereturn;
                String nonPayment = viewCursor.getString(viewCursor.getColumnIndex("nonpayment"));
                String notSelling = viewCursor.getString(viewCursor.getColumnIndex("notselling"));
                // Companies that are not IDS add nonpayment plus notselling back to stock. IDS
                // companies take column 6 and subtract it instead. Example: loadout 50, sold 20,
                // nonpayment 2 and notselling 1 give 50 - 20 + 3 = 33 when not IDS; with column 6
                // = 3 under IDS the result is 50 - 20 - 3 = 27.
                if (!((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetCompanyInfoModel().isIDS()) {
                    sold = NumberUtils.parseDouble(temp_sold);
                    salereturn = NumberUtils.parseDouble(nonPayment) + NumberUtils.parseDouble(notSelling);
                } else {
                    sold = NumberUtils.parseDouble(viewCursor.getString(5));
                    salereturn = NumberUtils.parseDouble(viewCursor.getString(6));
                }
                double loadout = NumberUtils.parseDouble(viewCursor.getString(3));
                double current_stock;
                if (!((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetCompanyInfoModel().isIDS()) {
                    current_stock = loadout - sold + salereturn;
                } else {
                    current_stock = loadout - sold - salereturn;
                }
                row = new TableRow(dialog.getContext());
                TextView label = new TextView(dialog.getContext());
                TextView units = new TextView(dialog.getContext());
                TextView cases = new TextView(dialog.getContext());
                label.setTextColor(Color.BLACK);
                units.setTextColor(Color.BLACK);
                units.setGravity(4);
                units.setGravity(Gravity.RIGHT);

                cases.setTextColor(Color.BLACK);
                cases.setGravity(4);
                cases.setGravity(Gravity.RIGHT);

                row.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));

                TableRow.LayoutParams setTableRowLabelLayout1 =
                        new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT, 2.5f);

                setTableRowLabelLayout1.gravity = Gravity.TOP;
                setTableRowLabelLayout1.setMargins(0, 0, 0, 10);
                label.setLayoutParams(setTableRowLabelLayout);
                title1.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 0.005f));
                label.setText(viewCursor.getString(1));
                // Appending a double to "" gives text such as "33.0". In mode "2" it is cut to
                // "33" unless the company allows decimal quantities.
                String currentStockStr = current_stock + "";
                if (qtyincases.equalsIgnoreCase("2")) {
                    if (!applicationModel
                            .getGetCompanyInfoModel()
                            .isQuantityInDecimal()) {
                        currentStockStr = ((int) current_stock) + "";
                    }
                    units.setText(currentStockStr);

                    row.addView(label);
                    row.addView(units);
                }
                // Splits stock into whole cases and leftover units. Example: 33 units at 12 per
                // case give 33 / 12 = 2 cases and 33 % 12 = 9 units. With unitsInCase 0 both stay
                // 0, avoiding division by zero. Truncation toward zero means -5 units give 0 cases
                // and -5 units.
                if (qtyincases.equalsIgnoreCase("0")) {
                    int qtycase = 0;
                    int unit = 0;
                    if (unitsInCase > 0) {
                        qtycase = ((int) current_stock) / unitsInCase;
                        current_stock = current_stock % unitsInCase;
                        unit = (int) current_stock;
                    }
                    units.setText(unit + "");
                    cases.setText(qtycase + "");
                    row.addView(label);
                    row.addView(cases);
                    row.addView(units);
                }

                // Only whole cases are shown. Example: 33 units at 12 per case show 2, and the 9
                // leftover units are dropped.
                if (qtyincases.equalsIgnoreCase("1")) {
                    int qtycase = 0;

                    if (unitsInCase > 0) {
                        qtycase = ((int) current_stock) / unitsInCase;
                    }
                    cases.setText(qtycase + "");
                    row.addView(label);
                    row.addView(cases);
                }

                // Each product row goes in right after the previous one, at cursor + 1, keeping
                // the header at index 0.
                loadTable.addView(row, cursor + 1, setTableLayout);
                cursor++;
            }

        }
        dialog.show();

    }

    /**
     * Fixed default order: outlet info, update discount, asset audit, existing assets, asset
     * order, outlet tasks, ageing report, stock, sale and its form, order and its form, sale
     * return, comment, activity forms, picture, collection, then the add-sale, add-order or
     * add-activity visit tabs. Every tab still depends on its own workflow count or company
     * setting.
     */
    private void setTabs() {
        String compStock;

        applicationModel.getShowNewOrdersModel().setfocusSKuToHashMap();

        ((TelvanoApp) getApplication())
                .getApplicationModel().getSendOfflineOrders()
                .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();
        compStock = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getcompStock();

        // This local variable hides the Outlet field for the rest of setTabs.
        String Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel()
                .getUiAliasesValue("OUTLET");

        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getNewOutletInfoVisible()
                .equalsIgnoreCase("0")) {
            addTab(Outlet + " Info", R.drawable.tab_order,
                    NewOutletInfoActivity.class, "");
        } else {

            addTab(Outlet + " Info", R.drawable.tab_order,
                    OutletInformationActivity.class, "");
        }
        if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getReqfordiscount()
                > 0)
            addTab("Update Discount", R.drawable.tab_add_claim,
                    ReqForDiscountActivity.class, "");
        if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getAssetaudit()
                > 0)
            addTab("Asset Audit", R.drawable.asset_detail,
                    AssetAuditActivity.class, "");
        addAssetTrackingTabs(user);

        addOutletTasksTab(user, UiAliasConstantValues.OUTLET + " Tasks");

        if (user.getWorkflow().getOutletageing() > 0) {
            addTab(UiAliasConstantValues.AGEING_REPORT, R.drawable.tab_ageingreport,
                    AgeingReportActivity.class, "");
        }

        // Unlike the sequential path, the stock tab here also requires compStock to equal "0" or
        // "1" ignoring case.
        if (user != null
                && user.getWorkflow().getStockatoutlet() > 0
                && compStock != null
                && (compStock.equalsIgnoreCase("0") || compStock
                .equalsIgnoreCase("1"))
                && (!(((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getshowStockOrderSkus()))) {

            addTab(UiAliasConstantValues.STOCK, R.drawable.tab_addstock,
                    Stock_taking.class, "");
        }

        if (user != null && user.getWorkflow().getSale() > 0) {
            if (!(((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus())) {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "sale");
            } else {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "sale");
            }


            if (((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().isPaymentFormCustomized()
                    && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
                addTab(UiAliasConstantValues.SALE_MORE,
                        R.drawable.tab_notonsale,
                        AdditionalInfoActivity.class, "sale");


            }
        }
        if (user != null && user.getWorkflow().getOrder() > 0) {
            // The order tab label comes from the ORDER UI alias on this path, while the sequential
            // path uses UiAliasConstantValues.ORDER.
            String Order = ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel()
                    .getUiAliasesValue("ORDER");

            if (!(((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus())) {
                addTab(Order,
                        R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "order");


            } else {
                addTab(Order,
                        R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "order");
            }

            if (((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().isOrderFormCustomized()
                    && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
                addTab(UiAliasConstantValues.ORDER_MORE,
                        R.drawable.tab_notonsale,
                        AdditionalInfoActivity.class, "order");


            }

        }


        if (user != null && user.getWorkflow().getSalereturn() > 0) {
            addTab(UiAliasConstantValues.SALE_RETURN,
                    R.drawable.tab_returnsales,
                    Return_Products.class, "");
        }

        // Starts from the model's activity-only flag and is cleared whenever a comment, single
        // activity form or picture tab is added below.
        boolean isOnlyActivityEnabled = ((TelvanoApp) getApplication())
                .getApplicationModel().isActivityEnabled();

        // On this path the comment tab depends only on the activitycomment count.
        // addTabActivityComment also accepts activity-only mode.
        if (user != null && user.getWorkflow().getActivitycomment() > 0) {
            addTab(UiAliasConstantValues.ADD_COMMENT,
                    R.drawable.tab_notonsale, AddCommentActivity.class, "");
            isOnlyActivityEnabled = false;

        }
        if (user != null && user.getWorkflow().getActivityform() > 0) {

            if (!(applicationModel.getGetCompanyInfoModel().isTabbedActivityForms())) {
                addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                        MultipleActivityFormActivity.class, "");
                isOnlyActivityEnabled = false;
            }

        }
        if (user != null && user.getWorkflow().getActivityform() > 0) {
            if (applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
                loadMultipleActivityForms(user);
            }
        }

        boolean IsActivityPictureEnabled = user.getWorkflow()
                .getActivitypicture() > 0;

        if (IsActivityPictureEnabled) {
            addTab(UiAliasConstantValues.PICTURE, R.drawable.tab_picture,
                    AddPicActivity.class, "");
            isOnlyActivityEnabled = false;

        }

        if (isOnlyActivityEnabled && user != null && user.getWorkflow().getActivityform() > 0) {
            if (!(applicationModel.getGetCompanyInfoModel().isTabbedActivityForms())) {
                addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                        MultipleActivityFormActivity.class, "");
            }
        }

        if (user != null && user.getWorkflow().getCollection() > 0) {
            addTab(UiAliasConstantValues.COLLECTION, R.drawable.tab_collection,
                    CollectionsActivity.class, "");

        }


        if (user != null && user.getWorkflow().getSale() > 0) {
            addTab(UiAliasConstantValues.ADD_SALE,
                    R.drawable.tab_addorder,
                    AddVisitActivity.class, "sale");
        }
        if (user != null && user.getWorkflow().getOrder() > 0) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel()
                    .getUiAliasesValue("ORDER");
            addTab(UiAliasConstantValues.ADD_ORDER,
                    R.drawable.tab_addorder,
                    AddVisitActivity.class, "order");
        }
        // Same rule as addTabSummary: activity > 0, or tasks > 0 together with tabbed forms, and
        // only when both order and sale are zero or less.
        if (user != null && user.getWorkflow().getOrder() <= 0) {
            if (user.getWorkflow().getSale() <= 0) {
                if (user.getWorkflow().getActivity() > 0
                        || user.getWorkflow().getTasks() > 0 && applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
                    addTab(UiAliasConstantValues.ADD_ACTIVITY,
                            R.drawable.tab_addorder,
                            AddVisitActivity.class, "activity");
                }
            }
        }

    }


    /**
     * Creates one tab whose content is an intent for c carrying extra under "outletdetailtab",
     * with an inflated indicator showing label and icon. If the label matches (ignoring case) the
     * activity form, collection, sale return or stock alias, the current count is first saved as
     * that section's sequence on the active visit. The count then rises for every tab. Example:
     * outlet info at 0 and stock at 1 give setStockSequence(1).
     */
    private void addTab(String label, int drawableId, Class<?> c,
                        String extra) {
        if (label.equalsIgnoreCase(UiAliasConstantValues.ACTIVITY_FORM)) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getVisitsModel().getActiveVisitData()
                    .setActivityFormSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.COLLECTION)) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getVisitsModel().getActiveVisitData().setCollectionSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.SALE_RETURN)) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getVisitsModel().getActiveVisitData().setReturnSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.STOCK)) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getVisitsModel().getActiveVisitData().setStockSequence(mActivityFormSequence);
        }

        mActivityFormSequence++;
        TabHost tabHost = getTabHost();
        Intent intent = new Intent(this, c);
        // The tab tag is "tab" followed by the label, so tags depend entirely on the displayed
        // text.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
        intent.putExtra("outletdetailtab", extra);

        // Inflating against getTabWidget() with attachToRoot false gives the indicator layout
        // parameters from the widget without adding it there. TabHost attaches it when the spec is
        // added.
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(drawableId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 7000) {
            switch (resultCode) {
                case RESULT_OK:
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();
        boolean titleStatus = ((TelvanoApp) getApplication())
                .getApplicationModel().isTitleLayoutEnable();

        if (user != null && user.getWorkflow().getSale() == 0) {
            menu.getItem(0).setVisible(false);
        }

        if (titleStatus) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        HashMap<String, PPSkunit> order_Sales = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .getModifiedProductsHashmap();
        int reqForDiscountSize = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .getReqForDiscountEnteredValues().size();
        HashMap<String, PPSkunit> returns = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .getModifiedReturnsHashmap();
        HashMap<String, PPSkunit> stock = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .getStockAtOutletHashMap();
        HashMap<String, String> activityform = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel()
                .getMultipleActivityForm().getActivityFormFieldDataModel();
        HashMap<String, String> orderForm = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel()
                .getOrderAdditionalInfoModel().getFieldDatasModel();
        HashMap<String, String> saleForm = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel()
                .getPaymentAdditionalInfoModel().getFieldDatasModel();
        int picCount = ((TelvanoApp) getApplication()).getApplicationModel()
                .getVisitsModel().getAddPicModel().getPictureCount();
        String comment = ((TelvanoApp) getApplication()).getApplicationModel()
                .getVisitsModel().getActiveVisitData().getNewComment();
        boolean isSubmitted = ((TelvanoApp) getApplication())
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .isSubmitted();

        if (isSubmitted
                || !(((order_Sales != null && !order_Sales.isEmpty()) || (returns != null && !returns
                .isEmpty())
                || (stock != null && !stock.isEmpty())

                || (orderForm != null && !orderForm.isEmpty())
                || (saleForm != null && !saleForm.isEmpty())

                || (activityform != null && !activityform.isEmpty())

                || picCount != 0
                || (comment != null && !comment.equalsIgnoreCase("")) || reqForDiscountSize != 0))) {
            super.onBackPressed();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("");
            alertDialog
                    .setMessage("This will clear your input.\nDo you want to proceed?");
            String yes = this.getResources().getString(R.string.yes);
            String no = this.getResources().getString(R.string.no);
            // Confirming clears the modified products map and resets the fulfil, task and
            // submitted flags on the active visit before finishing.
            alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((TelvanoApp) getApplication()).getApplicationModel()
                            .getVisitsModel().getActiveVisitData()
                            .getModifiedProductsHashmap().clear();
                    applicationModel.getVisitsModel().getActiveVisitData().setOrderFulfill(false);
                    applicationModel.getVisitsModel().getActiveVisitData().setIsTask(true);
                    applicationModel.getVisitsModel().getActiveVisitData().setIsSubmited(false);
                    finish();
                }
            });
            // Declining only dismisses the dialog, leaving the screen and the visit data
            // unchanged.
            alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            alertDialog.show();
        }

    }

    /**
     * The choice is stored in the application model before the visibility changes, so
     * onPrepareOptionsMenu and later onCreate calls read the same state. mTitleLayout must already
     * be bound by onCreate.
     */
    public void setHideTitleEnabled(boolean enabled) {
        if (enabled) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .setTitleLayout(true);
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .setTitleLayout(false);
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes onCreate has already bound mTotalPrice.
     */
    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
    }

    /**
     * A null name is ignored, leaving the previous text in place.
     */
    public void setOutletName(String outletName) {
        if (mOutletName != null && outletName != null) {
            mOutletName.setText(outletName);
        }
    }

    /**
     * Assumes onCreate has already bound mTotalUnits.
     */
    public void setTotalUnits(String units) {
        mTotalUnits.setText(units);
    }

    public void setTotalPriceVisibility(int visibilty) {
        if (mTotalPrice != null)
            mTotalPrice.setVisibility(visibilty);
    }

    /**
     * An unbound view reports false, the same as a hidden or gone one.
     */
    public boolean getOutletNameVisibility() {
        boolean result = false;
        if (mOutletName != null) {
            if (mOutletName.getVisibility() == View.VISIBLE)
                result = true;
        }
        return result;
    }

    public void setOutletNameVisibility(int visibilty) {
        if (mOutletName != null)
            mOutletName.setVisibility(visibilty);
    }

    /**
     * Fulfilment layout: picture first, then the fulfil-order visit tab with extra "orderfulfill",
     * then the order list with "fulfillmentOnly". No workflow counts are checked.
     */
    private void setupFulfillOrder() {

        addTab(UiAliasConstantValues.PICTURE, R.drawable.tab_picture,
                AddPicActivity.class, "");
        addTab(UiAliasConstantValues.ORDER_FULFILL, R.drawable.tab_addorder,
                AddVisitActivity.class, "orderfulfill");
        addTab(UiAliasConstantValues.ORDER, R.drawable.tab_info,
                ShowNewOrdersActivity.class, "fulfillmentOnly");

    }

    /**
     * Primary-order fulfilment puts the order list before the fulfil tab and adds no picture tab.
     */
    private void setupFulfillOrderForPrimaryOrder() {

        addTab(UiAliasConstantValues.ORDER, R.drawable.tab_info,
                ShowNewOrdersActivity.class, "fulfillmentOnly");
        addTab(UiAliasConstantValues.ORDER_FULFILL, R.drawable.tab_addorder,
                AddVisitActivity.class, "orderfulfill");


    }

    private void addOutletTasksTab(PUser user, String name) {
        // The tasks tab needs a user, a workflow and a positive tasks count.
        if (user != null && user.getWorkflow() != null && user.getWorkflow().getTasks() > 0) {
            addTab(name, R.drawable.tasks, OutletTasksActivity.class, "");
        }
    }

    /**
     * Warehouse layout driven by the primary workflow counts: warehouse info and ageing report
     * when primary order or primary return is on, then stock at warehouse, the order list with
     * "primaryorder", sale return, activity form, collections, and an add-order visit tab with
     * "primaryorder". The helpers re-check their own counts, so sale return still needs salereturn
     * > 0 as well as primarysalereturn > 0.
     */
    private void setUpPrimaryOrderTab(PUser user) {
        if (user != null && user.getWorkflow() != null) {


            int primaryOrder = user.getWorkflow().getPrimaryorder();
            int primarySalesreturn = user.getWorkflow().getPrimarysalereturn();
            int primaryCollections = user.getWorkflow().getPrimarycollections();
            String checkForVariant = ((TelvanoApp) getApplication())
                    .getApplicationModel().getSendOfflineOrders()
                    .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
            if (primaryOrder > 0 || primarySalesreturn > 0) {
                ((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetUserInfoModel().getNewOutletInfoVisible();
                addTab(UiAliasConstantValues.WAREHOUSE + " Info", R.drawable.tab_order,
                        NewOutletInfoActivity.class, "");
                addTabAgeingReport(user, "");
            }

            // Added regardless of the primary counts; addTabStockAtWarehouse decides from the
            // warehouse counts alone.
            addTabStockAtWarehouse(user);

            if (primaryOrder > 0) {

                addTab(UiAliasConstantValues.ORDER,
                        R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "primaryorder");
            }
            if (primarySalesreturn > 0) {
                addTabSaleReturn(user, checkForVariant);
            }
            if (primaryOrder > 0) {
                addTabActivityForm(user, UiAliasConstantValues.ACTIVITY_FORM);
            }
            if (primaryCollections > 0) {
                addTabCollections(user);
            }
            if (primaryOrder > 0 || primarySalesreturn > 0) {
                addTab(UiAliasConstantValues.ADD_ORDER,
                        R.drawable.tab_addorder,
                        AddVisitActivity.class, "primaryorder");
            }
        }
    }

    /**
     * Draws the current tab activity's window background and then the root view onto an ARGB_4444
     * bitmap sized to the display. It saves this as a JPEG at quality 90 under the external
     * storage Telvano/ScreenShots folder, named with the current time in milliseconds. Returns
     * false only when the file cannot be opened; a failed compress is logged and an IOException is
     * printed, and both still return true.
     */
    @SuppressLint("NewApi")
    public boolean screenShot() {
        String screenShot = Environment.getExternalStorageDirectory().toString() + "/Telvano/ScreenShots/";
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes system decoration areas and needs API level 17, which is why the
        // method carries the NewApi suppression.
        display.getRealSize(size);
        View view = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Activity activity = getCurrentActivity();
        Resources.Theme theme = activity.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int res = ta.getResourceId(0, 0);
        Drawable background = activity.getResources().getDrawable(res);
        // The theme background is drawn first so that transparent parts of the view hierarchy are
        // not left blank in the image.
        background.draw(canvas);
        view.draw(canvas);
        try {
            FileOutputStream fos = null;
            File sddir = new File(screenShot);
            // The mkdirs result is not checked. If the folder still does not exist, opening the
            // stream throws FileNotFoundException, which leads to the toast and false.
            if (!sddir.exists()) {
                sddir.mkdirs();
            }
            fos = new FileOutputStream(
                    screenShot + "screenshots" + System.currentTimeMillis() + ".jpg");
            if (fos != null) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos))
                    Log.d(TAG, "Compress/Write failed");
                fos.flush();
                fos.close();
            }

        } catch (FileNotFoundException e) {
            Toast.makeText(this, "File not Found", Toast.LENGTH_LONG).show();
            return false;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * A captureclosingstock count of 0 opens StockAtWareHouseOnline, and a positive count opens
     * StockAtWarehouseCategory with a different icon. A negative count adds no tab even when
     * stockatwarehouse is enabled.
     */
    private void addTabStockAtWarehouse(PUser user) {
        if (user.getWorkflow() != null
                && user.getWorkflow().getStockatwarehouse() > 0) {
            if (user.getWorkflow().getCaptureclosingstock() == 0) {
                addTab(UiAliasConstantValues.STOCK_AT_WAREHOUSE,
                        R.drawable.stockatwarehouse_normal,
                        StockAtWareHouseOnline.class, "");
            } else if (user.getWorkflow().getCaptureclosingstock() > 0) {
                addTab(UiAliasConstantValues.STOCK_AT_WAREHOUSE,
                        R.drawable.tab_stockatwarehouse,
                        StockAtWarehouseCategory.class, "");
            }
        }
    }


}
