package telvano.ikya.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.bids.MyBidsActivity;
import telvano.ikya.android.activity.bids.OpenBidsActivity;
import telvano.ikya.android.activity.calendar.CalendarViewActivity;
import telvano.ikya.android.activity.claims.ClaimsAddIkyaActivity;
import telvano.ikya.android.activity.claims.ClaimsApprovalActivity;
import telvano.ikya.android.activity.claims.ClaimsMyInfoActivity;
import telvano.ikya.android.activity.tasks.MyTasksActivity;
import telvano.ikya.android.activity.tasks.TaskAddActivity;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.UserWorkflow;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.main_tab.BeatPerFormanceActivity;
import telvano.ikya.android.main_tab.BeatWiseOutletsActivity;
import telvano.ikya.android.main_tab.CollateralsActivity;
import telvano.ikya.android.main_tab.EndOfDayActivity;
import telvano.ikya.android.main_tab.GenericFormFieldsActivityNew;
import telvano.ikya.android.main_tab.MyInfoFragmentActivity;
import telvano.ikya.android.main_tab.OrderFullfillmentActivity;
import telvano.ikya.android.main_tab.PopActivity;
import telvano.ikya.android.main_tab.ProductPerformanceActivity;
import telvano.ikya.android.main_tab.RePrintActivity;
import telvano.ikya.android.main_tab.ReportFragmentActivity;
import telvano.ikya.android.main_tab.ShowStockAtWareHouse;
import telvano.ikya.android.main_tab.StockAtWareHouseMain;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.sync.CustomSettings;
import telvano.ikya.android.sync.SyncApis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen after login. Its tabs come from the user's main tab sequence, or from a fixed order
 * when the user has none; each tab is gated by the user's workflow.
 */
public class MainTabbedActivity extends BaseTabActivity {

    /**
     * Tab order used when the user info carries no main tab sequence. The outlet list stays tab 0,
     * where AddOutletsActivity returns after adding an outlet.
     */
    private static final String[] DEFAULT_TABS = {Constant.OUTLETLIST, Constant.ADDOUTLET,
            Constant.MYINFO, Constant.ORDERFULFILL, Constant.STOCKATWAREHOUSE, Constant.PRIMARYORDER,
            Constant.GENERICFORM, Constant.COLLATERALS, Constant.POP, Constant.REPRINT,
            Constant.REPORTS, Constant.BEATREPORT, Constant.PRODUCTREPORT, Constant.CLAIMS,
            Constant.MYCLAIMS, Constant.CLAIMSAPPROVAL, Constant.BIDS, Constant.BIDHISTORY,
            Constant.MYTASKS, Constant.TASKADD, Constant.ENDOFDAY};

    private ApplicationModel applicationModel;
    private Button mMenuSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabbed_view);

        mOutletSettings = (Button) findViewById(R.id.settings_outlet);
        mEditClosingStock = (Button) findViewById(R.id.edit_closing_stock);
        mMenuSettings = (Button) findViewById(R.id.settings_menu);

        applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
        // Reload the company and user info if they are not in memory
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
            applicationModel.getGetCompanyInfoModel().getCompanyInfo();
            applicationModel.getGetUserInfoModel().getUserInfo();
        }
        MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            LinkedHashMap<Integer, String> seqNameHashMap = applicationModel.getGetUserInfoModel()
                    .getMainTabSequenceList();
            if (seqNameHashMap != null && seqNameHashMap.size() > 0) {
                // Only the numeric keys decide the order, as in SalesTabbedActivity.
                List<Integer> sequenceList = new ArrayList<Integer>(seqNameHashMap.keySet());
                Collections.sort(sequenceList);
                for (Integer sequence : sequenceList) {
                    addMainTab(seqNameHashMap.get(sequence), userInfo.getUser());
                }
            } else {
                for (String name : DEFAULT_TABS) {
                    addMainTab(name, userInfo.getUser());
                }
            }
        }
        ((TelvanoApp) getApplication()).setLogoHeader(this);
    }

    /**
     * Adds the tab of one main tab name, if the user's workflow allows it. Unknown names are
     * skipped; the comparison ignores case and surrounding spaces.
     */
    private void addMainTab(String name, PUser user) {
        UserWorkflow workflow = user.getWorkflow();
        String tab = name.trim();
        if (tab.equalsIgnoreCase(Constant.OUTLETLIST)) {
            addTab(tab, UiAliasConstantValues.OUTLET, R.drawable.details_normal,
                    BeatWiseOutletsActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.ADDOUTLET) && workflow.getAddoutlet() > 0) {
            // Started without extras, the screen adds a new outlet.
            addTab(tab, "Add " + UiAliasConstantValues.OUTLET, R.drawable.tab_addorder,
                    AddOutletsActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.MYINFO)) {
            addTab(tab, UiAliasConstantValues.MY_INFO, R.drawable.myinfo_normal,
                    MyInfoFragmentActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.ENDOFDAY)) {
            addTab(tab, UiAliasConstantValues.END_OF_DAY, R.drawable.transaction_normal,
                    EndOfDayActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.COLLATERALS) && workflow.getCollaterals() > 0) {
            addTab(tab, UiAliasConstantValues.COLLATERAL, R.drawable.activitiestab_normal,
                    CollateralsActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.POP) && workflow.getPop() > 0) {
            addTab(tab, UiAliasConstantValues.POP, R.drawable.tab_picture, PopActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.REPRINT) && workflow.getPrint() > 0) {
            addTab(tab, UiAliasConstantValues.REPRINT, R.drawable.ordertab_normal,
                    RePrintActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.REPORTS)) {
            addTab(tab, UiAliasConstantValues.REPORTS, R.drawable.target_normal,
                    ReportFragmentActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.BEATREPORT)
                && applicationModel.getGetUserInfoModel().isBeatReportVisible()) {
            addTab(tab, getString(R.string.tab_beat_performance), R.drawable.performance_normal,
                    BeatPerFormanceActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.PRODUCTREPORT)
                && applicationModel.getGetUserInfoModel().isProductReportVisible()) {
            addTab(tab, getString(R.string.tab_product_performance), R.drawable.performance_normal,
                    ProductPerformanceActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.ORDERFULFILL) && workflow.getOrderfulfil() > 0) {
            addTab(tab, UiAliasConstantValues.ORDER_FULFILLMENT, R.drawable.tab_orderfulfill,
                    OrderFullfillmentActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.STOCKATWAREHOUSE)
                && workflow.getStockatwarehouse() > 0) {
            addTab(tab, UiAliasConstantValues.STOCK_AT_WAREHOUSE, R.drawable.stockatwarehouse_normal,
                    ShowStockAtWareHouse.class, null);
        } else if (tab.equalsIgnoreCase(Constant.PRIMARYORDER) && workflow.getPrimaryorder() > 0) {
            addTab(tab, UiAliasConstantValues.WAREHOUSE, R.drawable.tab_stockatwarehouse,
                    StockAtWareHouseMain.class, null);
        } else if (tab.equalsIgnoreCase(Constant.GENERICFORM) && workflow.getGenericform() > 0) {
            addGenericFormTabs();
        } else if (tab.equalsIgnoreCase(Constant.CLAIMS) && workflow.getClaims() > 0) {
            addTab(tab, UiAliasConstantValues.ADD_CLAIM, R.drawable.tab_add_claim,
                    ClaimsAddIkyaActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.MYCLAIMS) && workflow.getClaims() > 0) {
            addTab(tab, UiAliasConstantValues.MY_CLAIM, R.drawable.myinfo_normal,
                    ClaimsMyInfoActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.CLAIMSAPPROVAL) && workflow.getClaims() > 0
                && applicationModel.getGetUserInfoModel().isApprovalEnabled()) {
            addTab(tab, UiAliasConstantValues.CLAIM_APPROVAL, R.drawable.tab_users_attendance_detail,
                    ClaimsApprovalActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.BIDS) && workflow.getVendorBid() > 0) {
            addTab(tab, UiAliasConstantValues.OPEN_BIDS, R.drawable.infotab_normal,
                    OpenBidsActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.BIDHISTORY.trim()) && workflow.getVendorBid() > 0) {
            addTab(tab, UiAliasConstantValues.BID_HISTORY, R.drawable.pendingtab_normal,
                    MyBidsActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.MYTASKS) && workflow.getTasks() > 0) {
            addTab(tab, UiAliasConstantValues.MY_TASKS, R.drawable.tasks, MyTasksActivity.class, null);
        } else if (tab.equalsIgnoreCase(Constant.TASKADD) && workflow.getAddtask() > 0) {
            addTab(tab, UiAliasConstantValues.TASK_ADD, R.drawable.tasks, TaskAddActivity.class, null);
        }
    }

    /**
     * One generic form tab, or with tabbed generic forms one date-wise tab per form, carrying the
     * form id in "maintab". No form tabs are added while the forms are still being downloaded.
     */
    private void addGenericFormTabs() {
        if (!applicationModel.getGetCompanyInfoModel().isTabbedGenericForms()) {
            addTab(Constant.GENERICFORM, UiAliasConstantValues.GENERIC_FORM,
                    R.drawable.tab_generic_form, GenericFormFieldsActivityNew.class, null);
        } else if (applicationModel.getGenericFormFieldsModel().getData()) {
            for (Map.Entry<String, String> form : applicationModel.getGenericFormFieldsModel()
                    .getGenericFormsNameHashMap().entrySet()) {
                addTab(Constant.GENERICFORM + form.getValue(), form.getKey(),
                        R.drawable.tab_generic_form, CalendarViewActivity.class, form.getValue());
            }
        }
    }

    /**
     * Adds a tab. The tag also names the tab's activity in the LocalActivityManager, so it must be
     * unique; labels may repeat or be empty when the company has no alias.
     *
     * @param formId the generic form id passed in "maintab", or null for no extras
     */
    private void addTab(String tag, String label, int drawableId, Class<?> c, String formId) {
        TabHost tabHost = getTabHost();
        Intent intent = new Intent(this, c);
        if (formId != null) {
            intent.putExtra(BaseActivity.MAIN_TAB_EXTRA, formId);
        }
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
                tabHost.getTabWidget(), false);
        ((TextView) tabIndicator.findViewById(R.id.title)).setText(label);
        ((ImageView) tabIndicator.findViewById(R.id.icon)).setImageResource(drawableId);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    public void hideMenuSettings() {
        mMenuSettings.setVisibility(View.GONE);
    }

    /**
     * Hosted screens pass Back here while a warehouse stock edit or an outlet form is pending;
     * leaving then drops that input.
     */
    @Override
    public void onBackPressed() {
        if (applicationModel.getGetStockAtWareHouseModel().isEdit()
                || applicationModel.getmAddOutletModel().getShowAlert()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("");
            alertDialog.setMessage("This will clear your input.\n" + "Do you want to proceed?");
            alertDialog.setButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            applicationModel.getGetStockAtWareHouseModel().setEdit(false);
                            applicationModel.getmAddOutletModel().setShowAlert(false);
                            MainTabbedActivity.this.finish();
                        }
                    });
            alertDialog.setButton2(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Staying on the screen
                        }
                    });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.main_tabbed_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sync_apis:
                startActivity(new Intent(this, SyncApis.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, CustomSettings.class));
                return true;
            case R.id.menu_notifications:
                startActivity(new Intent(this, TelvanoNotificationList.class));
                return true;
            case R.id.menu_team_attendance:
                startActivity(new Intent(this, UsersAttendanceActivity.class));
                return true;
            case R.id.menu_logout:
                confirmLogout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The logout itself is BaseActivity.doLogout, run by LoginActivity, which ends the process.
     */
    private void confirmLogout() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(getResources().getString(R.string.logout_confirm));
        alertDialog.setButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent logout = new Intent(MainTabbedActivity.this, LoginActivity.class);
                        logout.putExtra(LoginActivity.EXTRA_LOGOUT, true);
                        startActivity(logout);
                        MainTabbedActivity.this.finish();
                    }
                });
        alertDialog.setButton2(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Staying logged in
                    }
                });
        alertDialog.show();
    }
}
