package telvano.ikya.android.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.SalesTabbedActivity;

/** Entering an outlet from the beat list and the tabs the visit shows (fixed order or call sequence). */
@RunWith(RobolectricTestRunner.class)
public class VisitTabsTest extends OutletVisitTestBase {

    /**
     * Each entry is the screen's simple name, a colon, and its "outletdetailtab" extra. The extra
     * tells apart the two uses of one screen, e.g. "AddVisitActivity:order" and
     * "AddVisitActivity:activity".
     */
    private static List<String> tabContents(SalesTabbedActivity visit) {
        List<String> contents = new ArrayList<>();
        for (String tag : tabTags(visit)) {
            Intent content = shadowOf(shadowOf(visit.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            // The greedy ".*\\." strips everything up to the last dot, leaving the simple class
            // name.
            contents.add(content.getComponent().getShortClassName().replaceFirst(".*\\.", "")
                    + ":" + content.getStringExtra("outletdetailtab"));
        }
        return contents;
    }

    @Test
    public void tappingAnOutletOpensItsVisitWithTheWorkflowsTabsInFixedOrder() throws Exception {
        Activity beat = beatList("users/getuserinfo.json", userInfo());
        ListView list = beat.findViewById(R.id.temp_list);
        // product info is fetched on the first tap; the visit waits for it
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(beat).getNextStartedActivity());
        assertEquals("Product Info download in progress, Please wait ...", AppTestSupport.latestToast());

        // Retries until product info is in. Position 1 is outlet 102.
        SalesTabbedActivity visit = enterOutlet(beat, 1);
        assertEquals("102", app().getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId());
        // order, stock, comment, collection on; sale, returns, forms, pictures, assets off
        assertEquals(Arrays.asList("NewOutletInfoActivity:", "Stock_taking:", "ShowNewOrdersActivity:order",
                "AddCommentActivity:", "CollectionsActivity:", "AddVisitActivity:order"), tabContents(visit));

        Activity info = startTab(visit, "tabOutlet Info");
        assertEquals("102. New Laxmi Traders", ((TextView) info.findViewById(R.id.outlet_name_text)).getText().toString());
        startTab(visit, "tabOrder");
        assertEquals("tabOrder", visit.getTabHost().getCurrentTabTag());
        assertEquals("New Laxmi Traders", ((TextView) visit.findViewById(R.id.outletName)).getText().toString());
    }

    @Test
    public void aTapRefusedWhileProductsDownloadRecordsNoOutletEntry() throws Exception {
        Activity beat = beatList("users/getuserinfo.json", userInfo(), "companies/getinfo.json",
                AppTestSupport.data("companies/getinfo.json").replace("\"sendpushnotify\": \"0\"", "\"sendpushnotify\": \"1\""));
        shadowOf((ListView) beat.findViewById(R.id.temp_list)).performItemClick(1);
        assertNull(shadowOf(beat).getNextStartedActivity());
        // The refused tap leaves no outlet-entry row; only the accepted tap below adds one, for
        // 102.
        assertEquals(0, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoEnterOutlet"));

        enterOutlet(beat, 1);
        assertEquals(1, app().getApplicationModel().getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoEnterOutlet where outlet_id='102'"));
    }

    @Test
    public void aCallSequenceOrdersTheTabsAndOnlyItsSummaryStepAddsTheSubmitTab() throws Exception {
        // Entries are given out of order (3, 1, 4, 2); the tabs follow the sequence numbers, not
        // the order in the list.
        String sequence = "\"Appcallsequence\": ["
                + "{\"Appcallsequence\": {\"user_id\": \"5\", \"type\": \"activity_comment\", \"sequence\": \"3\", \"compulsory\": \"1\"}},"
                + "{\"Appcallsequence\": {\"user_id\": \"5\", \"type\": \"outlet_info\", \"sequence\": \"1\", \"compulsory\": \"0\"}},"
                + "{\"Appcallsequence\": {\"user_id\": \"5\", \"type\": \"summary\", \"sequence\": \"4\", \"compulsory\": \"0\"}},"
                + "{\"Appcallsequence\": {\"user_id\": \"5\", \"type\": \"collection\", \"sequence\": \"2\", \"compulsory\": \"0\"}}],"
                + " \"workflows\": {";
        // an activity-only user: no sale, no order, no stock
        String user = userInfo("order", 0, "stockatoutlet", 0, "reqfordiscount", 1).replace("\"workflows\": {", sequence);
        // The sequence array is inserted just before "workflows".
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", user);
        // The discount tab, which has no sequence entry, comes second. The summary step becomes
        // the submit tab in its "activity" form.
        assertEquals(Arrays.asList("NewOutletInfoActivity:", "ReqForDiscountActivity:", "CollectionsActivity:",
                "AddCommentActivity:", "AddVisitActivity:activity"), tabContents(visit));
    }
}
