/*
 * Lists the user's warehouses and, on a tap, starts a primary order for the chosen warehouse in
 * the sales screen. Each resume resets edit mode, rebuilds the list from cached product info and
 * asks for a fresh stock download. Results come back through onRecieveMajorUpdate, which refreshes
 * the title and the list. While the user is editing, it first asks before replacing their input. A
 * tap looks up the warehouse's outlet id; when none is found during a primary order, it downloads
 * product info once instead of opening the order.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.adapter.ClosingStockAdapter;
import telvano.ikya.android.adapter.WareHousesAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class StockAtWareHouseMain extends BaseActivity implements AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName();
	private ListView mListView;
	private TextView mTitle;
	private boolean mEdit;
	private String mSelectedItem;
	/**
	 * Maps a warehouse name to its numeric id, parsed from the id text, so a tapped row's label
	 * can be turned back into an id.
	 */
	private LinkedHashMap<String, Integer> mWareHouseIdNames;
	private CategorizedProducts productInfo;
	double inventoryprice = 0;
	/**
	 * Guards the product info download in onItemClick so repeated taps start it once; onResume and
	 * a successful tap clear it.
	 */
	boolean onlyOnceClick = false;
	List<String> list = new ArrayList<String>();
	LinkedHashMap<Integer, View> views = new LinkedHashMap<Integer, View>();
	private KeyboardView mKeyboardView;
	private EditText mSearch;
	private ClosingStockAdapter mClosingAdapter;
	private List<ClosingStockData> mClosingStockData;
	private boolean mForceViewScreen = false;
	/**
	 * True while the refresh dialog is open, so further stock results during editing do not stack
	 * more dialogs.
	 */
	private boolean mShowing = false;
	LinkedHashMap<String, LinkedHashMap<String, String>> mProductsList;
	private LinkedHashMap<String, List<ClosingStockData>> mClosingStockHashMap = new LinkedHashMap<String, List<ClosingStockData>>();
	ArrayAdapter<String> adapter;
	private TextView munits;
	private TextView mcases;
	private ArrayList<String> warehouseNames = new ArrayList<String>();
	private ArrayList<String> mWarehouseId = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the list is built in onResume, which runs after every
		// creation.
		setContentView(R.layout.stock_at_ware_house_main);
	}

	/**
	 * Rebuilds the three warehouse collections from cached product info. warehouseNames and
	 * mWarehouseId are filled in step, so index i in both is one warehouse. With no product info
	 * they stay empty, and a toast appears only when the network is up.
	 */
	private void setHashMap() {
		warehouseNames = new ArrayList<String>();
		mWarehouseId = new ArrayList<String>();
		mWareHouseIdNames = new LinkedHashMap<String, Integer>();
		productInfo = applicationModel.getProductInfoApiModel().getProductInfo();
		if(productInfo == null) {
			if (application.checkNetwork()) {
				showToast("Inventories download in progress.", Toast.LENGTH_SHORT);
			}
		} else {
			List<WareHouse> mWarehouse = productInfo.getWarehouses();
			for(WareHouse item: mWarehouse) {

				// Warehouses whose top mapped depo is "1", after trimming, are left out of the
				// list.
				if(item.getTopMappedDepo()!=null && item.getTopMappedDepo().trim().equals("1"))
					continue;

				warehouseNames.add(item.getWarehouse_name());
				mWarehouseId.add(item.getWarehouse_id());
				mWareHouseIdNames.put(item.getWarehouse_name(),  NumberUtils.parseInt(item.getWarehouse_id()));
			}
		}
	}

	/**
	 * setHashMap runs before the adapter is built so the adapter gets the new names list; mTitle
	 * is also assigned here, before populateData and the callbacks write to it.
	 */
	private void init() {
		setHashMap();
		mTitle = (TextView) findViewById(R.id.header_warehousestockmain);
		mListView = (ListView) findViewById(R.id.stockatwarehousemain_listview);
		adapterWarehousesList();
		mListView.setOnItemClickListener(this);
	}

	/**
	 * A new adapter is created on every call because setHashMap replaces warehouseNames with a new
	 * list each time.
	 */
	private void adapterWarehousesList() {
		adapter = new WareHousesAdapter(this, warehouseNames, applicationModel);
		mListView.setAdapter(adapter);

		ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.listview_separator));
		mListView.setDivider(divider);
		mListView.setDividerHeight(2);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The confirmation shown when fresh stock arrives during editing. Yes leaves edit mode,
	 * empties both maps, reloads product info and rebuilds the list; No keeps the current screen.
	 * Both clear mShowing so a later refresh can ask again.
	 */
	private void showAlert(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		String yes = getResources().getString(R.string.yes);
		alertDialog.setButton(yes,	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEdit = false;
				productInfo = applicationModel.getProductInfoApiModel().getProductInfo();
				String dateTime = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
				mTitle.setText("(Last sync at " + dateTime + ")");

				mProductsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
				mClosingStockHashMap = new LinkedHashMap<String, List<ClosingStockData>>();
				if(productInfo != null ) {
					mListView.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.GONE);
				}
				setHashMap();
				adapterWarehousesList();
				alertDialog.dismiss();
				mShowing = false;
			}
		});
		String no = getResources().getString(R.string.no);
		alertDialog.setButton2(no,	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				mShowing = false;
			}
		});
		alertDialog.show();
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		String dateTime;
		switch (api) {
		case GET_STOCK_INVENTORIES:  
			switch(opStates) {
			case OPERATION_RESULT_TRUE:
				// While editing, ask before the refreshed data replaces the user's input
				if(!mForceViewScreen && mEdit) {
					if(!mShowing){
						mShowing = true;
						showAlert("Data has been refreshed.This will clear all your input.Do you want to continue?");
					}
				} else {
					// Outside edit mode the download is applied at once: the title gets the sync
					// time and init rebuilds the list from the latest product info.
					mForceViewScreen = false;
					dismissProgress();
					dateTime = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
					mTitle.setText("(Last sync at " + dateTime + ")");
					productInfo = applicationModel.getProductInfoApiModel().getProductInfo();
					init();
				}
				break;
			case OPERATION_RESULT_FALSE:
				// While editing, a failed download only updates the title and keeps the user's
				// input; otherwise populateData requests the stock again.
				if(mEdit){
					dateTime = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
					mTitle.setText("(Last sync at " + dateTime + ")");
				} else {
					populateData();
					dismissProgress();
				}
				break;
			}
			break;
		case SEND_CLOSING_STOCK:
			switch(opStates) {
			case OPERATION_RESULT_TRUE:
				mEdit = false;
				dismissProgress();
				// The object is read as a String message; when it is null or blank a default toast
				// text is used.
				String val = (String)object;
				if (val != null && !val.trim().equalsIgnoreCase("")) {
					showToast(val, Toast.LENGTH_SHORT);
				} else
					showToast("Data Updated Successfully", Toast.LENGTH_SHORT);
				// After a successful send, edit mode ends and fresh stock is requested so the list
				// shows the saved values.
				populateData();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				String vals = (String)object;
				if (vals != null && !vals.trim().equalsIgnoreCase("")) {
					showToast(vals, Toast.LENGTH_SHORT);
				} else
					showToast("Data not updated", Toast.LENGTH_SHORT);
				break;
			}
			break;
		case GET_PRODUCTINFO:  
			switch(opStates) {
			case OPERATION_RESULT_TRUE:
				showToast("ProductInfo Downloaded..", Toast.LENGTH_SHORT);
				populateData();
				break;
			case OPERATION_RESULT_FALSE:
				showToast("Unable to download ProductInfo..", Toast.LENGTH_SHORT);
				dismissProgress();
				break;
			}
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen clears the tap guard so a new tap can start the product info
		// download again.
		onlyOnceClick = false;
		AddOutletsActivity.mFirstTime = true;
		populateOfflineDataIfPresent();
	}

	/**
	 * With a network it starts the stock download and shows a loading title; either way the title
	 * shows the last sync time kept by the stock model.
	 */
	private void populateData() {
		if(application.checkNetwork()) {
			applicationModel.getGetStockAtWareHouseModel().defnDownloadData("", false);
			mTitle.setText("Loading..(Last sync at " + applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime() + ")");
		} else {
			showToast("Internet connection not found.", Toast.LENGTH_LONG);
			mTitle.setText("(Last sync at " + applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime() + ")");
		}
		AddOutletsActivity.mFirstTime = true;
	}

	/**
	 * Leaves edit mode, empties both maps and rebuilds the list from cached data before
	 * populateData asks for fresh stock.
	 */
	private void populateOfflineDataIfPresent() {
		mEdit = false;
		mProductsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		mClosingStockHashMap = new LinkedHashMap<String, List<ClosingStockData>>();
		init();
		if(productInfo != null ) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
		populateData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (((MainTabbedActivity) getParent()) != null) {
			((MainTabbedActivity) getParent()).hideEditClosingStock();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (applicationModel != null) {
			// The row's label TextView is read from the row view's tag under
			// R.id.label_warehousenames, and its text is the key for the id lookup.
			TextView mTitleLabel = (TextView)view.getTag(R.id.label_warehousenames);
			String warehousename = mTitleLabel.getText().toString();

			int warehouseId = getWareHouseId(warehousename);
			applicationModel.getGetStockAtWareHouseModel().setSelectedWareHouse(warehouseId);
			String warehouseOutletId="";
			// Finds the outlet whose self_warehouse_id matches the tapped warehouse; a null or
			// empty result means the warehouse has no outlet.
			warehouseOutletId=	applicationModel.getVisitsModel().getStringForSqlQuery("select outlet_id from TelvanoBeatWiseOutlets where self_warehouse_id="+warehouseId);
			// During a primary order with no outlet for the warehouse, the product info download
			// is started instead of opening the order.
			if(applicationModel.getVisitsModel().getActiveVisitData().getIsPrimaryOrder() && (warehouseOutletId==null ||warehouseOutletId.equalsIgnoreCase(""))){
				if(onlyOnceClick) {
					Logg.i(TAG, "Returning because clicked more then once");
				} else {
					applicationModel.getProductInfoApiModel().setRunning(false);
					applicationModel.getProductInfoApiModel().defnDownloadData();
					showToast("Downloading Product info...", Toast.LENGTH_LONG);
					onlyOnceClick = true;
				}
			}else{
				onlyOnceClick = false;
				startActivity(warehouseOutletId, ""+warehouseId, warehousename);
			}
		}
	}

	/**
	 * The name must be a key of mWareHouseIdNames, since the stored Integer is unboxed to int on
	 * return.
	 */
	public int getWareHouseId(String warehousename) {
		return mWareHouseIdNames.get(warehousename);
	}

	/**
	 * Does nothing but show a toast until the beat-wise outlet model reports its required API
	 * calls complete. Otherwise it opens the sales screen as a primary order, then resets the
	 * visit for this warehouse, loads its outlet data and fills the active visit's area, outlet,
	 * payment mode and name.
	 */
	private void startActivity(String warehouseOutletId, String warehouseId, String warehousename) {
		applicationModel.getBeatWiseOutletModel().isRequiredApiComplete();
		if(!applicationModel.getBeatWiseOutletModel().isRequiredApiComplete()){
			showToast("Downloading Product info...", Toast.LENGTH_LONG);
		}else{
			applicationModel.getVisitsModel().getActiveVisitData().setIsPrimaryOrder(true);
			Intent i=new Intent(this,SalesTabbedActivity.class);
			i.putExtra("primaryorder", true);
			i.putExtra("outletId", warehouseOutletId);
			i.putExtra("areaId", "0");
			// The launch is handled after this method returns, so the model setup below runs
			// before the sales screen is created.
			startActivity(i);
			applicationModel.getVisitsModel().clear(true,warehouseId);
			applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, 
					warehouseOutletId, true);
			applicationModel.getVisitsModel().setPrimaryOrder(true);
			// The active visit is read again after clear, so the fields are set on the visit
			// active after the reset.
			NewVisit newVisit = applicationModel.getVisitsModel().getActiveVisitData();
			newVisit.setArea_id("0");
			newVisit.setOutletId(warehouseOutletId);
			newVisit.getStartTime();
			newVisit.setPayMentmode("credit");
			newVisit.setOutletName(warehousename);	
		}
	}

	/**
	 * The same case-sensitive natural-order comparison as in ShowStockAtWareHouse.
	 */
	public class Sort implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	}
}
