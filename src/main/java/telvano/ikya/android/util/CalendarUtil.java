package telvano.ikya.android.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/**
 * Puts follow-on reminders into the phone's calendar. API 14 and above use CalendarContract;
 * older phones use the calendar provider's raw URIs.
 */
public class CalendarUtil {

	private static final String TAG = "CalendarUtil";

	/**
	 * A "yyyy-MM-dd HH:mm:ss" local date-time as epoch milliseconds; 0 when it does not parse.
	 */
	public static long getLongTimeMillisecFromDateTime(String dateTime, Context context) {
		Date date = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", dateTime);
		return date == null ? 0 : date.getTime();
	}

	// Before API 8 the provider's authority was "calendar", later "com.android.calendar".
	private static String getLegacyAuthority() {
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1 ? "content://calendar"
				: "content://com.android.calendar";
	}

	/**
	 * The id of the first selected calendar of the legacy provider, or -1 when there is none.
	 */
	public static int getCalendarIdForLowerEndPhones(Context context) {
		int calendarId = -1;
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(getLegacyAuthority() + "/calendars"), new String[] { "_id" },
				"selected=1", null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				calendarId = cursor.getInt(0);
			}
			cursor.close();
		}
		return calendarId;
	}

	/**
	 * Adds an event titled title from startMillis to endMillis to the legacy provider's first
	 * selected calendar. Nothing is added when the phone has no calendar.
	 */
	public static void addEventToCalendarForLowerEndPhones(String title, long startMillis,
			long endMillis, Context context) {
		try {
			int calendarId = getCalendarIdForLowerEndPhones(context);
			if (calendarId < 0) {
				Logg.d(TAG, "No calendar found, event not added: " + title);
				return;
			}
			ContentValues values = new ContentValues();
			values.put("calendar_id", calendarId);
			values.put("title", title);
			values.put("dtstart", startMillis);
			values.put("dtend", endMillis);
			values.put("eventTimezone", TimeZone.getDefault().getID());
			values.put("hasAlarm", 0);
			Uri uri = context.getContentResolver().insert(
					Uri.parse(getLegacyAuthority() + "/events"), values);
			Logg.d(TAG, "Event added: " + uri);
		} catch (SecurityException e) {
			// Without the calendar permission the reminder is skipped; the visit is not affected.
			Logg.e(TAG, "Calendar permission missing, event not added: " + e);
		}
	}

	/**
	 * Adds an event titled title at venue from startMillis to endMillis to the first visible
	 * calendar. Nothing is added when the phone has no calendar.
	 */
	@SuppressLint("NewApi")
	public static void addEventsToCalendarForHigherEndPhones(Context context, long startMillis,
			long endMillis, String title, String venue) {
		try {
			ContentResolver resolver = context.getContentResolver();
			long calendarId = -1;
			Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
					new String[] { CalendarContract.Calendars._ID },
					CalendarContract.Calendars.VISIBLE + "=1", null,
					CalendarContract.Calendars._ID + " ASC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					calendarId = cursor.getLong(0);
				}
				cursor.close();
			}
			if (calendarId < 0) {
				Logg.d(TAG, "No calendar found, event not added: " + title);
				return;
			}
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			values.put(CalendarContract.Events.TITLE, title);
			values.put(CalendarContract.Events.EVENT_LOCATION, venue);
			values.put(CalendarContract.Events.DTSTART, startMillis);
			values.put(CalendarContract.Events.DTEND, endMillis);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
			Logg.d(TAG, "Event added: " + uri);
		} catch (SecurityException e) {
			// Without the calendar permission the reminder is skipped; the visit is not affected.
			Logg.e(TAG, "Calendar permission missing, event not added: " + e);
		}
	}
}
