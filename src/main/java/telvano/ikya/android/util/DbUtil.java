package telvano.ikya.android.util;

import android.content.Context;
import android.os.Environment;

import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.model.ApplicationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-table and whole-database helpers for the db classes and the settings screen.
 */
public class DbUtil {

	/**
	 * Deletes every row of the table in the open user database; the table itself stays.
	 */
	public static void ClearTable(DbHelper dbHelper, String table) {
		dbHelper.delete(table, null, null);
	}

	/**
	 * Copies the user's database file to Telvano/telvano_&lt;companyId&gt;_&lt;username&gt; on
	 * external storage, the file the settings screen imports back, and returns the copy's path.
	 * The database file is "telvano_" plus the user name with '/' and '\' made '_', as DbHelper
	 * names it; the copy uses the same cleaned name. A missing database or an unwritable storage
	 * throws IOException. The flag is accepted for the caller's signature and does not change
	 * the copy.
	 */
	public static String copyDir(String companyId, String username, boolean flag) throws IOException {
		Context context = ApplicationModel.getContext();
		String userDb = username.replace("/", "_").replace("\\", "_");
		File currentDb = context.getDatabasePath("telvano_" + userDb);

		File backupDir = new File(Environment.getExternalStorageDirectory(), BasicUtil.APP_FOLDER);
		if (!backupDir.exists() && !backupDir.mkdirs()) {
			throw new IOException("Cannot create " + backupDir.getAbsolutePath());
		}
		File backupDb = new File(backupDir, "telvano_" + companyId + "_" + userDb);

		InputStream in = new FileInputStream(currentDb);
		try {
			OutputStream out = new FileOutputStream(backupDb);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return backupDb.getAbsolutePath();
	}
}
