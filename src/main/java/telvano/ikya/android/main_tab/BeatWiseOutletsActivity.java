/*
 * Shows the outlets of a sales beat in a list, lets the user switch beats through a spinner,
 * search outlets, resync outlets from the server, mark an outlet as not visited, and open the
 * sales screen for a tapped outlet. Loading runs checktodaysbeat, then postBeatInfoReceived, then
 * postoutletsread, which fills the spinner and calls search to rebuild the list cursor and
 * adapter. Background API progress arrives through onRecieveMajorUpdate, which calls back into the
 * same methods. The methods share the current beat id and name, the search cursor, the list
 * adapter and the refresh and first-time flags.
 */
package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.NotVisitedDetail;
import telvano.ikya.android.data.NotvisitedreasonResponse;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.TelvanoBeatCursorAdapter;
import telvano.ikya.android.util.TelvanoCursorAdapter;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;

@SuppressLint("ShowToast")
public class BeatWiseOutletsActivity extends BaseActivity {
	ListView lv;
	SharedPreferences BEAT;
	EditText searchText;
	Spinner mBeatSpinner;
	TextView mPlaceHoldertext;
	Button mSyncOutlets;
	/**
	 * Cursor behind the outlet list; search closes the old one before replacing it, and the tap
	 * and long-press handlers read rows from it through the adapter.
	 */
	Cursor mSearchCursor;
	/**
	 * While false, back presses only show a wait toast; the beatwise outlet insertion-completed
	 * update sets it back to true.
	 */
	boolean backAllowed = true;
	/**
	 * Set when a user-started refresh begins and cleared once the refresh finishes or the offline
	 * outlet upload fails, so a second Yes tap does not start another refresh.
	 */
	private boolean mRefreshClicked;
	protected ListAdapter adapter;
	/**
	 * Beat whose outlets are listed; chosen from the saved beat, today's beat or the spinner, and
	 * passed to every outlet cursor query.
	 */
	String mCurrentBeatId;
	String mCurrentBeatName;
	private final String TAG = this.getClass().getSimpleName();
	private CheckBox mOutletPerFormanceCheckBox;
	private CheckBox mOutletMonthsCheckBox;
	private Button mNotvisitedSubmit;
	private EditText mNotvisitedComment;
	private Spinner mNotvisitedReasonOption;
	private Dialog mNotvisitedDialog;
	private String mNotvisitedOutletId;
	private TextView mSearchProgressIndicator;
	/**
	 * True from onCreate until the first pause or first offline fallback, so the mobile data
	 * prompt is shown at most once in that span.
	 */
	private boolean mFirstTime;
	String ss;
	String[] mTestArray;
	String[] splitResult;
	String splitTest;
	String regularExpression = "[+]";
	 
	Toast mToast;
	/**
	 * True when the user's workflow has ordering enabled; passed to every outlet cursor query and
	 * list adapter.
	 */
	private boolean mOrder;

	@Override
	protected void onPause() {
		Logg.d(TAG, "onpause");
		// Hides the parent tab host's outlet settings whenever this tab loses focus, and again in
		// onResume.
		if(((MainTabbedActivity) getParent()) != null){
			((MainTabbedActivity) getParent()).hideOutletSettings();
		}
		// Clearing this after a pause stops later offline callbacks from prompting to enable
		// mobile data again.
		mFirstTime = false;
		super.onPause();
		
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate(Bundle)");
	}

	protected void onPostResume() {
		super.onPostResume();
		// Rechecks today's beat on every resume, so the list and spinner catch up with data that
		// arrived while the activity was in the background.
		checktodaysbeat();
		Logg.d(TAG, "onPostResume");
	}

	
	protected void onResume() {
		super.onResume();
		Logg.d(TAG, "onResume");
		if(((MainTabbedActivity) getParent()) != null){
			((MainTabbedActivity) getParent()).hideOutletSettings();
		}
		// Sets a static flag on the add-outlet screen each time this tab resumes.
		AddOutletsActivity.mFirstTime = true;
		
	}
	protected void onRestart() {
		Logg.d(TAG, "onrestart");
		super.onRestart();
	}
	@Override
	public void onBackPressed() {
		if(backAllowed){
			// The getParent() null check guards both the warehouse stock edit test and the add
			// outlet alert test. When either condition holds, back goes to the parent tab host.
			if (getParent() != null && (applicationModel != null
					&& applicationModel.getGetStockAtWareHouseModel() != null && 
					applicationModel.getGetStockAtWareHouseModel().isEdit() || (applicationModel != null
							&& applicationModel.getmAddOutletModel() != null && applicationModel.getmAddOutletModel().getShowAlert()))) {
				getParent().onBackPressed();
			} else {
				super.onBackPressed();
			}
		} else {
			// Back is blocked while outlets are still being inserted locally, so the user cannot
			// leave mid-insert.
			Toast.makeText(this, "Inserting outlets...\n\n Please wait", Toast.LENGTH_SHORT).show();
		}
		
	
	}

	public void search(View view) {
		String searchValue = new String();
		if (searchText == null)
			searchValue = "";
		else
			searchValue = searchText.getText().toString();
		if (mSearchCursor != null)
			mSearchCursor.close();
		// Without user info nothing is rebuilt, and the list keeps its old adapter even though the
		// cursor may already be closed.
		if (((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo()!=null) {
			// An empty query lists only the current beat, shows the sync button, and shows the
			// spinner only when it has at least one beat name.
			if (searchValue.equalsIgnoreCase("")) {
				mSearchCursor = applicationModel.getBeatWiseOutletModel()
						.getOutletCursor(searchValue, mCurrentBeatId, this,mOrder);
				mSyncOutlets.setVisibility(View.VISIBLE);
				if(mBeatSpinner.getAdapter()!=null && mBeatSpinner.getAdapter().getCount()>0){
					mBeatSpinner.setVisibility(View.VISIBLE);
				}else{
					mBeatSpinner.setVisibility(View.INVISIBLE);
				}
				// Clears outlets left over from an earlier online search so they do not mix into
				// the plain beat listing.
				applicationModel.getBeatWiseOutletModel().clearSearchApiOutlets();
				mSearchProgressIndicator.setVisibility(View.GONE);
			} else {
				boolean searchOnline=false;
				if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSearchoutletonline()==1){
					searchOnline=true;
				}
				// A query is limited to the current beat only when beat search is hidden and
				// online search is off; otherwise it spans all beats, and the spinner and sync
				// button are hidden because they apply to a single beat.
				if (!applicationModel.getGetUserInfoModel().isBeatSearchVisible() && !searchOnline) {
					mSearchCursor = applicationModel.getBeatWiseOutletModel().getOutletCursor(searchValue,
							mCurrentBeatId, this,mOrder);
				} else {
					mSearchCursor = applicationModel.getBeatWiseOutletModel().getOutletCursorAcrossAllBeats(searchValue,
							mCurrentBeatId, this,mOrder);
					mBeatSpinner.setVisibility(View.GONE);
					mSyncOutlets.setVisibility(View.GONE);
				}
			}

			// Binds cursor column 1 and "name" to the outlet id and name views; the same mapping
			// is repeated in setListAdapter.
			adapter = new TelvanoCursorAdapter(this, R.layout.orders_list_item,
					mSearchCursor, new String[] {
							mSearchCursor.getColumnName(1),
							"name" }, new int[] {
							R.id.outletId, R.id.outletName },applicationModel,mOrder);
			lv.setAdapter(adapter);
		}

	}

	public void postBeatInfoReceived() {
		// A beat saved earlier, for example one picked in the spinner, wins over today's assigned
		// beat; if none is saved, today's beat is saved so later calls find it.
		if (applicationModel.getTodaysBeatModel().isBeatInfoSaved()) {
			mCurrentBeatName = applicationModel.getTodaysBeatModel()
					.getSavedBeatName();
			mCurrentBeatId = applicationModel.getTodaysBeatModel()
					.getSavedBeatId();
			Logg.d(TAG, "Current beat saved: " + mCurrentBeatName);
		} else {
			Logg.d(TAG, "todays beat not saved");
			mCurrentBeatName = applicationModel.getTodaysBeatModel()
					.getTodaysBeatName();
			mCurrentBeatId = applicationModel.getTodaysBeatModel()
					.getTodaysBeatId();
			applicationModel.getTodaysBeatModel().saveBeatId(mCurrentBeatId);
			applicationModel.getTodaysBeatModel().saveBeatName(mCurrentBeatName);
			Logg.d(TAG, "Today's beat beat saved: " + mCurrentBeatName);
		}
		OpStates opt = application.ApiStateChecker().getOpstate(Api.GET_BEATWISEOUTLETS);
		application.ApiStateChecker().getOpstate(Api.GET_BEATWISEOUTLETDETAIL);
		// A state other than null, zero or true, or outlets not yet loaded, means the outlets are
		// not ready. Only a false state with no outlets is handled here. For example, a state
		// still in progress while outlets exist does nothing and waits for the update callback. A
		// null, zero or true state with outlets loaded shows them at once.
		if ((opt != null && opt != OpStates.ZERO_OP_STATE && opt != OpStates.OPERATION_RESULT_TRUE) || !applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets()) {
			if(!applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets() && opt == OpStates.OPERATION_RESULT_FALSE){
				// Online with a failed download means no beat is assigned, so a placeholder is
				// shown and sync is left available. Offline, the outlets stored on the device are
				// shown instead.
				if((isInternetOn())){
					mBeatSpinner.setPadding(0, 0, 0, 0);
					mPlaceHoldertext.setVisibility(View.VISIBLE);
					mPlaceHoldertext.setText("No beat is set for today");
					mBeatSpinner.setVisibility(View.INVISIBLE);
					mSyncOutlets.setVisibility(View.VISIBLE);
				}else{
					dismissProgress();
					if(mFirstTime){
						mFirstTime = false;
						CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
					}
					postOutletsReadOffline();
				}
			}
		} else {
			postoutletsread();
		}
	}

	// on change spinner
	
	private void onSpinnerChange() {
		// Attached only after populateSpinner has set the initial selection, and replaced each
		// time the spinner is rebuilt.
		mBeatSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView,
							View arg1, int arg2, long arg3) {
						if(applicationModel==null){
							initActivity();
						}
						// The selected view's text is turned white; with no child view there is
						// nothing to style, so the handler returns early.
						if(parentView==null || parentView.getChildAt(0)==null)
							return;
						((TextView) parentView.getChildAt(0)).setTextColor(Color.WHITE);
						Logg.d(TAG, "on Item Selected ");
						Logg.d(TAG,"onItemselected: "+ mBeatSpinner.getSelectedItem());
						mCurrentBeatName = mBeatSpinner.getSelectedItem().toString();
						int mSelectedItemIndex = mBeatSpinner.getSelectedItemPosition();
						// Beat ids are looked up by the same index as the beat names. When the
						// index is past the end of the id list, the previous beat id is kept while
						// the name still changes.
						if(applicationModel.getBeatWiseOutletModel().getBeatIds().size()>0 && applicationModel.getBeatWiseOutletModel().getBeatIds().size() > mSelectedItemIndex){
							mCurrentBeatId = applicationModel.getBeatWiseOutletModel().getBeatIds().get(mSelectedItemIndex);
						}
						// The choice is saved so that postBeatInfoReceived and later resumes
						// reopen the same beat.
						applicationModel.getTodaysBeatModel().saveBeatId(mCurrentBeatId);
						applicationModel.getTodaysBeatModel().saveBeatName(mCurrentBeatName);
						search(getCurrentFocus());

					}

					public void onNothingSelected(AdapterView<?> arg0) {
						Logg.d(TAG, "nothing Selected ");
						Logg.d(TAG,"onItemselected: "+ mBeatSpinner.getSelectedItem());
					}
				});
	}

	void postoutletsread() {
		populateSpinner();
		search(getCurrentFocus());
	}

	private void postOutletsReadOffline() {
		
			// Loads the outlets stored on the device into the model before the spinner and list
			// are built from it.
			applicationModel.getBeatWiseOutletModel().getBeatOutletsDb();
		
		postoutletsread();
	}

	private void populateSpinner() {
		mCurrentBeatName = applicationModel.getTodaysBeatModel()
				.getSavedBeatName();
		if (mBeatSpinner == null )
			return;
		// The spinner is rebuilt only while it is hidden. onCreate and refreshBeatwiseOutletsData
		// hide it, so repeated calls do not reset the user's selection.
		if (mBeatSpinner.getVisibility() != View.VISIBLE) {
			
			ArrayList<String> beatnames = applicationModel
					.getBeatWiseOutletModel().getBeatNames();
			int selectedindex = 0;
			// Picks the saved beat by a case-insensitive name match, or index 0 if none matches.
			// For example, with names [North, South] and saved name "south", the index is 1.
			for (int i = 0; i < beatnames.size(); i++) {
				if (beatnames.get(i).equalsIgnoreCase(mCurrentBeatName)) {
					selectedindex = i;
					break;
				}
			}
			SpinnerAdapter spinnerArrayAdapter;
			Logg.d(TAG, "selectedBeatNamesSize:->" + beatnames.size());
			if(selectedindex >= beatnames.size()) selectedindex=0;
			spinnerArrayAdapter = new TelvanoBeatCursorAdapter(this,
					R.layout.mt_beaname_spinner, beatnames);
			mBeatSpinner.setAdapter(spinnerArrayAdapter);
			// Below API level 14 the two-argument overload is used with animation turned off.
			if (android.os.Build.VERSION.SDK_INT >= 14)
				mBeatSpinner.setSelection(selectedindex);
			else
				mBeatSpinner.setSelection(selectedindex, false);
			mBeatSpinner.setPadding(0, 0, 0, 0);
			mPlaceHoldertext.setVisibility(View.GONE);
			mBeatSpinner.setVisibility(View.VISIBLE);
			mSyncOutlets.setVisibility(View.VISIBLE);
			// Setting the adapter and selection before attaching the listener leaves the first
			// list rebuild to postoutletsread's search call.
			onSpinnerChange();
		}
	}

	/**
	 * When today's beat info is not ready yet, postBeatInfoReceived is reached later through the
	 * GET_TODAYBEATINFO success update.
	 */
	private void checktodaysbeat() {
		if (applicationModel.getTodaysBeatModel().getTodaysBeatInfo()) {
			postBeatInfoReceived();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logg.d(TAG, "oncreate");
		super.onCreate(savedInstanceState);
		mSearchCursor = null;
		setContentView(R.layout.mt_order_activity);
		mFirstTime = true;
		// Dereferences user info right away, so it must already be loaded before this screen is
		// created.
		PUser user = ((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser();
		mOrder = false;
		if(user != null && user.getWorkflow() != null
				&& user.getWorkflow().getOrder() > 0){
			mOrder = true;
		}
		 lv = (ListView) findViewById(R.id.temp_list);
		searchText = (EditText) findViewById(R.id.search_editText);
		mBeatSpinner = (Spinner) findViewById(R.id.selectBeat);
		mPlaceHoldertext = (TextView) findViewById(R.id.beat_placeholder);
		mSyncOutlets = (Button) findViewById(R.id.sync_beat);
		// Starts with the placeholder shown and the spinner hidden. The hidden spinner is what
		// lets populateSpinner build it the first time.
		mPlaceHoldertext.setText("Loading beats, please wait...");
		mPlaceHoldertext.setVisibility(View.VISIBLE);
		mBeatSpinner.setVisibility(View.GONE);
		mSyncOutlets.setVisibility(View.GONE);
		mSearchProgressIndicator = (TextView) findViewById(R.id.searchProgressIndicator);
		checktodaysbeat();
		ColorDrawable separator = new ColorDrawable(getResources().getColor(R.color.listview_separator));
		lv.setDivider(separator);
		lv.setDividerHeight(2);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				checkAndProceedToNextScreen(arg2);
			}
		});
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
					long id) {
				showNotvisitedreasonDialog(position);
				return true;
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchStr = s.toString();
				if(searchStr != null && searchStr.trim().length() > 0 ){
					if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSearchoutletonline()==1){

						applicationModel.getGetDuplicateOutletsModel().doDownloadData(s.toString());

						mSearchProgressIndicator.setTextColor(Color.BLACK);
						mSearchProgressIndicator.setVisibility(View.VISIBLE);
						mSearchProgressIndicator.setText("Finding outlets in Telvano server.. Please wait..");
					}
				} else {
					mSearchProgressIndicator.setVisibility(View.GONE);
				}
				
				search(getCurrentFocus());
			}
		});
		mSyncOutlets.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String message;
				OpStates opt = BeatWiseOutletsActivity.this.application
						.ApiStateChecker().getOpstate(
								Api.GET_BEATWISEOUTLETS);
				Logg.d(TAG, "OPstate : " + opt);
				// Reports a download in progress when the outlets are not ready and the last state
				// is not a failure. For example, a null state with no outlets loaded shows the
				// wait alert, while a failed state goes on to offer a resync.
				if (((opt != null && opt != OpStates.ZERO_OP_STATE
						&& opt != OpStates.OPERATION_RESULT_TRUE) || !applicationModel
						.getBeatWiseOutletModel().getBeatWiseOutlets())
						&& opt != OpStates.OPERATION_RESULT_FALSE) {
					message = "Outlets Download in progress..\n Please try after sometime";
					showAlert(message,false);
				} else {
					// Outlets added offline and not yet uploaded get their own confirmation
					// message; either way, Yes leads to refreshBeatwiseOutlets.
					if(applicationModel.getOfflineAddOutletModel().getUnsentOutletCount()>0){
						showAlert(applicationModel.getOfflineAddOutletModel().getOfflineOutletAlertMessage(),true);
					} else {
						message = "This process will take some time.\n"
								+ "You will be notified when it is complete.\n"
								+ "Do you want to proceed.";
						showAlert(message,true);
					}
					
				}
				// Switches the sync icon to its pressed look; each button in showAlert switches it
				// back.
				mSyncOutlets.setBackgroundResource(R.drawable.sync2);

			}

		});

	}

	/**
	 * Opens the sales screen for the tapped row only when the needed downloads are done. It uses
	 * local copies of the application and model taken from getApplication, and falls back to
	 * toasts and restarting downloads when they are not done.
	 */
	protected void checkAndProceedToNextScreen(int arg2) {
		TelvanoApp application = (TelvanoApp) getApplication();
		ApplicationModel  applicationModel = application.getApplicationModel();
		boolean result=false;
		boolean productInfoNeeded = false;
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		boolean isSale = user.getWorkflow().getSale()>0;
		boolean isOrder = user.getWorkflow().getOrder()>0;
		boolean isStockAtUser = user.getWorkflow().getStockatoutlet()>0;
		boolean isStockAtWarehouse = user.getWorkflow().getStockatwarehouse()>0;
		boolean productsSynced = false,Schemesynced = false,discountsSynced = false;

		// Product data is needed only when sale, order, or stock at outlet or at warehouse is
		// enabled. With none of these enabled, the readiness check below is forced to pass.
		if(isSale || isOrder || isStockAtUser || isStockAtWarehouse){
			productInfoNeeded = true;
		}

	    if(applicationModel.getProductInfoApiModel().getProductInfo() != null){
						productsSynced = true;
				 }

		// Schemes and discounts count as ready when sale is not enabled.
		if(applicationModel.getGetSchemesApiModel().isSynced() || !isSale){
			Schemesynced = true;
		}
		if(applicationModel.getGetAllDiscountsModel().isSynced() || !isSale) {
			discountsSynced = true;
		}
		Logg.i(TAG,"Products synced "+productsSynced+", Schemes synced : "+Schemesynced+", Discounts synced : "+discountsSynced);

		// Products and discounts are always required, and schemes only when the company applies
		// schemes. For example, with sale on, schemes applied, products synced and schemes not
		// synced, the result is false.
		boolean requiredApiComplete = productsSynced;
		if(applicationModel.getGetCompanyInfoModel().isAppySchemeSet()){
			requiredApiComplete = requiredApiComplete &&  Schemesynced ;
		}
		requiredApiComplete = requiredApiComplete && discountsSynced ;
		if(!productInfoNeeded){
			requiredApiComplete = true;
		}
	applicationModel.getVisitsModel().getActiveVisitData().setIsPrimaryOrder(false);
		if (requiredApiComplete)
			result = true;
	
	   // For role id "6" with sale enabled, a true result from the warehouse inventory download
	   // call blocks the visit with a toast.
	   if(requiredApiComplete &&applicationModel.getPdaLoginModel().getRolesId().equalsIgnoreCase("6") 
			   && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
		   
	    	PUser puser = applicationModel.getGetUserInfoModel().getJsonUserInfo()
						.getUser();
				if (applicationModel.getGetInventoryForWarehouseModel()
						.defnDownloadData(puser.getDefaultareaid())) {
		showAlert2("Inventory download in progress...");
		result=false;		
				}
	   }
		// Without stored beat outlets and with online search off, there is nothing to open, so the
		// visit is blocked.
		if (!applicationModel.getBeatWiseOutletModel().getBeatOutletsDb()
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSearchoutletonline()==0) {
			result = false;
		}
		if (result) {
			((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
					.clear();
			// The adapter returns the cursor positioned at the tapped row. Its _id selects the
			// downloaded outlet data, which is then read back through the active visit data.
			Cursor c = (Cursor) adapter.getItem(arg2);
			int _id = c.getInt(c.getColumnIndex("_id"));
			Logg.d(TAG, "_id:::" + _id);
			boolean isDataFetched = applicationModel.getBeatWiseOutletModel().fetchDownloadedData(_id,null);
			applicationModel.getShowNewOrdersModel().setModifiedHashMapIfDraftAvaialable();
			applicationModel.getProductInfoApiModel().arrangeFrequentUsedProducts(applicationModel.getVisitsModel().getActiveVisitData().getOutletId());
		// A value of 1 picks suggested orders based on targets; any other parsed value picks the
		// offtake-based suggestions.
		int	isSuggestedOrderWithTarget= NumberUtils.parseInt(applicationModel
		.getGetCompanyInfoModel().isShowSuggestedOrderWithTarget());
if(isSuggestedOrderWithTarget == 1){
	applicationModel.getVisitsModel().getActiveVisitData().populateSuggestedOrders(isSale);
			}
		else {
			applicationModel.getVisitsModel().getActiveVisitData().populateSuggestedOrdersWithOftake(isSale);
		}
		// The sales screen opens only when the outlet data was fetched; the suggestion steps above
		// run either way.
		if(isDataFetched){
			Intent intent = new Intent();
			intent.setClass(this, SalesTabbedActivity.class);
			startActivity(intent);
		}
		
		
		} else {
			
			// Lists only the pending items, joined with commas. For example, with products synced
			// and schemes and discounts pending, the toast reads "Schemes, Discounts download in
			// progress, Please wait ...".
			if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()
					&& !applicationModel.isActivityEnabled()
					&& !applicationModel.getPdaLoginModel().getRolesId()
							.equalsIgnoreCase("6")) {
				String progress = "";
				String separator = "";
				if(!productsSynced){
					progress = "Product Info";
					separator = ", ";
				}
				if(!Schemesynced){
					progress = progress + separator + "Schemes";
					separator = ", ";
				}
				if(!discountsSynced){
					progress = progress + separator + "Discounts";
				}
				Toast.makeText(
						application,
						progress+ " download in progress, Please wait ...",
						Toast.LENGTH_LONG).show();
			} else {
				applicationModel.getProductInfoApiModel().doDownloadDAta();
				if(!applicationModel.isActivityEnabled()){
					Toast.makeText(application,"Product Info, Schemes, Discounts, today's beat download in progress, Please try after few seconds..",Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(application,
							"Today's beat download in progress, Please wait ...",
							Toast.LENGTH_LONG).show();
				}
			}
			// Starts the product download when no product task is active.
			if(applicationModel.getProductInfoApiModel().getActiveTasksCount()==0)
			applicationModel.getProductInfoApiModel().doDownloadDAta();
		
	
		}
		// With tabbed activity forms on, the forms are downloaded when the visit has no stored
		// form data.
		if(applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()){
			if(!applicationModel.getVisitsModel().getMultipleActivityForm().getData(false)){
				applicationModel.getMultipleActivtyFormModel().downladData();
			}
		}
		
		
		
		NewVisit visitData = applicationModel.getVisitsModel().getActiveVisitData();
		String starttime = visitData.getStartTime();
		// An entry record is written only for a successful tap and only when the company sends
		// push notifications.
		if(result && visitData!=null && applicationModel.getGetCompanyInfoModel().isSendPushNotify())
		saveEnterOutlet(starttime);
		String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// Requests outlet detail when the outlet's stored enrol-with-target value is 0 and the
		// user's workflow enables enrolment with target.
		if(applicationModel.getBeatWiseOutletModel().getenrolwithtarget(outletid) == 0 && user.getWorkflow().getEnrolwithtarget() > 0){
			application.getApplicationModel().getBeatWiseOutletModel().getOutletDetail();
		}
	}

	/**
	 * Records that the user entered the current visit's outlet. It writes one row to the
	 * TelvanoEnterOutlet table with the user, role, outlet, visit coordinates and the given start
	 * time, and sets entered to 1.
	 */
	private void saveEnterOutlet(String datetime) {
		if(applicationModel == null){
			initActivity();
		}
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		String roleId = applicationModel.getPdaLoginModel().getRoleId();
		String lat = applicationModel.getVisitsModel().getActiveVisitData().getLatitude();
		String lng = applicationModel.getVisitsModel().getActiveVisitData().getLongitude();
		ContentValues cv = new ContentValues();
		cv.put("entered", 1);
		cv.put("user_id", userId);
		cv.put("outlet_id", outletId);
		cv.put("role_id", roleId);
		cv.put("latitude", lat);
		cv.put("longitude", lng);
		cv.put("datetime", datetime);
		Logg.d(TAG, "ENTER OUTLET VALUES"+cv);
		applicationModel.getDbHelper().insert("TelvanoEnterOutlet", null, cv);
		
	}

	private void showAlert2(String string) {
		showToast(string, Toast.LENGTH_SHORT);
		
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates,Object object) {
		// Sorts background API updates by API and state. Outlet list updates rebuild the spinner
		// and list, today's beat updates restart loading, and the others mostly show messages.
		switch (api) {
		case GET_BEATWISEOUTLETS:

			switch (opStates) {
			case HTTP_PARAMETERS_SET:
				showToast("Requesting for Beatwise Outlets list...",
						Toast.LENGTH_SHORT);
				break;
			case HTTP_RESPONSE_PARSER_SET:
				showToast("Recieved Response for beatwise outlets",
						Toast.LENGTH_SHORT);
				break;
			case OPERATION_RESULT_TRUE:
				postoutletsread();

				break;
			// Each inserted beat sends its id as the payload. The spinner is rebuilt in case it is
			// still hidden, and the list is searched again only when the inserted beat is the one
			// being shown.
			case OPERATION_ROW_INSERTED:
				
				String beatId = object + "";
				populateSpinner();
				if( mCurrentBeatId != null && mCurrentBeatId.equalsIgnoreCase(beatId))
				search(getCurrentFocus());
				break;
			case OPERATION_INSERTION_COMPLETED:
				backAllowed = true;
				showToast("Beatwise Outlets stored locally", Toast.LENGTH_SHORT);
				break;
			case OPERATION_RESULT_FALSE:
				// A null payload means the user has no beats set; otherwise the payload is shown
				// as the server's message.
				if (object == null)
					showToast(
							"No outlets and beats listed as beats are not set for this user",
							Toast.LENGTH_LONG);
				else
					showCustomAlert(String.valueOf(object));
				if((isInternetOn())){
					mPlaceHoldertext.setText("No beat is set for today");
					mPlaceHoldertext.setVisibility(View.VISIBLE);
					mBeatSpinner.setVisibility(View.INVISIBLE);
					mSyncOutlets.setVisibility(View.VISIBLE);
				}else{
					applicationModel.getBeatWiseOutletModel().getBeatOutletsDb();
					postOutletsReadOffline();
				}
				break;

			default:
				break;
			}

			break;

		case GET_TODAYBEATINFO:

			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// the response is available, now fetch the value
				postBeatInfoReceived();
				break;
				case OPERATION_RESULT_FALSE:

				// Offline fallback runs only on the first failure since creation: it enables
				// mobile data and shows the outlets stored on the device.
				if(!(isInternetOn()) && mFirstTime){
					mFirstTime = false;
					dismissProgress();
					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
					postOutletsReadOffline();
				}
					break;

			default:
				break;
			}

			break;
		case GET_SCHEMES:

			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				Logg.d(TAG, "opertation result true");
				break;
			case OPERATION_ROW_INSERTED:
				showToast("schemes downloaded successfully", Toast.LENGTH_LONG);
				break;
			case OPERATION_RESULT_FALSE:
				Logg.d(TAG, "operation false");
				break;
			case ZERO_OP_STATE:
				showToast("Getting schemes", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}

			break;
		case GET_DUPLICATES_OUTLETS:

			switch (opStates) {
			// The payload is a status message for the online search. Every state here re-runs
			// search so that server results appear in the list.
			case OPERATION_RESULT_TRUE:
				showToast((String) object, Toast.LENGTH_SHORT);
				mSearchProgressIndicator.setText((String) object);
				search(getCurrentFocus());
				break;
			case OPERATION_RESULT_FALSE:
				showToast((String) object, Toast.LENGTH_SHORT);
				mSearchProgressIndicator.setTextColor(Color.RED);
				mSearchProgressIndicator.setText((String) object);
				search(getCurrentFocus());
				break;
			case ZERO_OP_STATE:
				search(getCurrentFocus());
				break;

			default:
				break;
			}

			break;

		case OFFLINE_ADD_OUTLET:

			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				Logg.d(TAG, "opertation result true");
				// Acts only on a user-started refresh. When nothing is left unsent, the beat data
				// is reloaded; otherwise the refresh flag is cleared so the user can try again.
				if(mRefreshClicked){
					if(applicationModel.getOfflineAddOutletModel().getUnsentOutletCount()==0){
						showToast("Uploaded offline outlets successfully", Toast.LENGTH_LONG);
						refreshBeatwiseOutletsData();
					} else {
						showToast("Trying to find location for offline outlets. Please try again after a minute.", Toast.LENGTH_LONG);
						mRefreshClicked = false;
					}
				}
				break;

			case OPERATION_RESULT_FALSE:
				Logg.d(TAG, "operation false");
				if(mRefreshClicked && applicationModel.getOfflineAddOutletModel().getUnsentOutletCount() >0 ){
					showToast("Uploading added outlets unsuccessful. Please check your internet connectivity.", Toast.LENGTH_LONG);
				}
				mRefreshClicked = false;
				break;

			case ZERO_OP_STATE:
				if(mRefreshClicked){
					showToast("Uploading added outlets", Toast.LENGTH_SHORT);
				}
				break;
			case OPERATION_RESULT_INPROGESS:
				if(mRefreshClicked){
					showToast("Uploading added outlets in progress",  Toast.LENGTH_LONG);
				}
				break;
				
			default:
				break;
			}

			// falls through to also show the returned message
		case GET_MULTIPLE_ACTIVITY_FORMS:

			switch (opStates) {
			case OPERATION_RESULT_TRUE:
			case OPERATION_RESULT_FALSE:
				showToast((String) object, Toast.LENGTH_SHORT);
				break;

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

	/**
	 * One-button alert whose OK does nothing beyond closing the dialog.
	 */
	private void showCustomAlert(String string) {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setTitle("");
		ad.setMessage(string);
		String okBtnTxt = getResources().getString(R.string.ok);
		ad.setButton(okBtnTxt, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ad.show();
	}

	/**
	 * With false, shows a single OK. With true, shows Yes and No, and Yes runs the outlet refresh
	 * when the device is online. Every button restores the normal sync icon.
	 */
	protected void showAlert(String message, final boolean isToBeDeleted) {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setTitle("");
		ad.setMessage(message);
		if(!isToBeDeleted){
			String okBtnTxt = getResources().getString(R.string.ok);
			ad.setButton(okBtnTxt, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					mSyncOutlets.setBackgroundResource(R.drawable.sync_beat_normal2);
				}
			});			
		}
		else{
			String yesBtnTxt = getResources().getString(R.string.yes);
			String noBtnTxt = getResources().getString(R.string.no);
			ad.setButton(yesBtnTxt, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					if (isToBeDeleted) {
						if (isInternetOn())
							refreshBeatwiseOutlets();
						else {
							if(mFirstTime){
								mFirstTime = false;
								CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
							}
							showToast("\n\n\nInternet connection not found\n\n\n",
									3000);
						}
					}
					mSyncOutlets.setBackgroundResource(R.drawable.sync_beat_normal2);
				}
	
	
			});
			ad.setButton2(noBtnTxt, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					mSyncOutlets.setBackgroundResource(R.drawable.sync_beat_normal2);
					return;
				}
			});
		
		}
		ad.show();
	}

	

	/**
	 * Clears the beat outlet model, rebuilds the list from it, resets the UI to the loading state,
	 * and reloads today's beat. Hiding the spinner lets populateSpinner rebuild it afterwards.
	 */
	private void refreshBeatwiseOutletsData() {
		applicationModel.getBeatWiseOutletModel().clear();
		search(getCurrentFocus());
		mPlaceHoldertext.setText("Loading beats, please wait...");
		mPlaceHoldertext.setVisibility(View.VISIBLE);
		mBeatSpinner.setVisibility(View.GONE);
		mSyncOutlets.setVisibility(View.GONE);
		checktodaysbeat();
		mRefreshClicked = false;
	}

	

	
	private OnClickListener outletSettingsClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		  showSettingsScreen();
			
		}
	};
	/**
	 * Settings dialog for the outlet list rows. The company logo is shown only when a bitmap
	 * exists. Submit saves both checkbox states to the beat outlet model and re-runs search so the
	 * rows reflect them.
	 */
	protected void showSettingsScreen() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.outlet_settings);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		ImageView im=(ImageView) dialog.findViewById(R.id.telvano_logo);
		Bitmap bitmap = ((TelvanoApp) getApplication())
				.getApplicationModel().getGetCompanyInfoModel()
				.getLogoBitmap();
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
		mOutletPerFormanceCheckBox = (CheckBox) dialog.findViewById(R.id.showPerFormance);
		mOutletMonthsCheckBox = (CheckBox) dialog.findViewById(R.id.showMonths);
		Button submit = (Button) dialog.findViewById(R.id.submit_outlet_settings);
		boolean isOutletPerformanceVisible = ((TelvanoApp) getApplication())
				.getApplicationModel().getBeatWiseOutletModel().isOutletPerFormanceVisible();
		boolean isOutletMonthsVisble = ((TelvanoApp) getApplication())
				.getApplicationModel().getBeatWiseOutletModel().isOutletMonthsVisible();
		mOutletPerFormanceCheckBox.setChecked(isOutletPerformanceVisible);
		mOutletMonthsCheckBox.setChecked(isOutletMonthsVisble);
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isOutletMonthsChecked = mOutletMonthsCheckBox.isChecked();
				boolean isOutletPerformanceChecked = mOutletPerFormanceCheckBox.isChecked();
				((TelvanoApp) getApplication())
				.getApplicationModel().getBeatWiseOutletModel().updateBeatWiseOutlets(isOutletMonthsChecked, isOutletPerformanceChecked);
				search(getCurrentFocus());
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Saves a not-visited record for the long-pressed outlet. The reason is taken from the
	 * response list at the spinner's selected index, which assumes the spinner shows the same
	 * reasons in the same order.
	 */
	private OnClickListener mNotvisitedSubmitListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String comment = mNotvisitedComment.getText().toString();
			int index = mNotvisitedReasonOption.getSelectedItemPosition(); 
			int id = applicationModel.getNotvisitedreasonModel().getResponse().getNotvisitedreason().
					get(index).getId();
			String userId = applicationModel.getGetUserInfoModel().getUserId();
			NotVisitedDetail nv = new NotVisitedDetail();
			nv.setOutletId(""+mNotvisitedOutletId);
			nv.setUserId(userId);
			nv.setBeatId(mCurrentBeatId);
			nv.setBeatName(mCurrentBeatName);
			nv.setNotVisitedReasonId(""+id);
			nv.setComment(comment);
			nv.setFordate(DateTimeUtil.getTodayFordate());
			// The transaction id comes from the same helper used for invoice ids, built from the
			// user id.
			nv.setTransactionId(BasicUtil.getInvoiceId(userId));
			applicationModel.getNotvisitedDetailModel().insert(nv );
			// Sets the outlet's visited flag to 0, then rebuilds the adapter on the current cursor
			// to redraw the rows.
			applicationModel.getBeatWiseOutletModel().updateVisited(""+mNotvisitedOutletId, 0);
			Logg.i(TAG, "Not visited outlet: " + mNotvisitedOutletId +", Not visited comment: " + 
					comment + ", reason id: " + id);
			mNotvisitedDialog.dismiss();
			setListAdapter();
		}
	};

	/**
	 * Loads the long-pressed outlet into the active visit to get its outlet id. The dialog opens
	 * only when not-visited reasons are configured; a null or empty list shows a toast instead.
	 */
	private void showNotvisitedreasonDialog(int position) {
		
		Cursor c = (Cursor) adapter.getItem(position);
		int id = c.getInt(c.getColumnIndex("_id"));
		applicationModel.getBeatWiseOutletModel().fetchDownloadedData(id,null);
		mNotvisitedOutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		NotvisitedreasonResponse response = applicationModel.getNotvisitedreasonModel().getResponse();
		if(response == null || response.getNotvisitedreason() == null)
				{
			showToast("Please configure Not visited reasons", Toast.LENGTH_SHORT);		
	return;
		} 
		if(response.getNotvisitedreason().isEmpty())
			showToast("Please configure Not visited reasons", Toast.LENGTH_SHORT);
		else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_notvisited);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Kept in a field so the shared submit listener can close this dialog.
			mNotvisitedDialog = dialog; 
			setupNotvisitedDialog(dialog);
			dialog.show();
		}
	}

	/**
	 * The reason spinner is filled from the not-visited reason model, and the comment field and
	 * submit button are looked up inside the given dialog.
	 */
	private void setupNotvisitedDialog(Dialog dialog) {

		mNotvisitedReasonOption = (Spinner)dialog.findViewById(R.id.notVisitedReasons);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				applicationModel.getNotvisitedreasonModel().getNotvisitedReasons());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mNotvisitedReasonOption.setAdapter(dataAdapter);
		
		mNotvisitedComment = (EditText) dialog.findViewById(R.id.notVisitedComment);
		mNotvisitedSubmit = (Button)dialog.findViewById(R.id.notVisitedSubmit);
		mNotvisitedSubmit.setOnClickListener(mNotvisitedSubmitListener);
		
	}

	/**
	 * Builds a new adapter on the existing search cursor without querying again.
	 */
	private void setListAdapter() {
		adapter = new TelvanoCursorAdapter(this, R.layout.orders_list_item,
				mSearchCursor, new String[] {
						mSearchCursor.getColumnName(1),
						"name" }, new int[] {
						R.id.outletId, R.id.outletName },applicationModel,mOrder);
		lv.setAdapter(adapter);
		((TelvanoCursorAdapter) adapter).notifyDataSetChanged();
		
	}

	/**
	 * When offline outlets are waiting, they are uploaded first, and the OFFLINE_ADD_OUTLET update
	 * finishes the refresh. Otherwise the beat data is reloaded at once.
	 */
	private void refreshBeatwiseOutlets() {
		if(mRefreshClicked){
			Logg.d(TAG, "Refresh beatwise outlets in progress");
		} else {
			mRefreshClicked = true;

			if(applicationModel.getOfflineAddOutletModel().getUnsentOutletCount()>0){
				applicationModel.getOfflineAddOutletModel().sendDataAsync(application.getDomainUrl()+"outlets/add");
			} else {
				refreshBeatwiseOutletsData();
			}
			
		}
		
	}
	
	

}
