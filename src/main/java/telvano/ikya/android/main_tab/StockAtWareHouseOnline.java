/*
 * Shows stock per warehouse, built from the product info held by the stock model. setHashMap walks
 * each warehouse's products and fills in missing names from the product-info download. For each
 * warehouse it stores a quantity map sorted by name, a closing-stock list and a rounded stock
 * value. A rebuild starts from populateOfflineDataIfPresent, the GET_STOCK_INVENTORIES callback or
 * the refresh dialog; each reloads productInfo and recreates both map fields before calling
 * setHashMap. The mEdit flag decides the rest: while editing, a refresh asks before discarding
 * input, onResume skips reloading, and the custom keyboard is shown.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.adapter.ClosingStockAdapter;
import telvano.ikya.android.adapter.keyValueAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomWareHouseProductListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class StockAtWareHouseOnline extends BaseActivity
{
    private final String TAG = getClass().getSimpleName();
    private TextView mTitle;
    private ListView mListView;
    private ClosingStockAdapter mClosingAdapter;
    private List<ClosingStockData> mClosingStockData;
    /**
     * Maps warehouse name to a map of product name to available-quantity text, in sorted name
     * order; setHashMap only adds to it, so callers must create it first or a rebuild keeps stale
     * warehouses.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> mProductsList;
    /**
     * Maps warehouse name to the warehouse's total stock value as text with two decimals;
     * setHashMap replaces it on every run that gets past its early checks.
     */
    private LinkedHashMap<String, String> mWareHouseStockPrice;
    double inventoryprice=0;
    private String mSelectedItem;
    /**
     * When true, the next successful inventory download rebuilds the view without asking, even in
     * edit mode, and the flag is then cleared.
     */
    private boolean mForceViewScreen=false;
    /**
     * Set while the refresh dialog is open, so that repeated download callbacks do not stack
     * several dialogs.
     */
    private boolean mShowing=false;
    /**
     * Maps warehouse name to the closing-stock list built for it by sortinAlphabaticalOrder.
     */
    private LinkedHashMap<String, List<ClosingStockData>> mClosingStockHashMap = new LinkedHashMap<String, List<ClosingStockData>>();
    private CategorizedProducts productInfo;
    private TextView munits;
    private TextView mcases;
    private EditText mSearch;
    /**
     * True while the user is entering stock; it controls keyboard visibility, whether a refresh
     * must be confirmed, and whether onResume reloads data.
     */
    private boolean mEdit;
    private KeyboardView mKeyboardView;
    private CustomKeyListener mKeyListener;
    private CustomWareHouseProductListView mWarehouseProducts;
    private keyValueAdapter mAdapter;
    /**
     * Hides the custom keyboard while a view has focus in edit mode and shows it again when focus
     * leaves, so both keyboards are never on screen at once.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if ((MainTabbedActivity) getParent() != null && mEdit) {
                    mKeyboardView.setVisibility(View.GONE);
                }
            } else if (mEdit) {
                mKeyboardView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stockatwarehouse);
        init();
    }

	/**
	 * Rebuilds the per-warehouse maps from productInfo; it does nothing when productInfo or its
	 * warehouse list is null, which is the case on the first call from init.
	 */
	private void setHashMap()
    {
        if(productInfo!=null && productInfo.getWarehouses()!=null)
        {
            CategorizedProducts productDetailsFromProductInfo = applicationModel.getProductInfoApiModel().getProductInfo();
            // When online but product names are not yet downloaded, it stops without building
            // anything; when offline, it warns and goes on, skipping unnamed products.
            if (application.checkNetwork())
            {
                if (productDetailsFromProductInfo == null)
                {
                    showToast("Product download in progress.", Toast.LENGTH_SHORT);
                    return;
                }
            } else
            {
                showToast(getResources().getString(R.string.internetNotFound),
                    Toast.LENGTH_SHORT);
            }
            List<WareHouse> mWarehouse = productInfo.getWarehouses();
            int wareHouseCount = 0;
            mWareHouseStockPrice = new LinkedHashMap<String, String>();
            for (WareHouse item : mWarehouse) {
                int prodCount = 0;
                double sTotalPrice = 0;
                LinkedHashMap<String, String> mProductAndAvailableQuantity = new LinkedHashMap<String, String>();
                for (Product prod : item.getProducts()) {
                    // Each product's quantity and price are parsed through NumberUtils rather than
                    // Integer or Double directly.
                    int availableInventory = NumberUtils.parseInt(prod.getSkunit().getAvailableinventory().trim());
                    String productName = prod.getSkunit().getName();
                    // Products with an empty name take their name from the product-info download
                    // by id, and the found name is written back into productInfo at the current
                    // warehouse and product index, so later rebuilds already have it.
                    if (productName.equalsIgnoreCase("")) {
                        String id = prod.getSkunit().getId();
                        if (productDetailsFromProductInfo != null) {
                            if (productDetailsFromProductInfo.getProductName(id) != null) {
                                productName = productDetailsFromProductInfo.getProductName(id);
                                productInfo.getWarehouses().get(wareHouseCount).getProducts().get(prodCount).getSkunit().setName(productName);
                            }
                            else {
                                // The counter must still advance on a skip so that it keeps
                                // matching the product's position in the list used by the
                                // write-back above.
                                prodCount++;
                                continue;
                            }
                        } else {
                            prodCount++;
                            continue;
                        }
                    }
                    // Products with the same name overwrite each other's quantity here, yet each
                    // one still adds to the warehouse total.
                    mProductAndAvailableQuantity.put(productName, prod.getSkunit().getAvailableinventory());
                    // This local hides the field of the same name; the stock value is quantity
                    // times unit price, e.g. 3 units at 2.499 add 7.497.
                    double inventoryprice = NumberUtils.parseDouble(prod.getSkunit().getPrice());
                    double skuPrice = availableInventory * inventoryprice;
                    sTotalPrice += skuPrice;
                    prodCount++;
                }
                // Sorting must come first: it rebuilds mClosingStockData, which the next lines
                // store for this warehouse.
                LinkedHashMap<String, String> sortedList = sortinAlphabaticalOrder(mProductAndAvailableQuantity);
                mProductsList.put(item.getWarehouse_name(), sortedList);
                mClosingStockHashMap.put(item.getWarehouse_name(), mClosingStockData);
                BigDecimal TotalAmount = new BigDecimal(sTotalPrice);
                // Rounds half up to two places, so a total of 7.497 is stored as "7.50".
                TotalAmount = TotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                mWareHouseStockPrice.put(item.getWarehouse_name(), TotalAmount + "");
                wareHouseCount++;
            }
        }
    }

    
 /**
  * Returns a copy of the map with keys in Sort order and, as a side effect, replaces
  * mClosingStockData with one entry per product holding its quantity parsed as an int.
  */
 private LinkedHashMap<String, String> sortinAlphabaticalOrder(LinkedHashMap<String, String> mProductAndAvailableQuantity)
    {
         List<String> keyStrings = new ArrayList<String>(mProductAndAvailableQuantity.keySet());
         Collections.sort(keyStrings, new Sort());
         LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
         mClosingStockData = new ArrayList<ClosingStockData>();
         for (int i = 0; i < keyStrings.size(); i++)
         {
             int inventoryAvail = NumberUtils.parseInt(mProductAndAvailableQuantity.get(keyStrings.get(i)));
             result.put(keyStrings.get(i), mProductAndAvailableQuantity.get(keyStrings.get(i)));
             ClosingStockData csd = new ClosingStockData(keyStrings.get(i), inventoryAvail);
             mClosingStockData.add(csd);
         }
         return result;
      }
    /**
     * Compares with String.compareTo, so the order is case-sensitive: "Zebra" sorts before
     * "apple".
     */
    public class Sort implements Comparator<String>
    {
     @Override
     public int compare(String left, String right)
     {
         return left.compareTo(right);
        }
    }

	/**
	 * Picks the warehouse name at the index saved in the stock model; the index must be within the
	 * map's size or get throws.
	 */
	private void setSpinnerAdapter(LinkedHashMap<String, LinkedHashMap<String, String>> productsList)
    {
        List<String> warehouseName = new ArrayList<String>(productsList.keySet());
        mSelectedItem = warehouseName.get(applicationModel.getGetStockAtWareHouseModel().getSelectedWareHouse());
    }

    /**
     * init data
     */
    private void init() {
        // Runs before any view is looked up; it builds nothing here because productInfo is still
        // null.
        setHashMap();
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        Keyboard keyboard = new Keyboard(this, R.layout.qwerty);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(true);
        mKeyListener = new CustomKeyListener();
        // mEdit is false on creation, so the keyboard starts hidden and its listeners are attached
        // only if edit mode were already set.
        if (mEdit) {
            mKeyboardView.setVisibility(View.VISIBLE);
            mKeyboardView.setOnKeyListener(mKeyListener);
            mKeyboardView.setOnKeyboardActionListener(mKeyListener);
        } else {
            mKeyboardView.setVisibility(View.GONE);
        }
        mTitle = (TextView) findViewById(R.id.stockatwarehouse_title);
        mTitle.setText("Stock at WareHouse");
        mListView = (ListView) findViewById(R.id.listview_stockatwarehouse);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        handleKeyboardView();
        // When no network is found, it calls CheckInternet to try to turn on mobile data.
        if(!application.checkNetwork()){
            CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
        }
        mWarehouseProducts = (CustomWareHouseProductListView) findViewById(R.id.products);
        mWarehouseProducts.updateView();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must answer Yes or No
     * and mShowing is always reset.
     */
    private void showAlert(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(StockAtWareHouseOnline.this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        String yes=getResources().getString(R.string.yes);
        alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes drops the user's input: it leaves edit mode, reloads productInfo, recreates
				// both maps and rebuilds, the same steps as populateOfflineDataIfPresent but
				// without populateData.
				mEdit=false;
				productInfo = applicationModel.getGetStockAtWareHouseModel().getProductInfo();
                String timeDate = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
                mProductsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
                mClosingStockHashMap= new LinkedHashMap<String, List<ClosingStockData>>();
                if(productInfo!=null){
                	mListView.setVisibility(View.VISIBLE);
                }else{
                	mListView.setVisibility(View.GONE);
                }
                setHashMap();
                alertDialog.dismiss();
                mShowing=false;
			}
		});
        String no=getResources().getString(R.string.no);
        alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				   // No keeps the current input; clearing mShowing lets the next refresh ask
				   // again.
				   alertDialog.dismiss();
				   mShowing=false;
			}
		});
        alertDialog.show();
    }

    /**
     * Handles results from the API models by Api and outcome: stock download, closing-stock upload
     * and product-info download.
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
        switch (api) {
            case GET_STOCK_INVENTORIES:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        // While editing, a successful download only asks for confirmation, and
                        // only once; the data is reloaded in the dialog's Yes handler.
                        if (!mForceViewScreen && mEdit) {
                            if(!mShowing) {
                                mShowing=true;
                                String message = "Data has been refreshed.This will clear all your input.Do you want to continue?";
                                showAlert(message);
                            }
                        } else {
                            // The view is not in edit mode, or a reload was forced: reload at
                            // once, warning if the stock model still has no product info.
                            mForceViewScreen = false;
                            dismissProgress();
                            productInfo = applicationModel.getGetStockAtWareHouseModel().getProductInfo();
                            String timeDate = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
                            mProductsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
                            mClosingStockHashMap= new LinkedHashMap<String, List<ClosingStockData>>();
                            if(productInfo!=null){
                            	mListView.setVisibility(View.VISIBLE);
                            }else{
                            	mListView.setVisibility(View.GONE);
                                showToast("Download in progress.. Please try after few seconds", Toast.LENGTH_LONG);
                            }
                            setHashMap();
                        }
                        break;
                    case OPERATION_RESULT_FALSE:
                        // A failed download in edit mode leaves the screen as it is; otherwise the
                        // screen falls back to whatever data the model already holds.
                        if (mEdit){
                            String timeDate = applicationModel.getGetStockAtWareHouseModel().getcurrentdateTime();
                        }else{
                            populateOfflineDataIfPresent();
                            dismissProgress();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case SEND_CLOSING_STOCK:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        // A successful upload ends edit mode; it shows the server's message if
                        // there is one, else a default text, then hides the keyboard through
                        // populateData.
                        mEdit=false;
                        dismissProgress();
                        String val =  (String) object;
                        if(val!=null && !val.trim().equalsIgnoreCase("")){
                        	showToast(val, Toast.LENGTH_SHORT);
                        }else{
                        	showToast("Data Updated Successfully",Toast.LENGTH_SHORT);
                        }
                        populateData();
                        break;
                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        String vals =  (String) object;
                        if(vals!=null && !vals.trim().equalsIgnoreCase("")){
                        	showToast(vals, Toast.LENGTH_SHORT);
                        }else{
                        	showToast("Data not updated",Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case GET_PRODUCTINFO:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        showToast("ProductInfo Downloaded..", Toast.LENGTH_SHORT);
                        // Once names are available, rebuilding fills in products that setHashMap
                        // skipped as unnamed.
                        populateOfflineDataIfPresent();
                        break;
                    case OPERATION_RESULT_FALSE:
                        showToast("Unable to download ProductInfo..", Toast.LENGTH_SHORT);
                        dismissProgress();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates) {

    }

    /**
     * Resets AddOutletsActivity.mFirstTime, then reloads cached data only when nothing is being
     * edited, downloaded or parsed; otherwise it reports the first busy task in the order product
     * info, stock download, parsing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AddOutletsActivity.mFirstTime = true;
        if (!mEdit &&
            !applicationModel.getGetStockAtWareHouseModel().isRunning() &&
            !applicationModel.getProductInfoApiModel().isRunning() &&
            !applicationModel.getGetStockAtWareHouseModel().isJsonParseRunning())
        {
            populateOfflineDataIfPresent();
        }
        else if (applicationModel.getProductInfoApiModel().isRunning())
        {
            showToast("ProductInfo Download in progress.", Toast.LENGTH_SHORT);

        }
        else if(applicationModel.getGetStockAtWareHouseModel().isRunning())
        {
            showToast("Download in progress.", Toast.LENGTH_SHORT);
        }
        else if (applicationModel.getGetStockAtWareHouseModel().isJsonParseRunning())
        {
            showToast("Data is getting parsed.", Toast.LENGTH_SHORT);
        }

        // The custom product list is refreshed on every resume, whichever branch ran.
        mWarehouseProducts.updateView();
    }

    /**
     * Warns when offline, resets AddOutletsActivity.mFirstTime and syncs the keyboard to mEdit; it
     * does not touch the maps.
     */
    private void populateData() {
    	if (!application.checkNetwork()) {
            showToast("Internet connection not found.", Toast.LENGTH_LONG);
        }
        AddOutletsActivity.mFirstTime = true;
        handleKeyboardView();
	}

	/**
	 * Leaves edit mode and rebuilds from the stock model's current product info; both maps are
	 * recreated first because setHashMap only adds entries.
	 */
	private void populateOfflineDataIfPresent(){
        mEdit=false;
        productInfo = applicationModel.getGetStockAtWareHouseModel().getProductInfo();
        mProductsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        mClosingStockHashMap= new LinkedHashMap<String, List<ClosingStockData>>();
        if(productInfo!=null){
        	mListView.setVisibility(View.VISIBLE);
        }else{
        	mListView.setVisibility(View.GONE);
        }
        setHashMap();
        populateData();
    }
    /**
     * enable or disable KeyboardView
     */
    private void handleKeyboardView() {
        if (mEdit) {
            mKeyboardView.setVisibility(View.VISIBLE);
        } else {
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * custom KeyBoardView
     */
    private class CustomKeyListener implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener {
        /**
         * Types into whichever EditText has focus; the callbacks other than the two onKey methods
         * only log.
         */
        private final String TAG = "StockAtWarehouseOnline";

        /**
         * Code 8 removes the last character; every other code is added as a char at the end,
         * whatever the cursor position.
         */
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Logg.d(TAG, "onKey? primaryCode=" + primaryCode);
            View currentFocus = getCurrentFocus();
            if (currentFocus!=null && currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                if (primaryCode == 8) {
                    int editTextLength = editText.getText().length();
                    if (editTextLength > 0) {
                        editText.getText().delete(editTextLength - 1, editTextLength);
                    }
                } else {
                    editText.getText().append((char) primaryCode);
                }
            }
        }

        @Override
        public void onText(CharSequence text) {
            Logg.d(TAG, "onText? \"" + text + "\"");
        }

        @Override
        public void onPress(int primaryCode) {
            Logg.d(TAG, "onPress? primaryCode=" + primaryCode);
        }

        @Override
        public void onRelease(int primaryCode) {
            Logg.d(TAG, "onRelease? primaryCode=" + primaryCode);
        }

        @Override
        public void swipeLeft() {
            Logg.d(TAG, "swipeLeft");
        }

        @Override
        public void swipeRight() {
            Logg.d(TAG, "swipeRight");
        }

        @Override
        public void swipeDown() {
            Logg.d(TAG, "swipeDown");
        }

        @Override
        public void swipeUp() {
            Logg.d(TAG, "swipeUp");
        }

        /**
         * Code 8 deletes from the end and code 46 is ignored; any other code is added as a char.
         * It returns true to consume the event only when an EditText has focus.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logg.d(TAG, "onKey? keyCode=" + keyCode);
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                if (keyCode == 8) {
                    int editTextLength = editText.getText().length();
                    if (editTextLength > 0) {
                        editText.getText().delete(editTextLength - 1, editTextLength);
                    }
                } else if (keyCode == 46) {
                } else {
                    editText.getText().append((char) keyCode);
                }
                return true;
            }
            return false;
        }

    }
}
