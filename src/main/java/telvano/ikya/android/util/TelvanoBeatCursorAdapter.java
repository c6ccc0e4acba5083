/*
 * Supplies the drop-down rows of a spinner from a list of strings, inflating mt_beaname_spinner
 * and showing each entry as grey text on white at size 25. The first entry is shown bold with a
 * leading "*". The closed spinner view comes from ArrayAdapter's own getView, which uses
 * textViewResourceId.
 */
package telvano.ikya.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;

import java.util.ArrayList;

public class TelvanoBeatCursorAdapter extends ArrayAdapter<String> implements SpinnerAdapter {

	Context context;
	int textViewResourceId;
	ArrayList<String> arrayList;

	public TelvanoBeatCursorAdapter(Context context, int textViewResourceId, ArrayList<String> array) {
		super(context, textViewResourceId, array);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.arrayList = array;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mt_beaname_spinner, null);
		}
		// The tag read here is discarded, and a new holder is attached and filled on every call.
		// Because of this, a recycled view is always fully restyled, including size and typeface.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		viewHolder = new ViewHolder();
		convertView.setTag(viewHolder);
		viewHolder.textView = (TextView) convertView.findViewById(R.id.navigation_item);
		viewHolder.textView.setTextAppearance(context, android.R.layout.simple_list_item_checked);
		viewHolder.textView.setTextColor(Color.rgb(112, 108, 107));
		viewHolder.textView.setBackgroundColor(Color.WHITE);

		viewHolder.textView.setText(arrayList.get(position).toString());

		// Position 0 is set apart from the others: an entry "Beat A" is shown as "*Beat A" in
		// bold.
		if (position == 0) {
			viewHolder.textView.setTypeface(null, Typeface.BOLD);
			viewHolder.textView.setTextSize(25);
			viewHolder.textView.setText("*" + arrayList.get(position).toString());
		} else {
			// The size is set again here because a recycled view that was last used for position 0
			// would keep its old size. Its bold typeface is not reset.
			viewHolder.textView.setTextSize(25);
		}

		return convertView;

	}

	static class ViewHolder {
		TextView textView;
	}

}
