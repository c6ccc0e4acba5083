package telvano.ikya.android.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.sales_tab.AssetAuditDetailActivity;

/** Visit tabs about the outlet itself: ageing, approval, discount requests, assets. */
@RunWith(RobolectricTestRunner.class)
public class VisitTabJobsTest extends OutletVisitTestBase {

    private static final String AGEING = "{\"Result\": true, \"Reason\": \"\", \"Ageingoutlet\": [{\"outlet_id\": \"101\", \"total\": \"1500\","
            + " \"ageingoutlet\": [{\"range\": \"0_30\", \"value\": \"1000\"}, {\"range\": \"31_60\", \"value\": \"500\"}]}]}";

    private static List<String> listTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.addAll(OutletInfoTest.texts(row));
        }
        return texts;
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static NewVisit visitData() {
        return app().getApplicationModel().getVisitsModel().getActiveVisitData();
    }

    @Test
    public void theAgeingTabShowsTheOutletsOutstandingByAgeAndItsTotal() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("outletageing", 1),
                "ageingoutlets/getageingvalueforoutlet.json", AGEING);
        Activity ageing = startTab(visit, "tabAgeing Report");
        ListView list = ageing.findViewById(R.id.ageing_listview);
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        List<String> shown = listTexts(list);
        assertEquals(Arrays.asList("0 30", "", "1000", "", "", "31 60", "", "500", "", "", "Total ", "", "1500", "", ""), shown);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().equals("/ageingoutlets/getageingvalueforoutlet/101")));
    }

    @Test
    public void anEmptyAgeingReportShowsTheServersReason() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("outletageing", 1),
                "ageingoutlets/getageingvalueforoutlet.json", "{\"Result\": false, \"Reason\": \"No outstanding for this outlet.\", \"Ageingoutlet\": []}");
        startTab(visit, "tabAgeing Report");
        assertTrue(AppTestSupport.waitUntil(() -> "No outstanding for this outlet.".equals(AppTestSupport.latestToast())));
        assertEquals(0, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoAgeingReports"));
    }

    @Test
    public void approvingAnUnapprovedOutletOpensItsOrderScreen() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "assetorder", 1),
                "outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json").replaceFirst("\"approved\": \"1\"", "\"approved\": \"0\""),
                "outlets/approve.json", "{\"Result\": true, \"Reason\": \"Outlet approved.\"}");
        // every transacting tab asks for the approval first
        assertEquals(View.VISIBLE, startTab(visit, "tabAsset Order").findViewById(R.id.approve).getVisibility());
        Activity order = startTab(visit, "tabOrder");
        order.findViewById(R.id.approve).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(visitData().getApproved())));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/approve/101")));
        assertEquals("1", app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select approved from TelvanoBeatWiseOutlets where outlet_id='101'"));
        assertEquals(null, order.findViewById(R.id.approve));
    }

    @Test
    public void aRefusedApprovalIsToldAndTheOutletStaysUnapproved() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json").replaceFirst("\"approved\": \"1\"", "\"approved\": \"0\""),
                "outlets/approve.json", "{\"Result\": false, \"Reason\": \"Only the area manager can approve.\"}");
        Activity order = startTab(visit, "tabOrder");
        order.findViewById(R.id.approve).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> "Outlet Yet Not Approved".equals(AppTestSupport.latestToast())));
        assertEquals("0", visitData().getApproved());
        assertEquals(View.VISIBLE, order.findViewById(R.id.approve).getVisibility());
    }

    @Test
    public void aRequestedDiscountIsSavedWithTheVisitAndUploaded() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("reqfordiscount", 1),
                "discounts/requestDiscountChange.json", "{\"Result\": true, \"Reason\": \"Requested.\"}");
        Activity discount = startTab(visit, "tabUpdate Discount");
        Spinner scope = discount.findViewById(R.id.spinner_reqfordiscount);
        scope.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This will clear your prevoiusly entered input.\nDo you want to proceed?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = discount.findViewById(R.id.listview_reqfordiscount);
        assertEquals(Arrays.asList("Sunrise Tea 250g", "", "Sunrise Coffee 100g", ""), listTexts(list));
        View tea = list.getChildAt(0);
        ((EditText) tea.findViewById(R.id.val_item_editbox)).setText("4");
        assertEquals("4", visitData().getReqForDiscountEnteredValues().get("501").getValues());

        submit(visit);
        AppTestSupport.giveFix(18.5204, 73.8567);
        // kept for the upload with the visit
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery(
                "select count(*) from TelvanoRequestForDiscount where id='501' and vals='4' and discounttype='Product' and outlet_id='101' and done=0") == 1));
    }

    @Test
    public void aDiscountSearchThatMatchesNoNameEmptiesTheList() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("reqfordiscount", 1));
        Activity discount = startTab(visit, "tabUpdate Discount");
        ((Spinner) discount.findViewById(R.id.spinner_reqfordiscount)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = discount.findViewById(R.id.listview_reqfordiscount);
        EditText search = discount.findViewById(R.id.name_search);
        search.setText("Coffee");
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1));
        search.setText("Biscuit");
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void orderedAssetsAreSavedWithTheVisit() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "assetorder", 1));
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getAssetWareHouseModel().getWarehouseIdAssetListHashMap().containsKey("3")));
        Activity assets = startTab(visit, "tabAsset Order");
        ExpandableListView list = assets.findViewById(R.id.product_list_expandable_assets);
        View cooler = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Visi Cooler 300L", ((TextView) cooler.findViewById(R.id.item_name)).getText().toString());
        firstEditText(cooler).setText("2");

        submit(visit);
        AppTestSupport.giveFix(18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getmAddOutletModel()
                .getIntForSqlQuery("select count(*) from TelvanoAssetOrderDetail where asset_id='61' and units='2.0'") == 1));
        assertEquals(1, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoAssetOrderMain"));
    }

    /** Enters the outlet with existing assets on and the cooler's add form, once the warehouse assets are in. */
    private SalesTabbedActivity enterOutletWithTheCoolerAddForm() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "existingasset", 1),
                "warehouseassets/getwarehouseassets.json", AppTestSupport.data("warehouseassets/getwarehouseassets.json")
                        .replace("\"AssetAddForm\": []", "\"AssetAddForm\": [{\"activityformfield_id\": \"31\", \"type\": \"add\"}]"),
                "users/getuseractivityforms.json", "{\"Result\": true, \"Reason\": \"\", \"Genericforms\": [],"
                        + " \"Activityforms\": [{\"id\": \"31\", \"name\": \"Cooler placement\", \"activity_type\": \"asset\", \"Fields\": []}]}",
                "assetorders/add.json", "{\"Result\": true, \"Reason\": \"Saved\"}");
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getAssetWareHouseModel().getWarehouseIdAssetListHashMap().containsKey("3")));
        return visit;
    }

    @Test
    public void anExistingAssetIsRecordedWithItsScannedSerialNumber() throws Exception {
        SalesTabbedActivity visit = enterOutletWithTheCoolerAddForm();
        Activity existing = startTab(visit, "tabExisting Asset");
        assertTrue(AppTestSupport.waitUntil(() -> OutletInfoTest.texts(existing.getWindow().getDecorView()).contains("Visi Cooler 300L")));
        // no serial number, nothing recorded
        existing.findViewById(R.id.add_form).performClick();
        assertEquals("Please Enter Serial No", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        existing.findViewById(R.id.qrcode_image_button).performClick();
        Intent scan = shadowOf(existing).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(existing).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN-7781"));
        assertEquals("SN-7781", ((TextView) existing.findViewById(R.id.serial_no_edittext)).getText().toString());
        existing.findViewById(R.id.add_form).performClick();
        assertEquals(1, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoAssetOutletDetailsNew"
                + " where asset_id='61' and serial_no='SN-7781' and outlet_id='101' and activityformfield_id='31'"));
        assertEquals("SN-7781", visitData().getAssetDataValues().iterator().next().getSrNo());
    }

    @Test
    public void markingAnExistingAssetsFormIncompleteStoresItsTaskAsIncomplete() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "existingasset", 1),
                "companies/getinfo.json", AppTestSupport.data("companies/getinfo.json").replace("\"allowmarkincomplete\": \"0\"", "\"allowmarkincomplete\": \"1\""),
                "warehouseassets/getwarehouseassets.json", AppTestSupport.data("warehouseassets/getwarehouseassets.json")
                        .replace("\"AssetAddForm\": []", "\"AssetAddForm\": [{\"activityformfield_id\": \"31\", \"type\": \"add\"}]"),
                "users/getuseractivityforms.json", AppTestSupport.data("users/getuseractivityforms.json").replace("\"11\"", "\"31\"").replace("\"activities\"", "\"asset\""),
                "tasks/gettasks.json", "{\"Result\": true, \"Reason\": \"\", \"Tasks\": [{\"id\": \"501\", \"taskassignee_id\": \"9001\", \"summary\": \"Cooler check\","
                        + " \"status_id\": \"1\", \"outlet_id\": \"101\", \"activityformfield_id\": \"31\", \"tasktype\": \"outlet\", \"Taskupdate\": []}], \"Taskmaster\": []}");
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getAssetWareHouseModel().getWarehouseIdAssetListHashMap().containsKey("3")));
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getTasksModel().getData()));
        Activity existing = startTab(visit, "tabExisting Asset");
        assertTrue(AppTestSupport.waitUntil(() -> OutletInfoTest.texts(existing.getWindow().getDecorView()).contains("Facings *")));
        ((EditText) existing.findViewById(R.id.serial_no_edittext)).setText("SN-7781");
        // the required Facings left empty: the user chooses to save the form as incomplete
        existing.findViewById(R.id.add_form).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", app().getApplicationModel().getmAddOutletModel().getStringForSqlQuery("select task_status_id from TelvanoActivityFormMain where formid='31'"));
    }

    @Test
    public void twoExistingAssetsAreStoredAndUploadedAndAnAssetOrderAfterThem() throws Exception {
        String addForm = "\"AssetAddForm\": [{\"activityformfield_id\": \"31\", \"type\": \"add\"}]";
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "existingasset", 1, "assetorder", 1),
                "warehouseassets/getwarehouseassets.json", AppTestSupport.data("warehouseassets/getwarehouseassets.json")
                        .replace("\"AssetAddForm\": []", addForm).replaceFirst("\"Assets\": \\[", "\"Assets\": [{\"Asset\": {\"name\": \"Chest Freezer 200L\","
                        + " \"price\": \"15000\", " + addForm + ", \"AssetAuditForm\": []}, \"Warehouseasset\": {\"asset_id\": \"62\"}},"),
                "users/getuseractivityforms.json", "{\"Result\": true, \"Reason\": \"\", \"Genericforms\": [],"
                        + " \"Activityforms\": [{\"id\": \"31\", \"name\": \"Cooler placement\", \"activity_type\": \"asset\", \"Fields\": []}]}",
                "assetorders/add.json", "{\"Result\": true, \"Reason\": \"Saved\"}");
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getAssetWareHouseModel().getWarehouseIdAssetListHashMap().containsKey("3")));
        Activity existing = startTab(visit, "tabExisting Asset");
        Spinner asset = existing.findViewById(R.id.spinner_form_maf);
        assertTrue(AppTestSupport.waitUntil(() -> asset.getCount() == 2));
        Map<String, String> ids = app().getApplicationModel().getAssetWareHouseModel().getAssetNameIdHashMap();
        Map<String, String> serials = new HashMap<>();
        for (String serial : new String[] {"FZ-30991", "GB-7720"}) {
            asset.setSelection(serials.size());
            shadowOf(Looper.getMainLooper()).idle();
            serials.put(ids.get(asset.getSelectedItem()), serial);
            ((EditText) existing.findViewById(R.id.serial_no_edittext)).setText(serial);
            existing.findViewById(R.id.add_form).performClick();
        }
        // the outlet's asset row of this visit is the latest one
        assertEquals("GB-7720", app().getApplicationModel().getmAddOutletModel().getStringForSqlQuery("select serial_no from TelvanoAssetOutletDetailsNew where outlet_id='101'"));
        ExpandableListView list = startTab(visit, "tabAsset Order").findViewById(R.id.product_list_expandable_assets);
        View ordered = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        firstEditText(ordered).setText("2");
        submit(visit);
        AppTestSupport.giveFix(18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoAssetOrderMain") == 2));

        app().sendOfflineData(true, false);
        List<StandInServer.Request> sent = server.getRequests().stream().filter(r -> r.getPath().equals("/assetorders/add")).collect(Collectors.toList());
        assertEquals(2, sent.size());
        Map<String, String> uploaded = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            uploaded.put(sent.get(0).getFormValue("data[Assetdetail][" + i + "][asset_id]"), sent.get(0).getFormValue("data[Assetdetail][" + i + "][serialno]"));
        }
        assertEquals(serials, uploaded);
        assertEquals(ids.get(((TextView) ordered.findViewById(R.id.item_name)).getText().toString()), sent.get(1).getFormValue("data[Assetorderdetail][0][asset_id]"));
        assertEquals("2.0", sent.get(1).getFormValue("data[Assetorderdetail][0][orderquantity]"));
    }

    @Test
    public void twoSerialsOfOneExistingAssetAreEachUploadedOnce() throws Exception {
        SalesTabbedActivity visit = enterOutletWithTheCoolerAddForm();
        Activity existing = startTab(visit, "tabExisting Asset");
        assertTrue(AppTestSupport.waitUntil(() -> OutletInfoTest.texts(existing.getWindow().getDecorView()).contains("Visi Cooler 300L")));
        for (String serial : new String[] {"SN-7781", "SN-7782"}) {
            ((EditText) existing.findViewById(R.id.serial_no_edittext)).setText(serial);
            existing.findViewById(R.id.add_form).performClick();
        }
        submit(visit);
        AppTestSupport.giveFix(18.5204, 73.8567);
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoAssetOrderMain") == 1));

        app().sendOfflineData(true, false);
        StandInServer.Request sent = server.getRequests().stream().filter(r -> r.getPath().equals("/assetorders/add")).findFirst().get();
        // read as the server reads a form: a later field of the same name replaces an earlier one
        Map<String, String> form = new TreeMap<>();
        sent.getForm().forEach(f -> form.put(f.getName(), f.getValue()));
        assertEquals(Arrays.asList("SN-7781", "SN-7782"), form.entrySet().stream()
                .filter(e -> e.getKey().matches("data\\[Assetdetail\\]\\[\\d+\\]\\[serialno\\]")).map(Map.Entry::getValue).collect(Collectors.toList()));
    }

    @Test
    public void auditingAnAssetOpensItsAuditFormWithTheAssetsDetails() throws Exception {
        String detail = AppTestSupport.data("outlets/getoutletdetail.json").replaceFirst("\"Collection\": \\[\\]", "\"Collection\": [],"
                + " \"assetdetail\": [{\"activityformfield_id\": {\"activityformfield_id\": \"32\"}, \"Activityformdata\": {\"activitydata\": {\"Condition\": \"Good\"}},"
                + " \"Asset\": {\"name\": \"Visi Cooler 300L\"}, \"Assetdetail\": {\"id\": \"801\", \"color\": \"Red\", \"serialno\": \"SN-5550\"}}]");
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("assettrack", 1, "assetaudit", 1),
                "warehouseassets/getwarehouseassets.json", AppTestSupport.data("warehouseassets/getwarehouseassets.json")
                        .replace("\"AssetAuditForm\": []", "\"AssetAuditForm\": [{\"activityformfield_id\": \"32\", \"type\": \"audit\", \"reason\": \"Present\", \"reason_id\": \"1\"},"
                        + " {\"activityformfield_id\": \"33\", \"type\": \"audit\", \"reason\": \"Missing\", \"reason_id\": \"2\"}]"),
                "outlets/getoutletdetail.json", detail, "users/getuseractivityforms.json", "{\"Result\": true, \"Reason\": \"\", \"Genericforms\": [], \"Activityforms\": ["
                        + "{\"id\": \"32\", \"name\": \"Cooler present\", \"activity_type\": \"asset\", \"Fields\": []}, {\"id\": \"33\", \"name\": \"Cooler missing\", \"activity_type\": \"asset\", \"Fields\": []}]}");
        Activity audit = startTab(visit, "tabAsset Audit");
        ListView list = audit.findViewById(R.id.asset_audit_lv_);
        assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        shadowOf(list).performItemClick(0);
        Intent toDetail = shadowOf(audit).getNextStartedActivity();
        assertEquals(AssetAuditDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertTrue(toDetail.getStringExtra("ASSET_NAME").endsWith("Visi Cooler 300L"));
        assertEquals("SN-5550", toDetail.getStringExtra("SERIAL_NO"));
        assertEquals("32", toDetail.getStringExtra("outletdetailtabasset"));
        assertEquals("801", toDetail.getStringExtra("ASSET_DETAIL_ID"));
        assertEquals("61", toDetail.getStringExtra("ASSET_ID"));

        // the scanned serial number decides the reasons offered: the asset's own one means "Present"
        AssetAuditDetailActivity detailScreen = Robolectric.buildActivity(AssetAuditDetailActivity.class, toDetail).setup().get();
        // its audit forms come down first
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getVisitsModel().getMultipleActivityForm().getActivityFormsNameHashMap().size() == 2));
        Spinner reason = detailScreen.findViewById(R.id.spinner_form_maf);
        for (String serial : new String[] {"SN-9999", "SN-5550"}) {
            detailScreen.findViewById(R.id.qrcode_image_button).performClick();
            Intent scan = shadowOf(detailScreen).getNextStartedActivity();
            shadowOf(detailScreen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", serial));
            assertEquals("Scaned Serial No:" + serial, ((TextView) detailScreen.findViewById(R.id.scaned_serial_no)).getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Present", reason.getSelectedItem());
        assertFalse(reason.isEnabled());
    }
}
