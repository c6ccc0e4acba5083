/*
 * Shows one row per sync entry from a cursor. newView inflates the row and caches a holder with
 * its views and the cursor's column indexes, and bindView reads each entry's name and status into
 * that holder. The status picks the subtitle and icon, and a running entry's icon spins until the
 * row is bound again.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;

public class SyncCursorAdapter extends CursorAdapter {

	private final String TAG = getClass().getSimpleName();

	private LayoutInflater mLayoutInflater;
	private ApplicationModel mAppModel;

	public SyncCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setApplicationModel(ApplicationModel applicationModel) {
		mAppModel = applicationModel;
	}

	/**
	 * Column indexes are looked up once per inflated row and reused on every bind, so a swapped
	 * cursor must keep the same column names; a missing column gives index -1.
	 */
	static class ViewHolder {
		protected ImageView mImageSync;
		protected TextView mTitle;
		protected TextView mSubtitle;
		protected int mNameIndex;
		protected int mCommandIndex;
		protected int mPositionIndex;
		protected int mStatusIndex;
		protected int mSyncDateIndex;
		protected int mSyncStartDateIndex;
		protected int mErrorIndex;

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View convertView = mLayoutInflater.inflate(R.layout.mt_sync_row,
				null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mImageSync = (ImageView) convertView
				.findViewById(R.id.imageSync);
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.label);
		viewHolder.mSubtitle = (TextView) convertView
				.findViewById(R.id.sublabel);

		viewHolder.mNameIndex = cursor.getColumnIndex("name");
		viewHolder.mCommandIndex = cursor.getColumnIndex("command");
		viewHolder.mPositionIndex = cursor.getColumnIndex("position");
		viewHolder.mStatusIndex = cursor.getColumnIndex("status");
		viewHolder.mSyncDateIndex = cursor.getColumnIndex("sync_date");
		viewHolder.mSyncStartDateIndex = cursor
				.getColumnIndex("sync_start_date");
		viewHolder.mErrorIndex = cursor.getColumnIndex("error");
		convertView.setTag(viewHolder);

		return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.mTitle.setText(cursor.getString(holder.mNameIndex));
		int status = cursor.getInt(holder.mStatusIndex);
		cursor.getInt(holder.mCommandIndex);
		// A recycled row may still carry the spin from an earlier running entry, so it is stopped
		// before the new status is applied.
		if (holder.mImageSync.getAnimation() != null) {
			holder.mImageSync.clearAnimation();
		}
		// status: 0 not synced, 1 running, 2 success, 3 failed
		if (status == 0) {
			holder.mSubtitle.setText("Not synced");
			holder.mImageSync.setImageResource(R.drawable.btn_check_buttonless_off);
		} else if (status == 1) {
			holder.mSubtitle.setText("Syncing...");
			holder.mImageSync.setImageResource(R.drawable.sync_all);
			callAnimation(holder.mImageSync);
		} else if (status == 2) {
			holder.mSubtitle.setText("Last synced at "
					+ cursor.getString(holder.mSyncDateIndex));
			holder.mImageSync.setImageResource(R.drawable.btn_check_buttonless_on);
		} else if (status == 3) {
			holder.mSubtitle.setText(cursor.getString(holder.mErrorIndex));
			holder.mImageSync.setImageResource(R.drawable.sync_all);
		}
	}

	/**
	 * Turns the icon one full circle about its centre every 700 ms, repeated without end at
	 * constant speed; bindView clears it on the next bind.
	 */
	private void callAnimation(ImageView mImageSync) {
		RotateAnimation rAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnim.setRepeatCount(Animation.INFINITE);
		rAnim.setInterpolator(new LinearInterpolator());
		rAnim.setDuration(700);
		mImageSync.startAnimation(rAnim);
	}

}
