package telvano.ikya.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Checks whether the device can show PDF collaterals.
 */
public class PdfUtil {

	public static final String MIME_TYPE_PDF = "application/pdf";

	/**
	 * True when some installed app handles viewing a PDF. The probe carries a file URI because
	 * the screens open downloaded PDFs that way; the file itself need not exist.
	 */
	public static boolean canDisplayPdf(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"document.pdf")), MIME_TYPE_PDF);
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
