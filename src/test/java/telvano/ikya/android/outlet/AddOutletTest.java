package telvano.ikya.android.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.DuplicateOutletsLists;
import telvano.ikya.android.activity.SalesNearestOutletListActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.main_tab.ContactManagementActivity;

/** Adding an outlet from the main tabs, with the nearest-outlets and duplicate checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class AddOutletTest extends OutletVisitTestBase {

    private static String companyWithOutletFields() throws Exception {
        return AppTestSupport.data("companies/getinfo.json")
                .replace("\"checkduplicateoutlets\": \"0\"", "\"checkduplicateoutlets\": \"1\"")
                .replace("\"outletfields\": []", "\"outletfields\": ["
                + "{\"Model\": \"Outlet\", \"Column\": \"name\", \"Alias\": \"Name\", \"Type\": \"SingleLineText\", \"Required\": \"1\"},"
                + "{\"Model\": \"Outlet\", \"Column\": \"phoneno\", \"Alias\": \"Phone\", \"Type\": \"mobileno\", \"Required\": \"1\"}]");
    }

    /** The contact form's option box with this text, once the form is built. */
    private static CheckBox option(Activity contact, String text) {
        ViewGroup form = contact.findViewById(R.id.contct_mngmnt_customform);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof CheckBox && text.equals(((CheckBox) form.getChildAt(i)).getText().toString())) {
                return (CheckBox) form.getChildAt(i);
            }
        }
        return null;
    }

    /** The add-outlet tab, with the contact form of these fields served. */
    private AddOutletsActivity addOutletWithContactForm(String fields) throws Exception {
        beatList("users/getuserinfo.json", userInfo("lms", 1), "outlets/getcontactcustomforms.json",
                "{\"Result\": \"true\", \"Contactforms\": [{\"name\": \"Contact details\", \"contactstructure\": [" + fields + "]}]}");
        return startTab(main, "addoutlet");
    }

    private static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewOutletIsAddedAfterTheNearestAndDuplicateOutletsAreShown() throws Exception {
        beatList("users/getuserinfo.json", userInfo("shownearestoutlets", 1), "companies/getinfo.json", companyWithOutletFields());
        syncOutletMasterData();
        AddOutletsActivity add = startTab(main, "addoutlet");

        // first the ten outlets near the user, at the user's position
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        AppTestSupport.giveFix(18.5210, 73.8570);
        Intent toNearest = AppTestSupport.nextStarted(add);
        assertEquals(SalesNearestOutletListActivity.class.getName(), toNearest.getComponent().getClassName());
        SalesNearestOutletListActivity nearest = Robolectric.buildActivity(SalesNearestOutletListActivity.class, toNearest).setup().get();
        ListView nearList = nearest.findViewById(R.id.nearest_outlet_listview);
        assertTrue(AppTestSupport.waitUntil(() -> nearList.getAdapter() != null && nearList.getAdapter().getCount() == 1));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/getNearestOutletsWithoutConditions/18.521/73.857/1/10")));
        nearest.findViewById(R.id.nearest_add_outlet_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nearest).getResultCode());
        shadowOf(add).receiveResult(toNearest, Activity.RESULT_OK, null);

        ((EditText) add.getWindow().getDecorView().findViewWithTag("name")).setText("Sai Kirana");
        ((EditText) add.getWindow().getDecorView().findViewWithTag("phoneno")).setText("9000000150");
        add.findViewById(R.id.addoutlet_button).performClick();
        // an outlet of a like name exists: the user sees it and goes on adding
        Intent toDuplicates = AppTestSupport.nextStarted(add);
        assertEquals(DuplicateOutletsLists.class.getName(), toDuplicates.getComponent().getClassName());
        assertTrue(server.getRequests().stream().anyMatch(r -> "term=outlet:Sai+Kirana".equals(r.getQuery())));
        DuplicateOutletsLists duplicates = Robolectric.buildActivity(DuplicateOutletsLists.class, toDuplicates).setup().get();
        ListView dupList = duplicates.findViewById(R.id.duplicate_outlet_listview);
        assertEquals(1, dupList.getAdapter().getCount());
        assertEquals("Shree Ganesh Stores", ((TextView) dupList.getAdapter().getView(0, null, dupList)
                .findViewById(R.id.label_duplicate_outlet)).getText().toString());
        duplicates.findViewById(R.id.add_outlet_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(duplicates).getResultCode());
        shadowOf(add).receiveResult(toDuplicates, Activity.RESULT_OK, null);

        AppTestSupport.giveFix(18.5210, 73.8570);
        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/add"))));
        StandInServer.Request sent = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/add")).findFirst().get();
        assertEquals("Sai Kirana", sent.getFormValue("data[Outlet][name]"));
        assertEquals("9000000150", sent.getFormValue("data[Outlet][phoneno]"));
        assertEquals("7", sent.getFormValue("data[Outlet][area_id]"));
        assertEquals("18.521", sent.getFormValue("data[Outlet][latitude]"));
        assertTrue(AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Do you want to enter a transaction at this Outlet"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        assertEquals("Sai Kirana", app().getApplicationModel().getmAddOutletModel()
                .getStringForSqlQuery("select name from TelvanoBeatWiseOutlets where outlet_id='150'"));
        // and a transaction there now
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent toVisit = AppTestSupport.nextStarted(add);
        assertEquals(SalesTabbedActivity.class.getName(), toVisit.getComponent().getClassName());
        assertEquals("150", app().getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId());
    }

    @Test
    public void pickingAFoundDuplicateOpensThatOutletInsteadOfAddingOne() throws Exception {
        beatList("users/getuserinfo.json", userInfo(), "companies/getinfo.json", companyWithOutletFields());
        syncOutletMasterData();
        AddOutletsActivity add = startTab(main, "addoutlet");
        ((EditText) add.getWindow().getDecorView().findViewWithTag("name")).setText("Ganesh Stores");
        ((EditText) add.getWindow().getDecorView().findViewWithTag("phoneno")).setText("9000000150");
        add.findViewById(R.id.addoutlet_button).performClick();
        DuplicateOutletsLists duplicates = Robolectric.buildActivity(DuplicateOutletsLists.class, AppTestSupport.nextStarted(add)).setup().get();
        ListView dupList = duplicates.findViewById(R.id.duplicate_outlet_listview);
        shadowOf(dupList).performItemClick(0);
        assertEquals(SalesTabbedActivity.class.getName(), shadowOf(duplicates).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", app().getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId());
        assertTrue(server.getRequests().stream().noneMatch(r -> r.getPath().equals("/outlets/add")));
    }

    @Test
    public void theChosenOutletTypesOwnFieldsAreShownCheckedAndPosted() throws Exception {
        beatList("users/getuserinfo.json", userInfo(), "outlets/getoutlettypes.json", "{\"Result\": \"true\", \"Reason\": \"\","
                + " \"outlettypes\": {\"2\": \"Chemist\", \"3\": \"Bakery\"}, \"outlettypesid\": {\"Chemist\": \"2\", \"Bakery\": \"3\"}}",
                "companies/getCustomOutletFields.json", "{\"Result\": \"true\", \"Reason\": \"\", \"fields\": ["
                + "{\"name\": \"gstin\", \"type\": \"SingleLineText\", \"settings\": {\"en\": {\"label\": \"GSTIN\"}, \"required\": \"false\"}},"
                + "{\"name\": \"size\", \"type\": \"SingleLineText\", \"settings\": {\"en\": {\"label\": \"Shop size\"}, \"required\": \"false\"}},"
                + "{\"name\": \"front\", \"type\": \"Image\", \"settings\": {\"en\": {\"label\": \"Shop front\"}, \"required\": \"false\"}}]}");
        syncOutletMasterData();
        // the company's form, with its Shop front photo, shows while the type fields are still to come
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AddOutletsActivity add = startTab(main, "addoutlet");
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(1, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList;"));
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner types = add.findViewById(R.id.Outlettype);
        View form = add.getWindow().getDecorView();
        types.setSelection(1);
        assertTrue(AppTestSupport.waitUntil(() -> form.findViewWithTag("Drug licence no") != null));
        assertNull(form.findViewWithTag("Ovens"));
        types.setSelection(2);
        assertTrue(AppTestSupport.waitUntil(() -> form.findViewWithTag("Ovens") != null));
        assertNull(form.findViewWithTag("Drug licence no"));

        // the chemist's required licence number left empty is refused
        types.setSelection(1);
        assertTrue(AppTestSupport.waitUntil(() -> form.findViewWithTag("Drug licence no") != null));
        add.findViewById(R.id.addoutlet_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter all required fields. For Drug licence no value is not being entered.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ((EditText) form.findViewWithTag("Drug licence no")).setText("MH-12-4471");
        add.findViewById(R.id.addoutlet_button).performClick();
        AppTestSupport.giveFix(18.5210, 73.8570);
        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.getPath().equals("/outlets/add"))));
        StandInServer.Request sent = server.getRequests().stream().filter(r -> r.getPath().equals("/outlets/add")).findFirst().get();
        assertEquals("31", sent.getFormValue("data[Customoutletdata][customoutletfield_id]"));
        assertEquals("MH-12-4471", sent.getFormValue("data[Custom][Drug licence no#SingleLineText]"));
    }

    @Test
    public void aContactsChosenOptionsStayChosenWhenTheContactIsEditedAgain() throws Exception {
        AddOutletsActivity add = addOutletWithContactForm("{\"type\": \"CheckBox\", \"settings\": {\"en\": {\"label\": \"Display\", \"_checkButtonArrayDefault\": [\"Shelf\", \"Counter\"]}}},"
                + " {\"type\": \"RadioButton\", \"settings\": {\"en\": {\"label\": \"Visit day\", \"_checkButtonArrayDefault\": [\"Mon\", \"Tue\"]}}}");
        add.findViewById(R.id.contact_management_addMore).performClick();
        Intent toContact = AppTestSupport.nextStarted(add);
        ContactManagementActivity contact = Robolectric.buildActivity(ContactManagementActivity.class, toContact).setup().get();
        assertTrue(AppTestSupport.waitUntil(() -> option(contact, "Counter") != null));
        ((EditText) contact.findViewById(R.id.contct_mngmnt_name)).setText("Anil");
        option(contact, "Counter").performClick();
        ((RadioGroup) contact.getWindow().getDecorView().findViewWithTag("Visit day")).getChildAt(1).performClick();
        contact.findViewById(R.id.contct_mngmnt_submit).performClick();
        shadowOf(add).receiveResult(toContact, Activity.RESULT_CANCELED, null);

        // the contact's edit button: the saved options show checked and are kept on a second submit
        ((ViewGroup) ((ViewGroup) add.findViewById(R.id.contact_management_dynamic_layout)).getChildAt(0)).getChildAt(3).performClick();
        ContactManagementActivity edit = Robolectric.buildActivity(ContactManagementActivity.class, AppTestSupport.nextStarted(add)).setup().get();
        assertTrue(option(edit, "Counter").isChecked());
        edit.findViewById(R.id.contct_mngmnt_submit).performClick();
        assertEquals("Counter", app().getApplicationModel().getmAddOutletModel().getContactCustomFieldsValuesToSend(1)
                .get("[Custom][Display#CheckBox][checked.2]"));
        assertEquals("Tue", app().getApplicationModel().getmAddOutletModel().getContactCustomFieldsValuesToSend(1).get("[Custom][Visit day#RadioButton]"));
    }

    @Test
    public void eachContactKeepsItsOwnExtraFields() throws Exception {
        AddOutletsActivity add = addOutletWithContactForm("{\"type\": \"SingleLineText\", \"settings\": {\"en\": {\"label\": \"Shop\"}}},"
                + " {\"type\": \"CheckBox\", \"settings\": {\"en\": {\"label\": \"Display\", \"_checkButtonArrayDefault\": [\"Shelf\", \"Counter\"]}}}");
        for (String shop : new String[] {"Main road", "Station road"}) {
            add.findViewById(R.id.contact_management_addMore).performClick();
            Intent toContact = AppTestSupport.nextStarted(add);
            ContactManagementActivity contact = Robolectric.buildActivity(ContactManagementActivity.class, toContact).setup().get();
            assertTrue(AppTestSupport.waitUntil(() -> contact.getWindow().getDecorView().findViewWithTag("Shop") != null));
            ((EditText) contact.getWindow().getDecorView().findViewWithTag("Shop")).setText(shop);
            ((EditText) contact.findViewById(R.id.contct_mngmnt_name)).setText("Anil");
            if (shop.equals("Main road")) {
                option(contact, "Counter").performClick();
            }
            contact.findViewById(R.id.contct_mngmnt_submit).performClick();
            shadowOf(add).receiveResult(toContact, Activity.RESULT_CANCELED, null);
        }
        assertEquals("Main road", app().getApplicationModel().getmAddOutletModel().getContactCustomFieldsValuesToSend(1).get("[Custom][Shop#SingleLineText]"));
        assertEquals("Station road", app().getApplicationModel().getmAddOutletModel().getContactCustomFieldsValuesToSend(2).get("[Custom][Shop#SingleLineText]"));
        assertEquals("", app().getApplicationModel().getmAddOutletModel().getContactCustomFieldsValues(2).get("[Custom][Display#CheckBox][checked.2]"));
    }

    @Test
    public void aContactFormWithAPictureFieldAfterAChoiceOpens() throws Exception {
        AddOutletsActivity add = addOutletWithContactForm("{\"type\": \"RadioButton\", \"settings\": {\"en\": {\"label\": \"Visit day\", \"_checkButtonArrayDefault\": [\"Mon\", \"Tue\"]}}},"
                + " {\"type\": \"Image\", \"settings\": {\"en\": {\"label\": \"Shop front\"}}}");
        add.findViewById(R.id.contact_management_addMore).performClick();
        ContactManagementActivity contact = Robolectric.buildActivity(ContactManagementActivity.class, AppTestSupport.nextStarted(add)).setup().get();
        assertTrue(AppTestSupport.waitUntil(() -> contact.getWindow().getDecorView().findViewWithTag("Visit day") != null));
        assertNull(contact.getWindow().getDecorView().findViewWithTag("Shop front"));
    }
}
