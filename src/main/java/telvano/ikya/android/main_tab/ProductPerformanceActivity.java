/*
 * Lists product performance rows from the application model, with a search box that filters them.
 * setAdapter reads product names, calculated values and run rates as parallel lists. If the lists
 * are empty, it asks the model to rebuild them from its map once, then attaches a new adapter.
 * Every text change filters that adapter, and clearing the text rebuilds it from scratch.
 */
package telvano.ikya.android.main_tab;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.custom_progressbar.ProductsPerformanceAdapter;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class ProductPerformanceActivity extends BaseActivity {
	private ListView mListView;
	private EditText mSearchText;
	private String TAG = getClass().getName().toString();
	private ProductsPerformanceAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_achievements_reports);

		// init UI
		initUi();
	}
	
	private void initUi() {

		// Search text
		mSearchText = (EditText) findViewById(R.id.ta_report_search);
		mSearchText.addTextChangedListener(mSearchTextWatcher);
		mListView=(ListView) findViewById(R.id.listview_ta_report);
		setAdapter();
	}

	private void setAdapter(){
		// Get product list from application model
		List<String> products=applicationModel.getTargetsAndAcheivements().getProducts();
		List<String> calculatedValues=applicationModel.getTargetsAndAcheivements().getCalulatedValues();
		List<String> runrate=applicationModel.getTargetsAndAcheivements().getRunRate();
		// When either list is empty, setListFromHashMap refills the model's lists and they are
		// fetched again.
		if (products.isEmpty() || calculatedValues.isEmpty()) {
			applicationModel.getTargetsAndAcheivements().setListFromHashMap();
			products = applicationModel.getTargetsAndAcheivements()
					.getProducts();
			calculatedValues = applicationModel.getTargetsAndAcheivements()
					.getCalulatedValues();
			// If the data is still empty, no adapter is set and mAdapter keeps its earlier value,
			// which may be null.
			if (products.isEmpty() || calculatedValues.isEmpty() || runrate.isEmpty()) {				
				return;
			}
		}
		mAdapter = new ProductsPerformanceAdapter(this, products,
				calculatedValues,runrate);		
		// runOnUiThread runs the block at once when called on the UI thread, as from onCreate and
		// the text watcher, and posts it to that thread otherwise.
		runOnUiThread(new Runnable() {
            public void run() {				            	           	
            	mListView.setAdapter(mAdapter);
       	        mAdapter.notifyDataSetChanged();
            }
        });
        
		
	}
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// Non-empty text filters the current adapter. Empty text rebuilds the adapter so the
			// full list comes back. While mAdapter is null, typed text has no effect.
			if (mAdapter != null && (arg0 != null) && (mSearchText != null)
					&& (!mSearchText.getText().toString().equalsIgnoreCase(""))) {

				Logg.d(TAG, "arg0: " + arg0 + "arg1: " + arg1 + "arg2:" + arg2
						+ "arg3:" + arg3);

				mAdapter.getFilter().filter(arg0.toString());
			} else if ((mSearchText != null)
					&& (mSearchText.getText().toString()
							.equalsIgnoreCase(""))) {
				setAdapter();
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {

	}
	
	private View.OnClickListener mShowMenuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		}
	};
	@Override
	protected void onResume() {
		super.onResume();

		// Sets the static flag shared with AddOutletsActivity each time this tab returns to the
		// foreground.
		AddOutletsActivity.mFirstTime = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// getParent is null when the activity is not hosted in a tab parent, so it is checked
		// before the menu is hidden.
		if (((MainTabbedActivity) getParent()) != null) {
			((MainTabbedActivity) getParent()).hideMenuSettings();
		}
	}
	/**
	 * While the warehouse stock model is editing or the add-outlet model reports an alert, back
	 * goes to the parent tab activity; otherwise this activity handles it.
	 */
	@Override
	public void onBackPressed() {
		if (getParent() != null && (applicationModel
				.getGetStockAtWareHouseModel().isEdit()
				|| applicationModel.getmAddOutletModel().getShowAlert())) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	
}
