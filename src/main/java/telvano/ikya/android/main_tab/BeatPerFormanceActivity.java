/*
 * Shows a per-beat performance list and narrows it as the user types in a search box. Each resume
 * reloads the beat-wise outlet model and calls setAdapter. setAdapter reads five parallel lists
 * from that model (beat names, total outlets, last-month total, current-month total, inactive) and
 * builds the list adapter from them. The text watcher sends non-empty search text to the adapter's
 * filter and calls setAdapter again when the box is cleared. Pausing hides the menu settings of
 * the parent tab activity.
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
import telvano.ikya.android.custom_progressbar.BeatPerFormListAdapter;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class BeatPerFormanceActivity extends BaseActivity {
	private ListView mListView;
	private EditText mSearchText;
	private BeatPerFormListAdapter mAdapter;

	/**
	 * Holds the runtime class name, used as the log tag for search events.
	 */
	private String TAG = getClass().getName().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beat_performance);
		initUi();
	}

	private void initUi() {
		mSearchText = (EditText) findViewById(R.id.beat_report_search);
		mSearchText.addTextChangedListener(mSearchTextWatcher);
		mListView = (ListView) findViewById(R.id.listview_beat_report);
	}

	private View.OnClickListener mShowMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	/**
	 * Called from onResume and from the search watcher when the box is emptied. Each call builds a
	 * fresh adapter, so any earlier filtering is dropped.
	 */
	private void setAdapter() {
		
		
		List<String> beatname = applicationModel.getBeatWiseOutletModel()
				.getBeatNames();
        // Drop the placeholder entry shown when no beat is assigned
        if(beatname != null && !beatname.isEmpty() && beatname.get(0).equalsIgnoreCase("No beat assigned for today"))
        {
       	   beatname.remove(0);
        }
		List<String> totaloutlets = applicationModel.getBeatWiseOutletModel()
				.getTotalOutlets();
		List<String> lastMonthTotal = applicationModel.getBeatWiseOutletModel()
				.getLastMonthTotal();
		List<String> currentMonthTotal = applicationModel.getBeatWiseOutletModel()
				.getCurrentMonthTotal();

		List<String> inactive_os = applicationModel.getBeatWiseOutletModel()
				.getInactive();

		// If any of the five lists is null or empty, the model is reloaded once with
		// setBeatwiseOutlet and all five lists are read again. If one is still missing, the method
		// returns and the list view keeps whatever adapter it already had.
		if (beatname == null || totaloutlets == null || lastMonthTotal == null
				|| currentMonthTotal == null || inactive_os == null
				|| beatname.isEmpty() || totaloutlets.isEmpty()
				|| lastMonthTotal.isEmpty() || currentMonthTotal.isEmpty()
				|| inactive_os.isEmpty()) {
			applicationModel.getBeatWiseOutletModel().setBeatwiseOutlet();
			beatname = applicationModel.getBeatWiseOutletModel().getBeatNames();
			totaloutlets = applicationModel.getBeatWiseOutletModel()
					.getTotalOutlets();
			lastMonthTotal = applicationModel.getBeatWiseOutletModel()
					.getLastMonthTotal();
			currentMonthTotal = applicationModel.getBeatWiseOutletModel()
					.getCurrentMonthTotal();

			inactive_os = applicationModel.getBeatWiseOutletModel()
					.getInactive();
			if (beatname == null || totaloutlets == null
					|| lastMonthTotal == null || currentMonthTotal == null
					|| inactive_os == null || beatname.isEmpty()
					|| totaloutlets.isEmpty() || lastMonthTotal.isEmpty()
					|| currentMonthTotal.isEmpty() || inactive_os.isEmpty())
				return;
		}

		// The flag is true only when the user's workflow order value is above zero; for example, 0
		// gives false. The adapter receives it as its last argument.
		boolean hasOrderWorkFlow = false;

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getOrder() > 0)
			hasOrderWorkFlow = true;

		mAdapter = new BeatPerFormListAdapter(this, beatname, totaloutlets,
				lastMonthTotal, currentMonthTotal, inactive_os, hasOrderWorkFlow);
		// The adapter is attached inside runOnUiThread so the ListView is only touched on the UI
		// thread. notifyDataSetChanged then redraws the rows.
		runOnUiThread(new Runnable() {

			@Override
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
			// Non-empty text is passed to the adapter's filter. An empty box rebuilds the
			// unfiltered list through setAdapter. Typing before any adapter exists does nothing.
			if (mAdapter != null
					&& arg0 != null
					&& mSearchText != null
					&& !mSearchText.getText().toString()
							.equalsIgnoreCase("")) {

				Logg.d(TAG, "arg0: " + arg0 + "arg1: " + arg1 + "arg2:" + arg2 + "arg3:" + arg3);
				mAdapter.getFilter().filter(arg0.toString());

			} else if (mSearchText != null
					&& mSearchText.getText().toString()
							.equalsIgnoreCase(""))
				setAdapter();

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
	public void onRecieveMajorUpdate(Api method, OpStates result, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api method, OpStates result) {

	}

	@Override
	protected void onResume() {

		super.onResume();

		// The model is reloaded before setAdapter so the list shows current data. Any exception
		// from setAdapter is caught, so the rest of resume still runs.
		applicationModel.getBeatWiseOutletModel().setBeatwiseOutlet();
		try {
			setAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}

		AddOutletsActivity.mFirstTime = true;
	}

	@Override
	protected void onPause() {

		// getParent returns null when this activity is not hosted inside another activity. The
		// cast assumes any parent is a MainTabbedActivity.
		if (((MainTabbedActivity) getParent()) != null)
			((MainTabbedActivity) getParent()).hideMenuSettings();
		
		super.onPause();
	}

	
	  @Override 
	  public void onBackPressed() {
	  // A pending edit or add-outlet alert sends Back to the parent, but only when a parent
	  // exists.
	  if(getParent()!=null && (applicationModel.getGetStockAtWareHouseModel().isEdit() || applicationModel.getmAddOutletModel().getShowAlert())){	    	
		  getParent().onBackPressed();	  
	  	}else{
	    	super.onBackPressed();			
	  	}	    
	  }
	 
}
