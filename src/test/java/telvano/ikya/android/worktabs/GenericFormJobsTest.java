package telvano.ikya.android.worktabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import telvano.ikya.android.AppTestBase;
import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.AndroidCameraPictureView;

/** J43 fill and submit a generic form; J44 a photo for a form field, the camera played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class GenericFormJobsTest extends AppTestBase {
    private StandInServer server;

    /**
     * Every test sets server, either through form() or directly, before anything can fail.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private Activity form() throws Exception {
        // User info with attendance off and generic forms on, so the genericform tab exists.
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "genericform=1"));
        Activity form = WorkTabs.tab(WorkTabs.main(), "genericform");
        // Fields are built after the form definitions download, so the test waits until the
        // dynamic layout holds an EditText.
        WorkTabs.await("form fields", () -> WorkTabs.find(form.findViewById(R.id.dynamiclayout_gf), v -> v instanceof EditText) != null);
        return form;
    }

    /**
     * The form under test has one text field, labelled Remarks, and this returns the first
     * EditText found.
     */
    private static EditText remarks(Activity form) {
        return (EditText) WorkTabs.find(form.findViewById(R.id.dynamiclayout_gf), v -> v instanceof EditText);
    }

    @Test
    public void aFilledFormIsSubmittedAsOneTransaction() throws Exception {
        Activity form = form();
        remarks(form).setText("Shelf well stocked");
        form.findViewById(R.id.submit_gf).performClick();

        assertEquals("Form is saved. Data will be synced to Acmeform server shortly..", AppTestSupport.latestToast());
        // Rows with a transaction id belong to a submitted form, not to a draft.
        String saved = WorkTabs.rows("select label, value, draft from TelvanoGenericFormData where form_id='31' and transactionid<>''").toString();
        // Rows print as label|value|draft; draft 0 marks the submitted copy.
        assertTrue(saved, saved.contains("Remarks|Shelf well stocked|0"));
        // The forms had been fetched from the server before the form could be shown.
        assertTrue(WorkTabs.requests(server, "users/getusergenericforms").size() > 0);
    }

    @Test
    public void anEmptyMandatoryFieldIsRefused() throws Exception {
        Activity form = form();
        form.findViewById(R.id.submit_gf).performClick();
        assertEquals("Please enter all mandatory fields .. Remarks",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused submit stores no non-draft row.
        assertEquals("[]", WorkTabs.rows("select _id from TelvanoGenericFormData where draft=0").toString());
    }

    @Test
    public void aPhotoTakenForTheImageFieldIsKeptWithTheField() throws Exception {
        // Set before the form is built, so the image field sees a device with a camera.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity form = form();
        ImageButton photo = (ImageButton) WorkTabs.find(form.findViewById(R.id.dynamiclayout_gf), v -> v instanceof ImageButton);
        photo.performClick();
        Intent toPicture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AndroidCameraPictureView.class.getName(), toPicture.getComponent().getClassName());
        // The form asks the picture screen for images 480 wide.
        assertEquals(480, toPicture.getIntExtra("image_width", 0));

        // the picture screen asks the camera for a photo into a file, the test is the camera
        AndroidCameraPictureView picture = Robolectric.buildActivity(AndroidCameraPictureView.class, toPicture).setup().visible().get();
        // The picture screen starts the camera on its own, so the test waits for that request.
        WorkTabs.await("camera", () -> shadowOf(picture).peekNextStartedActivityForResult() != null);
        Intent toCamera = shadowOf(picture).getNextStartedActivityForResult().intent;
        Uri shot = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a real 64 by 48 JPEG to the file the camera intent names, as a camera
        // app would.
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The camera result reaches the picture screen before Accept is pressed, so there is a
        // photo to accept.
        shadowOf(picture).receiveResult(toCamera, Activity.RESULT_OK, new Intent());
        picture.findViewById(R.id.acceptPicture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picture).getResultCode());
        // The picture screen's result intent is handed back to the form as its activity result.
        shadowOf(form).receiveResult(toPicture, Activity.RESULT_OK, shadowOf(picture).getResultIntent());

        String saved = WorkTabs.rows("select value from TelvanoGenericFormData where form_id='31' and label='Shelf photo'").toString();
        // The field's stored value is the path of the photo file.
        assertEquals("[" + shot.getPath() + "]", saved);
    }

    @Test
    public void withTabbedFormsEachFormIsFilledForADayPickedOnItsCalendar() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", WorkTabs.userInfo("attendance=0", "genericform=1"),
                "companies/getinfo.json", AppTestSupport.data("companies/getinfo.json")
                        .replace("\"tabbedgenericforms\": \"0\"", "\"tabbedgenericforms\": \"1\""));
        Intent home = AppTestSupport.login();
        Robolectric.buildActivity(telvano.ikya.android.activity.MainTabbedActivity.class, home).setup();
        // the forms arrive after the first home screen; the next one has a tab per form
        WorkTabs.await("forms", () -> WorkTabs.model().getGenericFormFieldsModel().getData());
        telvano.ikya.android.activity.MainTabbedActivity main =
                Robolectric.buildActivity(telvano.ikya.android.activity.MainTabbedActivity.class, home).setup().visible().get();
        // Tab tags are "genericform" followed by the form id, here 31.
        Activity calendar = WorkTabs.tab(main, "genericform31");
        View picker = calendar.findViewById(R.id.calendar);
        WorkTabs.await("calendar", () -> picker.getVisibility() == View.VISIBLE);
        // Formatted like the fordate extra, so the two compare as strings.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        View day = WorkTabs.find(picker, v -> v instanceof com.squareup.timessquare.CalendarCellView
                && ((com.squareup.timessquare.CalendarCellView) v).isToday());
        day.performClick();

        Intent toForm = shadowOf(calendar).getNextStartedActivity();
        assertEquals("31", toForm.getStringExtra("maintab"));
        assertEquals(today, toForm.getStringExtra("genericform_fordate"));
        Activity form = Robolectric.buildActivity(telvano.ikya.android.main_tab.GenericFormFieldsActivityNew.class, toForm).setup().visible().get();
        WorkTabs.await("form fields", () -> remarks(form) != null);
        remarks(form).setText("Visited depot");
        form.findViewById(R.id.submit_gf).performClick();
        // A successful submit closes the form screen.
        assertTrue(form.isFinishing());
        // The picked day is stored with a zero time of day.
        assertEquals("[" + today + " 00:00:00]", WorkTabs.rows("select distinct fordate from TelvanoGenericFormData where draft=0").toString());
    }
}
