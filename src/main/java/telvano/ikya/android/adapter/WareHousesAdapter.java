package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;

import java.util.List;

/**
 * Shows warehouse names as single text rows. The list passed in is shared with ArrayAdapter, so
 * changes to it appear after notifyDataSetChanged.
 */
public class WareHousesAdapter extends ArrayAdapter<String>{

	private LayoutInflater inflater;
	private final Activity context;
	private final List<String> warehousename;
	private ApplicationModel mApplicationModel;
	public WareHousesAdapter(Activity context, List<String> warehousename, ApplicationModel applicationmodel) {
		super(context, R.layout.warehouses_names_row, warehousename );
		this.context = context;
		this.warehousename = warehousename;
		mApplicationModel = applicationmodel;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder =null;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			LayoutInflater inflater = context.getLayoutInflater();
			 convertView = inflater.inflate(R.layout.warehouses_names_row, null);
			viewHolder= new ViewHolder();
			viewHolder.warehouseNameText= (TextView) convertView.findViewById(R.id.label_warehousenames);
			convertView.setTag(viewHolder);
			// The TextView is also stored under its own id key, so code that has only the row view
			// can get it without the holder.
			convertView.setTag(R.id.label_warehousenames,viewHolder.warehouseNameText);
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();	

		viewHolder.warehouseNameText.setText(warehousename.get(position));

		return convertView;

	}
	
	@Override
	public int getCount() {
		// Counts from the list passed to the constructor, which must not be null.
		return warehousename.size();
	}

	/**
	 * @param position The item's location within the adapter's data set
	 * @return The data backing the item at <code>position</code> in the adapter's data set
	 */
	@Override
	public String getItem(int position) {
		return warehousename.get(position);
	}


	/**
	 * @param position The item's location within the adapter's data set
	 * @return The id of the item at <code>position</code> in the adapter's data set
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		protected TextView warehouseNameText;
	}
	

}
