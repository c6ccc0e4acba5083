/*
 * Shows the duplicate outlets held by the application model in a list and lets the user either
 * open one of them or go on adding a new outlet. onCreate finds the views, sets the company logo
 * and the outlet alias in the labels, fills the list through adapterDuplicateList, and registers
 * the activity as the item click listener. Choosing an item resets the visits model, stores that
 * outlet's id and trimmed label in both the active visit and the application model, then starts
 * SalesTabbedActivity. The continue button returns RESULT_OK, sets one flag on the add-outlet
 * model, and finishes.
 */
package telvano.ikya.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.adapter.DuplicateOutletListAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.POutlet;

import java.util.ArrayList;
import java.util.List;

public class DuplicateOutletsLists extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private DuplicateOutletListAdapter adapter;
	private TextView header_textView;
	private Button add_outlet_button;
	String OutletName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duplicate_outlets_lists);
		// Keeps the screen on for as long as this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		listView = (ListView) findViewById(R.id.duplicate_outlet_listview);
		header_textView = (TextView) findViewById(R.id.header_duplicate_outlet);
		add_outlet_button = (Button) findViewById(R.id.add_outlet_button);
		
		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
		// The logo view keeps the visibility set in the layout unless the company info holds a
		// bitmap.
		if(bitmap!=null){
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
		// Writes the alias into a shared static field, so other code reading
		// UiAliasConstantValues.OUTLET sees this value afterwards; the button label built below
		// depends on it being set first.
		UiAliasConstantValues.OUTLET = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		header_textView.setText("  Duplicate Outlets ");
		add_outlet_button.setText("Continue with adding new "
				+ UiAliasConstantValues.OUTLET);
		adapterDuplicateList();
		listView.setOnItemClickListener(this);
		// continue adding the new outlet despite the duplicates found
		add_outlet_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent data = new Intent();
				// When this activity runs inside a parent activity, the result is set on the
				// parent so that the caller receives it.
				if (getParent() == null) {
					setResult(RESULT_OK, data);
				} else {
					getParent().setResult(RESULT_OK, data);
				}
				// Only one of the two flags is set, chosen by the company's forced-nearest-outlets
				// setting.
				if (applicationModel.getGetCompanyInfoModel().isForcedNearestOutlets()) 
				{
					applicationModel.getmAddOutletModel().setForcedOutletList(true);
				} else
					applicationModel.getmAddOutletModel().setAddOutlet(true);
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		POutlet outlet = adapter.getItem(position);
		String outName = outlet.getLabel();
		// The visits model is cleared before the chosen outlet is written, so nothing from an
		// earlier visit stays in the active visit data.
		applicationModel.getVisitsModel().clear();

		applicationModel.getVisitsModel().getActiveVisitData()
				.setOutletName(outName.trim());
		applicationModel.getVisitsModel().getActiveVisitData()
				.setOutletId(outlet.getId());
		applicationModel.setOutletId(outlet.getId());
		applicationModel.setOutletName(outName.trim());
		adapter.notifyDataSetChanged();
		// This activity is not finished here, so going back from the sales screen returns to the
		// duplicate list.
		Intent salesTabbedActivity = new Intent();
		salesTabbedActivity.setClass(DuplicateOutletsLists.this,
				SalesTabbedActivity.class);
		startActivity(salesTabbedActivity);
	}

	// List will populated in this function for found duplicate outlets

	private void adapterDuplicateList() {
		// The adapter shows the duplicates found (an empty list when the model holds none), and
		// is installed only if no adapter exists yet or the current one is empty.
		List<POutlet> outlets = new ArrayList<POutlet>();
		if (applicationModel.getGetDuplicateOutletsModel()
				.getmDuplicateOutlets() != null) {
			outlets = applicationModel.getGetDuplicateOutletsModel()
					.getmDuplicateOutlets().getData();
		}
		// If the model's data is null, no adapter is set and the list stays blank.
		if (outlets != null) {
			if (adapter == null) {
				adapter = new DuplicateOutletListAdapter(
						DuplicateOutletsLists.this, outlets, applicationModel);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				ColorDrawable divider = new ColorDrawable(getResources().getColor(
						R.color.listview_separator));
				listView.setDivider(divider);
				listView.setDividerHeight(2);

			} else if (adapter.isEmpty()) {

				adapter = new DuplicateOutletListAdapter(
						DuplicateOutletsLists.this, outlets, applicationModel);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				ColorDrawable divider = new ColorDrawable(getResources().getColor(
						R.color.listview_separator));
				listView.setDivider(divider);
				listView.setDividerHeight(2);
			}
		}

	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {
		case GET_DUPLICATES_OUTLETS:
			switch (opStates) {
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
