package telvano.ikya.android.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.activity.tasks.TaskAddActivity;
import telvano.ikya.android.activity.tasks.TaskDetailActivity;
import telvano.ikya.android.sales_tab.AndroidCamera;

/**
 * Tasks (jobs 33-38): My Tasks on the home screen, an outlet's task tab in its visit, the row
 * dialogs, fulfilling several orders at once, adding a task, and updating a task with photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a screen tall enough to show an outlet's task rows at once
public class TaskJobsTest extends OfficeTestBase {

    @Before
    public void locationHighAccuracy() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** Login; an update answer other than null replaces the stand-in's answer to task updates. */
    private MainTabbedActivity login(String updateAnswer) throws Exception {
        String user = flags("attendance", 0, "tasks", 1, "addtask", 1);
        server = updateAnswer == null ? AppTestSupport.startServer("users/getuserinfo.json", user)
                : AppTestSupport.startServer("users/getuserinfo.json", user, "taskupdates/addTaskUpdate.json", updateAnswer);
        return home();
    }

    /** My Tasks, then the visit of the outlet named, then its task tab. */
    private Activity outletTasks(MainTabbedActivity main, String outlet) {
        Activity myTasks = tab(main, "mytasks");
        ListView outlets = myTasks.findViewById(R.id.tasks);
        shadowOf(outlets).performItemClick(rowWith(outlets, outlet));
        SalesTabbedActivity visit = next(myTasks, SalesTabbedActivity.class);
        return tab(visit, "tabOutlet Tasks");
    }

    @Test
    public void myTasksListsOutletsByStatusAndOpensTheVisit() throws Exception {
        Activity myTasks = tab(login(null), "mytasks");
        ListView list = myTasks.findViewById(R.id.tasks);
        assertEquals(2, rows(list).size());
        String shree = texts(rows(list).get(rowWith(list, "Shree Ganesh")));
        assertTrue(shree, shree.contains("Tasks (2) [Due today: 0, Pending: 1, Overdue: 1, Closed: 0]"));

        ((Spinner) myTasks.findViewById(R.id.taskTypes)).setSelection(3); // Overdue
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(rows(list).get(0)).contains("Shree Ganesh Stores"));

        shadowOf(list).performItemClick(0);
        Intent visit = AppTestSupport.nextStarted(myTasks);
        assertEquals(SalesTabbedActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("101", app().getApplicationModel().getOutletId());
    }

    @Test
    public void tappingATaskWithoutAnOutletOpensNothing() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "tasks", 1), "tasks/gettasks.json",
                AppTestSupport.data("tasks/gettasks.json").replace("\"status_id\": \"2\", \"outlet_id\": \"102\"", "\"status_id\": \"2\", \"outlet_id\": \"\""));
        Activity myTasks = tab(home(), "mytasks");
        ListView list = myTasks.findViewById(R.id.tasks);
        shadowOf(list).performItemClick(rowWith(list, "Tasks (1)"));
        assertNull(shadowOf(myTasks).getNextStartedActivity());
    }

    @Test
    public void doneSendsTheUpdateAndClosesTheTask() throws Exception {
        Activity tasks = outletTasks(login(null), "Shree Ganesh");
        ListView list = tasks.findViewById(R.id.tasks);
        rows(list).get(rowWith(list, "Check shelf display")).findViewById(R.id.taskAccept).performClick();
        Dialog dialog = latestDialog();
        assertEquals("Completed", ((TextView) dialog.findViewById(R.id.taskUpdateTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.taskUpdate)).setText("Display set up");
        dialog.findViewById(R.id.taskUpdateSubmit).performClick();

        StandInServer.Request sent = request("taskupdates/addTaskUpdate");
        assertEquals("9001", sent.getFormValue("data[Taskupdate][taskassignee_id]"));
        assertEquals("501", sent.getFormValue("data[Taskupdate][task_id]"));
        assertEquals("2", sent.getFormValue("data[Taskupdate][status_id]"));
        assertEquals("Display set up", sent.getFormValue("data[Taskupdate][description]"));
        assertEquals("5", sent.getFormValue("data[Taskupdate][updatedbyuser_id]"));
        assertTrue(AppTestSupport.waitUntil(() -> "Task updated successfully".equals(AppTestSupport.latestToast())));
        assertEquals("2", query("select status_id from TelvanoTasks where id='501'"));
        assertEquals("1", query("select done from TelvanoTaskUpdates where description='Display set up'"));
        String row = texts(rows(list).get(rowWith(list, "Check shelf display")));
        assertTrue(row, row.contains("Completed: Display set up by Asha Rao"));
    }

    @Test
    public void twoUpdatesInARowAreBothStoredAndPosted() throws Exception {
        Activity tasks = outletTasks(login(null), "Shree Ganesh");
        ListView list = tasks.findViewById(R.id.tasks);
        rows(list).get(rowWith(list, "Check shelf display")).findViewById(R.id.taskAccept).performClick();
        ((EditText) latestDialog().findViewById(R.id.taskUpdate)).setText("Display set up");
        latestDialog().findViewById(R.id.taskUpdateSubmit).performClick();
        rows(list).get(rowWith(list, "Collect old dues")).findViewById(R.id.taskReject).performClick();
        ((EditText) latestDialog().findViewById(R.id.taskUpdate)).setText("Outlet closed down");
        latestDialog().findViewById(R.id.taskUpdateSubmit).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> count("taskupdates/addTaskUpdate") == 2));
        assertEquals("Outlet closed down", server.getRequests().stream().filter(r -> r.getPath().contains("addTaskUpdate"))
                .skip(1).findFirst().get().getFormValue("data[Taskupdate][description]"));
        assertEquals("2", query("select count(*) from TelvanoTaskUpdates where description in ('Display set up','Outlet closed down')"));
    }

    @Test
    public void aRefusedUpdateStaysQueuedForTheUpload() throws Exception {
        Activity tasks = outletTasks(login("{\"Result\": false, \"Reason\": \"Task is closed.\"}"), "Shree Ganesh");
        ListView list = tasks.findViewById(R.id.tasks);
        rows(list).get(rowWith(list, "Collect old dues")).findViewById(R.id.taskReject).performClick();
        Dialog dialog = latestDialog();
        assertEquals("Rejected", ((TextView) dialog.findViewById(R.id.taskUpdateTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.taskUpdate)).setText("Outlet closed down");
        dialog.findViewById(R.id.taskUpdateSubmit).performClick();

        assertEquals("3", request("taskupdates/addTaskUpdate").getFormValue("data[Taskupdate][status_id]"));
        assertTrue(AppTestSupport.waitUntil(() -> "Task update failed".equals(AppTestSupport.latestToast())));
        assertEquals("3", query("select status_id from TelvanoTasks where id='502'"));
        assertEquals("0", query("select done from TelvanoTaskUpdates where description='Outlet closed down'"));
    }

    /** The reject dialog of a task, with reasons to reject (as the reasons download stores them), the first with subreasons. */
    private Dialog rejectDialogWithReasons() throws Exception {
        Activity tasks = outletTasks(login(null), "Shree Ganesh");
        String[][] reasons = { { "Outlet closed", "Task reject" }, { "Owner away", "Task reject" },
                { "For good", "Outlet closed" }, { "For repairs", "Outlet closed" } };
        for (String[] reason : reasons) {
            ContentValues values = new ContentValues();
            values.put("reason", reason[0]);
            values.put("reason_category_name", reason[1]);
            app().getApplicationModel().getDbHelper().insert("TelvanoReasons", null, values);
        }
        ListView list = tasks.findViewById(R.id.tasks);
        rows(list).get(rowWith(list, "Collect old dues")).findViewById(R.id.taskReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialog();
    }

    @Test
    public void rejectShowsTheFirstReasonsSubreasonsAndStillOffersTheOtherReasons() throws Exception {
        Dialog dialog = rejectDialogWithReasons();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("[Rejected][Outlet closed][For good]"));

        Spinner reasons = dialog.findViewById(R.id.taskUpdateReasons);
        assertEquals(2, reasons.getCount());
        reasons.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("[Rejected][Owner away][Submit]"));
    }

    @Test
    public void rejectPostsTheChosenReasonAndSubreason() throws Exception {
        Dialog dialog = rejectDialogWithReasons();
        ((EditText) dialog.findViewById(R.id.taskUpdate)).setText("Outlet closed down");
        dialog.findViewById(R.id.taskUpdateSubmit).performClick();

        assertEquals("Outlet closed down [reason: Outlet closed - For good]",
                request("taskupdates/addTaskUpdate").getFormValue("data[Taskupdate][description]"));
    }

    @Test
    public void rescheduleStaysWithinTheDueDay() throws Exception {
        Activity tasks = outletTasks(login(null), "Shree Ganesh");
        ListView list = tasks.findViewById(R.id.tasks);
        rows(list).get(rowWith(list, "Check shelf display")).findViewById(R.id.taskReschedule).performClick();
        Dialog dialog = latestDialog();
        DatePicker date = dialog.findViewById(R.id.taskDatePicker);
        TimePicker time = dialog.findViewById(R.id.taskTimePicker);
        assertEquals(2099, date.getYear());
        assertEquals(18, (int) time.getCurrentHour());

        date.updateDate(2100, 0, 2);
        dialog.findViewById(R.id.taskUpdateSubmit).performClick();
        assertEquals("Due date can be set for same day only", AppTestSupport.latestToast());
        assertEquals(0, count("taskupdates"));

        date.updateDate(2099, 11, 31);
        time.setCurrentHour(20);
        time.setCurrentMinute(30);
        dialog.findViewById(R.id.taskUpdateSubmit).performClick();
        StandInServer.Request sent = request("taskupdates/addTaskUpdate");
        // the chosen day and time; the seconds are those of the clock
        assertTrue(sent.getFormValue("data[Taskupdate][duedate]").startsWith("2099-12-31 20:30:"));
        assertEquals("1", sent.getFormValue("data[Taskupdate][status_id]"));
        assertTrue(sent.getFormValue("data[Taskupdate][description]")
                .startsWith(" [rescheduled from 2099-12-31 18:00:00 to 2099-12-31 20:30:"));
        assertEquals(sent.getFormValue("data[Taskupdate][duedate]"), query("select duedate from TelvanoTasks where id='501'"));
    }

    @Test
    public void fulfilMultipleDeliversTheOrdersInStockOnly() throws Exception {
        MainTabbedActivity main = login(null);
        // The outlet list, shown first at login, starts the product download on a tap.
        ListView outlets = tab(main, "outletlist").findViewById(R.id.temp_list);
        shadowOf(outlets).performItemClick(rowWith(outlets, "Shree Ganesh"));
        assertTrue(AppTestSupport.waitUntil(() -> app().getApplicationModel().getProductInfoApiModel().getProductInfo() != null));

        Activity tasks = outletTasks(main, "New Laxmi");
        rows(tasks.findViewById(R.id.tasks));
        ((CheckBox) tasks.findViewById(R.id.select_all)).setChecked(true);
        rows(tasks.findViewById(R.id.tasks));
        // Each fulfilment rewrites the stock file in the background, which empties the product
        // cache for a moment (first-commit race); here it waits until the batch has been checked.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        tasks.findViewById(R.id.fulfill_multiple).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.forEach(Runnable::run);

        assertEquals("For Following orderId fulfillment was not done \n802", alertMessage());
        assertEquals("2", query("select status_id from TelvanoTasks where tasktype_id='801'"));
        assertEquals("1", query("select status_id from TelvanoTasks where tasktype_id='802'"));
        assertEquals("801", query("select group_concat(order_id) from TelvanoDSMain"));
        assertEquals(1100.0, Double.parseDouble(query("select gross_amount from TelvanoDSMain")), 0.001);
        assertEquals("fulfilled", query("select status from TelvanoUnfulfilledOrders where id='801'"));
        Intent location = shadowOf(tasks).getNextStartedService();
        assertNotNull(location);
        assertNotNull(location.getStringExtra("transactionId"));
    }

    @Test
    public void addTaskInAVisitPostsItForTheOutletAndReloads() throws Exception {
        Activity tasks = outletTasks(login(null), "Shree Ganesh");
        tasks.findViewById(R.id.addtasks).performClick();
        TaskAddActivity add = next(tasks, TaskAddActivity.class);
        assertEquals("Merchandising check", ((EditText) add.findViewById(R.id.summary)).getText().toString());

        ((TextView) add.findViewById(R.id.taskDateTextView)).setText("2020-01-01 00:00:00");
        add.findViewById(R.id.taskSubmit).performClick();
        assertEquals("Due date cant be set to previous date!", alertMessage());
        assertEquals(0, count("tasks/addTask"));

        ((TextView) add.findViewById(R.id.taskDateTextView)).setText("2099-06-01 00:00:00");
        ((EditText) add.findViewById(R.id.summary)).setText("Stock the new cooler");
        add.findViewById(R.id.taskSubmit).performClick();
        StandInServer.Request sent = request("tasks/addTask/json");
        assertEquals("Stock the new cooler", sent.getFormValue("data[Task][summary]"));
        assertEquals("101", sent.getFormValue("data[Task][outlet_id]"));
        assertEquals("11", sent.getFormValue("data[Task][task_id]"));
        assertEquals("5", sent.getFormValue("data[Task][assignedtouser_id]"));
        assertEquals("2099-06-01 00:00:00", sent.getFormValue("data[Task][duedate]"));
        assertTrue(AppTestSupport.waitUntil(() -> "Added Task successfully".equals(AppTestSupport.latestToast())));
        assertTrue(AppTestSupport.waitUntil(() -> count("tasks/gettasks") == 2));
        assertEquals("", ((EditText) add.findViewById(R.id.summary)).getText().toString());
    }

    @Test
    public void anAddedPhotoSlotStillTakesItsPictureWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        Activity tasks = outletTasks(login(null), "New Laxmi");
        ListView list = tasks.findViewById(R.id.tasks);
        shadowOf(list).performItemClick(rowWith(list, "Put up poster"));
        org.robolectric.android.controller.ActivityController<TaskDetailActivity> screen =
                org.robolectric.Robolectric.buildActivity(TaskDetailActivity.class, AppTestSupport.nextStarted(tasks)).setup();
        camera();
        screen.get().findViewById(R.id.addpics).performClick();
        android.view.ViewGroup pics = screen.get().findViewById(R.id.dynamiclayout_pics);
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        assertEquals("29001", shadowOf(screen.get()).getNextStartedActivityForResult().intent.getStringExtra("save_value"));
        app().getApplicationModel().getTasksModel().AddPictureToDb(photo(), 1, 503);
        TaskDetailActivity detail = screen.recreate().get(); // e.g. the device is turned while the camera is open
        shadowOf(detail).callOnActivityResult(29001, Activity.RESULT_OK, null);
        ((EditText) detail.findViewById(R.id.comment_et)).setText("Poster is up again");
        detail.findViewById(R.id.submitbtn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void taskUpdateNeedsAPhotoAndACommentThenIsUploaded() throws Exception {
        Activity tasks = outletTasks(login(null), "New Laxmi");
        ListView list = tasks.findViewById(R.id.tasks);
        shadowOf(list).performItemClick(rowWith(list, "Put up poster"));
        TaskDetailActivity detail = next(tasks, TaskDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Put up poster"));

        detail.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please add a picture", alertMessage());

        camera();
        android.view.ViewGroup pics = detail.findViewById(R.id.dynamiclayout_pics);
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals("29000", camera.getStringExtra("save_value"));
        assertEquals(503, camera.getIntExtra("taskid", 0));
        // The camera screen cannot run here; it stores the picture of slot 0 as it does for 29000.
        app().getApplicationModel().getTasksModel().AddPictureToDb(photo(), 0, 503);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

        detail.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please enter a comment", alertMessage());
        ((EditText) detail.findViewById(R.id.comment_et)).setText("Poster is up again");
        detail.findViewById(R.id.submitbtn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("0", query("select done from TelvanoTaskUpdates where description='Poster is up again'"));

        // The task update step of the background upload (TelvanoApp.sendOfflineData).
        new Thread(() -> app().getApplicationModel().getTasksModel().sendTaskUpdates()).start();
        StandInServer.Request sent = request("taskupdates/addTaskUpdate");
        assertEquals("Poster is up again", sent.getFormValue("data[Taskupdate][description]"));
        assertEquals("503", sent.getFormValue("data[Taskupdate][task_id]"));
        assertTrue(sent.getParts().stream().anyMatch(p -> p.getName().equals("data[Taskupdate][picture0]") && p.getSize() > 0));
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(
                query("select done from TelvanoTaskUpdates where description='Poster is up again'"))));
    }
}
