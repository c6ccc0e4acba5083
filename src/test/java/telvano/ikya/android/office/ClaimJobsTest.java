package telvano.ikya.android.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.claims.ClaimDetailActivity;
import telvano.ikya.android.activity.claims.ClaimsAddActivity;
import telvano.ikya.android.activity.claims.ClaimsAddIkyaActivity;
import telvano.ikya.android.sales_tab.AndroidCamera;

/**
 * Claims (jobs 44-47): an odometer claim from the home tab, own claims and their items, a partly
 * rejected claim edited and resubmitted, and an approver's decision.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimJobsTest extends OfficeTestBase {

    @Before
    public void device() {
        // A spinner selection fires its listener at layout, as on a device, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        camera();
    }

    @After
    public void realSelectionOff() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private MainTabbedActivity login(String approver) throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json",
                flags("attendance", 0, "claims", 1, "Approver", "\"" + approver + "\""));
        return home();
    }

    @Test
    public void anItemWithAnEmptyRequiredFieldIsRefused() throws Exception {
        Activity add = tab(login("0"), "claims");
        assertTrue(AppTestSupport.waitUntil(() -> add.findViewById(100) != null));
        add.findViewById(R.id.claimAddItems).performClick();
        assertEquals(0, app().getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedClaim().getItems().size());
        assertEquals("Please enter value for all fields", alertMessage());
    }

    @Test
    public void anOdometerClaimNeedsItsPhotoThenIsSubmittedAndReopenedForTheClosingReading() throws Exception {
        Activity add = tab(login("0"), "claims");
        assertTrue(AppTestSupport.waitUntil(() -> add.findViewById(100) != null));
        ViewGroup form = add.findViewById(R.id.claimsformlinearlayout);
        assertEquals("[Odometer Opening Reading]", texts(form));
        ((EditText) add.findViewById(100)).setText("1200");
        add.findViewById(R.id.ClaimCreate).performClick();
        assertEquals("Please enter value for all fields", alertMessage());

        ImageButton photo = add.findViewById(103);
        photo.performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).getNextStartedActivity(); // the same start, off the list that nextStarted reads
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals("25103", camera.getStringExtra("save_value"));
        // The camera screen cannot run here; for 25000-25999 it hands the picture back.
        Intent picture = new Intent().putExtra("data", photo());
        shadowOf(add).receiveResult(camera, 25103, picture);
        add.findViewById(R.id.ClaimCreate).performClick();

        StandInServer.Request sent = request("claims/apiSaveClaims");
        assertEquals("5", sent.getFormValue("data[Claim][user_id]"));
        assertEquals("3", sent.getFormValue("data[Claimdetail][0][claimtype_id]"));
        assertEquals("opening", sent.getFormValue("data[Claimdetail][0][Claimdetailfield][0][fieldname]"));
        assertEquals("1200", sent.getFormValue("data[Claimdetail][0][Claimdetailfield][0][fieldvalue]"));
        assertTrue(sent.getParts().stream().anyMatch(p -> p.getName().equals("data[Claimdetail][0][Claimdetailfield][3][fieldvalue]")
                && p.getFileName() != null && p.getSize() > 0));
        Intent edit = AppTestSupport.nextStarted(add);
        assertEquals(ClaimsAddIkyaActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit_claim", false));
        assertEquals("72", app().getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedClaim().getId());
    }

    /** My Claims, then the detail of its first claim. */
    private ClaimDetailActivity myClaim(MainTabbedActivity main) {
        Activity mine = tab(main, "myclaims");
        ListView list = mine.findViewById(R.id.claims);
        String row = texts(rows(list).get(0));
        assertTrue(row, row.contains("[Claim item(s): 2, Approved: 1, Rejected: 1][Approved amount: 100.00]"));
        shadowOf(list).performItemClick(0);
        return next(mine, ClaimDetailActivity.class);
    }

    @Test
    public void ownClaimsShowEachItemsDecision() throws Exception {
        ClaimDetailActivity detail = myClaim(login("0"));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Claim of Asha Rao(Claim Id: 71)][Total Expense claimed: Rs. 250.00]"));
        ViewGroup items = detail.findViewById(R.id.claimItemLayout);
        assertEquals(2, items.getChildCount());
        assertTrue(texts(items.getChildAt(0)), texts(items.getChildAt(0)).contains("(100 approved)"));
        assertEquals(View.INVISIBLE, items.getChildAt(0).findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.editLayout).getVisibility());
    }

    @Test
    public void aPartlyRejectedClaimIsEditedAndResubmitted() throws Exception {
        ClaimDetailActivity detail = myClaim(login("0"));
        ViewGroup items = detail.findViewById(R.id.claimItemLayout);
        items.getChildAt(1).findViewById(R.id.edit).performClick();
        ClaimsAddActivity edit = next(detail, ClaimsAddActivity.class);
        assertEquals("1300", ((EditText) edit.findViewById(101)).getText().toString());
        ((EditText) edit.findViewById(101)).setText("1290");
        ((EditText) edit.findViewById(102)).setText("50");
        ((EditText) edit.findViewById(R.id.expenseRemark)).setText("125");
        edit.findViewById(R.id.editClaim).performClick();
        assertEquals("Please take picture. \"photo\" field mandatory", alertMessage());
        edit.findViewById(103).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(camera, 25103, new Intent().putExtra("data", photo()));
        edit.findViewById(R.id.editClaim).performClick();
        assertTrue(edit.isFinishing());

        detail.findViewById(R.id.resubmit).performClick();
        StandInServer.Request sent = request("claims/apiUpdateClaim/71");
        assertEquals("100", sent.getFormValue("data[Claimdetail][0][amount]"));
        assertEquals("125.00", sent.getFormValue("data[Claimdetail][1][amount]"));
        assertEquals("1290", sent.getFormValue("data[Claimdetail][1][Claimdetailfield][1][fieldvalue]"));
        assertTrue(AppTestSupport.waitUntil(detail::isFinishing));
        assertEquals("Claim updated", AppTestSupport.latestToast());
    }

    /**
     * The edit screen of the rejected item of a claim whose Travel type also has a searchable Mode
     * (Bus or Taxi, with is_visible as given) and, for a taxi only, a Taxi Type; the item's saved
     * fields get those given.
     */
    private ClaimsAddActivity editTravelWithMode(String modeVisible, String savedFields) throws Exception {
        String option = "{\"id\": \"%s\", \"claimfield_id\": \"%s\", \"name\": \"%s\", \"label\": \"%3$s\", \"amountlimit\": \"0\","
                + " \"selectable\": \"1\", \"belongsto\": \"%s\", \"hasmany\": \"%s\"}";
        String field = "{\"id\": \"d%s\", \"claimtype_id\": \"3\", \"claimfield_id\": \"%1$s\", \"Claimfield\": {\"id\": \"%1$s\","
                + " \"name\": \"%s\", \"label\": \"%s\", \"type\": \"%s\", \"required\": \"1\", \"is_visible\": \"%s\","
                + " \"isdependant\": \"%s\", \"Claimfieldoption\": [%s, %s]}}";
        String types = AppTestSupport.data("claimtypes/apiGetClaimTypes.json").replace("\"Claimfieldoption\": []}}]}",
                "\"Claimfieldoption\": []}}, " + String.format(field, "35", "mode", "Mode", "SearchableDropDown", modeVisible, "0",
                        String.format(option, "351", "35", "Bus", "", "0"), String.format(option, "352", "35", "Taxi", "", "1"))
                + ", " + String.format(field, "36", "taxi", "Taxi Type", "DropDown", "1", "1",
                        String.format(option, "361", "36", "AC", "352", "0"), String.format(option, "362", "36", "Non AC", "352", "0")) + "]}");
        String claims = AppTestSupport.data("claims/apiGetClaimsUserWise.json").replace("[\"\"]}]}]}}", "[\"\"]}" + savedFields + "]}]}}");
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "claims", 1, "Approver", "\"0\""),
                "claimtypes/apiGetClaimTypes.json", types, "claims/apiGetClaimsUserWise.json", claims);
        ClaimDetailActivity detail = myClaim(home());
        ((ViewGroup) detail.findViewById(R.id.claimItemLayout)).getChildAt(1).findViewById(R.id.edit).performClick();
        return next(detail, ClaimsAddActivity.class);
    }

    @Test
    public void aSearchedOptionOfASearchableDropdownBringsItsOwnDependantField() throws Exception {
        ClaimsAddActivity edit = editTravelWithMode("1", "");
        edit.findViewById(30104).performClick(); // Mode, after the four odometer fields
        ListView options = latestDialog().findViewById(R.id.listView);
        ((EditText) latestDialog().findViewById(R.id.search)).setText("Taxi");
        assertTrue(AppTestSupport.waitUntil(() -> options.getCount() == 1));
        shadowOf(options).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        String form = texts(edit.findViewById(R.id.claimsformlinearlayout));
        assertTrue(form, form.endsWith("[Mode][Taxi][Taxi Type][AC]"));
    }

    @Test
    public void aPickInASearchableDropdownShownUntilChosenHidesTheField() throws Exception {
        ClaimsAddActivity edit = editTravelWithMode("0", "");
        edit.findViewById(30104).performClick();
        shadowOf((ListView) latestDialog().findViewById(R.id.listView)).performItemClick(0); // Bus
        shadowOf(Looper.getMainLooper()).idle();
        String form = texts(edit.findViewById(R.id.claimsformlinearlayout));
        assertTrue(form, form.endsWith("[Total Distance][Odometer Photo]"));
    }

    @Test
    public void editingAnItemShowsTheDependantFieldOfItsSearchableChoice() throws Exception {
        ClaimsAddActivity edit = editTravelWithMode("1", ", {\"claimtypedetail_id\": \"d35\", \"fieldname\": \"mode\", \"fieldvalue\": [\"Taxi\"]},"
                + " {\"claimtypedetail_id\": \"d36\", \"fieldname\": \"taxi\", \"fieldvalue\": [\"Non AC\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        String form = texts(edit.findViewById(R.id.claimsformlinearlayout));
        assertTrue(form, form.endsWith("[Mode][Taxi][Taxi Type][Non AC]"));
    }

    @Test
    public void anApproverRejectsOnlyWithAReasonThenSubmitsTheDecision() throws Exception {
        Activity approvals = tab(login("1"), "claimsapproval");
        ListView list = approvals.findViewById(R.id.claims);
        assertTrue(texts(rows(list).get(0)).contains("Claim id: 81"));
        shadowOf(list).performItemClick(0);
        ClaimDetailActivity detail = next(approvals, ClaimDetailActivity.class);
        detail.findViewById(R.id.approveLayout).findViewById(R.id.reject).performClick();
        assertEquals("Please enter reason for rejection.", alertMessage());
        assertTrue(!detail.isFinishing());
        ((EditText) detail.findViewById(R.id.approveRemarksEditText)).setText("No bill attached");
        detail.findViewById(R.id.approveLayout).findViewById(R.id.reject).performClick();
        assertTrue(detail.isFinishing());

        shadowOf(list).performItemClick(0);
        ClaimDetailActivity decided = next(approvals, ClaimDetailActivity.class);
        decided.findViewById(R.id.submit).performClick();
        StandInServer.Request sent = request("claimdetails/approveclaim");
        assertEquals("811", sent.getFormValue("data[Claimdetail][0][id]"));
        assertEquals("2", sent.getFormValue("data[Claimdetail][0][approvalstatus]"));
        assertEquals("No bill attached", sent.getFormValue("data[Claimdetail][0][remark]"));
        assertTrue(AppTestSupport.waitUntil(decided::isFinishing));
        assertEquals("Approval saved", AppTestSupport.latestToast());
    }
}
