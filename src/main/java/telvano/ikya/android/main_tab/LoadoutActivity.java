/*
 * Lets a user send the loadout entered in the product list, transfer it to a warehouse user,
 * refresh loadouts from the server and view the starting loadout. The results of these requests
 * come back through onRecieveMajorUpdate, keyed by Api type. The button handlers work on
 * mLoadoutList, the collection taken from the loadout model in onCreate, and pass it to
 * LoadoutModel. A transfer runs checkCurrentStock, then ValidateStock, then the warehouse user
 * dialog, then runOnCustomUiThreadTransferLoadout, in that order. When the company info enables
 * IDS or next-day loading, the date picked on this screen is written to the model before either
 * send.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.LoadoutModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.LoadoutListAdapter;
import telvano.ikya.android.view.custom.CustomLoadoutProductListView;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

public class LoadoutActivity extends BaseActivity implements TextWatcher {

	private final String TAG = this.getClass().getSimpleName();
	boolean internetCheck; 
	LoadoutModel mLoadoutModel;
	private LinearLayout  mLoadoutHeader;
	/**
	 * Entries of the loadout being entered. They are sent by loadoutClick and by the transfer
	 * path, and cleared after a successful send or transfer, or when no transfer item passes the
	 * stock check.
	 */
	private Collection<PPSkunit> mLoadoutList;
	private CustomLoadoutProductListView mLoadoutProducts;
	TableRow row = null;
	TextView label = null,title0 ,title1,title2;
	EditText cases = null, units = null;
	boolean checkdata = false;
	boolean checked = false;
	boolean internetCheck1;
	boolean internetCheck2;
	ListView mLoadoutListView;
	boolean clickOnlyOnce=true;
	LoadoutListAdapter mAdapter;
	boolean gotData = false;
	private TextView moreProducts,insufficientInventory;
	private Button showMore ; 
	boolean bool;
	/**
	 * Maps each SKU of TelvanoStartingLoadout to its current stock as a decimal string.
	 * checkCurrentStock rebuilds it on every transfer attempt and also hands it to the loadout
	 * model.
	 */
	HashMap<String, String> currentStock = new HashMap<String, String>();
	/**
	 * Maps each loadout item id to "true" or "false" by whether its entered quantity fits the
	 * current stock. transferClick only asks whether either value is present.
	 */
	HashMap<String, String> transferValidate = new HashMap<String, String>();
	/**
	 * Full insufficient-product text: a heading, then one product name per line. It is built when
	 * a loadout send fails and shown by moreClick.
	 */
	StringBuffer insufficientSKU = new StringBuffer("");
	private LinearLayout mDatePickerLayout;
	private TextView mDatePickerTextView;
	private ImageButton mDatePickerImageButton;
	/**
	 * Date last chosen for the loadout. mMonth is zero-based, as both Calendar.MONTH and
	 * DatePicker.getMonth return it.
	 */
	private int mYear, mMonth, mDate;
	/**
	 * Formatted date that getDateString hands to the loadout model. It starts as today from
	 * setUpCalendar and changes only when OK is pressed in the date dialog.
	 */
	private String mSelectedDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_loadout_activity);
		Logg.d(TAG, "onCreate(Bundle)");
		// A missing network only raises the alert; the screen still loads, and each send handler
		// checks the network again before sending.
		internetCheck = application.checkNetwork();
		if (!internetCheck) {
			internetCheckAlert();
		}
		mLoadoutModel = applicationModel.getLoadoutModel();
		mLoadoutList = applicationModel.getLoadoutModel()
				.getModifiedLoadoutsList();
		// initUI runs before showInfo: it sets mSelectedDate through setUpCalendar and looks up
		// the views that the callbacks later show and hide.
		initUI();
		showInfo(true);
	}

	private void initUI() {
		// Must run before the date text view is filled below, because it is what sets
		// mSelectedDate to today; without it the label would start with no date.
		setUpCalendar();
		moreProducts = (TextView) findViewById(R.id.more_products);
		showMore = (Button) findViewById(R.id.button2);
		insufficientInventory = (TextView) findViewById(R.id.insufficient_inventory);
		// The insufficient-product views start hidden and become visible only in the LOADOUT
		// failure branch of onRecieveMajorUpdate.
		insufficientInventory.setVisibility(View.GONE);
		moreProducts.setVisibility(View.GONE);
		showMore.setVisibility(View.GONE);
		mDatePickerLayout = (LinearLayout) findViewById(R.id.datepicker_ll);
		mDatePickerTextView = (TextView) findViewById(R.id.loadout_datepicker_tv);
		mDatePickerTextView.setText(mSelectedDate);
		mDatePickerImageButton = (ImageButton) findViewById(R.id.loadout_datepicker_im);
		mDatePickerImageButton.setOnClickListener(mDatePickerImageClickListener);
		// The date row appears under the same condition that loadoutClick and
		// runOnCustomUiThreadTransferLoadout use to put the date on the model, so a date is only
		// sent when the user could see and change it.
		if (applicationModel.getGetCompanyInfoModel().isIDS( ) || applicationModel.getGetCompanyInfoModel().isAddloadintonextday()) {
			mDatePickerLayout.setVisibility(View.VISIBLE);
		}
		else {
			mDatePickerLayout.setVisibility(View.GONE);
		}
		// Reads the non-zero warehouse_id of the beat outlets as one int and, when online, asks
		// the warehouse-user model to download data for it. The spinner in
		// showWarehouseUserListAlert is filled from the loadout model's warehouse user list.
		int warehouseId = applicationModel.getShowNewOrdersModel().getIntForSqlQuery("SELECT distinct(warehouse_id) FROM TelvanoBeatWiseOutlets where warehouse_id!=0;");
		if (this.isInternetOn()){
			applicationModel.getUsersForWarehousesModel().defnDownloadData(""+warehouseId);
			showToast("Please wait..\nDownloading Warehouse User list",Toast.LENGTH_LONG);
		}else{
			CheckInternet.setMobileDataEnabled(applicationModel.getContext());
			showToast("Please check your internet connection",Toast.LENGTH_LONG);
		}
		currentStock = new HashMap<String, String>();
		transferValidate = new HashMap<String, String>();
	}
	

	private void setLoadoutHeader() {
	}

	
	/**
	 * Always shows a long toast, with three newlines appended to the message.
	 */
	private void showToast(String Message) {
		 Toast.makeText(LoadoutActivity.this,Message+"\n\n\n",Toast.LENGTH_LONG).show();
	}
	/**
	 * Sends the whole entered loadout. With no network it only shows the alert, and with an empty
	 * list it only shows a toast. Otherwise v is disabled so a second tap cannot resend the list;
	 * the LOADOUT callback later re-enables the view with id button1. Insufficient-product views
	 * left from an earlier failure are hidden before the progress dialog appears.
	 */
	public void loadoutClick(View v) {
		Logg.d(TAG, "send loadout request");
		internetCheck2 = application.checkNetwork();
		if (internetCheck2) {
			if (mLoadoutList.size() == 0) {
					showToast("Please enter a loadout first");
			} else {
				boolean isIds = this.applicationModel.getGetCompanyInfoModel().isIDS();
				if (isIds || this.applicationModel.getGetCompanyInfoModel().isAddloadintonextday()) {
					// getDateString returns either the picked date or today's, so under the IDS or
					// next-day setting the model always carries a date.
					String date = getDateString();
					Logg.d(TAG, "loadout Date String " + date);
					this.applicationModel.getLoadoutModel().setDate(date);
				}
				v.setEnabled(false);
				mLoadoutModel.sendLoadout(mLoadoutList);
                insufficientInventory.setVisibility(View.GONE);
                moreProducts.setVisibility(View.GONE);
                showMore.setVisibility(View.GONE);   
				showProgress();
			}
		} else {
			internetCheckAlert();
		}
	}
	
	/**
	 * Toggles between the one-name summary and the full list, using the button's own label as the
	 * only state. "Show More" shows insufficientSKU in red and hides the summary; any other label
	 * restores the summary. Changing the label strings set in the LOADOUT failure branch would
	 * break this toggle.
	 */
	public void moreClick(View v){
				 if (showMore.getText().equals("Show More")){
	                 showMore.setText("Show Less");
	                 moreProducts.setVisibility(View.VISIBLE);
	                 insufficientInventory.setVisibility(View.GONE);
	                 moreProducts.setText(insufficientSKU);
	                 moreProducts.setTextColor(Color.RED);
		        	 }
	             else{
	                 showMore.setText("Show More");
	                 insufficientInventory.setVisibility(View.VISIBLE);
	                 moreProducts.setVisibility(View.GONE);
	             	}
	  }
	
	/**
	 * Asks which warehouse user receives the transfer, offering the loadout model's warehouse user
	 * list in a spinner. Touching outside the dialog does not close it, and nothing is sent unless
	 * OK is pressed with a user selected.
	 */
	private void showWarehouseUserListAlert(){
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dropdown_dialog_box, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Please select User.");
		alertDialogBuilder.setView(promptsView);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		final Spinner mSpinner = (Spinner) promptsView.findViewById(R.id.beatlist);
		
		ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,applicationModel.getLoadoutModel().getWarehouseUsersList());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(dataAdapter);
		Button mButton = (Button) promptsView.findViewById(R.id.dropdownvals_oky);
		mButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// getSelectedItem returns null when the warehouse user list is empty, so nothing is
				// sent until the list has been filled.
				Object selected = mSpinner.getSelectedItem();
				if (selected == null) {
					showToast("Warehouse user list is not available");
					return;
				}
				String seleceteditem = selected.toString();
				// The name is stored before the send, so the model already holds it when
				// sendTransferLoadout runs; the dialog closes only after the request has been
				// started.
				applicationModel.getLoadoutModel().setmUsername(seleceteditem);	
				runOnCustomUiThreadTransferLoadout();	
				alertDialog.dismiss();
              }
		});
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Sends mLoadoutList as a transfer after checking the network and that the list is not empty.
	 * It adds the picked date under the same company settings as loadoutClick. Unlike loadoutClick
	 * it disables no button; the TRANSFER callback re-enables transferBtn on either outcome.
	 */
	protected void runOnCustomUiThreadTransferLoadout() {
		Logg.d(TAG, "send transfer request");
		internetCheck2 = application.checkNetwork();
		if (internetCheck2) {
			if (mLoadoutList.size() == 0) {
					showToast("Please enter a transfer loadout first");
			} else {
					boolean isIds = this.applicationModel.getGetCompanyInfoModel().isIDS();
					if (isIds || this.applicationModel.getGetCompanyInfoModel().isAddloadintonextday()) {
						String date = getDateString();
						Logg.d(TAG, "loadout Date String " + date);
						this.applicationModel.getLoadoutModel().setDate(date);
					}
					
					mLoadoutModel.sendTransferLoadout(mLoadoutList);
					// The local stock is updated and the list cleared only when a successful
					// TRANSFER result arrives.
					showProgress();
					
		            }
		} else {
			internetCheckAlert();
		}
	}
	
																			 	
	/**
	 * Rebuilds currentStock from every TelvanoStartingLoadout row. When returns are not treated as
	 * replacement, the nonpayment and notselling counts go back into stock: loadout 50, sold 20,
	 * nonpayment 2 and notselling 3 gives 50 - 20 + 5 = 35. With replacement, column 6 is
	 * subtracted instead: loadout 50, sold 20 and return 5 gives 25. A later row with the same SKU
	 * overwrites an earlier one.
	 */
	public void checkCurrentStock() {
		currentStock.clear();
		Cursor viewCursor = ((TelvanoApp) getApplication())
				.getRawQueryCursor("select * from TelvanoStartingLoadout;");
		// The columns are read by position: 1 loadout id, 2 sku, 3 loadout quantity, 4 case
		// string, 5 sold and 6 return. Reordering the TelvanoStartingLoadout table would shift all
		// of these values.
		while (viewCursor.moveToNext()) {
			String loadout_id = viewCursor.getString(1);
			String sku = viewCursor.getString(2);
			String case_string = viewCursor.getString(4);
			String temp_sold = viewCursor.getString(5);
			// nonpayment and notselling are looked up by column name, unlike the positional
			// columns, and are read on every row even when the replacement setting ignores them.
			String nonPayment = viewCursor.getString(viewCursor.getColumnIndex("nonpayment"));
			String notSelling = viewCursor.getString(viewCursor.getColumnIndex("notselling"));
			int sold, salereturn , loadout;
			if(!((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().isReturnAsReplacement())
			{
			    sold = NumberUtils.parseInt(temp_sold);
			    salereturn = NumberUtils.parseInt(nonPayment) + NumberUtils.parseInt(notSelling);
			}
			else
			{
			    sold = NumberUtils.parseInt(viewCursor.getString(5));
			    salereturn = NumberUtils.parseInt(viewCursor.getString(6));
			}
			    loadout = NumberUtils.parseInt(viewCursor.getString(3));
			
			int current_stock;
			if(!((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().isReturnAsReplacement())
				current_stock = loadout - sold + salereturn;
			else
			    current_stock = loadout - sold - salereturn;
			currentStock.put(sku, current_stock+"");
			mLoadoutModel.setCurrentStock(currentStock);
		}
		if (viewCursor != null && !viewCursor.isClosed()) {
			viewCursor.close();
		}
	}

	
	/**
	 * Marks each entry of mLoadoutList against currentStock, so checkCurrentStock must run first.
	 * The entered quantity is cases times units per case plus units: 2 cases of 12 plus 5 units is
	 * 29, which passes with a stock of 30 and fails with 28. A zero quantity, or an id missing
	 * from currentStock, is marked false. Entries sharing an id overwrite each other, so the last
	 * entry's result is the one kept.
	 */
	public void ValidateStock() {
		transferValidate.clear();
		for ( PPSkunit item : mLoadoutList){	
			String Skunit_id = item.getId();
			String Units = item.getUnits();
			String CaseString = item.getCases();
			String unitspercase = item.getUnitspercase();
		
		    int iUnits	= 	NumberUtils.parseInt(Units);
		    int iCases =	NumberUtils.parseInt(CaseString);
		    int upc = 		NumberUtils.parseInt(unitspercase);
			int quantity = 	(iCases * upc + iUnits);
			int stock =		NumberUtils.parseInt((currentStock.get(Skunit_id)));
			
				if ((quantity != 0)&&(quantity <= stock)&&(currentStock.containsKey(Skunit_id))){
					transferValidate.put(Skunit_id, "true");
			}
				else {
					transferValidate.put(Skunit_id, "false");
			}
		}
	}
		
	public void transferClick(View v) {
		// Both steps run on every tap, so the check always uses stock read from the database at
		// that moment.
		checkCurrentStock();
		ValidateStock();
		// The warehouse user dialog opens only if every item passed the check, so the whole
		// mLoadoutList that runOnCustomUiThreadTransferLoadout then sends is validated. When some
		// items fail, the entry is kept for correction. When no item passes, the entered loadout
		// is discarded along with the stock maps.
		if(!transferValidate.containsValue("true")){
			showToast("Current Stock is less then entered value");
			transferValidate.clear();
			mLoadoutList.clear();
			currentStock.clear();
		}
		else if(transferValidate.containsValue("false")){
			showToast("Current Stock is less then entered value");
		}
		else{
			showWarehouseUserListAlert();
		}
		
	}

	/**
	 * When offline data is pending, it is uploaded first and loadouts are not synced here; the
	 * GET_SENDOFFLINEDATAFORSYNC success callback starts syncLoadouts once it returns a non-empty
	 * message. With no pending data, syncLoadouts is called straight away behind a progress
	 * dialog, which the SYNC_LOADOUT callback dismisses.
	 */
	public void updateLoadoutClick(View v) {
		if (applicationModel.isOfflineDataPresent()) {
			if (applicationModel != null
					&& applicationModel.getApplication() != null
					&& applicationModel.getApplication().checkNetwork()) {
				showProgress("Uploading Offline data, please wait...\"");
				applicationModel.getEndOfDayModel().sendOfflineDataForSync();

			} else {
				String internetCheck = getResources().getString(R.string.internetcheck);
				showToast(internetCheck, Toast.LENGTH_SHORT);
			}
		} else {
			internetCheck1 = application.checkNetwork();
			if (internetCheck1) {
				showProgress();
				mLoadoutModel.syncLoadouts();
			} else {
				internetCheckAlert();
			}
		} 
	}

	/**
	 * Shows the starting loadout as a table in a cancelable dialog: a header row at index 0, then
	 * one row per cursor record at index 1, 2 and so on. Each row takes its name from column 1,
	 * its quantity from column 3 and its units per case from column 4. With no loadouts, only the
	 * header reading "No Loadout Present" is shown and no cursor is opened.
	 */
	public void viewLoadoutClick(View v) {
		Logg.d(TAG, "view Loadout Click");
		Dialog dialog = new Dialog(LoadoutActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.xt_view_loadouts);
		dialog.setCancelable(true);
		int loadoutCount = mLoadoutModel.getLoadoutCount();
		TableLayout tableLayout = (TableLayout) dialog
				.findViewById(R.id.loadoutTable);

		LayoutParams setTableLayout = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 2.5);

		TableRow.LayoutParams setTableRowLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		TableRow.LayoutParams setTableRowLabelLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.5);

		TableRow.LayoutParams setTableRowCasesAndUnitLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3);

		// clear the existing table to fill data dynamically
		tableLayout.removeAllViews();
		tableLayout.refreshDrawableState();
		TableRow row = new TableRow(dialog.getContext());

		TextView title0 = new TextView(dialog.getContext());
		TextView title1 = new TextView(dialog.getContext());
		TextView title2 = new TextView(dialog.getContext());
		TextView title3 = new TextView(dialog.getContext());
		TextView title4 = new TextView(dialog.getContext());

		row.setLayoutParams(setTableRowLayout);

		setTableRowLabelLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 2.5);
		setTableRowLabelLayout.gravity = Gravity.TOP;
		setTableRowLabelLayout.setMargins(0, 0, 0, 10);
		title0.setLayoutParams(setTableRowLabelLayout);

		setTableRowCasesAndUnitLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.005);
		title1.setLayoutParams(setTableRowCasesAndUnitLayout);

		setTableRowCasesAndUnitLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.005);
		title2.setLayoutParams(setTableRowCasesAndUnitLayout);

		setTableRowCasesAndUnitLayout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.005);
		title3.setLayoutParams(setTableRowCasesAndUnitLayout);

		if (loadoutCount > 0) {
			title0.setText("Name");
			
			title3.setText(UiAliasConstantValues.CASE);
			title1.setText("Loadout");
		}else{
			title0.setText("No Loadout Present");
		}
		title0.setTextColor(Color.BLACK);
		title1.setTextColor(Color.BLACK);
		title1.setPadding(10, 0, 0, 0);
		title2.setTextColor(Color.BLACK);
		title3.setTextColor(Color.BLACK);
		
		row.addView(title0);
		row.addView(title3);
		row.addView(title1);
		tableLayout.addView(row, 0, setTableLayout);
		
		if (loadoutCount > 0) {
			int iIndex = 0;
			Cursor viewCursor = mLoadoutModel.getStartingLoadoutCursor();
			while (viewCursor.moveToNext()) {
				String loadoutId = viewCursor.getString(2);
				String unit_per_case = viewCursor.getString(4);
				
				TableRow row1 = new TableRow(dialog.getContext());
				TextView label = new TextView(dialog.getContext());
				TextView unitsAndAmount = new TextView(dialog.getContext());
				TextView cases = new TextView(dialog.getContext());
				TextView Sold = new TextView(dialog.getContext());
                TextView ReturnSale = new TextView(dialog.getContext());
				
				label.setTextColor(Color.BLACK);
				unitsAndAmount.setTextColor(Color.BLACK);
				unitsAndAmount.setGravity(4);
				unitsAndAmount.setGravity(Gravity.RIGHT);
				cases.setTextColor(Color.BLACK);
				cases.setGravity(4);
				cases.setGravity(Gravity.RIGHT);
				Sold.setTextColor(Color.BLACK);
				ReturnSale.setTextColor(Color.BLACK);
				
				label.setText(viewCursor.getString(1));
				row1.setLayoutParams(setTableRowLayout);
				
				setTableRowLabelLayout = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, (float) 2.5);
				setTableRowLabelLayout.gravity = Gravity.TOP;
				setTableRowLabelLayout.setMargins(0, 0, 0, 10);
				label.setLayoutParams(setTableRowLabelLayout);
				
				setTableRowCasesAndUnitLayout = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, (float) 0.005);
				title1.setLayoutParams(setTableRowCasesAndUnitLayout);
				int unitperCase=NumberUtils.parseInt(unit_per_case);
				// With one unit per case, the quantity is shown as it is and the case header
				// column is hidden. Because the header is shared, a single such row hides that
				// column header for the whole table. Otherwise the quantity is split into cases
				// and units: 29 at 12 per case shows 2 cases and 5 units, and the second header
				// becomes the unit alias.
				if (unitperCase == 1) {
					unitsAndAmount.setText(viewCursor.getString(3));
					
					row1.addView(label);
					row1.addView(unitsAndAmount);
					title3.setVisibility(View.GONE);
				} else {
					int case1=0,unit=0,quantity=0;
					quantity = NumberUtils.parseInt(viewCursor.getString(3));
					case1 = (quantity / unitperCase);
					unit = (quantity % unitperCase);
					cases.setText(case1+"");
					unitsAndAmount.setText(unit+"");
					title1.setText(UiAliasConstantValues.UNIT);
					row1.addView(label);
					row1.addView(cases);
					row1.addView(unitsAndAmount);
				}
				
			
				tableLayout.addView(row1, iIndex + 1, setTableLayout);
				iIndex++;

			}
			if (!viewCursor.isClosed()) {
				viewCursor.close();
			}
		}
		Logg.d(TAG, "loadout not showing");
		dialog.show();
	}

	@Override
	public void onRecieveMajorUpdate(Api type, OpStates _uistate, Object model) {

		// message stays empty only on a real failure. The success branches set it first, and the
		// failure code checks it to decide whether to take its text from model.
		String message = "";
		switch (type) {

		case LOADOUT:
			switch (_uistate) {
						
			// On success the list is cleared and a sync is started when online. With no break,
			// execution continues into OPERATION_RESULT_FALSE, which dismisses progress,
			// re-enables button1 and toasts the success message. The insufficient-product block is
			// skipped there because message is no longer empty.
			case OPERATION_RESULT_TRUE:
				message = "Request has been sent successfully";
				mLoadoutList.clear();	
				insufficientInventory.setVisibility(View.GONE);
                moreProducts.setVisibility(View.GONE);
                showMore.setVisibility(View.GONE);   
				showInfo(false);
				if (isInternetOn()) {
					mLoadoutModel.syncLoadouts();
				} else {
					dismissProgress();
					CheckInternet.setMobileDataEnabled(applicationModel.getContext());
					showToast("Unable to sync. Network failure");
				}
			case OPERATION_RESULT_FALSE:

				dismissProgress();
				moreProducts.setVisibility(View.GONE);
                showMore.setVisibility(View.GONE);   
                insufficientInventory.setVisibility(View.GONE);
                Button loadoutBtn= (Button)findViewById(R.id.button1);
				loadoutBtn.setEnabled(true);
				// Runs only on a real failure: model holds the error text, and
				// mLoadoutModel.productname lists the products that lacked stock. With names A, B
				// and C, insufficientSKU becomes the heading followed by A, B and C on separate
				// lines, the label shows only A, and the Show More button appears. With a single
				// name, the full text is shown and the button stays hidden.
				if (message.equals("")) {
				   message = (String) model;
				String SKUList="";
				int j=0;
				insufficientSKU = new StringBuffer("Insufficient Products: \n");
				for(int i=0;i<mLoadoutModel.productname.size();i++)
				{
					if(j==0){SKUList =(mLoadoutModel.productname).get(i);}
					insufficientSKU.append((mLoadoutModel.productname.get(i)));
					insufficientSKU.append("\n");
					j++;
				}
				if (j == 1) {
					insufficientInventory.setVisibility(View.VISIBLE);
                    insufficientInventory.setText((insufficientSKU.toString()));
                    Logg.i(TAG,insufficientSKU.toString());
                    insufficientInventory.setTextColor(Color.RED);
                    mLoadoutModel.productname.clear();
                    showMore.setVisibility(View.GONE);  
                  } else if (mLoadoutModel.productname.size()>0) {

                    insufficientInventory.setVisibility(View.VISIBLE);
                    insufficientInventory.setText("Insufficient Product: \n" + (SKUList));
                    Logg.i(TAG,SKUList);
                    insufficientInventory.setTextColor(Color.RED);
                    showMore.setVisibility(View.VISIBLE);
                    showMore.setText("Show More");
                  }
				// Cleared so that the next failure lists only its own products.
				mLoadoutModel.productname.clear();
			 }
				
				showToast(message);	
		break;
		}
		break;
		// Ends the progress dialog that updateLoadoutClick leaves open, on both its direct path
		// and its offline-upload path.
		case SYNC_LOADOUT:
			switch (_uistate) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				showToast("Data updated Successfully.");
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast((String) model);
				break;
			default:
				break;
			}

			break;
		case TRANSFER:
			switch (_uistate) {
			case OPERATION_RESULT_TRUE:
				// The transferred quantities are applied to stock before mLoadoutList is cleared,
				// since updateTransferredStock is given that list. The maps are cleared so the
				// next transfer rebuilds them. With no break, execution continues into the failure
				// branch, which dismisses progress, re-enables transferBtn and shows the success
				// message.
				mLoadoutModel.updateTransferredStock(mLoadoutList);
				transferValidate.clear();
				mLoadoutList.clear();
				currentStock.clear();
				message = "Request has been sent successfully";
				if (isInternetOn()) {
				
				} else {
					dismissProgress();
					CheckInternet.setMobileDataEnabled(applicationModel.getContext());
					showToast("Unable to sync. Network failure");
				}
			case OPERATION_RESULT_FALSE:

				dismissProgress();
				Button transferBtn= (Button)findViewById(R.id.transferBtn);
				transferBtn.setEnabled(true);
				if (message.equals(""))
				   message = (String) model;
				showToast(message);
				break;
		}
		break;
		
		case USER_FOR_WAREHOUSE:
			// Either outcome ends by dismissing progress and re-enabling transferBtn.
			switch (_uistate) {
					case OPERATION_RESULT_TRUE:
						message = "Request has been sent successfully";
						if (message.equals(""))
							message = (String) model;				
						showToast(message);
					case OPERATION_RESULT_FALSE:
						dismissProgress();
						Button transferBtn= (Button)findViewById(R.id.transferBtn);
						transferBtn.setEnabled(true);
						if (message.equals(""))
						   message = (String) model;
						showToast(message);
						break;
			}
			// continues into the offline data handling below
		case GET_SENDOFFLINEDATAFORSYNC:
			switch (_uistate) {
			// A successful offline upload with a non-empty message continues the update started in
			// updateLoadoutClick by syncing loadouts. A null, empty or non-string result shows
			// nothing and starts no sync.
			case OPERATION_RESULT_TRUE:
				if (model instanceof String) {
					String msg = ((String) model);
					if (msg != null && msg.length() > 0) {
						showToast(msg, Toast.LENGTH_SHORT);
						mLoadoutModel.syncLoadouts();
					}
				}
				break;
			case OPERATION_RESULT_FALSE:
				if (model instanceof String) {
					String msg = ((String) model);
					if (msg != null && msg.length() > 0) {
						showToast(msg, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			break;
		}
	}

	/**
	 * Keeps the screen on while this window is shown, sets the application model's context to this
	 * activity, requests product info and refreshes the product list view. mLoadoutProducts is
	 * assigned only here, so onResume relies on onCreate having run this first.
	 */
	private void showInfo(boolean init) {

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		((TelvanoApp) getApplication()).getApplicationModel().setContext(this);
		applicationModel.getProductInfoApiModel().getProductInfo();
		mLoadoutProducts = (CustomLoadoutProductListView) findViewById(R.id.products);
		mLoadoutProducts.updateView();
	}

	@Override
	public void onRecieveMinorUpdate(Api type, OpStates _uistate) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Shows a plain alert; pressing OK closes it and calls CheckInternet.setMobileDataEnabled for
	 * this activity. Nothing is retried afterwards, so the user has to tap the action again.
	 */
	private void internetCheckAlert()
	{
		Logg.d(TAG, "Show alert!!");
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage("Please check your Internet Connection");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) 
			{
				alertDialog.dismiss();
				CheckInternet.setMobileDataEnabled(LoadoutActivity.this);
			}
		});
		alertDialog.show();
	}
	
	@Override
	protected void onResume() {
		// When this activity is hosted in a tab, the parent is cast to MainTabbedActivity to hide
		// its outlet settings. The product list is refreshed on every resume.
		super.onResume();
		if(getParent() !=null)
		{
		((MainTabbedActivity) getParent()).hideOutletSettings();
		}
		Logg.d(TAG, "on resume loadout");
		AddOutletsActivity.mFirstTime=true;
		mLoadoutProducts.updateView();
	}

	/**
	 * Builds a black TextView with wrap-content size and a layout weight of 0.3 for use in a
	 * LinearLayout row.
	 */
	private TextView createTextView(int id, String value) {
		TextView tv = new TextView(getApplicationContext());
		tv.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(float) 0.3);
		tv.setLayoutParams(params);
		tv.setText(value);
		tv.setTextColor(android.graphics.Color.BLACK);
		return tv;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
	
	/**
	 * Opens the date dialog; initUI registers this listener on the date image button.
	 */
	private View.OnClickListener mDatePickerImageClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			showDatePicker();
		}
	};
	
	private String getDateString()
	{
		return mSelectedDate;
	}
	
	/**
	 * Opens the picker at the stored year, month and day, with the time picker hidden. Only OK
	 * stores the new date and reformats mSelectedDate; cancelling keeps the previous date.
	 * DatePicker months are zero-based like Calendar's, so mMonth reaches setupDateFormat in the
	 * same form from both places.
	 */
	protected void showDatePicker() 
	{
		final Dialog dialogbox = new Dialog(this);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");
		final DatePicker datePicker = (DatePicker) dialogbox.findViewById(R.id.date_picker);
		datePicker.updateDate(mYear, mMonth, mDate);
		TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
		okyButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth();
				mDate = datePicker.getDayOfMonth();
				mSelectedDate = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, 0, 0);
				mDatePickerTextView.setText(mSelectedDate);
				dialogbox.dismiss();
			}
		});
		dialogbox.show();
	}
	/**
	 * Sets the stored date to today from the device calendar and formats it once, so getDateString
	 * has a value even if the picker is never opened.
	 */
	private void setUpCalendar() 
	{
		final Calendar c = Calendar.getInstance();
		mDate = c.get(Calendar.DAY_OF_MONTH);
		mMonth = c.get(Calendar.MONTH); // Jan is 0
		mYear = c.get(Calendar.YEAR);
		mSelectedDate = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, 0, 0);
	}
}
