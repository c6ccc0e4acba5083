/*
 * Shows the available stock of each warehouse: a spinner picks a warehouse and the list below
 * shows that warehouse's products with their quantities. On creation, init reads the downloaded
 * product info and creates the empty map. setHashMap then fills the map per warehouse with sorted
 * product-to-quantity entries and gives the warehouse names to the spinner. The spinner's
 * selection listener swaps in that warehouse's entries. If product info is not yet downloaded,
 * both views are hidden and a dialog tells the user to retry, closing the screen on OK.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.adapter.keyValueAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ShowStockAtWareHouse extends BaseActivity {

	private ListView mListView;
	private keyValueAdapter mAdapter;
	private Spinner mSpinner;
	private EditText mSearch;
	private boolean mEdit;
	private CategorizedProducts productInfo;
	/**
	 * Maps each warehouse name to its own map of lowercased product name to available-inventory
	 * text, kept in the order the warehouses come from the product info.
	 */
	LinkedHashMap<String, LinkedHashMap<String,String>> mProductsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockatwarehouse);
		// init must run first: it creates mProductsList and loads productInfo, which setHashMap
		// reads and fills.
		init();
		setHashMap();
		mSpinner.setOnItemSelectedListener(mSpinnerClickListener);
	}

	/**
	 * Does nothing when productInfo is null. Otherwise it builds one sorted product map per
	 * warehouse, stores it under the warehouse name, and then hands the names to the spinner.
	 */
	private void setHashMap() {
		if(productInfo != null) {
			List<WareHouse> mWarehouse = productInfo.getWarehouses();
			for(WareHouse item: mWarehouse) {
				LinkedHashMap<String,String> mProductAndAvailableQuantity = new LinkedHashMap<String,String>();
				for(Product p: item.getProducts()) {
					int availableInventory = NumberUtils.parseInt(p.getSkunit().getAvailableinventory());
					// Products whose available inventory parses to zero are left out, so the list
					// shows only items in stock.
					if(availableInventory != 0) {
						// Keys are lowercased, so two products whose names differ only in case
						// share one key and the later one's quantity wins.
						mProductAndAvailableQuantity.put(p.getSkunit().getName().toLowerCase(),p.getSkunit().getAvailableinventory());
					}
				}

				LinkedHashMap<String,String> sortedList = sortinAlphabaticalOrder(mProductAndAvailableQuantity);
				// A repeated warehouse name replaces the earlier map and keeps its first position,
				// so the spinner lists that name once.
				mProductsList.put(item.getWarehouse_name(), sortedList);
			}
			setSpinnerAdapter(mProductsList);
		}
	}
	
	
	/**
	 * Copies the keys, sorts them with Sort, and rebuilds the map in that order, because a
	 * LinkedHashMap keeps insertion order; for example keys "soap", "atta" come back as "atta",
	 * "soap" with their quantities.
	 */
	private LinkedHashMap<String, String> sortinAlphabaticalOrder(LinkedHashMap<String, String> mProductAndAvailableQuantity) {
		List<String> keyStrings  = new ArrayList<String>(mProductAndAvailableQuantity.keySet());
		Collections.sort(keyStrings,new Sort());
		LinkedHashMap<String,String> result = new LinkedHashMap<String,String>();
		for(int i=0;i<keyStrings.size();i++) {
			result.put(keyStrings.get(i), mProductAndAvailableQuantity.get(keyStrings.get(i)));
		}
		return result;
	}

	/**
	 * Plain String.compareTo, which is case-sensitive; the keys it sorts here are already
	 * lowercased, so the order is alphabetical.
	 */
	public class Sort implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	}

	private void setSpinnerAdapter(
			LinkedHashMap<String, LinkedHashMap<String, String>> productsList) {
		// Spinner entries follow the map's key order, so position n is the n-th warehouse added in
		// setHashMap.
		List<String> warehouseName = new ArrayList<String>(productsList.keySet());
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, warehouseName);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinnerArrayAdapter);

	}

	private AdapterView.OnItemSelectedListener mSpinnerClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The list is emptied before the new warehouse's products are loaded.
			setEmptyAdapter();
			// The map is looked up by the spinner's selected text, which works because the spinner
			// entries are the map's own keys.
			LinkedHashMap<String,String> productList = mProductsList.get(mSpinner.getSelectedItem().toString());
			setAdapter(productList);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	protected void setEmptyAdapter() {
		LinkedHashMap<String,String> productsQuantity = new LinkedHashMap<String,String> ();
		setAdapter(productsQuantity);
	}

	/**
	 * Does nothing for a null map. Otherwise it attaches mAdapter on the UI thread; the
	 * products and quantity lists it builds are not passed to mAdapter.
	 */
	protected void setAdapter(LinkedHashMap<String, String> productsQuantity) {
		if(productsQuantity !=null) {
			// Both lists are copied from the same map, so index i in each refers to the same
			// product and its quantity.
			List<String> products = new ArrayList<String>(productsQuantity.keySet());
			List<String> quantity = new ArrayList<String>(productsQuantity.values());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mAdapter = new keyValueAdapter(ShowStockAtWareHouse.this, products, quantity);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();				
				}
			});		
		}
	}

	/**
	 * Assigns the views, loads productInfo and creates a fresh mProductsList; when productInfo is
	 * null it hides both views and shows the blocking dialog.
	 */
	private void init() {
		mListView = (ListView) findViewById(R.id.listview_stockatwarehouse);
		mSpinner = (Spinner) findViewById(R.id.warehouse_spinner);
		productInfo = applicationModel.getProductInfoApiModel().getProductInfo();
		mProductsList = new LinkedHashMap<String, LinkedHashMap<String,String>>();
		if(productInfo != null ) {
			mListView.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			mSpinner.setVisibility(View.GONE);
			showAlert("Download in progress.. Please try after few seconds");
		}

	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so its OK button, which also
	 * finishes the activity, is the only way out.
	 */
	private void showAlert(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		String ok = getResources().getString(R.string.ok);
		alertDialog.setButton(ok,	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		AddOutletsActivity.mFirstTime = true;
		// The parent is null when this activity is not hosted in a tab, and the tab calls are then
		// skipped.
		if (((MainTabbedActivity) getParent()) != null) {
			((MainTabbedActivity) getParent()).hideOutletSettings();
			int closingStock = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getCaptureclosingstock();
			// The edit closing stock control is shown only when the user's workflow sets
			// captureclosingstock above zero.
			if(closingStock > 0)
				((MainTabbedActivity) getParent()).showEditClosingStock(mEditClickListener);
		}
	}

	private View.OnClickListener mEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets edit mode and repeats the onCreate sequence, which replaces mProductsList with
			// a new map and reloads the spinner from the current product info.
			mEdit = true;
			init();
			setHashMap();
			mSpinner.setOnItemSelectedListener(mSpinnerClickListener);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the edit control that onResume may have shown, so it never outlasts this screen.
		if (((MainTabbedActivity) getParent()) != null) {
			((MainTabbedActivity) getParent()).hideEditClosingStock();
		}
	}
}
