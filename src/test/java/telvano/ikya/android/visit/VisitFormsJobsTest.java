package telvano.ikya.android.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.SalesTabbedActivity;

/** The company's own fields on an order, and the activity forms filled at the outlet. */
@RunWith(RobolectricTestRunner.class)
public class VisitFormsJobsTest extends VisitTestBase {

    /** Enters the outlet with the company's order fields on, orders one unit and types PO-7781 in the first field. */
    private SalesTabbedActivity orderWithPoNumber() throws Exception {
        // The isordercustomized setting "1" is what puts the company's order fields on the
        // "tabOrders More" tab.
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("isordercustomized", "1"));
        // An order needs a quantity, so row 0 gets 1 case and 0 units (enterQuantity takes cases,
        // then units).
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity more = tab(visit, "tabOrders More");
        // The fields are built after the tab is shown. Wait for at least one edit box, since
        // get(0) on an empty list would throw.
        AppTestSupport.waitUntil(() -> !edits(more.findViewById(R.id.additionalfieldsformlinearlayout)).isEmpty());
        // Only the first field is filled. The checks below expect it to be the "PO number" single
        // line field.
        edits(more.findViewById(R.id.additionalfieldsformlinearlayout)).get(0).setText("PO-7781");
        return visit;
    }

    @Test
    public void theCompanysOrderFieldsAreStoredAndSentWithTheOrder() throws Exception {
        SalesTabbedActivity visit = orderWithPoNumber();
        // The submit waits for a GPS fix, which submitWithFix gives. The visit finishing is the
        // sign that the order was stored.
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        List<Map<String, String>> stored = rows("select * from TelvanoCustomOrdersDataWithAllFields");
        assertEquals(1, stored.size());
        // The stored Field is the same key the upload posts as a form value: the label, "#", then
        // the field type.
        assertEquals("data[Custom][PO number#SingleLineText]", stored.get(0).get("Field"));
        assertEquals("PO-7781", stored.get(0).get("Data"));
        // This call posts the stored order. Until it runs, no orders/add request is recorded.
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "orders/add");
        assertNotNull(sent);
        assertEquals("PO-7781", sent.getFormValue("data[Custom][PO number#SingleLineText]"));
    }

    @Test
    public void anOrderFieldEntryStaysWhenItsTabIsShownAgain() throws Exception {
        SalesTabbedActivity visit = orderWithPoNumber();
        // Leaving for the order tab and coming back shows the fields tab again. The typed value
        // must survive that round trip.
        tab(visit, "tabOrder");
        tab(visit, "tabOrders More");
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        assertEquals("PO-7781", rows("select * from TelvanoCustomOrdersDataWithAllFields").get(0).get("Data"));
    }

    @Test
    public void anOrderFieldOptionCheckedThenUncheckedIsStoredUnchecked() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo(),
                "companies/getinfo.json", company("isordercustomized", "1"),
                "companies/getCustomOrderFields.json", "{\"Result\": \"true\", \"Reason\": \"\", \"fields\": [{\"name\": \"display\","
                + " \"type\": \"CheckBox\", \"settings\": {\"en\": {\"label\": \"Display\", \"_checkButtonArrayDefault\": [\"Shelf\", \"Counter\"]},"
                + " \"required\": \"false\"}}]}");
        enterQuantity(tab(visit, "tabOrder"), 0, "1", "0");
        Activity more = tab(visit, "tabOrders More");
        // The fields are built after the tab is shown, so wait until a view tagged with the
        // field's label exists.
        AppTestSupport.waitUntil(() -> more.getWindow().getDecorView().findViewWithTag("Display") != null);
        CheckBox shelf = more.getWindow().getDecorView().findViewWithTag("Display");
        // Two clicks leave the option unchecked.
        shelf.performClick();
        shelf.performClick();
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        // An unchecked option is still stored, as an empty string. If the row were left out,
        // get(0) would fail.
        assertEquals("", rows("select * from TelvanoCustomOrdersDataWithAllFields where Field='data[Custom][Display#CheckBox][checked.1]'").get(0).get("Data"));
    }

    @Test
    public void anActivityFormNeedsItsMandatoryFieldsAndIsSentWithTheVisit() throws Exception {
        // The workflow flag activityform "1" turns on the Activity Form tab.
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("activityform", "1"));
        Activity form = tab(visit, "tabActivity Form");
        AppTestSupport.waitUntil(() -> !edits(form.findViewById(R.id.dynamiclayout_maf)).isEmpty());
        // The first press with the fields still empty must be refused by a dialog that names the
        // missing mandatory field.
        form.findViewById(R.id.add_form).performClick();
        String refusal = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        // The message is the assertion text, so a failure shows the wording that actually
        // appeared.
        assertTrue(refusal, refusal.startsWith("Please enter all mandatory fields") && refusal.endsWith("Facings"));

        EditText facings = edits(form.findViewById(R.id.dynamiclayout_maf)).get(0);
        facings.setText("12");
        // With Facings filled in, the same press saves the form.
        form.findViewById(R.id.add_form).performClick();
        assertEquals("Saved form data successfully", AppTestSupport.latestToast());
        submitWithFix(tab(visit, "tabAdd Order"));
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        Map<String, String> entered = rows("select * from TelvanoMultipleActivityFormMain where name='facings'").get(0);
        assertEquals("12", entered.get("value"));
        // After the visit is submitted, the field row and form 11's main row both have draft set
        // to "0".
        assertEquals("0", entered.get("draft"));
        assertEquals("0", rows("select draft from TelvanoActivityFormMain where formid='11'").get(0).get("draft"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "users/addactivityformdata");
        assertNotNull(server.getRequests().toString(), sent);
        // The posted key carries the field's label and type, as the stored Field keys do.
        assertEquals("12", sent.getFormValue("data[Activityformdata][data][0][Facings#SingleLineText$0$0$0]"));
        // The form is posted against the visited outlet, 101, the one the balance checks also use.
        assertEquals("101", sent.getFormValue("data[Activityformdata][outlet_id]"));
    }

    @Test
    public void deletingAGroupCopyOfOneActivityFormKeepsTheOtherFormsCopy() throws Exception {
        // %1$s is used twice, so each field's name and label match. With addmore "true" and
        // groupno "1", each field is a group that can be repeated.
        String field = "{\"name\": \"%1$s\", \"type\": \"SingleLineText\", \"settings\": {\"en\": {\"label\": \"%1$s\", \"description\": \"\","
                + " \"value\": \"\"}, \"required\": \"false\", \"addmore\": \"true\", \"groupno\": \"1\", \"restriction\": \"\"}}";
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("activityform", "1"),
                "users/getuseractivityforms.json", "{\"Result\": true, \"Reason\": \"\", \"Genericforms\": [], \"Activityforms\": ["
                + "{\"id\": \"11\", \"name\": \"Shelf check\", \"activity_type\": \"activities\", \"Fields\": [" + String.format(field, "Facings") + "]},"
                + " {\"id\": \"12\", \"name\": \"Cooler check\", \"activity_type\": \"activities\", \"Fields\": [" + String.format(field, "Coolers") + "]}]}");
        Activity form = tab(visit, "tabActivity Form");
        Spinner forms = form.findViewById(R.id.spinner_form_maf);
        // Both forms must be listed before the loop selects each of them by position.
        assertTrue(AppTestSupport.waitUntil(() -> forms.getCount() == 2));
        String formId = null;
        // For each form: select it, look up its id by name, wait until its add-more view is
        // recorded, then click it to add a copy at addmore_index 1.
        for (int i = 0; i < 2; i++) {
            forms.setSelection(i);
            formId = app().getApplicationModel().getVisitsModel().getMultipleActivityForm()
                    .getmActivityFormNameIdHashMapOnlyForActivity().get(forms.getSelectedItem().toString());
            String id = formId;
            // formId changes on every pass, so the lambda gets its own final copy.
            assertTrue(AppTestSupport.waitUntil(() -> !rows("select * from TelvanoMultipleActivityFormMain where activityform_id=? and addmore_view_id>0", id).isEmpty()));
            form.findViewById(Integer.parseInt(rows("select addmore_view_id from TelvanoMultipleActivityFormMain where activityform_id=?", formId)
                    .get(0).get("addmore_view_id"))).performClick();
        }
        // After the loop, formId holds the second form's id. Only that form's copy is deleted.
        form.findViewById(Integer.parseInt(rows("select delete_view_id from TelvanoMultipleActivityFormMain where activityform_id=? and addmore_index=1", formId)
                .get(0).get("delete_view_id"))).performClick();

        assertEquals(0, rows("select * from TelvanoMultipleActivityFormMain where activityform_id=? and addmore_index=1", formId).size());
        // The other form's copy at the same index must remain. Deleting by index alone would
        // remove both copies.
        assertEquals(1, rows("select * from TelvanoMultipleActivityFormMain where activityform_id<>? and addmore_index=1", formId).size());
    }
}
