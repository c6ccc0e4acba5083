package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.PipedInputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.printer.DeviceListActivity;
import telvano.ikya.android.printer.TelvanoPrintReceipt;

/** J36: reprinting a placed order on the Bluetooth printer, up to the printer connection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ReprintJobTest extends AppTestBase {
    private static final String PRINTER = "00:11:22:AA:BB:CC";
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPlacedOrderIsPickedAndItsBillGoesToThePairedPrinter() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "print=1"));
        MainTabbedActivity main = WorkTabs.main();
        WorkTabs.syncProducts(main);
        // an order placed at outlet 101 earlier (placing it is the outlet visit's job)
        android.content.ContentValues order = new android.content.ContentValues();
        order.put("txnid", "ORD-5-1");
        order.put("outlet_id", "101");
        order.put("draft", "0");
        WorkTabs.model().getDbHelper().insert("TelvanoNewOrdersBasic", null, order);

        Activity reprint = WorkTabs.tab(main, "reprint");
        ListView list = (ListView) reprint.findViewById(R.id.tempReprint_list);
        WorkTabs.await("orders", () -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent toPrint = AppTestSupport.nextStarted(reprint);
        assertEquals(TelvanoPrintReceipt.class.getName(), toPrint.getComponent().getClassName());
        assertEquals("ORD-5-1", toPrint.getStringExtra("invoiceData"));

        // the device: Bluetooth on, one paired printer
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        shadowOf(printer).setName("TM-P80");
        adapter.setBondedDevices(Collections.singleton(printer));

        org.robolectric.android.controller.ActivityController<TelvanoPrintReceipt> printing =
                Robolectric.buildActivity(TelvanoPrintReceipt.class, toPrint).setup().visible();
        TelvanoPrintReceipt receipt = printing.get();
        // not connected yet: Send asks for the printer among the paired devices
        receipt.findViewById(R.id.button_send).performClick();
        Intent toDevices = shadowOf(receipt).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), toDevices.getComponent().getClassName());
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, toDevices).setup().visible().get();
        ListView deviceList = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
        WorkTabs.settle(100);
        deviceList.performItemClick(deviceList.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        shadowOf(receipt).receiveResult(toDevices, Activity.RESULT_OK, shadowOf(devices).getResultIntent());

        WorkTabs.await("connection", () -> "Connected to TM-P80".equals(AppTestSupport.latestToast()));
        receipt.findViewById(R.id.button_send).performClick();
        PipedInputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        WorkTabs.await("bill bytes", () -> available(sink) > 0);
        byte[] bill = new byte[available(sink)];
        sink.read(bill);
        assertTrue(new String(bill), new String(bill).contains("ORD-5-1"));
        printing.pause().stop().destroy();
    }

    @Test
    public void leavingThePrintScreenWhileThePrinterConnectsReportsNoFailedConnection() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "print=1"));
        WorkTabs.syncProducts(WorkTabs.main());
        android.content.ContentValues order = new android.content.ContentValues();
        order.put("txnid", "ORD-5-1");
        order.put("outlet_id", "101");
        order.put("draft", "0");
        WorkTabs.model().getDbHelper().insert("TelvanoNewOrdersBasic", null, order);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        // the printer is slow to answer
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).blockConnect();
        org.robolectric.android.controller.ActivityController<TelvanoPrintReceipt> printing = Robolectric.buildActivity(
                TelvanoPrintReceipt.class, new Intent().putExtra("invoiceData", "ORD-5-1")).setup().visible();
        TelvanoPrintReceipt receipt = printing.get();
        receipt.findViewById(R.id.button_send).performClick();
        shadowOf(receipt).receiveResult(shadowOf(receipt).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, PRINTER));
        WorkTabs.await("connection attempt", () -> connecting());

        printing.pause().stop().destroy();
        WorkTabs.await("end of the attempt", () -> !connecting());
        WorkTabs.settle(300);
        assertNotEquals("Unable to connect device", AppTestSupport.latestToast());
    }

    private static boolean connecting() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ConnectThread"));
    }

    private static int available(PipedInputStream sink) {
        try {
            return sink.available();
        } catch (java.io.IOException e) {
            return 0;
        }
    }
}
