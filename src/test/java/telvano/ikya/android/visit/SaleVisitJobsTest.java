package telvano.ikya.android.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.sales_tab.SalesTabPaymentActivity;
import telvano.ikya.android.sales_tab.ShowAddtionalDetails;

/** A van sale from the loadout: its price breakdown, its payment mode, its storage and upload. */
@RunWith(RobolectricTestRunner.class)
public class SaleVisitJobsTest extends VisitTestBase {

    /** A sales user syncs the discounts and schemes from the home menu's sync screen before selling. */
    @Override
    protected void beforeVisit(MainTabbedActivity main) {
        syncFromHomeMenu(main, 9);
        // The discounts must be synced before the schemes and the sale that use them.
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getGetAllDiscountsModel().isSynced()));
        schemesSynced(main);
    }

    /** A sales user whose company lets the payment mode be chosen and applies the scheme SCHEMES. */
    private SalesTabbedActivity enterAsSalesman() throws Exception {
        // Sale on and order off make the visit show the Sale tabs.
        return enterOutlet("users/getuserinfo.json", userInfo("sale", "1", "order", "0"), "schemes/getschemesforuser.json", SCHEMES,
                "companies/getinfo.json", company("showmfgdateinstock", "1", "applyscheme", "1", "disschoption", "2"));
    }

    /** The approved loadout as the app syncs it (loadouts/getloadininfo). */
    private static void loadoutSynced() {
        app().getApplicationModel().getLoadoutModel().syncLoadouts();
        // The sale tab needs an approved loadout, so the sync is awaited until one is counted.
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getLoadoutModel().getLoadoutCount() > 0));
    }

    /** Enters a sale of one case of tea and submits it up to the payment screen; 12 units at 110 less 15 x 12/10 of scheme. */
    private SalesTabPaymentActivity saleUpToPayment(SalesTabbedActivity visit) {
        loadoutSynced();
        enterQuantity(tab(visit, "tabSale"), 0, "1", "0");
        submitWithFix(tab(visit, "tabAdd Sale"));
        Intent payment = AppTestSupport.nextStarted(visit);
        assertEquals(SalesTabPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // 12 x 110 = 1320.00, less 15 x 12/10 = 18.00 of scheme, gives 1302.00, passed with two
        // decimals.
        assertEquals("1302.00", payment.getStringExtra("Amount"));
        return Robolectric.buildActivity(SalesTabPaymentActivity.class, payment).setup().get();
    }

    @Test
    public void aVanSaleShowsItsBreakdownIsPaidInCashStoredAndUploaded() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        loadoutSynced();
        enterQuantity(tab(visit, "tabSale"), 0, "1", "0");
        Activity addSale = shown(tab(visit, "tabAdd Sale"));
        // The details button opens the breakdown screen without submitting the sale.
        addSale.findViewById(R.id.add_visit_details).performClick();
        Intent details = AppTestSupport.nextStarted(visit);
        ShowAddtionalDetails breakdown = Robolectric.buildActivity(ShowAddtionalDetails.class, details).setup().get();
        String shown = texts(breakdown.findViewById(R.id.summarylayout));
        assertTrue(shown, shown.contains("Sunrise Tea 250g") && shown.contains("Total Amount: 1302.00"));

        submitWithFix(addSale);
        Intent paymentIntent = AppTestSupport.nextStarted(visit);
        SalesTabPaymentActivity payment = Robolectric.buildActivity(SalesTabPaymentActivity.class, paymentIntent).setup().get();
        ((Spinner) payment.findViewById(R.id.salesPaymentSpinner)).setSelection(1);
        // The looper is idled so the spinner's selection has taken effect before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        payment.findViewById(R.id.sales_payment_click).performClick();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // Robolectric records the start on the tab's own activity, so the result goes back there.
        shadowOf(addSale).receiveResult(paymentIntent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertTrue(AppTestSupport.waitUntil(visit::isFinishing));

        List<Map<String, String>> sales = rows("select * from TelvanoDSMain");
        assertEquals(sales.toString(), 1, sales.size());
        assertEquals("101", sales.get(0).get("outlet_id"));
        assertEquals("cash", sales.get(0).get("mode").toLowerCase());
        // The stored gross is 1302.00, kept as a decimal number.
        assertEquals("1302.0", sales.get(0).get("gross_amount"));
        // The 12 units sold are counted against the van's loadout.
        assertEquals("12.0", rows("select sold from TelvanoStartingLoadout where skunit_id='501'").get(0).get("sold"));
        app().sendOfflineData(true, false);
        StandInServer.Request sent = request("POST", "payments/addmultiple");
        assertNotNull(server.getRequests().toString(), sent);
        // The scheme saving is sent per unit: 15 / 10 = 1.5.
        assertEquals("1.5", sent.getFormValue("data[Paymentdetail][0][schemediscountabsolute]"));
        assertEquals(server.getRequests().toString(), 1, posts("payments/addmultiple"));
    }

    @Test
    public void aCreditSaleBeyondTheUsersCreditIsRefused() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        SalesTabPaymentActivity payment = saleUpToPayment(visit);
        ((Spinner) payment.findViewById(R.id.salesPaymentSpinner)).setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        payment.findViewById(R.id.sales_payment_click).performClick();

        String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(message, message.contains("can not take sale in credit mode"));
        assertFalse(payment.isFinishing());
        // A refused payment stores no sale.
        assertTrue(rows("select * from TelvanoDSMain").isEmpty());
    }

    /**
     * The first outlet's type is changed to GRN; a cash sale is still paid there.
     */
    @Test
    public void aCashSaleAtAGrnOutletIsPaid() throws Exception {
        SalesTabbedActivity visit = enterOutlet("users/getuserinfo.json", userInfo("sale", "1", "order", "0"), "schemes/getschemesforuser.json", SCHEMES,
                "companies/getinfo.json", company("showmfgdateinstock", "1", "applyscheme", "1", "disschoption", "2"),
                "outlets/getbeatwiseoutletsnew.json", AppTestSupport.data("outlets/getbeatwiseoutletsnew.json")
                        .replaceFirst("\"type\": \"Grocery\"", "\"type\": \"GRN\""));
        SalesTabPaymentActivity payment = saleUpToPayment(visit);
        ((Spinner) payment.findViewById(R.id.salesPaymentSpinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        payment.findViewById(R.id.sales_payment_click).performClick();

        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void aSaleWithoutAnApprovedLoadoutLeadsToTheLoadoutScreen() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        // No loadout is synced, so opening the sale tab raises the dialog.
        tab(visit, "tabSale");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("There are no approved loadouts"));
        // The positive button leads to the loadout screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppTestSupport.nextStarted(visit);
        assertEquals(LoadoutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theVanStockIsShownFromTheVisitMenu() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        loadoutSynced();
        shadowOf(visit).clickMenuItem(R.id.menu_viewloadout);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String shown = texts(dialog.findViewById(R.id.loadoutTable));
        // The texts helper puts each table cell on its own line.
        assertTrue(shown, shown.contains("Sunrise Tea 250g\n2\n0"));
    }

    @Test
    public void theVanStockWithoutALoadoutSaysSo() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        shadowOf(visit).clickMenuItem(R.id.menu_viewloadout);
        // The looper is idled so the dialog is built before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The trailing newline comes from texts ending every TextView with one.
        assertEquals("No Loadout Present\n", texts(dialog.findViewById(R.id.loadoutTable)));
    }

    @Test
    public void aScreenshotOfTheVisitIsSaved() throws Exception {
        SalesTabbedActivity visit = enterAsSalesman();
        tab(visit, "tabOutlet Info");
        shadowOf(visit).clickMenuItem(R.id.screen_shot_sale);
        assertEquals("Screenshot has saved", AppTestSupport.latestToast());
        java.io.File[] shots = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Telvano/ScreenShots").listFiles();
        assertEquals(1, shots.length);
        // A single non-empty .jpg is written to Telvano/ScreenShots.
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
    }

    /**
     * Collects the text of every TextView under view, depth first, each followed by a newline. A
     * TextView is checked first, so its subclasses count as text. Any other view adds nothing, and
     * an empty group gives "".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
