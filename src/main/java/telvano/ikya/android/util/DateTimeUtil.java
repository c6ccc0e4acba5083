package telvano.ikya.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Stored and server dates are year-first and zero-padded
 * ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"), so callers can compare them as strings. Patterns use
 * Locale.US so digits stay ASCII whatever the device language.
 */
public class DateTimeUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Shown after "Last synced at"; it is only displayed, never parsed back.
	 */
	public static final String DISPLAY_TIME_FORMAT = "dd MMM yyyy hh:mm aa";

	private static SimpleDateFormat getFormat(String format) {
		return new SimpleDateFormat(format, Locale.US);
	}

	/**
	 * Reads value with inFormat and writes it with outFormat; the output pattern comes first.
	 * For example ("2020-03-15", "dd/MM/yyyy", "yyyy-MM-dd") gives "15/03/2020". Text after the
	 * date is ignored, so a "yyyy-MM-dd HH:mm:ss" value also reads as "yyyy-MM-dd". Null or
	 * unparsable input gives "", which callers test to fall back to another column.
	 */
	public static String changeDateFormat(String value, String outFormat, String inFormat) {
		Date date = getDate(inFormat, value);
		if (date == null) {
			return "";
		}
		return getFormat(outFormat).format(date);
	}

	/**
	 * Compares two dates read with the same pattern, like Date.compareTo: below 0 when first is
	 * earlier, 0 when equal, above 0 when later. If either does not parse they count as equal.
	 */
	public static int compareDate(String first, String second, String format) {
		Date firstDate = getDate(format, first);
		Date secondDate = getDate(format, second);
		if (firstDate == null || secondDate == null) {
			return 0;
		}
		return firstDate.compareTo(secondDate);
	}

	/**
	 * Whole days from start to end (end minus start), e.g. ("2020-03-01", "2020-03-04") gives 3.
	 * Calendar days are counted, so a daylight-saving change does not cut a day short. Input
	 * that does not parse gives 0.
	 */
	public static long diffInDays(String start, String end, String format) {
		Date startDate = getDate(format, start);
		Date endDate = getDate(format, end);
		if (startDate == null || endDate == null) {
			return 0;
		}
		long startDay = getUtcDay(startDate);
		long endDay = getUtcDay(endDate);
		return (endDay - startDay) / (24L * 60 * 60 * 1000);
	}

	// The local calendar day of date, as milliseconds of that day's midnight in UTC.
	private static long getUtcDay(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis();
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentDateTimeToDisplay() {
		return getTodaysDate(DATE_TIME_FORMAT);
	}

	/**
	 * Now in the display form used for the "Last synced at" lines, e.g. "05 Mar 2020 02:30 PM".
	 */
	public static String getCurrentTimeToDisplay() {
		return getTodaysDate(DISPLAY_TIME_FORMAT);
	}

	/**
	 * Parses value with format. Text after the pattern is ignored. Returns null when value is
	 * null or does not parse.
	 */
	public static Date getDate(String format, String value) {
		if (value == null) {
			return null;
		}
		try {
			return getFormat(format).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Today moved by days (negative for the past) as "yyyy-MM-dd"; -1 is yesterday.
	 */
	public static String getDateBeforeDays(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return getDateStr(calendar, DATE_FORMAT);
	}

	/**
	 * First day of the current month as "yyyy-MM-dd".
	 */
	public static String getFirstDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return getDateStr(calendar, DATE_FORMAT);
	}

	/**
	 * Last day of the current month as "yyyy-MM-dd".
	 */
	public static String getLastDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getDateStr(calendar, DATE_FORMAT);
	}

	/**
	 * The calendar's day as a "yyyy-MM-dd" fordate.
	 */
	public static String getFordate(Calendar calendar) {
		return getDateStr(calendar, DATE_FORMAT);
	}

	public static String getDateStr(Calendar calendar, String format) {
		return getFormat(format).format(calendar.getTime());
	}

	/**
	 * One field of the current time, e.g. "HH" gives the hour "14".
	 */
	public static String getTimeToDisplay(String format) {
		return getTodaysDate(format);
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getTodayFordate() {
		return getTodaysDate(DATE_FORMAT);
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss", the form of the fordates and created columns.
	 */
	public static String getTodaysDate() {
		return getTodaysDate(DATE_TIME_FORMAT);
	}

	public static String getTodaysDate(String format) {
		return getFormat(format).format(new Date());
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss"; used for visit start and end times and log lines.
	 */
	public static String getTodaysDateTime() {
		return getTodaysDate(DATE_TIME_FORMAT);
	}

	public static boolean isAutoTimeEnabled(Context context) {
		return readSetting(context, Settings.Global.AUTO_TIME);
	}

	public static boolean isAutoTimeZoneEnabled(Context context) {
		return readSetting(context, Settings.Global.AUTO_TIME_ZONE);
	}

	// The flags moved from Settings.System to Settings.Global in API 17 under the same names; an
	// unset flag counts as off.
	@SuppressWarnings("deprecation")
	private static boolean readSetting(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		if (Build.VERSION.SDK_INT >= 17) {
			return Settings.Global.getInt(resolver, name, 0) == 1;
		}
		return Settings.System.getInt(resolver, name, 0) == 1;
	}

	/**
	 * True only when the whole of value matches format strictly: "2020-03-05 10:00:00" is not a
	 * valid "yyyy-MM-dd", and "2020-02-30" is not valid either. Null is invalid.
	 */
	public static boolean isValidDate(String value, String format) {
		if (value == null) {
			return false;
		}
		SimpleDateFormat dateFormat = getFormat(format);
		dateFormat.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = dateFormat.parse(value, position);
		return date != null && position.getIndex() == value.length();
	}

	/**
	 * Builds "yyyy-MM-dd HH:mm:ss" from picker values; month is 0-based as DatePicker and
	 * Calendar give it, and seconds are 00. For example (2, 5, 2020, 9, 7) gives
	 * "2020-03-05 09:07:00".
	 */
	public static String setupDateFormat(int month, int day, int year, int hour, int minute) {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour,
				minute);
	}
}
