/*
 * Binds nearest-outlet rows: a name from the label list, plus an address and a distance. The
 * address and distance come from the nearest-outlet model's lists at the same position. Those
 * lists must line up with label and be at least as long. Row views are inflated only when there is
 * no convertView to reuse. A ViewHolder is kept as the view's tag so later calls skip
 * findViewById.
 */
package telvano.ikya.android.view.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;

import java.util.List;

public class CustomNearestOutletListAdapter extends ArrayAdapter<String> {
	boolean checkAll_flag = false;
	boolean checkItem_flag = false;
	private ApplicationModel mApplicationModel;  

	private final Activity context;
	private final List<String> label;

	public CustomNearestOutletListAdapter(Activity context,
			List<String> label, ApplicationModel applicationmodel) {
		super(context,R.layout.nearest_outlet_row, label);
		this.context = context;
		this.label = label;
		mApplicationModel = applicationmodel;
	}

	static class ViewHolder {
		protected TextView text;

		protected TextView subtitle;

		protected TextView distance_subtitle;


	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.nearest_outlet_row, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.label_nearest_outlet);
			viewHolder.subtitle = (TextView) view.findViewById(R.id.sublabel_nearest_outlet);
			viewHolder.distance_subtitle = (TextView) view.findViewById(R.id.sublabel_nearest_outlet_distance);
			view.setTag(viewHolder);
			view.setTag(R.id.label_nearest_outlet, viewHolder.text);
			view.setTag(R.id.sublabel_nearest_outlet, viewHolder.subtitle);
			view.setTag(R.id.sublabel_nearest_outlet_distance, viewHolder.distance_subtitle);
		} else {
			view = convertView;
		}
		// Reused views already carry the holder that was set when they were inflated.
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.text.setText(label.get(position));

		holder.subtitle.setText((CharSequence) mApplicationModel.getGetNearestOutletListModel().getOutletAddress().get(position));

		// Example: a distance entry of 2.5 shows as "Distance : 2.5 km".
		holder.distance_subtitle.setText("Distance : "+ mApplicationModel.getGetNearestOutletListModel().getOutletDistance().get(position) + " km");	

		return view;
	}

}
