/*
 * Renders one list row per cursor record, each summarising an outlet's tasks. newView inflates the
 * task row layout for each view it creates. It caches both the child views and the cursor's column
 * indexes in a ViewHolder stored as the view's tag, and bindView reads the current record through
 * those cached indexes. setAppModel must be called before any row is bound, because bindView asks
 * the application model's tasks model for each outlet's summary text. The row colour comes from
 * the display_sequence column.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.NumberUtils;

public class TaskCursorAdapter extends CursorAdapter {

	private final String TAG = getClass().getSimpleName();
	private LayoutInflater mLayoutInflater;
	private ApplicationModel mAppModel;
	private String mUserId;

	/**
	 * The ApplicationModel is not taken here; it is supplied afterwards through setAppModel.
	 */
	public TaskCursorAdapter(Context context, Cursor c,
			int flags) {
		super(context, c, flags);
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View convertView = mLayoutInflater.inflate(R.layout.mytask_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mItemLayout = (LinearLayout)convertView.findViewById(R.id.taskItemLayout);
		viewHolder.mHeading = (TextView) convertView.findViewById(R.id.taskHeading);
		viewHolder.mRectangle = (TextView) convertView.findViewById(R.id.tvrectangle);
		viewHolder.mTaskLine1 = (TextView) convertView.findViewById(R.id.taskLine1);
		viewHolder.mTaskLine2 = (TextView) convertView.findViewById(R.id.taskLine2);
		viewHolder.mTaskLine3 = (TextView) convertView.findViewById(R.id.taskLine3);
		viewHolder.mTaskActions = (RelativeLayout) convertView.findViewById(R.id.taskActions);
		viewHolder.mDoneButton = (ImageButton) convertView.findViewById(R.id.taskAccept);
		viewHolder.mRejectButton = (ImageButton) convertView.findViewById(R.id.taskReject);
		viewHolder.mLocation = (ImageView) convertView.findViewById(R.id.mapThumbnail);
		
		// Column indexes are looked up once per new view, from the cursor passed at that moment,
		// and reused by every later bindView on the same view. Any cursor bound later must
		// therefore keep the same column layout.
		viewHolder.mOutletIdIndex = cursor.getColumnIndex("outlet_id");
		viewHolder.mOutletNameIndex = cursor.getColumnIndex("outlet_name");
		viewHolder.mOutletAddressIndex = cursor.getColumnIndex("outlet_address");
		viewHolder.mOutletPhoneNumberIndex = cursor.getColumnIndex("phone_number");
		viewHolder.mNewIndex = cursor.getColumnIndex("newtask");
		viewHolder.mPendingIndex = cursor.getColumnIndex("pending");
		viewHolder.mOverdueIndex = cursor.getColumnIndex("overdue");
		viewHolder.mCompletedIndex = cursor.getColumnIndex("completed");
		viewHolder.mDisplaySequenceIndex = cursor.getColumnIndex("display_sequence");
		viewHolder.mTaskCountIndex = cursor.getColumnIndex("task_count");
		convertView.setTag(viewHolder);
		return convertView;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		String outletName = cursor.getString(viewHolder.mOutletNameIndex);
		String outletId = cursor.getString(viewHolder.mOutletIdIndex);
		String outletPhoneNumber = cursor.getString(viewHolder.mOutletPhoneNumberIndex);
		// When the outlet name is null or empty the heading is hidden. Otherwise it reads id, a
		// dot, then name, e.g. outlet 17 named Store gives "17.Store", with " - [Phone: ...]"
		// appended only when a phone number is present. The text goes through Html.fromHtml, so
		// markup inside it is interpreted.
		String heading = outletName;
		if(outletName!=null && outletName.length()>0)
		{
			heading = outletId + "." + outletName;
			if(outletPhoneNumber!=null && outletPhoneNumber.length()>0)
			{
				heading = heading + " - [Phone: "+outletPhoneNumber+"]";
			}
			viewHolder.mHeading.setVisibility(View.VISIBLE);
			viewHolder.mHeading.setText(Html.fromHtml(heading));
		}
		else
		{
			viewHolder.mHeading.setVisibility(View.GONE);

		}
		String outletaddress = cursor.getString(viewHolder.mOutletAddressIndex);
		String mTaskCount = cursor.getString(viewHolder.mTaskCountIndex);

		String mline3 = mAppModel.getTasksModel().getTaskSummaryDescription(outletId);
		viewHolder.mTaskLine1.setVisibility(View.GONE);
		viewHolder.mTaskLine2.setText(Html.fromHtml("Tasks ("+mTaskCount+") "+mline3));
		viewHolder.mTaskActions.setVisibility(View.GONE);

		// set background color of cell based on display sequence
		int bkcolor = Color.WHITE;
		
		// Sequence 2 gives the light grey resource colour, 3 yellow, 4 green, and any other value
		// white. The colour is set on every bind, so a recycled view never keeps a previous row's
		// colour.
		int display_sequence = NumberUtils.parseInt(cursor.getString(viewHolder.mDisplaySequenceIndex));
		
		if(display_sequence == 2)
		{
			bkcolor = context.getResources().getColor(R.color.grey_light);
		}
		else if(display_sequence == 3)
		{
			bkcolor = Color.YELLOW;
		}
		else if(display_sequence == 4)
		{
			bkcolor = Color.GREEN;
		}
		
		viewHolder.mTaskActions.setVisibility(View.GONE);
		
		view.setBackgroundColor(bkcolor);
	}

	/**
	 * Must run before the first bindView, which dereferences this model.
	 */
	public void setAppModel(ApplicationModel appModel) {
		this.mAppModel = appModel;
	}

	protected static class ViewHolder {
		public ImageButton mDoneButton;
		public ImageButton mRejectButton;
		public TextView mRectangle;
		public ImageButton mTaskupdateButton;
		public TextView mHeading;
		public TextView mTaskLine1;
		public TextView mTaskLine2;
		public TextView mTaskLine3;
		public RelativeLayout mTaskActions;
		public ImageView mLocation;
		public int mOutletIdIndex;
		public int mOutletNameIndex;
		public int mOutletAddressIndex;
		public int mOutletPhoneNumberIndex;
		public int mNewIndex;
		public int mPendingIndex;
		public int mOverdueIndex;
		public int mCompletedIndex;
		public LinearLayout mItemLayout;
		public int mDisplaySequenceIndex;
		public int mTaskCountIndex;

	}

}
