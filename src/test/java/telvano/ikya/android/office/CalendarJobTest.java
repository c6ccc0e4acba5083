package telvano.ikya.android.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import telvano.ikya.android.AppTestSupport;
import telvano.ikya.android.R;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.main_tab.GenericFormFieldsActivityNew;

/** Generic forms on a calendar (job 50): one date-wise tab per form, saved days marked, a day opens its form. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest extends OfficeTestBase {

    /** The cell of the day, in the month it belongs to. */
    private static View cell(View view, String day) {
        // Month cells carry a MonthCellDescriptor tag. It is matched by simple name and read
        // through reflection.
        Object cell = view.getTag();
        if (cell != null && cell.getClass().getSimpleName().equals("MonthCellDescriptor")) {
            // isCurrentMonth skips the same date shown as a spill-over day of a neighbouring
            // month. The click then lands on the cell of the day's own month.
            if ((Boolean) ReflectionHelpers.callInstanceMethod(cell, "isCurrentMonth") && new SimpleDateFormat("yyyy-MM-dd",
                    Locale.US).format((java.util.Date) ReflectionHelpers.callInstanceMethod(cell, "getDate")).equals(day)) {
                return view;
            }
        }
        // Depth-first search. The first matching cell wins; null if no shown month has the day.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One form whose only field is optional, so a blank form can be submitted. */
    private static final String SHOP_AUDIT_FORM = "{\"Result\": true, \"Reason\": \"\", \"Genericforms\": [{\"id\": \"61\","
            + " \"name\": \"Shop audit\", \"Genericfields\": [{\"name\": \"shelf\", \"type\": \"text\", \"settings\":"
            + " {\"en\": {\"label\": \"Shelf share\"}, \"required\": \"false\", \"groupno\": \"0\"}}]}], \"Activityforms\": []}";

    @Test
    public void eachFormGetsACalendarTabWhereAFilledDayOpensItsSubmission() throws Exception {
        // tabbedgenericforms set to 1 gives each form its own tab, named "genericform" plus the
        // form id, here 61.
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "genericform", 1),
                "companies/getinfo.json", company("tabbedgenericforms", "1"),
                "users/getusergenericforms.json", SHOP_AUDIT_FORM);
        MainTabbedActivity first = home();
        // The forms are downloaded when home first opens; their tabs come with the next opening.
        assertNotNull(request("users/getusergenericforms"));
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(query("select count(*) from TelvanoGenericForm"))));
        // A second home built from the first one's intent shows the form tabs downloaded on the
        // first opening.
        ActivityController<MainTabbedActivity> home = Robolectric.buildActivity(MainTabbedActivity.class, first.getIntent()).setup();
        Activity calendar = tab(home.get(), "genericform61");
        CalendarPickerView picker = calendar.findViewById(R.id.calendar);
        assertTrue(AppTestSupport.waitUntil(() -> picker.getVisibility() == View.VISIBLE));
        assertTrue(picker.getSelectedDates().isEmpty());

        // Tomorrow has no saved submission, so the click starts a blank form with no transaction
        // id.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        rows(picker);
        cell(picker, day).performClick();
        Intent blank = AppTestSupport.nextStarted(calendar);
        assertEquals("61", blank.getStringExtra("maintab"));
        assertEquals(day, blank.getStringExtra("genericform_fordate"));
        assertNull(blank.getStringExtra("genericform_transactionid"));
        GenericFormFieldsActivityNew form = Robolectric.buildActivity(GenericFormFieldsActivityNew.class, blank).setup().get();
        form.findViewById(R.id.submit_gf).performClick();
        assertTrue(form.isFinishing());
        // The submission is stored as non-draft, with fordate as the day at 00:00:00.
        String transaction = query("select transactionid from TelvanoGenericFormData where draft=0 and fordate=?", day + " 00:00:00");
        assertNotNull(transaction);

        // Pausing and resuming reloads the calendar. The saved day becomes its only selected date.
        home.pause().resume(); // back from the form
        assertTrue(AppTestSupport.waitUntil(() -> picker.getVisibility() == View.VISIBLE && picker.getSelectedDates().size() == 1));
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picker.getSelectedDate()));
        rows(picker);
        cell(picker, day).performClick();
        Intent filled = AppTestSupport.nextStarted(calendar);
        assertEquals(day, filled.getStringExtra("genericform_fordate"));
        // A saved day passes its transaction id, so the form opens that submission instead of a
        // blank one.
        assertEquals(transaction, filled.getStringExtra("genericform_transactionid"));
    }

    @Test
    public void aFormSavedForAnEarlierDayIsMarkedOnTheCalendar() throws Exception {
        server = AppTestSupport.startServer("users/getuserinfo.json", flags("attendance", 0, "genericform", 1),
                "companies/getinfo.json", company("tabbedgenericforms", "1"),
                "users/getusergenericforms.json", SHOP_AUDIT_FORM);
        MainTabbedActivity first = home();
        assertTrue(AppTestSupport.waitUntil(() -> "1".equals(query("select count(*) from TelvanoGenericForm"))));
        ActivityController<MainTabbedActivity> home = Robolectric.buildActivity(MainTabbedActivity.class, first.getIntent()).setup();
        Activity calendar = tab(home.get(), "genericform61");
        CalendarPickerView picker = calendar.findViewById(R.id.calendar);
        assertTrue(AppTestSupport.waitUntil(() -> picker.getVisibility() == View.VISIBLE));

        // the form as filled in for yesterday
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        // The form is opened directly for yesterday, not through the calendar. The mark must
        // therefore come from stored data alone.
        Intent earlier = new Intent(calendar, GenericFormFieldsActivityNew.class)
                .putExtra("maintab", "61").putExtra("genericform_fordate", day);
        GenericFormFieldsActivityNew form = Robolectric.buildActivity(GenericFormFieldsActivityNew.class, earlier).setup().get();
        form.findViewById(R.id.submit_gf).performClick();
        assertTrue(form.isFinishing());

        home.pause().resume();
        assertTrue(AppTestSupport.waitUntil(() -> picker.getVisibility() == View.VISIBLE && picker.getSelectedDates().size() == 1));
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picker.getSelectedDate()));
    }
}
