/*
 * Builds the tabbed screen for one outlet visit and decides which tabs to show from the signed-in
 * user's workflow flags and company settings; each tab hosts its own child activity. onCreate uses
 * one of three tab builders: primary-order tabs when the launching intent carries extras with that
 * flag, a call sequence from the user record, or a fixed default order. Fulfilment tabs go in
 * front when requested. Every tab goes through addTab, whose running counter records the positions
 * of some tabs on the active visit data. The activity also owns the header banner, a loadout stock
 * dialog, a screenshot action and a back-press guard against losing unsaved visit input.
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
import android.view.MenuInflater;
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
import telvano.ikya.android.main_tab.MyGrns;
import telvano.ikya.android.main_tab.OrderApprovalActivity;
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
 * Activity which holds the sales/return layout view. SalesTabbedActivity is a
 * TabActivity
 */
public class SalesTabbedActivity extends BaseTabActivity {

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getName().toString();
    /**
     * Names of the activity forms that got their own tabs; only loadMultipleActivityForms fills
     * it, when forms are shown as separate tabs.
     */
    private ArrayList<String> mFormNameList;

    /**
     * Number of tabs added so far through addTab. addTab uses it as the position of the tab being
     * added and then increments it, so it must start at zero and only addTab may change it.
     */
    private int mActivityFormSequence = 0;
    /**
     * Replaced in onCreate with the company setting. showcurrentstock compares it with "0", "1"
     * and "2" to choose its columns, and the initial "zero" matches none of them.
     */
    private String qtyincases = "zero"; // 0 for both, 1 for cases, 2 for units
    /**
     * Set from the company settings in onCreate only when the whole settings chain is non-null;
     * otherwise it keeps "zero". When it equals "1", the loadout dialog header shows a single
     * Quantity column.
     */
    private String mUseSizeForCalculation = "zero";
    SharedPreferences mPwd;
    /**
     * Display alias for outlets from the company settings. onCreate sets it and
     * setTabsSequentially sets it again; setTabs uses a local copy instead.
     */
    String Outlet;

    /**
     * Header banner whose visibility follows setHideTitleEnabled and the title state stored on the
     * application model.
     */
    private RelativeLayout mTitleLayout;
    /**
     * Banner text views, looked up once in onCreate and changed only through the public setters
     * below.
     */
    private TextView mTotalPrice;
    private TextView mOutletName;
    private TextView mTotalUnits;

    SharedPreferences mInfoSettings;
    /**
     * These maps are static, so their contents are shared by every instance of this activity and
     * survive it being destroyed and recreated.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> Radio_hash = new HashMap<Integer, String>();
    public static HashMap<String, Pair<Integer, Integer>> multiMap1 = new HashMap<String, Pair<Integer, Integer>>();
    public static HashMap<String, String> multimap3 = new HashMap<String, String>();
    public static HashMap<String, Pair<Integer, Integer>> multiMap4 = new HashMap<String, Pair<Integer, Integer>>();
    /**
     * Application-wide model cached in onCreate before any tab builder runs. The builders use this
     * field and also look the model up again through the application object.
     */
    private ApplicationModel applicationModel;

    /**
     * Runs the base teardown first, then clears the outlet id of the active visit so the visit
     * data no longer points at the outlet this screen was opened for.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData()
                .setOutletId("");
    }

    /**
     * Wires up the banner views and settings, makes sure user info is loaded, and then builds the
     * tabs. Tab building needs the user record. If it is still missing after the reload attempt,
     * the screen shows no tabs and no logo, and no visit data load starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_sales_tabbed_view);

        mInfoSettings = getSharedPreferences("InfoPrefs",
                MODE_PRIVATE);
        mTitleLayout = (RelativeLayout) findViewById(R.id.header);

        mTotalPrice = (TextView) findViewById(R.id.totalPrice);
        mTotalUnits = (TextView) findViewById(R.id.totalUnits);
        mOutletName = (TextView) findViewById(R.id.outletName);
        mOutletSettings = (Button)findViewById(R.id.settings_outlet);
        mEditClosingStock = (Button) findViewById(R.id.edit_closing_stock);
        // The outlet settings button is always hidden on this screen.
        mOutletSettings.setVisibility(View.GONE);

        mPwd = getSharedPreferences("Password", MODE_PRIVATE);

        applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
        // Runs before any tab builder, so the scheme-discount visibility is already set on the
        // visit data when the tabs are created.
        applicationModel.getVisitsModel().getActiveVisitData().setSchemeDiscountVisibility();

        // Read straight from the company-info model; mUseSizeForCalculation just below is instead
        // guarded link by link.
        qtyincases = applicationModel.getGetCompanyInfoModel()
                .getqtyincases();

        // If any link in the chain is null, mUseSizeForCalculation keeps its "zero" default.
        if (applicationModel != null
                && applicationModel.getGetCompanyInfoModel() != null
                && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo() != null
                && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting() != null) {

            mUseSizeForCalculation = applicationModel.getGetCompanyInfoModel()
                    .getJsonCompanyInfo().getSetting().getUsesizeforcalculation();
        }

        // Outlet alias used to label the outlet info tab as the alias followed by " Info".
        Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getUiAliasesValue("OUTLET");

        // The demo company uses a different alias for the add comment tab
        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getCompanyId().equalsIgnoreCase(Constant.KREPLINFO_COMPANY_ID)) {

            // This assigns a shared static alias, so the new label stays in place for the rest of
            // the process and every later screen that reads it sees it, not just this tab.
            UiAliasConstantValues.ADD_COMMENT = "Demo";
        }

        /*
         * Reload the company and user info if MUserInfo is not having
         * correct data
         */
        if ((((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel() == null)
                || (((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel()
                .getJsonUserInfo() == null)
                || (((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel()
                .getJsonUserInfo().getUser() == null)) {
            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getCompanyInfo();
            ((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel()
                    .getUserInfo();
        }

        // Read again after the possible reload. Tabs are built only when the user record is now
        // present.
        MUserInfo userInfo = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            PUser user = userInfo.getUser();

            // Two handles on the same extras bundle. fulfill decides whether fulfilment tabs go
            // first, and getExtra decides between primary-order tabs and the normal builders.
            boolean fulfill = false;
            Bundle extras = getIntent().getExtras();
            Bundle getExtra = getIntent().getExtras();
            if (extras != null) {
                fulfill = extras.getBoolean("fulfill");
            }
            // Added before any other builder runs, so the fulfilment tabs take the first two tab
            // positions, 0 and 1.
            if (fulfill == true) {
                setupFulfillOrder();
            }
            // Any extras at all take this branch. With primaryorder true, only the primary-order
            // tabs are added. With it false or absent (Bundle.getBoolean returns false then), no
            // normal builder runs, so a launch carrying only the fulfill flag shows just the two
            // fulfilment tabs.
            if (getExtra != null) {
                if (getExtra.getBoolean("primaryorder") == true) {
                    setUpPrimaryOrderTab(user);
                }
            } else {
                // Without extras, a non-empty app call sequence on the user record selects the
                // sequence-driven builder; a null or empty one falls back to the fixed order in
                // setTabs.
                if (user.getAppcallsequence() != null
                        && user.getAppcallsequence().size() > 0) {
                    setTabsSequentially();

                } else {
                    setTabs();
                }
            }

            // Restores the header visibility last chosen through the options menu, which the
            // application model keeps across screens.
            boolean titleStatus = ((TelvanoApp) getApplication()).getApplicationModel()
                    .isTitleLayoutEnable();
            setHideTitleEnabled(titleStatus);

            // The company logo is shown only when a bitmap exists; otherwise the image view keeps
            // the visibility set in the layout.
            ImageView im = (ImageView) findViewById(R.id.telvano_logo);
            Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getLogoBitmap();
            if (bitmap != null) {
                im.setImageBitmap(bitmap);
                im.setVisibility(View.VISIBLE);
            }
            // Visit data loading starts only after every tab has been added.
            applicationModel.getVisitsModel().populateDataAsync();
        }
    }

    /**
     * Adds tabs in the order given by the user's app call sequence. The map keys are sorted
     * ascending and each name is matched to one add method, ignoring case, so {3: "sale", 1:
     * "outlet_info"} gives the outlet info tabs first and then sale. A name with no matching
     * branch adds nothing, and each add method still applies its own workflow checks.
     */
    private void setTabsSequentially() {
        // Focus SKUs are loaded into the order model before any sale or order tab exists; setTabs
        // does the same first step.
        applicationModel.getShowNewOrdersModel().setfocusSKuToHashMap();
        LinkedHashMap<Integer, String> seqNameHashMap = ((TelvanoApp) getApplication())
                .getApplicationModel().getGetUserInfoModel().getAppSequenceList();
        // Passed on to the comment tab, which then appears even when the user's activity comment
        // flag is off.
        boolean isOnlyActivityEnabled = ((TelvanoApp) getApplication())
                .getApplicationModel().isActivityEnabled();

        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();

        // Company stock setting; the sequence flow only requires it to be non-null before adding
        // the stock-taking tab.
        String compStock = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getcompStock();

        // OUTLET
        Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        // Computed once here. The picture tab is added only when this is true, wherever
        // activity_picture sits in the sequence.
        boolean IsActivityPictureEnabled = (user.getWorkflow().getActivitypicture() > 0) ? true
                : false;
        /** if company is having Fabric Variant style */
        String checkForVariant = ((TelvanoApp) getApplication()).getApplicationModel()
                .getSendOfflineOrders()
                .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
        // The map's own key order is not relied on. The keys are copied and sorted so that the
        // numeric sequence values alone decide the tab order.
        List<Integer> sequenceList = new ArrayList<Integer>(
                seqNameHashMap.keySet());
        Collections.sort(sequenceList);
        for (int i = 0; i < sequenceList.size(); i++) {
            String seqName = seqNameHashMap.get(sequenceList.get(i));
            // Logs each sequence name as it is handled, which shows the order in which tabs are
            // built.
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
                addTabOrderForm(user, UiAliasConstantValues.ORDER,
                        checkForVariant);
            } else if (seqName.equalsIgnoreCase("sale_return")) {
                addTabSaleReturn(user, checkForVariant);
            } else if (seqName.equalsIgnoreCase("activity_comment")) {
                addTabActivityComment(user, checkForVariant,
                        isOnlyActivityEnabled);
            } else if (seqName.equalsIgnoreCase("activity_picture")) {
                addTabActivityPicture(IsActivityPictureEnabled,
                        isOnlyActivityEnabled, checkForVariant);
            } else if (seqName.equalsIgnoreCase("collection")) {
                addTabCollections(user);
            } else if (seqName.equalsIgnoreCase("summary")) {
                addTabSummary(user, UiAliasConstantValues.ORDER);
            } else if (seqName.equalsIgnoreCase("activity_form")) {
                addTabActivityForm(user, UiAliasConstantValues.ACTIVITY_FORM);
            } else if(seqName.equalsIgnoreCase("asset_exists")){
                addTabAssetExist(user,UiAliasConstantValues.ASSET_EXIST);
            }else if(seqName.equalsIgnoreCase("asset_order")){
                addTabAssetOrder(user,UiAliasConstantValues.ASSET_ORDER);
            }  else if (seqName.equalsIgnoreCase("outlettaskadd")) {
                // Tasks tab label is the shared outlet alias constant followed by " Tasks".
                addOutletTasksTab(user, UiAliasConstantValues.OUTLET +" Tasks" );
            }
        }
    }

    /**
     * Checks user and workflow for null, then adds the asset order tab under the given label when
     * the asset order flag is positive.
     */
    private void addTabAssetOrder(PUser user, String assetOrder) {

        if (user != null && user.getWorkflow() != null && user.getWorkflow().getAssetorder() > 0) {
            addTab(assetOrder,
                    R.drawable.asset_ordertab, AssetOrderActivity.class, "order");
        }
    }

    /**
     * Same pattern as the asset order tab, keyed on the existing-asset flag and labelled with the
     * given alias.
     */
    private void addTabAssetExist(PUser user, String assetExists) {

        if (user != null && user.getWorkflow() != null && user.getWorkflow().getExistingasset() > 0) {
            addTab(assetExists,
                    R.drawable.asset_detailtab, AddExistingAssets.class, "order");
        }
    }

    /**
     * Fixed-order pair of asset tabs used by setTabs: existing assets first, then asset order.
     * Each appears under its default alias and only when its own workflow flag is positive.
     */
    private void addAssetTrackingTabs(PUser user){
        if (user != null && user.getWorkflow().getExistingasset() > 0) {
            addTab(UiAliasConstantValues.ASSET_EXIST,
                    R.drawable.asset_detailtab, AddExistingAssets.class, "order");
        }
        if (user != null && user.getWorkflow().getAssetorder() > 0) {
            addTab(UiAliasConstantValues.ASSET_ORDER,
                    R.drawable.asset_ordertab, AssetOrderActivity.class, "order");
        }
    }

    /**
     * Adds activity form tabs when the user's activity form flag is positive. When forms are not
     * tabbed, it adds one generic tab under the default activity form alias, which addTab
     * recognises in order to record its position. When forms are tabbed, loadMultipleActivityForms
     * adds one tab per form.
     */
    private void addTabActivityForm(PUser user, String activityForm) {
        if (user != null && user.getWorkflow().getActivityform() > 0) {

            if (!applicationModel.getGetCompanyInfoModel()
                    .isTabbedActivityForms()) {
                addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                        MultipleActivityFormActivity.class, "");

            } else {
                loadMultipleActivityForms(user);
            }
        }
    }

    /**
     * Adds the tabs that close a visit: an add-sale tab when sale is on and an add-order tab when
     * order is on, both running AddVisitActivity with the mode in the extra. The activity tab
     * needs both sale and order off. Because && binds tighter than ||, it then needs either
     * activity on, or tasks on together with tabbed forms. Example: sale 0, order 0, activity 0,
     * tasks 1 and tabbed forms true gives the activity tab.
     */
    private void addTabSummary(PUser user, String Order) {
        if (user != null && user.getWorkflow().getSale() > 0) {
            addTab(UiAliasConstantValues.ADD_SALE,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "sale");
        }

        if (user != null && user.getWorkflow().getOrder() > 0) {
            addTab(UiAliasConstantValues.ADD_ORDER,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "order");
        }

        if (user != null && user.getWorkflow().getOrder() <= 0
                && user.getWorkflow().getSale() <= 0
                && (user.getWorkflow().getActivity() > 0 ||
                user.getWorkflow().getTasks() > 0 && applicationModel.getGetCompanyInfoModel()
                        .isTabbedActivityForms())) {
            addTab(UiAliasConstantValues.ADD_ACTIVITY,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "activity");
        }
    }

    /**
     * The label matches the collection alias, so addTab also records this tab's position as the
     * collection sequence.
     */
    private void addTabCollections(PUser user) {
        if (user != null
                && user.getWorkflow().getCollection() > 0) {
            addTab(UiAliasConstantValues.COLLECTION,
                    R.drawable.tab_collection, CollectionsActivity.class, "");
        }
    }

    /**
     * Only the first flag decides; the picture tab is added whenever activity pictures are enabled
     * for the user.
     */
    private void addTabActivityPicture(boolean isActivityPictureEnabled,
                                       boolean isOnlyActivityEnabled, String checkForVariant) {
        if (isActivityPictureEnabled) {
            addTab(UiAliasConstantValues.PICTURE, R.drawable.tab_picture,
                    AddPicActivity.class, "");

        }
    }

    /**
     * The comment tab is added when the user's comment flag is positive or when the application
     * marks the user as activity-only.
     */
    private void addTabActivityComment(PUser user, String checkForVariant,
                                       boolean isOnlyActivityEnabled) {
        if (user != null
                && (user.getWorkflow().getActivitycomment() > 0 || isOnlyActivityEnabled)) {
            addTab(UiAliasConstantValues.ADD_COMMENT,
                    R.drawable.tab_notonsale, AddCommentActivity.class, "");
        }
    }

    /**
     * The label matches the sale return alias, so addTab also records this tab's position as the
     * return sequence.
     */
    private void addTabSaleReturn(PUser user, String checkForVariant) {
        if (user != null
                && user.getWorkflow().getSalereturn() > 0) {
            addTab(UiAliasConstantValues.SALE_RETURN,
                    R.drawable.tab_returnsales, Return_Products.class, "");
        }
    }

    /**
     * Adds the extra order details tab only for order-enabled users whose company customises the
     * order form and does not show the call summary comment. AdditionalInfoActivity receives
     * "order" as its extra.
     */
    private void addTabOrderForm(PUser user, String Order,
                                 String checkForVariant) {
        ApplicationModel applicationModel = ((TelvanoApp) getApplication())
                .getApplicationModel();
        if (user != null
                && user.getWorkflow().getOrder() > 0
                && applicationModel.getGetCompanyInfoModel()
                .isOrderFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
            addTab(UiAliasConstantValues.ORDER_MORE, R.drawable.tab_notonsale,
                    AdditionalInfoActivity.class, "order");
        }
    }

    /**
     * Chooses the order list screen: the stock-aware variant when the company shows stock on order
     * SKUs, otherwise the plain one. Both receive "order" as the extra.
     */
    private void addTabOrder(PUser user, String Order) {
        if (user != null
                && user.getWorkflow().getOrder() > 0) {
            if (!((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel()
                    .getshowStockOrderSkus()) {
                addTab(Order, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "order");
            } else {
                addTab(Order, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "order");
            }
        }
    }

    /**
     * Sale counterpart of addTabOrderForm. It needs sale on, a customised payment form and no call
     * summary comment, and passes "sale" as the extra.
     */
    private void addTabSaleForm(PUser user, String checkForVariant) {
        if (user != null
                && user.getWorkflow().getSale() > 0
                && (applicationModel.getGetCompanyInfoModel()
                .isPaymentFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment())) {
            addTab(UiAliasConstantValues.SALE_MORE,
                    R.drawable.tab_notonsale, AdditionalInfoActivity.class,
                    "sale");
        }
    }

    /**
     * Sale counterpart of addTabOrder: the stock-aware list when stock is shown on order SKUs, the
     * plain list otherwise, both with "sale" as the extra.
     */
    private void addTabSale(PUser user, String checkForVariant) {
        if (user != null
                && user.getWorkflow().getSale() > 0) {

            if (!((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus()) {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "sale");
            } else {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "sale");
            }
        }
    }

    /**
     * Stock-taking needs three things: stock at outlet on, a non-null company stock setting, and
     * stock not shown on order SKUs. setTabs also requires that setting to be "0" or "1".
     */
    private void addTabStockAtOutlet(PUser user, String Outlet, String compStock,
                                     String checkForVariant) {
        if (user != null
                && user.getWorkflow().getStockatoutlet() > 0 &&
                (compStock != null)
                && !((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getshowStockOrderSkus()) {

            addTab(UiAliasConstantValues.STOCK,
                    R.drawable.tab_addstock, Stock_taking.class, "");

        }
    }

    /**
     * The ageing report tab depends only on the user's outlet ageing flag. The user must be
     * non-null here.
     */
    private void addTabAgeingReport(PUser user, String Outlet) {
        if (user.getWorkflow().getOutletageing() > 0) {
            addTab(UiAliasConstantValues.AGEING_REPORT,
                    R.drawable.tab_ageingreport, AgeingReportActivity.class, "");
        }
    }

    /**
     * Adds the outlet info tab, labelled with the outlet alias plus " Info". A visibility setting
     * of "0" selects NewOutletInfoActivity; any other value selects OutletInformationActivity. It
     * then adds the discount request tab and the asset audit tab when their workflow flags are
     * positive, reading the user from the user info model.
     */
    private void addTabOutletInfo(String Outlet) {
        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getNewOutletInfoVisible()
                .equalsIgnoreCase("0")) {
            addTab(Outlet + " Info", R.drawable.tab_order,
                    NewOutletInfoActivity.class, "");
        } else {

            addTab(Outlet + " Info", R.drawable.tab_order,
                    OutletInformationActivity.class, "");
        }

        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getReqfordiscount() > 0) {
            addTab("Update Discount", R.drawable.tab_add_claim,
                    ReqForDiscountActivity.class, "");
        }
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetaudit() > 0) {
            addTab("Asset Audit", R.drawable.asset_detail,
                    AssetAuditActivity.class, "");
        }
    }

    // On create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose item positions onPrepareOptionsMenu relies on.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menus1, menu);

        return true;
    }

    /**
     * Adds one tab per activity form when form data is available. getData(false) reports whether
     * data exists. The form names are the keys of the activity-only name-to-id map, in that map's
     * iteration order. Each tab is labelled with its form name and gets the name as its extra. A
     * form named like the generic activity form alias, ignoring case, would also make addTab
     * record an activity form sequence.
     */
    public void loadMultipleActivityForms(PUser user) {
        boolean isDataAvailable = applicationModel.getVisitsModel()
                .getMultipleActivityForm().getData(false);
        if (isDataAvailable) {
            PUser user1 = ((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetUserInfoModel().getJsonUserInfo().getUser();
            if (user1 != null && user1.getWorkflow().getActivityform() > 0) {
                if (applicationModel
                        .getVisitsModel().getMultipleActivityForm()
                        .getmActivityFormNameIdHashMapOnlyForActivity().size() >= 1) {
                    // The names are kept in mFormNameList as well as used for the tabs.
                    mFormNameList = new ArrayList<String>(
                            applicationModel
                                    .getVisitsModel()
                                    .getMultipleActivityForm()
                                    .getmActivityFormNameIdHashMapOnlyForActivity()
                                    .keySet());

                    for (String formVal : mFormNameList) {
                        addTab(formVal, R.drawable.tab_generic_form,
                                MultipleActivityFormActivity.class, formVal);
                    }
                }
            }
        }
    }

    /**
     * Handles the loadout, show-title and hide-title items here and returns true for them; every
     * other item goes to the superclass. The screenshot case continues into default, so its return
     * value comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;

        switch (item.getItemId()) {
            case R.id.menu_viewloadout:
                showcurrentstock();
                break;
            case R.id.menu_showtitle:
                setHideTitleEnabled(true);
                break;
            case R.id.menu_hidetitle:
                setHideTitleEnabled(false);
                break;
            case R.id.screen_shot_sale:
                // No toast is shown when the file cannot be opened, because screenShot shows its
                // own message in that case.
                if (screenShot()) {
                    Toast.makeText(this, "Screenshot has saved", Toast.LENGTH_LONG).show();
                }
            default:
                response = super.onOptionsItemSelected(item);
        }

        return response;
    }

    /**
     * Builds and shows a dialog table of current stock for each loadout product. Row 0 is a header
     * matching the quantity mode. Each following row is one record from the starting loadout
     * table, with stock computed from the loadout, sold and returned values and shown as units,
     * cases or both according to qtyincases.
     */
    @SuppressWarnings("deprecation")
    public void showcurrentstock() {
        TextView nameHeading = null;
        TextView casesheading = null;
        TextView unitsHeading = null;
        int i = 0;
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.xt_currentstock);
        dialog.setCancelable(true);

        // Row count of the starting loadout. Zero gives a single "No Loadout Present" header and
        // skips the data query.
        int loadoutCount = ((TelvanoApp) this.getApplication())
                .getApplicationModel()
                .getSendOfflineOrders()
                .getIntForSqlQuery(
                        "select count (TelvanoStartingLoadout._id) from TelvanoStartingLoadout;");
        TableLayout loadoutTableLayout = (TableLayout) dialog
                .findViewById(R.id.loadoutTable);
        TableLayout.LayoutParams tlAllProdLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 2.5f);

        // Clears any rows left in the table view before the header is inserted at index 0.
        loadoutTableLayout.removeAllViews();
        loadoutTableLayout.refreshDrawableState();

        TableRow tableRow = new TableRow(dialog.getContext());
        nameHeading = new TextView(dialog.getContext());
        unitsHeading = new TextView(dialog.getContext());
        casesheading = new TextView(dialog.getContext());

        tableRow.setLayoutParams(new android.widget.TableRow.LayoutParams(
                android.widget.TableRow.LayoutParams.FILL_PARENT,
                android.widget.TableRow.LayoutParams.WRAP_CONTENT));
        android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams(
                android.widget.TableRow.LayoutParams.FILL_PARENT,
                android.widget.TableRow.LayoutParams.WRAP_CONTENT, 2.5f);
        lp.gravity = Gravity.TOP;
        lp.setMargins(0, 0, 0, 10);
        nameHeading.setLayoutParams(lp);

        // The name column has weight 2.5 and the quantity columns 0.005, so the name column takes
        // nearly all spare width.
        unitsHeading.setLayoutParams(new android.widget.TableRow.LayoutParams(
                android.widget.TableRow.LayoutParams.FILL_PARENT,
                android.widget.TableRow.LayoutParams.WRAP_CONTENT, 0.005f));
        unitsHeading.setPadding(10, 0, 0, 0);
        casesheading.setLayoutParams(new android.widget.TableRow.LayoutParams(
                android.widget.TableRow.LayoutParams.FILL_PARENT,
                android.widget.TableRow.LayoutParams.WRAP_CONTENT, 0.005f));

        if (loadoutCount > 0) {
            nameHeading.setText("Name");

            // Size-based calculation is checked first and gives a two-column header with Quantity.
            // Otherwise qtyincases picks the columns: "0" gives name, cases, units; "2" gives
            // name, units; "1" gives name, cases. Any other value leaves the header row without
            // columns.
            if (mUseSizeForCalculation != null && mUseSizeForCalculation.equalsIgnoreCase("1")) {
                unitsHeading.setText("Quantity");

                tableRow.addView(nameHeading);
                tableRow.addView(unitsHeading);
            } else if (qtyincases.equalsIgnoreCase("0")) {
                casesheading.setText(UiAliasConstantValues.CASE);
                unitsHeading.setText(UiAliasConstantValues.UNIT);

                tableRow.addView(nameHeading);
                tableRow.addView(casesheading);
                tableRow.addView(unitsHeading);

            } else if (qtyincases.equalsIgnoreCase("2")) {
                unitsHeading.setText(UiAliasConstantValues.UNIT);

                tableRow.addView(nameHeading);
                tableRow.addView(unitsHeading);

            } else if (qtyincases.equalsIgnoreCase("1")) {
                tableRow.addView(nameHeading);
                casesheading.setText(UiAliasConstantValues.CASE);
                tableRow.addView(casesheading);

            }
        } else{
            nameHeading.setText("No Loadout Present");
            tableRow.addView(nameHeading);
        }
        nameHeading.setTextColor(Color.BLACK);
        unitsHeading.setTextColor(Color.BLACK);
        casesheading.setTextColor(Color.BLACK);

        // The header goes at index 0, and data rows are inserted at i + 1 below it.
        loadoutTableLayout.addView(tableRow, 0, tlAllProdLayout);

        if (loadoutCount > 0) {

            TableRow tableRow1;
            Cursor viewCursor = ((TelvanoApp) this.getApplication())
                    .getRawQueryCursor("select * from TelvanoStartingLoadout;");
            // One table row per loadout record, read until the cursor is exhausted.
            while (viewCursor.moveToNext()) {

                double current_stock = 0.0f;

                // The cursor is read by position: 1 is the name, 3 the loadout, 4 units per case,
                // 5 sold, 6 returns. A change in the TelvanoStartingLoadout column order shifts
                // these.
                String temp_sold = viewCursor.getString(5);

                // Column 4 is units per case; it must be positive for the case splitting below,
                // and otherwise the case and unit counts stay 0.
                int unitsInCase = NumberUtils.parseInt(viewCursor.getString(4));
                double sold;
                double return_sale;
                String nonPayment = viewCursor.getString(viewCursor
                        .getColumnIndex("nonpayment"));
                String notSelling = viewCursor.getString(viewCursor
                        .getColumnIndex("notselling"));

                // When returns are not treated as replacements, the returned amount is the sum of
                // the nonpayment and notselling columns. With replacement, it is column 6.
                if (!((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetCompanyInfoModel().isReturnAsReplacement()) {
                    sold = NumberUtils.parseDouble(temp_sold);
                    return_sale = NumberUtils.parseDouble(nonPayment)
                            + NumberUtils.parseDouble(notSelling);
                } else {
                    sold = NumberUtils.parseDouble(viewCursor.getString(5));
                    return_sale = NumberUtils.parseDouble(viewCursor
                            .getString(6));
                }
                double loadout = NumberUtils.parseDouble(viewCursor
                        .getString(3));

                // Returns add stock back unless they are replacements, in which case they are
                // taken away. Example without replacement: loadout 50, sold 12, nonpayment 2 and
                // notselling 1 give 50 - 12 + 3 = 41. With replacement and column 6 equal to 3,
                // the result is 50 - 12 - 3 = 35.
                if (!((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetCompanyInfoModel().isReturnAsReplacement()) {
                    current_stock = loadout - sold + return_sale;
                } else {
                    current_stock = loadout - sold - return_sale;
                }

                tableRow1 = new TableRow(dialog.getContext());
                TextView loadoutNameField = new TextView(dialog.getContext());
                TextView loadoutUnitsField = new TextView(dialog.getContext());
                TextView loadoutCasesField = new TextView(dialog.getContext());

                loadoutNameField.setTextColor(Color.BLACK);
                loadoutUnitsField.setTextColor(Color.BLACK);
                // The second setGravity call replaces the first, so the field ends up
                // right-aligned.
                loadoutUnitsField.setGravity(Gravity.AXIS_PULL_AFTER);
                loadoutUnitsField.setGravity(Gravity.RIGHT);

                loadoutCasesField.setTextColor(Color.BLACK);
                loadoutCasesField.setGravity(Gravity.AXIS_PULL_AFTER);
                loadoutCasesField.setGravity(Gravity.RIGHT);

                tableRow1.setLayoutParams(new android.widget.TableRow.LayoutParams(
                        android.widget.TableRow.LayoutParams.FILL_PARENT,
                        android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                android.widget.TableRow.LayoutParams lp1 = new android.widget.TableRow.LayoutParams(
                        android.widget.TableRow.LayoutParams.FILL_PARENT,
                        android.widget.TableRow.LayoutParams.WRAP_CONTENT, 2.5f);
                lp1.gravity = Gravity.TOP;
                lp1.setMargins(0, 0, 0, 10);
                loadoutNameField.setLayoutParams(lp);

                unitsHeading.setLayoutParams(new android.widget.TableRow.LayoutParams(
                        android.widget.TableRow.LayoutParams.FILL_PARENT,
                        android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                        0.005f));

                // Column 1 of the loadout record is the product name.
                loadoutNameField.setText(viewCursor.getString(1));

                String currentStockStr = "" + current_stock;

                // Units-only mode. The stock is truncated to a whole number unless the company
                // allows decimal quantities, so 41.5 shows as "41".
                if (qtyincases.equalsIgnoreCase("2")) {
                    if (!applicationModel
                            .getGetCompanyInfoModel()
                            .isQuantityInDecimal()) {
                        currentStockStr = "" + (int) current_stock;
                    }
                    loadoutUnitsField.setText(currentStockStr);
                    tableRow1.addView(loadoutNameField);
                    tableRow1.addView(loadoutUnitsField);
                }

                // Cases-and-units mode. The cast applies before the division, so 41.5 stock with
                // 12 per case gives 41 / 12 = 3 cases, and 41.5 % 12 = 5.5 truncates to 5 units.
                // With no units per case, both fields show 0.
                if (qtyincases.equalsIgnoreCase("0")) {
                    int qtycase = 0;
                    int unit = 0;
                    if (unitsInCase > 0) {
                        qtycase = (int) current_stock / unitsInCase;
                        current_stock = current_stock % unitsInCase;
                        unit = (int) current_stock;
                    }
                    loadoutUnitsField.setText(unit + "");
                    loadoutCasesField.setText(qtycase + "");

                    tableRow1.addView(loadoutNameField);
                    tableRow1.addView(loadoutCasesField);
                    tableRow1.addView(loadoutUnitsField);

                }

                // Cases-only mode: whole cases from the truncated stock, so 41 with 12 per case
                // shows 3 and the leftover 5 units are not displayed. Zero units per case shows 0.
                if (qtyincases.equalsIgnoreCase("1")) {
                    int qtycase = 0;
                    if (unitsInCase > 0) {
                        qtycase = (int) current_stock / unitsInCase;
                    }
                    loadoutCasesField.setText(qtycase + "");
                    tableRow1.addView(loadoutNameField);
                    tableRow1.addView(loadoutCasesField);

                }

                // i counts data rows, so each row lands directly after the previous one, below the
                // header.
                loadoutTableLayout.addView(tableRow1, i + 1, tlAllProdLayout);
                i++;
            }
        }
        dialog.show();
    }

    /**
     * Sets the tabs up for the SalesTabbedActivity view. The tabs are set
     * according to the company information we are having in database
     */
    private void setTabs() {

        //To make focus on sku
        applicationModel.getShowNewOrdersModel().setfocusSKuToHashMap();
        /** if company is having Fabric Variant style */
        ((TelvanoApp) getApplication())
                .getApplicationModel().getSendOfflineOrders()
                .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
        // Default order when the user has no call sequence: outlet info, discount, asset audit,
        // the asset tabs, tasks, ageing, stock, sale and its form, order and its form, returns,
        // comment, activity forms, picture, collection, and finally the add-sale, add-order and
        // add-activity tabs.
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();

        // OUTLET
        String Outlet = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getUiAliasesValue("OUTLET");

        // Same outlet info, discount and asset audit choices as addTabOutletInfo, written inline.
        if (((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getNewOutletInfoVisible()
                .equalsIgnoreCase("0")) {
            addTab(Outlet + " Info", R.drawable.tab_order,
                    NewOutletInfoActivity.class, "");
        } else {
            addTab(Outlet + " Info", R.drawable.tab_order,
                    OutletInformationActivity.class, "");
        }
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getReqfordiscount() > 0) {
            addTab("Update Discount", R.drawable.tab_add_claim,
                    ReqForDiscountActivity.class, "");
        }

        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetaudit() > 0) {
            addTab("Asset Audit", R.drawable.asset_detail,
                    AssetAuditActivity.class, "");
        }

        addAssetTrackingTabs(user);

        addOutletTasksTab(user, UiAliasConstantValues.OUTLET +" Tasks" );

        // In this order the ageing report comes after the tasks tab, not directly after outlet
        // info.
        if (user.getWorkflow().getOutletageing() > 0) {
            addTab(UiAliasConstantValues.AGEING_REPORT,
                    R.drawable.tab_ageingreport, AgeingReportActivity.class, "");
        }

        String compStock = ((TelvanoApp) getApplication()).getApplicationModel()
				.getGetCompanyInfoModel().getcompStock();

        // Stricter than the sequence flow: the company stock setting must be "0" or "1", not
        // merely non-null.
        if (user != null
                && user.getWorkflow().getStockatoutlet() > 0 &&
                (compStock != null && (compStock.equalsIgnoreCase("0")
                        || compStock.equalsIgnoreCase("1")))
                && !((TelvanoApp) getApplication()).getApplicationModel()
                .getGetCompanyInfoModel().getshowStockOrderSkus()) {

            addTab(UiAliasConstantValues.STOCK,
                    R.drawable.tab_addstock, Stock_taking.class, "");
        }

        // Sale list tab and, directly after it, the optional extra sale details tab. The list
        // class depends on whether stock is shown on order SKUs.
        if (user != null
                && user.getWorkflow().getSale() > 0) {

            if (!((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus()) {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "sale");
            } else {
                addTab(UiAliasConstantValues.SALE, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "sale");
            }
            if (((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().isPaymentFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {

                addTab(UiAliasConstantValues.SALE_MORE,
                        R.drawable.tab_notonsale, AdditionalInfoActivity.class,
                        "sale");
            }

        }
        if (user != null
                && user.getWorkflow().getOrder() > 0) {
            // The order tab label is read here from the company's ORDER alias, whereas the
            // sequence flow uses the shared ORDER constant.
            String Order = ((TelvanoApp) getApplication())
                    .getApplicationModel().getGetCompanyInfoModel()
                    .getUiAliasesValue("ORDER");
            if (!((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().getshowStockOrderSkus()) {
                addTab(Order, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "order");

            } else {
                addTab(Order, R.drawable.tab_info,
                        ShowNewOrdersStockActivity.class, "order");
            }

            if (((TelvanoApp) getApplication()).getApplicationModel()
                    .getGetCompanyInfoModel().isOrderFormCustomized() && !applicationModel.getGetCompanyInfoModel().isShowCallSummaryComment()) {
                addTab(UiAliasConstantValues.ORDER_MORE,
                        R.drawable.tab_notonsale, AdditionalInfoActivity.class,
                        "order");
            }

        }
        if (user != null
                && user.getWorkflow().getSalereturn() > 0) {
            addTab(UiAliasConstantValues.SALE_RETURN,
                    R.drawable.tab_returnsales, Return_Products.class, "");
        }

        // Starts from the application's activity-only flag and is cleared whenever a comment,
        // untabbed activity form or picture tab is added.
        boolean isOnlyActivityEnabled = ((TelvanoApp) getApplication())
                .getApplicationModel().isActivityEnabled();
        if (user != null
                && user.getWorkflow().getActivitycomment() > 0) {
            addTab(UiAliasConstantValues.ADD_COMMENT,
                    R.drawable.tab_notonsale, AddCommentActivity.class, "");
            isOnlyActivityEnabled = false;
        }
        // For a user with activity forms, exactly one of this block and the next runs: untabbed
        // forms share one generic tab, tabbed forms get a tab each.
        if (user != null
                && user.getWorkflow().getActivityform() > 0
                && !applicationModel.getGetCompanyInfoModel()
                .isTabbedActivityForms()) {
            addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                    MultipleActivityFormActivity.class, "");
            isOnlyActivityEnabled = false;
        }
        if (user != null
                && user.getWorkflow().getActivityform() > 0
                && applicationModel.getGetCompanyInfoModel()
                .isTabbedActivityForms()) {
            loadMultipleActivityForms(user);
        }
        boolean IsActivityPictureEnabled = (user.getWorkflow()
                .getActivitypicture() > 0) ? true : false;
        if (IsActivityPictureEnabled) {
            addTab(UiAliasConstantValues.PICTURE, R.drawable.tab_picture,
                    AddPicActivity.class, "");
            isOnlyActivityEnabled = false;

        }
        if (isOnlyActivityEnabled
                && user != null
                && user.getWorkflow().getActivityform() > 0
                && !applicationModel.getGetCompanyInfoModel()
                .isTabbedActivityForms()) {
            addTab(UiAliasConstantValues.ACTIVITY_FORM, R.drawable.tab_generic_form,
                    MultipleActivityFormActivity.class, "");
        }

        if (user != null
                && user.getWorkflow().getCollection() > 0) {
            addTab(UiAliasConstantValues.COLLECTION,
                    R.drawable.tab_collection, CollectionsActivity.class, "");
        }

        // The add-visit tabs go at the end of this order; they are the same set addTabSummary adds
        // in the sequence flow.
        if (user != null
                && user.getWorkflow().getSale() > 0) {
            addTab(UiAliasConstantValues.ADD_SALE,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "sale");
        }

        if (user != null
                && user.getWorkflow().getOrder() > 0) {
            ((TelvanoApp) getApplication())
                    .getApplicationModel().getGetCompanyInfoModel()
                    .getUiAliasesValue("ORDER");
            addTab(UiAliasConstantValues.ADD_ORDER,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "order");
        }

        // Activity-only add tab. Because && binds tighter than ||, the tasks flag counts only
        // together with tabbed activity forms.
        if (user != null
                && user.getWorkflow().getOrder() <= 0
                && user.getWorkflow().getSale() <= 0
                && (user.getWorkflow().getActivity() > 0 ||
                user.getWorkflow().getTasks() > 0 && applicationModel.getGetCompanyInfoModel()
                        .isTabbedActivityForms())) {
            addTab(UiAliasConstantValues.ADD_ACTIVITY,
                    R.drawable.tab_addorder, AddVisitActivity.class,
                    "activity");
        }

    }

    /**
     * Adds a tab in the SalesTabbedActivity view.
     *
     * @param label the name of the tab
     * @param drawableId the icon of the tab
     * @param c the class of the activity to be launched when the tab is selected
     * @param extra the string containing the extra info, usually this would be the
     * tag of the tab being called.
     */
    protected void addTab(String label, int drawableId, Class<?> c,
                        String extra) {
        // Labels equal to certain aliases, ignoring case, record this tab's position on the active
        // visit data before the counter moves on. Example: outlet info at 0 and stock at 1 call
        // setStockSequence(1), and the next tab gets 2. A later tab with the same label overwrites
        // the stored position.
        if (label.equalsIgnoreCase(UiAliasConstantValues.ACTIVITY_FORM)) {
            ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
                    .getActiveVisitData()
                    .setActivityFormSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.COLLECTION)) {
            ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
                    .getActiveVisitData()
                    .setCollectionSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.SALE_RETURN)) {
            ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
                    .getActiveVisitData()
                    .setReturnSequence(mActivityFormSequence);
        } else if (label.equalsIgnoreCase(UiAliasConstantValues.STOCK)) {
            ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
                    .getActiveVisitData()
                    .setStockSequence(mActivityFormSequence);
        }
        // Incremented for every tab, whether recorded or not, so each stored value equals the
        // number of tabs added before it through this method.
        mActivityFormSequence = mActivityFormSequence + 1;
        TabHost tabHost = getTabHost();
        Intent intent = new Intent(this, c);
        // The tab tag is "tab" followed by the label.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);

        // The extra is passed under the key "outletdetailtab" on the intent that starts the tab's
        // activity.
        intent.putExtra("outletdetailtab", extra);
        // Inflated against the tab widget for layout parameters but not attached, because the spec
        // attaches it when the tab is added.
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.tab_indicator,
                tabHost.getTabWidget(), // tab widget
                false); // no parent
        final TextView title = (TextView) tabIndicator
                .findViewById(R.id.title);
        title.setText(label);
        final ImageView icon = (ImageView) tabIndicator
                .findViewById(R.id.icon);
        icon.setImageResource(drawableId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    // On activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 7000:
                switch (resultCode) {
                }
                break;
        }
    }

    /**
     * Changes menu items by position, so the item order in the menu resource matters. Item 0 is
     * hidden when the user's sale flag is exactly 0. Only one of items 1 and 2 is visible, chosen
     * by the stored header state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel()
                .getGetUserInfoModel().getJsonUserInfo().getUser();
        boolean titleStatus = ((TelvanoApp) getApplication()).getApplicationModel()
                .isTitleLayoutEnable();

        if (user != null && user.getWorkflow().getSale() == 0) {
            menu.getItem(0).setVisible(false);
        }

        if (titleStatus == true) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        }
        return true;
    }

    /**
     * Asks for confirmation before leaving when the visit is not submitted and anything was
     * entered: modified sales, returns or stock, any of the three forms, pictures, a non-empty
     * comment or discount requests. Yes finishes this activity, and No closes the dialog and
     * leaves the screen as it is. With nothing entered, or after submission, the default back
     * handling runs.
     */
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
                .getApplicationModel().getVisitsModel().getMultipleActivityForm()
                .getActivityFormFieldDataModel();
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
        boolean isSubmitted = ((TelvanoApp) getApplication()).getApplicationModel()
                .getVisitsModel().getActiveVisitData().isSubmitted();

        if ((!isSubmitted)
                && ((order_Sales != null && !order_Sales.isEmpty())
                || (returns != null && !returns.isEmpty())
                || (stock != null && !stock.isEmpty())
                || (orderForm != null && !orderForm.isEmpty())
                || (saleForm != null && !saleForm.isEmpty())
                || (activityform != null && !activityform.isEmpty())
                || (picCount != 0)
                || (comment != null && !comment.equalsIgnoreCase("")) || (reqForDiscountSize != 0))) {
            // setButton and setButton2 fill the dialog's first and second button slots with the
            // Yes and No actions.
            AlertDialog alertDialog = new AlertDialog.Builder(
                    SalesTabbedActivity.this).create();
            alertDialog.setTitle("");
            alertDialog.setMessage("This will clear your input.\n"
                    + "Do you want to proceed?");

            String yes = getResources().getString(R.string.yes);
            String no = getResources().getString(R.string.no);

            alertDialog.setButton(yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Going Back
                            SalesTabbedActivity.this.finish();
                        }
                    });

            alertDialog.setButton2(no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // We are Staying .. Do nothing
                        }
                    });
            alertDialog.show();

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Stores the choice on the application model before changing the header, so onCreate and
     * onPrepareOptionsMenu later read the same state.
     */
    public void setHideTitleEnabled(boolean enabled) {
        if (enabled == true) {
            ((TelvanoApp) getApplication()).getApplicationModel().setTitleLayout(true);
            mTitleLayout.setVisibility(View.VISIBLE);

        } else {
            ((TelvanoApp) getApplication()).getApplicationModel().setTitleLayout(
                    false);
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set total price of the cart displayed in the banner.
     *
     * @param price the total price of the cart
     */
    public void setTotalPrice(String price) {
        mTotalPrice.setText(price);
    }


    /**
     * A null name, or a call made when the view is missing, leaves the current text unchanged.
     */
    public void setOutletName(String name) {
        if (mOutletName != null && name != null)
            mOutletName.setText(name);
    }

    /**
     * Set total unit count of the cart displayed in the banner.
     *
     * @param units the total units present in the cart
     */
    public void setTotalUnits(String units) {
        mTotalUnits.setText(units);
    }

    /**
     * Set the visibility of the total price display in the cart.
     *
     * @param visibility the visibility of the TextView
     */
    public void setTotalPriceVisibility(int visibility) {
        if (mTotalPrice != null)
            mTotalPrice.setVisibility(visibility);
    }

    /**
     * True only when the outlet name view exists and is VISIBLE; INVISIBLE and GONE both give
     * false.
     */
    public boolean getOutletNameVisibility() {
        boolean return_value = false;
        if (mOutletName != null) {
            if (mOutletName.getVisibility() == View.VISIBLE)
                return_value = true;
        }
        return return_value;
    }

    public void setOutletNameVisibility(int visibilty) {
        if (mOutletName != null)
            mOutletName.setVisibility(visibilty);
    }

    /**
     * Adds the order list in fulfilment-only mode and the fulfil add tab. onCreate calls this
     * before any other builder, so these become the first two tabs.
     */
    private void setupFulfillOrder() {
        addTab(UiAliasConstantValues.ORDER, R.drawable.tab_info,
                ShowNewOrdersActivity.class, "fulfillmentOnly");
        addTab(UiAliasConstantValues.ORDER_FULFILL, R.drawable.tab_addorder,
                AddVisitActivity.class, "orderfulfill");
    }

    /**
     * Adds the tasks tab under the given name when the user's tasks flag is positive; a null user
     * or workflow adds nothing.
     */
    private void addOutletTasksTab(PUser user, String name) {

        if (user != null && user.getWorkflow() != null && user.getWorkflow().getTasks() > 0) {
            addTab(name, R.drawable.tasks,
                    OutletTasksActivity.class, "");
        }
    }

    /**
     * Builds the primary-order tab set from three workflow flags: orders, sale returns and
     * collections. Orders or returns mark the visit as primary and add the ageing report first.
     * Stock at warehouse is then checked on its own, followed by the order list, returns,
     * collections and the add-order tab. Users with order fulfilment and role id "4" or "8" also
     * get the approval and GRN tabs. Example: orders 1, returns 0, collections 1 gives ageing (if
     * enabled), warehouse (if enabled), order, collections, add order.
     */
    private void setUpPrimaryOrderTab(PUser user) {
        String checkForVariant;

        if (user != null && user.getWorkflow() != null) {
            int primaryOrder = user.getWorkflow().getPrimaryorder();
            int primarySalesreturn = user.getWorkflow().getPrimarysalereturn();
            int primaryCollections = user.getWorkflow().getPrimarycollections();
            /** if company is having Fabric Variant style */
            checkForVariant = ((TelvanoApp) getApplication())
                    .getApplicationModel().getSendOfflineOrders()
                    .getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
            if (primaryOrder > 0 || primarySalesreturn > 0) {
                ((TelvanoApp) getApplication()).getApplicationModel()
                        .getGetUserInfoModel().getNewOutletInfoVisible();
                // The visit is flagged as a primary order before any primary tab is added.
                applicationModel.getVisitsModel().getActiveVisitData().setIsPrimaryOrder(true);
                addTabAgeingReport(user, "");
            }

            // Stock At Warehouse
            addTabStockAtWarehouse(user);

            if (primaryOrder > 0) {
                // Show New Orders
                addTab(UiAliasConstantValues.ORDER, R.drawable.tab_info,
                        ShowNewOrdersActivity.class, "primaryorder");
            }

            if (primarySalesreturn > 0) {
                addTabSaleReturn(user, checkForVariant);
            }
            if (primaryCollections > 0) {
                addTabCollections(user);
            }

            if (primaryOrder > 0 || primarySalesreturn > 0) {
                // Runs AddVisitActivity with "primaryorder" as its extra, and uses the add-order
                // alias even when only returns are enabled.
                addTab(UiAliasConstantValues.ADD_ORDER, R.drawable.tab_addorder,
                        AddVisitActivity.class, "primaryorder");
            }
            if (primaryOrder > 0 && user != null
                    && user.getWorkflow() != null
                    && user.getWorkflow().getOrderfulfil() > 0) {
                String RoleId = applicationModel.getDbHelper()
                        .getStringForSqlQuery("select RoleId from TelvanoUserCredentials;");
                // The role id is compared as text, so the query must return exactly "4" or "8".
                if (RoleId.equals("4") || RoleId.equals("8")) {
                    addTab("Approve Orders", R.drawable.tab_users_attendance_detail,
                            OrderApprovalActivity.class, "");
                }
            }
            if (primaryOrder > 0 && user != null
                    && user.getWorkflow() != null
                    && user.getWorkflow().getOrderfulfil() > 0) {
                String RoleId = applicationModel.getDbHelper()
                        .getStringForSqlQuery("select RoleId from TelvanoUserCredentials;");
                if (RoleId.equals("4") || RoleId.equals("8")) {
                    // Same condition as the approval tab, so the GRN tab always appears together
                    // with it, placed directly after.
                    addTab("MY GRNS", R.drawable.tab_orderfulfill,
                            MyGrns.class, "");
                }
            }
        }
    }

    /**
     * Renders the current window into a JPEG under Telvano/ScreenShots in external storage. Returns
     * false only when the file cannot be opened. Other I/O errors are logged and still return
     * true.
     */
    @SuppressLint("NewApi")
    public boolean screenShot() {
        String screenShot = Environment.getExternalStorageDirectory()
                .toString() + "/Telvano/ScreenShots/";
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system decorations, so the bitmap covers the full physical
        // screen.
        display.getRealSize(size);
        // The root view is drawn, which covers the header and tab bar as well as the tab content.
        View view = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, at the cost of colour depth.
        Bitmap b1 = android.graphics.Bitmap.createBitmap(size.x, size.y, android.graphics.Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b1);

        // The theme background of the activity shown in the selected tab is drawn first, so areas
        // the views leave transparent take that background instead of staying empty.
        final Activity activity = this.getCurrentActivity();
        Resources.Theme theme = activity.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        final int res = ta.getResourceId(0, 0);
        Drawable background = activity.getResources().getDrawable(res);
        background.draw(c);

        view.draw(c);
        FileOutputStream fos = null;
        try {
            File sddir = new File(screenShot);
            // mkdirs creates any missing parent folders. Its result is not checked, so a failure
            // surfaces as the FileNotFoundException caught below.
            if (!sddir.exists()) {
                sddir.mkdirs();
            }
            // Each file name ends with the current time in milliseconds, so repeated shots do not
            // overwrite each other unless they fall in the same millisecond.
            fos = new FileOutputStream(screenShot + "screenshots" + System.currentTimeMillis() + ".jpg");
            if (fos != null) {
                // JPEG at quality 90. A failed compress is only logged, and the method still
                // returns true.
                if (!b1.compress(Bitmap.CompressFormat.JPEG, 90, fos))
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
     * Adds the warehouse stock tab when it is enabled. A closing-stock capture flag of 0 gives the
     * online stock screen, a positive one the category screen, and a negative one no tab. The user
     * is used without a null check, so it must be non-null; setUpPrimaryOrderTab checks this
     * before calling.
     */
    private void addTabStockAtWarehouse(PUser user) {
        if (user.getWorkflow() != null && user.getWorkflow().getStockatwarehouse() > 0) {
            if (user.getWorkflow().getCaptureclosingstock() == 0) {
                addTab(UiAliasConstantValues.STOCK_AT_WAREHOUSE, R.drawable.stockatwarehouse_normal,
                        StockAtWareHouseOnline.class, "");

            } else if (user.getWorkflow().getCaptureclosingstock() > 0) {
                addTab(UiAliasConstantValues.STOCK_AT_WAREHOUSE, R.drawable.tab_stockatwarehouse,
                        StockAtWarehouseCategory.class, "");
            }
        }
    }
}
