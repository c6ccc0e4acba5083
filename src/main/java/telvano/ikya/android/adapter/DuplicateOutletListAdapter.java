/*
 * Lists POutlet entries as rows showing the outlet's label, id and address, inflated from
 * duplicate_outlet_rows through the activity's inflater. The caller's list is used as given, and a
 * row holder caches the three text views for recycled rows.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.POutlet;
import telvano.ikya.android.model.ApplicationModel;

import java.util.List;

public class DuplicateOutletListAdapter extends BaseAdapter {
	
	private final Activity context;
	private ApplicationModel mApplicationModel;
	private List<POutlet> mOutlets;
	private LayoutInflater inflater;

	public DuplicateOutletListAdapter(Activity context, List<POutlet> outlets, ApplicationModel applicationmodel){
		this.context = context;
		mApplicationModel = applicationmodel;
		mOutlets = outlets;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = context.getLayoutInflater().inflate(
					R.layout.duplicate_outlet_rows, null);
			viewHolder = new ViewHolder();
			viewHolder.outletNameText = (TextView) convertView
					.findViewById(R.id.label_duplicate_outlet);
			viewHolder.outletIdText = (TextView) convertView
					.findViewById(R.id.sublabel_dublicate_outletId);
			viewHolder.outletAddressText= (TextView) convertView
					.findViewById(R.id.sublabel_dublicate_outletaddress);
			// Besides the holder as the default tag, each text view is stored under its own id key
			// so that code holding the row can fetch it with getTag(id); getView itself reads only
			// the default tag.
			convertView.setTag(viewHolder);
			convertView.setTag(R.id.label_duplicate_outlet,
					viewHolder.outletNameText);
			convertView.setTag(R.id.sublabel_dublicate_outletId,
					viewHolder.outletIdText);
			convertView.setTag(R.id.sublabel_dublicate_outletaddress,
					viewHolder.outletAddressText);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		POutlet outlet = mOutlets.get(position);
		viewHolder.outletNameText.setText(outlet.getLabel());
		// For an outlet with id 42 this shows "Outlet Id :42".
		viewHolder.outletIdText.setText("Outlet Id :" + outlet.getId());
		viewHolder.outletAddressText.setText(" Address :"+ outlet.getOutlet_address());
		
		return convertView;
	}
	
	static class ViewHolder {
		protected TextView outletIdText;
		protected TextView outletNameText;
		protected TextView outletAddressText;

	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mOutlets != null ? mOutlets.size() : 0;
	}

	@Override
	public POutlet getItem(int position) {
		// Reads the list directly, so positions must be below getCount.
		return mOutlets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
