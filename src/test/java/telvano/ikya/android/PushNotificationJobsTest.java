package telvano.ikya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.activity.TelvanoNotificationList;

/** Server pushes: the notification, the forced re-download, and the list of received messages. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobsTest extends AppTestBase {
    /**
     * This one text is both what is pushed and what the notification, the toast and the list row
     * must show.
     */
    private static final String MESSAGE = "New reasons for not visiting are available";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
    }

    /** Delivers a GCM message as the platform would: a broadcast to the app's GCM receiver. */
    private static void push(String companyId, String userId) {
        push(companyId, userId, "notvisitedreasons/getreasons");
    }

    /**
     * The JSON is built by concatenation, so the values must hold no quotes or backslashes.
     * company_id and userids choose the receiver, and syncApi names the API to download again.
     */
    private static void push(String companyId, String userId, String syncApi) {
        String json = "{\"company_id\":\"" + companyId + "\",\"userids\":[\"" + userId + "\"],"
                + "\"information\":\"" + MESSAGE + "\",\"syncApi\":\"" + syncApi + "\"}";
        // This is sent as the GCM RECEIVE action with the payload under notification; idling the
        // main looper runs the receiver before this returns.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notification", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushForThisUserNotifiesAndDownloadsItsApiAgain() {
        AppTestSupport.login();
        // Clears the activity starts left by the login, so the next start seen comes from the
        // push.
        shadowOf(app()).clearNextStartedActivities();
        // The count taken before the push limits the later search to requests the push caused.
        int before = server.getRequests().size();

        // Company 1 and user 5 match the logged-in user; the drop test changes one of them at a
        // time.
        push("1", "5");

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(MESSAGE, shadowOf(notification).getContentText().toString());
        assertTrue(app().getApplicationModel().getGcmRegistrationModel().getNotificationData().containsValue(MESSAGE));
        Intent toLogin = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The sync API reaches LoginActivity as the api extra without a leading slash, while the
        // recorded request path has one.
        assertEquals("notvisitedreasons/getreasons", toLogin.getStringExtra("api"));

        Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        assertEquals(MESSAGE, AppTestSupport.latestToast());
        // The download runs in the background, so it is polled for among the requests made after
        // the push.
        assertTrue(AppTestSupport.waitUntil(() -> server.getRequests().subList(before, server.getRequests().size())
                .stream().anyMatch(r -> r.getPath().equals("/notvisitedreasons/getreasons"))));
    }

    @Test
    public void aPushForTheOrderRejectReasonsRenewsThemAndKeepsTheRejectedOrders() throws Exception {
        server.stop();
        // The server is restarted to serve a single reject reason, id 4.
        server = AppTestSupport.startServer("reasons/getreasons/reject_order.json",
                "{\"Result\": true, \"Data\": {\"4\": \"Shop closed\"}}");
        AppTestSupport.login();
        shadowOf(app()).clearNextStartedActivities();
        // An older reason and an order rejected with it, so the renewal can be seen to replace the
        // reasons and keep the rejected order.
        app().getApplicationModel().getDbHelper().execSQL("insert into TelvanoBeatRejectOrder values ('3', 'Price too high')");
        app().getApplicationModel().getLastOrderDetailsModel().saveRejectedOrder("77", "3");

        push("1", "5", "reasons/getreasons/reject_order");
        Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup();

        // The reason list must become exactly the served one, so Price too high is gone.
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getReturnReasonModel()
                .getReasonsForOrderReject().equals(Collections.singletonList("Shop closed"))));
        assertEquals("4", app().getApplicationModel().getReturnReasonModel().getOrderRejectReasonId("Shop closed"));
        assertEquals(1, app().getApplicationModel().getDbHelper()
                .rawQuery("select * from TelvanoRejectedOrders where order_id='77'", null).getCount());
    }

    @Test
    public void aPushForAnotherCompanyOrUserIsDropped() {
        AppTestSupport.login();
        shadowOf(app()).clearNextStartedActivities();

        // One push names another company and one names another user; neither may notify, store
        // data or open a screen.
        push("2", "5");
        push("1", "6");

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(app().getApplicationModel().getGcmRegistrationModel().getNotificationData().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void tappingTheNotificationListsTheMessageWhichCanBeDeleted() throws Exception {
        AppTestSupport.login();
        push("1", "5");
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification's PendingIntent is resolved to the intent it would send, and that
        // intent opens LoginActivity first.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        Intent toList = shadowOf(login).getNextStartedActivity();
        assertNotNull(toList);
        assertEquals(TelvanoNotificationList.class.getName(), toList.getComponent().getClassName());
        TelvanoNotificationList list = Robolectric.buildActivity(TelvanoNotificationList.class, toList).setup().get();
        ListView rows = list.findViewById(R.id.notification_listview);
        // Under Robolectric a ListView has no child rows until populateItems is called.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getChildCount());
        assertEquals(MESSAGE, ((TextView) rows.getChildAt(0).findViewById(R.id.notification_msg)).getText().toString());

        // the row's delete button (the adapter gives it the row position as its id)
        ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();

        // The list is filled again to see the removal, and both the adapter and the stored
        // notification data must then be empty.
        shadowOf(rows).populateItems();
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(app().getApplicationModel().getGcmRegistrationModel().getNotificationData().isEmpty());
    }
}
