package telvano.ikya.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the models and screens: text decoding for the db, ids and stamps for
 * new transactions, the app's external folder and the location settings screen.
 */
public class BasicUtil {

	/**
	 * Folder under external storage that holds the log file and the company logo.
	 */
	public static final String APP_FOLDER = "Telvano";

	private static long sLastInvoiceMillis = 0;

	/**
	 * Turns HTML character references from the API back into text, e.g. "A &amp; B" gives
	 * "A & B" and "&#39;" gives "'". Unknown references stay as they are. Null gives "", since
	 * the result is bound straight into SQLite statements.
	 */
	public static String getHtmlDecodedStr(String str) {
		if (str == null) {
			return "";
		}
		if (str.indexOf('&') < 0) {
			return str;
		}
		StringBuilder decoded = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			int end = (c == '&') ? str.indexOf(';', i) : -1;
			String replacement = null;
			if (end > i + 1 && end - i <= 10) {
				replacement = decodeEntity(str.substring(i + 1, end));
			}
			if (replacement != null) {
				decoded.append(replacement);
				i = end + 1;
			} else {
				decoded.append(c);
				i++;
			}
		}
		return decoded.toString();
	}

	// Decodes one reference without its '&' and ';', or returns null when it is not one.
	private static String decodeEntity(String entity) {
		if (entity.charAt(0) == '#') {
			try {
				int codePoint;
				if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')) {
					codePoint = Integer.parseInt(entity.substring(2), 16);
				} else {
					codePoint = Integer.parseInt(entity.substring(1));
				}
				return new String(Character.toChars(codePoint));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		if (entity.equals("amp")) {
			return "&";
		} else if (entity.equals("lt")) {
			return "<";
		} else if (entity.equals("gt")) {
			return ">";
		} else if (entity.equals("quot")) {
			return "\"";
		} else if (entity.equals("apos")) {
			return "'";
		} else if (entity.equals("nbsp")) {
			return " ";
		}
		return null;
	}

	/**
	 * A new transaction id: the user id followed by the current time in milliseconds, e.g.
	 * "1231585123456789". Ids never repeat within a run: a call in the same millisecond as the
	 * previous one takes the next millisecond.
	 */
	public static synchronized String getInvoiceId(String userId) {
		long millis = System.currentTimeMillis();
		if (millis <= sLastInvoiceMillis) {
			millis = sLastInvoiceMillis + 1;
		}
		sLastInvoiceMillis = millis;
		return userId + millis;
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getInvoiceDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * The current time as "HH:mm:ss".
	 */
	public static String getInvoiceTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The file of that name in the Telvano folder on external storage, e.g. "Logg.text" is
	 * the file Logg appends to. The folder is created when missing; the file is not.
	 */
	public static File getFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	/**
	 * URL-encodes a query value as UTF-8, e.g. "A & B" gives "A+%26+B". Null gives "".
	 */
	public static String getUrlEncodedStr(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Opens the location settings screen. It is a new task because callers often pass the
	 * application context.
	 */
	public static void showGpsSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
