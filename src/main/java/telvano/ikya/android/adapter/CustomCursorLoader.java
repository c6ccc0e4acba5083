package telvano.ikya.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import telvano.ikya.android.model.ApplicationModel;

/**
 * A CursorLoader for the app's own database. No ContentProvider stands behind the URI: it only
 * identifies the loader, and the rows come from the query set with setQuery, run through the
 * user's DbHelper. The query and the ApplicationModel must both be set before the loader starts.
 */
public class CustomCursorLoader extends CursorLoader {

	private String mQuery;
	private ApplicationModel mApplicationModel;

	public CustomCursorLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection, arguments and sort order go to CursorLoader, but loadInBackground
		// never reads them.
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	public void setQuery(String query) {
		mQuery = query;
	}

	public void setApplicationModel(ApplicationModel applicationModel) {
		mApplicationModel = applicationModel;
	}

	/**
	 * Returns null when no database is open; the callers' adapters then show no rows.
	 */
	@Override
	public Cursor loadInBackground() {
		// Throws if setApplicationModel was not called. A null mQuery goes to rawQuery as it is.
		Cursor cursor = mApplicationModel.getDbHelper().rawQuery(mQuery, null);
		if (cursor != null) {
			// Fills the cursor window here, on the loader's thread, not on the UI thread.
			cursor.getCount();
		}
		return cursor;
	}
}
