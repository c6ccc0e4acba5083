/*
 * Lists the stored notifications, each with its date, and lets the user delete one. onCreate finds
 * the views and logo through init, then populateListView copies the model's date-to-text map into
 * two parallel lists, dates from the keys and text from the values, and gives them to a new
 * adapter. Because the map is a LinkedHashMap, keys and values come out in the same iteration
 * order, so index i of each list belongs to the same entry. removeItemOnClick deletes one entry
 * and rebuilds the list.
 */
package telvano.ikya.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.adapter.TelvanoNotificationAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TelvanoNotificationList extends BaseActivity {
	private final String TAG = this.getClass().getName().toString();
	private ListView mListView;
	private TelvanoNotificationAdapter mAdapter;

	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationlist);
		init();
		populateListView();
	}

	private void populateListView() {
		LinkedHashMap<String, String> dateAndNotification = applicationModel
				.getGcmRegistrationModel().getNotificationData();
		List<String> dates = new ArrayList<String>(dateAndNotification.keySet());
		List<String> notifications = new ArrayList<String>(
				dateAndNotification.values());
		mAdapter = new TelvanoNotificationAdapter(this, notifications, dates);
		ColorDrawable divider = new ColorDrawable(getResources().getColor(
				R.color.listview_separator));
		mListView.setDivider(divider);
		mListView.setDividerHeight(2);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Has the public void method taking a View that Android requires for an onClick handler named
	 * in a layout; the tag is cast to String, so a tag of another type throws ClassCastException.
	 */
	public void removeItemOnClick(View v) {
		int id = v.getId();
		String dateTime = (String) v.getTag();
		Logg.d(TAG, "msg: " + dateTime + "id:" + id);
		applicationModel.getGcmRegistrationModel()
				.deleteItemFromList(id, dateTime);
		// A new adapter is built from the model's map after the deletion, so the list shows the
		// map as it is now.
		populateListView();
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.notification_view_title);
		mListView = (ListView) findViewById(R.id.notification_listview);

		getLogoImage();
	}

	private void getLogoImage() {
		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
		// The logo view keeps the visibility set in the layout unless the company info holds a
		// bitmap.
		if(bitmap!=null){
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

}
