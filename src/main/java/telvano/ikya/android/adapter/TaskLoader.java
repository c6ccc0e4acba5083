package telvano.ikya.android.adapter;

import android.content.Context;
import android.net.Uri;

/**
 * The loader of the task and calendar screens. It runs its query on the app's database exactly as
 * CustomCursorLoader does; the URI only identifies the loader.
 */
public class TaskLoader extends CustomCursorLoader {

	/**
	 * Adds nothing of its own, so setQuery and setApplicationModel are still needed before it
	 * starts.
	 */
	public TaskLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
