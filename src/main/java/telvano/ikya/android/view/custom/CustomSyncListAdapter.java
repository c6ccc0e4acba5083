package telvano.ikya.android.view.custom;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telvano.ikya.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the manual sync screen: the data set's name, a status line and the sync icon. Each
 * row keeps its icon and status line as keyed tags (R.id.imageSync, R.id.sublabel), which the
 * screen reads to spin the icon and write progress while that data set downloads.
 */
public class CustomSyncListAdapter extends ArrayAdapter<CustomSyncListModel> {

	private final Activity context;
	/**
	 * One row view per position, never recycled into another position: the screen keeps row
	 * views by position while their icon spins, so a row must stay with its data set.
	 */
	private final SparseArray<View> mRows = new SparseArray<View>();

	/**
	 * list may be null when company settings are missing; the list is then empty.
	 */
	public CustomSyncListAdapter(Activity context, List<CustomSyncListModel> list) {
		super(context, R.layout.mt_sync_row,
				list != null ? list : new ArrayList<CustomSyncListModel>());
		this.context = context;
	}

	/**
	 * Rows are kept out of the list's recycling, so each position keeps its own view.
	 */
	@Override
	public int getItemViewType(int position) {
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mRows.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.mt_sync_row, parent, false);
			ImageView imageSync = (ImageView) view.findViewById(R.id.imageSync);
			TextView subtitle = (TextView) view.findViewById(R.id.sublabel);
			imageSync.setImageResource(R.drawable.sync_all);
			subtitle.setText("");
			view.setTag(R.id.imageSync, imageSync);
			view.setTag(R.id.sublabel, subtitle);
			mRows.put(position, view);
		}
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setText(getItem(position).getName());
		return view;
	}
}
