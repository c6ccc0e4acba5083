/*
 * Drives the order or sale entry screen for the outlet of the active visit. onCreate reads the
 * visit and company flags, may prompt for returns or stock, and then calls showApprovalData, which
 * shows either an approve button or the orders layout. On each resume, updateDisplay shows the
 * chosen layout again and, for an approved outlet, populateData builds the category list, the
 * column header and a list adapter. In sale mode only loadout stock is offered; in order mode the
 * catalogue is offered. Category, subcategory, sort and barcode choices all rebuild through the
 * same methods, and they share state through the application model's ShowNewOrdersModel and the
 * active visit data.
 */
package telvano.ikya.android.sales_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.EditOrderTabbedActivity;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.activity.TasksTabbedActivity;
import telvano.ikya.android.adapter.CategoryWiseOrderAdapter;
import telvano.ikya.android.adapter.CollateralsSkuListAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSchemes;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.productinfo.variants.view.ProductListAdapter;
import telvano.ikya.android.productinfo.variants.view.ProductListCasesUnitsAdapter;
import telvano.ikya.android.productinfo.variants.view.ProductSubcategoryListAdapter;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.HorizontalListViewProducts;

import com.google.zxing.client.android.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ShowNewOrdersActivity extends BaseActivity implements
		OnClickListener, DialogInterface.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private ListView mProductListView;
	private ExpandableListView mProductListExpandableView;
	private EditText mSearchCategory;
	private LinearLayout mProductHeader;
	private Button mCategoriesButton;
	private ArrayAdapter<String> mSpinnerArrayAdapterForCategory;

	private ProductListAdapter mAdapter;
	private ProductListCasesUnitsAdapter mAdapterCasesUnits;
	private CategoryWiseOrderAdapter mCategoryExpandableAdapter;
	private ProductSubcategoryListAdapter mAdapterSubcategory;
	private LinearLayout mSummaryLayout;
	private TextView mMrp, mDp;
	private EditText mSubTotal;
	private KeyboardView mKeyboardView;
	/**
	 * Starts true and is turned off in showOrdersScreen when the user's keyboard setting is above
	 * 0, so the system keyboard is used instead of the on-screen KeyboardView.
	 */
	private boolean mUseCustomKeyboard = true;
	private CustomKeyListener mKeyListener;

	/**
	 * Holds the product catalogue from the product info model. Every category index stored in
	 * mDisplayedCategoriesIndex points into its getCategories() list.
	 */
	CategorizedProducts mCategoriesProducts;
	/**
	 * Holds the category names shown to the user, in display order. Categories with no usable
	 * products are left out, so positions here differ from catalogue positions.
	 */
	ArrayList<String> mCategoryList;
	String selected_item;
	/**
	 * Holds the background drawable and text colour handed to ProductListAdapter for the variant
	 * grid. showOrdersScreen switches both to a filled background with white text when the company
	 * id equals one configured constant.
	 */
	private int resId;
	private int color;
	private boolean mShowSuggestedOrder;

	private final float EDIT_TEXT_SIZE = 15f;

	/**
	 * Set true by showOrdersScreen. populateData rebuilds the list only while it is true, or in
	 * sale mode when the loadout count has changed, and then clears it.
	 */
	private boolean mFirstTime;
	private boolean mSale;
	/**
	 * Holds the loadout size captured in showOrdersScreen. In sale mode, populateData compares it
	 * with the current count from checkLoadoutForSale to decide whether to rebuild.
	 */
	private int mLoadoutCount;
	/**
	 * Holds the loadout keyed by skunit id, and is filled only in sale mode. The sale filters use
	 * it to offer only SKUs that have been loaded out.
	 */
	private HashMap<String, LoadoutData> mLoadoutProducts;
	private TextView textViewtitle;
	private Spinner mSubCategory;
	/**
	 * Holds the position of the chosen category within mCategoryList, not within the catalogue.
	 * mDisplayedCategoriesIndex turns it into a catalogue index.
	 */
	private int mSelectedItemIndex;
	/**
	 * Holds the product list for the selected category, built and optionally sorted by
	 * setRelevantProductList. The order-mode cases/units adapter reads it when the category has
	 * neither subcategories nor variants.
	 */
	private List<Product> mSortedProducts;

	private ImageButton mQrcode, mSortImageButton;

	/**
	 * Map shown positions to catalogue positions. For example, if the catalogue has A, B and C and
	 * A has no products, mCategoryList is [B, C] and mDisplayedCategoriesIndex holds 0→1 and 1→2.
	 * The products map works the same way for rows in the product list.
	 */
	private SparseIntArray mDisplayedCategoriesIndex,
			mDisplayedProductsIndex;

	/**
	 * Request code for the barcode scan started by mQrcodeOnClickListener and matched in
	 * onActivityResult.
	 */
	private final int CAPTURE_QRCODE = 1000;
	private boolean mQuantityInDecimal;

	private Spinner mDiscountType;
	private boolean mVariableDiscountCategoryOrSkuWise, mStraightDiscountVisible;
	private LinearLayout mDiscountTypeLayout;

	Collection<PPSkunit> currentReturnList;
	private final String SPECIAL = "special";
	Collection<PPSkunit> currentStockList;

	EditText searchText;
	private String mOutletId;
	public static final int DIALOG_SELECT_SCEME = 100;
	private boolean mSchemesVisible;
	private List<PSubCategory> mSubcategories;

	/**
	 * Set true when the company setting showSkuSortOption is "1". It gates the sort button in
	 * showOrdersScreen and in sortImageButtonVisibilityValidation.
	 */
	private boolean mIsSortVisible;

	private String schemeSku;

	HashMap<String, String> mSchemeArr;
	TextView title0, title1, title2;
	TableLayout tableLayout;
	TableRow row;
	TextView label;
	EditText size;
	TextView units;
	/**
	 * Prevents alerts from stacking. While one loadout alert is open, further showLoadoutAlert
	 * calls are dropped, and the flag is cleared only from the alert's Okay button.
	 */
	boolean mAlertShow = false;

	TextView Tproducts, Tcases, Tunits;
	TextView UNITS_TV;
	/**
	 * Becomes false only when the outletdetailtab extra is "fulfillmentOnly". While it is true,
	 * the returns and stock reminders in onCreate and onResume may fire.
	 */
	private boolean onlyFulfillment = true;
	SparseIntArray changedschemequantities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches the outlet id. Later it is used for the approval download and for scheme lookup.
		mOutletId = applicationModel.getVisitsModel().getActiveVisitData()
				.getOutletId();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			bundle.getBoolean(SPECIAL);

		mSchemesVisible = applicationModel.getVisitsModel()
				.getActiveVisitData().isSchemesVisibleInOrderSaleScreen();

		mStraightDiscountVisible = applicationModel.getVisitsModel()
				.getActiveVisitData().isStraightDiscountVisible();
		mVariableDiscountCategoryOrSkuWise = applicationModel.getVisitsModel()
				.getActiveVisitData().isVariableDiscountCategoryOrSkuWise();
		mQuantityInDecimal = applicationModel.getGetCompanyInfoModel()
				.isQuantityInDecimal();

		mShowSuggestedOrder = applicationModel.getGetCompanyInfoModel()
				.isSuggestedOrder();

		// Finds the newest order for this outlet whose orderstate_id is not 3 and whose pjp_type
		// is not 'fulfilled'. orderId stays null when no such row exists, and in sale mode a null
		// orderId is what allows the returns and stock reminders.
		String orderId = null;
		Cursor cursorOrder = applicationModel
				.getDbHelper()
				.rawQuery(
						"select id from TelvanoLastOrderMain where outlet_id=?"
								+ "  and orderstate_id <> 3 and pjp_type <> 'fulfilled' order by id DESC limit 1;",
						new String[] { String.valueOf(applicationModel
								.getVisitsModel().getActiveVisitData()
								.getOutletId()) });
		if (cursorOrder != null) {
			if (cursorOrder.moveToNext()) {
				orderId = cursorOrder.getString(cursorOrder
						.getColumnIndex("id"));
			}
			cursorOrder.close();
		}

		if (mShowSuggestedOrder == true) {
			{
				currentReturnList = applicationModel.getVisitsModel()
						.getActiveVisitData().getModifiedReturnSalesList();
				currentStockList = applicationModel.getVisitsModel()
						.getActiveVisitData().getStockAtOutletHashMap()
						.values();
				// Only runs when suggested orders are enabled. The intent must carry an
				// outletdetailtab string, because the extras bundle and the extra are used without
				// a null check.
				String intentextra = getIntent().getExtras().getString(
						"outletdetailtab");
				if (intentextra.equalsIgnoreCase("sale")) {
					mSale = true;
				}
				if (intentextra.equalsIgnoreCase("fulfillmentOnly")) {
					onlyFulfillment = false;
				} else {
					onlyFulfillment = true;
				}

				// The returns reminder needs all four conditions: no returns entered,
				// onlyFulfillment true, sale mode, and no open order. Its alert type 3 switches to
				// the returns tab. If the stock reminder below also qualifies, only this one
				// shows, because of mAlertShow.
				if (currentReturnList.size() == 0 && onlyFulfillment == true
						&& mSale == true && orderId == null) {

					showLoadoutAlert("Please enter returns before entering "
							+ UiAliasConstantValues.SALE + "(s)", 3);
				}

				// The stock reminder needs an empty stock-at-outlet list and a tab that is not
				// fulfillment-only. In sale mode it also needs no open order, while in order mode
				// it fires whenever stock is empty. Alert type 4 switches to the stock tab.
				if (currentStockList.size() == 0
						&& (!(intentextra.equalsIgnoreCase("fulfillmentOnly")))
						&& currentStockList.size() == 0 && onlyFulfillment) {
					if (mSale == true) {
						if (orderId == null && orderId == null) {
							showLoadoutAlert(
									"Please enter stock before entering "
											+ UiAliasConstantValues.SALE + "(s)",
									4);
						}
					} else {
						showLoadoutAlert(
								"Please enter stock before entering "
										+ applicationModel
												.getGetCompanyInfoModel()
												.getUiAliasesValue("ORDER"),
								4);
					}
				}
			}

		}
		applicationModel.getGetSchemesApiModel().initSchemeType();

		// The parent tab host may be either SalesTabbedActivity or TasksTabbedActivity. The first
		// cast is tried, and a ClassCastException falls through to the tasks version. Any other
		// parent type throws again from the catch block.
		try {
			((SalesTabbedActivity) getParent())
					.setOutletName(""
							+ applicationModel.getVisitsModel()
									.getActiveVisitData().getOutletName());
			if (((SalesTabbedActivity) getParent()).getOutletNameVisibility())
				((SalesTabbedActivity) getParent()).setOutletNameVisibility(0);
		} catch (ClassCastException cce) {

			Logg.i(TAG, "TaskTabb");
			((TasksTabbedActivity) getParent())
					.setOutletName(""
							+ applicationModel.getVisitsModel()
									.getActiveVisitData().getOutletName());
			if (((TasksTabbedActivity) getParent()).getOutletNameVisibility())
				((TasksTabbedActivity) getParent()).setOutletNameVisibility(0);
		}
		showApprovalData();
	}

	/**
	 * An approved value of "0" shows the approve screen. Any other value inflates the orders
	 * layout, but updateDisplay fills the list only when the value is exactly "1".
	 */
	private void showApprovalData() {
		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getApproved().equalsIgnoreCase("0")) {
			showApprovalScreen();
		} else {
			showOrdersScreen();
		}

	}

	private void showApprovalScreen() {
		setContentView(R.layout.show_new_orders_activity_unapprove);
		Button approve = (Button) findViewById(R.id.approve);
		approve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a network, the approval download starts and a progress dialog stays up
				// until onRecieveMajorUpdate receives OUTLET_APPROVED. Without a network, the code
				// tries to enable mobile data and shows a toast, and the button can then be
				// pressed again.
				if (application.checkNetwork()) {
					applicationModel.getTelvanoOutletApproveModel().downladData(
							mOutletId);
					showProgress();
				} else {
					/**
					 * Try to enable mobile data when there is no network.
					 */
					CheckInternet.setMobileDataEnabled(ApplicationModel
							.getContext());
					showToast(
							getResources().getString(R.string.internetcheck),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Header construction is posted to the header view's queue instead of run at once. That way it
	 * runs after the current populate call chain has finished, which in sale mode is where
	 * populateSaleFromLoadout sets the selected category the header reads.
	 */
	private void setProductHeader() {
		mProductHeader = (LinearLayout) findViewById(R.id.header_values);
		mProductHeader.post(new Runnable() {

			@Override
			public void run() {
				setProductHeaderInternal();
			}
		});
	}

	/**
	 * Builds one of two header layouts. When the selected category has variants, it builds a grid
	 * with a name column and one column per size. Otherwise it builds a flat row of columns for
	 * products, stock, price, quantity, scheme and discount. The name column takes weight 0.45 and
	 * every other column 0.23 of the row.
	 */
	private void setProductHeaderInternal() {
		if (applicationModel != null) {
			Category categoriesProduct = ((TelvanoApp) getApplication())
					.getApplicationModel().getShowNewOrdersModel()
					.getSelectedCategory();
			if (categoriesProduct != null
					&& categoriesProduct.getVariants().size() > 0) {
				List<String> productSizes = categoriesProduct.getSizes();
				mProductHeader.removeAllViews();
				// Variant grid: column ids start at 1 for the name column. Each size column takes
				// id index + 2, so for sizes [S, M, L] the ids are 2, 3 and 4.
				Float weight = Float.valueOf(45f / 100);
				TextView tv = new TextView(getApplicationContext());
				tv.setId(1);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						(weight).floatValue());
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.LEFT);
				tv.setText(R.string.hdr_variant_name);
				tv.setTextColor(Color.BLACK);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setMaxLines(2);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				mProductHeader.addView(tv);
				weight = Float.valueOf(23f / 100);
				// When the company uses variant subcategories, the size columns collapse into a
				// single "Units" column whatever the number of sizes.
				int size = productSizes.size();
				if (applicationModel.getGetCompanyInfoModel().isVariantSubcategory())
					size = 1;

				for (int index = 0; index < size; index++) {
					tv = new TextView(getApplicationContext());
					tv.setId(index + 2);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					params = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							(weight).floatValue());
					tv.setLayoutParams(params);
					tv.setGravity(Gravity.CENTER);

					if (applicationModel.getGetCompanyInfoModel()
							.isVariantSubcategory())
						tv.setText("Units");
					else
						tv.setText(productSizes.get(index));

					tv.setTextColor(Color.BLACK);
					tv.setTypeface(null, Typeface.BOLD);
					mProductHeader.addView(tv);
				}
				if (mVariableDiscountCategoryOrSkuWise) {
					tv = createTextView(size + 1, "Discount", weight);
					mProductHeader.addView(tv);
				}
				if (mStraightDiscountVisible) {
					tv = createTextView(size + 2, "Discount", weight);
					mProductHeader.addView(tv);
				}

				// A Total column is added only when there is more than one quantity column and the
				// company setting hideorderstotal is "0". For example, three sizes give the
				// columns name, S, M, L and Total, while variant subcategories (size 1) never get
				// a Total column.
				if (size > 1
						&& applicationModel.getGetCompanyInfoModel()
								.getJsonCompanyInfo().getSetting()
								.getHideorderstotal().equalsIgnoreCase("0")) {
					TextView tv2 = new TextView(getApplicationContext());
					tv2.setId(productSizes.size() + 3);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							(weight).floatValue());
					tv2.setLayoutParams(params1);
					tv2.setGravity(Gravity.CENTER);

					tv2.setText("Total");

					tv2.setTextColor(Color.BLACK);
					tv2.setTypeface(null, Typeface.BOLD);
					mProductHeader.addView(tv2);
				}

			} else {
				mProductHeader.removeAllViews();
				// Flat header: all nine candidate columns get consecutive ids from 1 whether or
				// not they are added. The flags below then add them in a fixed order: suggested,
				// stock, MRP, price, cases/units, scheme, discount, discount.
				int id = 1;
				TextView header = createTextView(id++, getString(R.string.hdr_products), 0.45f);
				header.setGravity(Gravity.LEFT);
				mProductHeader.addView(header);

				String cases_str = UiAliasConstantValues.CASE + "(s)";

				String schemes = "Scheme";

				String discount = "Discount";

				String priceStr = "Price\n(per unit)";

				String mrpStr = "MRP\n(per unit)";

				String outletstockstr = "Stock";
				int pricePerUnitVisible = applicationModel
						.getGetCompanyInfoModel().getPricePerUnitVisible();

				String screen;
				String suggested_order_str = "Suggested\n";

				// The suggested-order heading ends with the sale alias in sale mode and with the
				// company's ORDER alias otherwise, on a second line after "Suggested".
				if (mSale) {
					screen = UiAliasConstantValues.SALE + "(s)";
				} else {
					screen = applicationModel.getGetCompanyInfoModel()
							.getUiAliasesValue("ORDER");
				}

				TextView suggestedOrder = createTextView(id++, "" + suggested_order_str + screen, 0.23f);

				TextView stockatoutlet = createTextView(id++, outletstockstr, 0.23f);

				TextView mrpperunit = createTextView(id++, mrpStr, 0.23f);

				TextView priceperunit = createTextView(id++, priceStr, 0.23f);

				TextView cases = createTextView(id++, cases_str, 0.23f);

				TextView units = createTextView(id++, "Units", 0.23f);

				TextView scheme = createTextView(id++, schemes, 0.23f);

				TextView discountDisplay = createTextView(id++, discount, 0.23f);

				TextView discountDisplay1 = createTextView(id++, discount, 0.23f);

				if (mShowSuggestedOrder) {
					mProductHeader.addView(suggestedOrder);
					
				}

				// The stock column needs the company flag and also a user workflow order value
				// above 0.
				if (applicationModel.getGetCompanyInfoModel()
						.isStockAtOutletOrderVisible()
						&& applicationModel.getGetUserInfoModel().getJsonUserInfo()
								.getUser().getWorkflow().getOrder() > 0) {
					mProductHeader.addView(stockatoutlet);

				}
				// When pricePerUnitVisible is above 0, MRP and price each follow their own company
				// flag. Otherwise only the price column can appear, and only when entered SKU
				// prices are enabled.
				if (pricePerUnitVisible > 0) {
					if (applicationModel.getGetCompanyInfoModel()
							.isMrpPerUnitVisible())
						mProductHeader.addView(mrpperunit);
					if (applicationModel.getGetCompanyInfoModel()
							.isPricePerUnitVisible())
						mProductHeader.addView(priceperunit);
				} else {
					if (applicationModel.getGetCompanyInfoModel().isEnteredSkuPrice())
						mProductHeader.addView(priceperunit);
				}

				// qtyincases selects the quantity columns: "0" shows both cases and units, "1"
				// shows cases only, and "2" shows units only. Any other value shows neither.
				if (applicationModel.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("0")) {
					mProductHeader.addView(cases);
					mProductHeader.addView(units);

				} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("1")) {
					mProductHeader.addView(cases);

				} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("2")) {
					mProductHeader.addView(units);

				}

				if (mSchemesVisible) {
					mProductHeader.addView(scheme);

				}

				if (mVariableDiscountCategoryOrSkuWise) {
					mProductHeader.addView(discountDisplay);
				}

				if (mStraightDiscountVisible) {
					mProductHeader.addView(discountDisplay1);
				}

			}
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate");

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Logg.d(TAG, "onPostResume");

	}

	@Override
	protected void onResume() {
		// Runs on every return to the tab, so returns or stock entered in sibling tabs since
		// onCreate are seen. The latest-order query and the reminders are evaluated again here.
		super.onResume();
		Logg.d(TAG, "onResume");

		String orderId = null;
		Cursor cursorOrder = applicationModel
				.getDbHelper()
				.rawQuery(
						"select id from TelvanoLastOrderMain where outlet_id=?"
								+ "  and orderstate_id <> 3 and pjp_type <> 'fulfilled' order by id DESC limit 1;",
						new String[] { String.valueOf(applicationModel
								.getVisitsModel().getActiveVisitData()
								.getOutletId()) });
		if (cursorOrder != null) {
			if (cursorOrder.moveToNext()) {
				orderId = cursorOrder.getString(cursorOrder
						.getColumnIndex("id"));
			}
			cursorOrder.close();
		}
		applicationModel.getVisitsModel().getActiveVisitData()
				.setSchemeDiscountVisibility();

		if (mShowSuggestedOrder == true) {
			currentReturnList = applicationModel.getVisitsModel()
					.getActiveVisitData().getModifiedReturnSalesList();
			currentStockList = applicationModel.getVisitsModel()
					.getActiveVisitData().getStockAtOutletHashMap().values();

			if (currentReturnList.size() == 0 && onlyFulfillment == true
					&& mSale == true && orderId == null) {
				showLoadoutAlert("Please enter returns before entering "
						+ UiAliasConstantValues.SALE + "(s)", 3);
			}

			// Unlike onCreate, this check does not look at the intent extra again. It relies on
			// onlyFulfillment, which onCreate set to false for fulfillment-only tabs.
			if (currentStockList.size() == 0 && onlyFulfillment == true) {
				if (mSale == true) {
					if (orderId == null && orderId == null) {
						showLoadoutAlert("Please enter stock before entering "
								+ UiAliasConstantValues.SALE + "(s)", 4);
					}

				} else {
					showLoadoutAlert(
							"Please enter stock before entering "
									+ applicationModel.getGetCompanyInfoModel()
											.getUiAliasesValue("ORDER"), 4);
				}
			}
		}

		// updateDisplay inflates the layout again through showApprovalData. This resets
		// mFirstTime, so each resume rebuilds the list from the model state.
		updateDisplay();
	}

	/**
	 * Runs showApprovalData first so that the right layout and views exist. Data is populated only
	 * for an outlet marked approved "1".
	 */
	private void updateDisplay() {
		showApprovalData();
		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getApproved().equalsIgnoreCase("1")) {
			populateData();
			sortImageButtonVisibilityValidation();
		}

	}

	/**
	 * The sort button is shown only while the visit's modified product list is empty and sorting
	 * is enabled. Once that list has entries, the button is hidden.
	 */
	private void sortImageButtonVisibilityValidation() {
		if (mSortImageButton == null)
			mSortImageButton = (ImageButton) findViewById(R.id.sortby);

		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getModifiedProductList().isEmpty()
				&& mIsSortVisible) {
			mSortImageButton.setVisibility(View.VISIBLE);
		} else {
			mSortImageButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logg.d(TAG, "ON PAUSE");

	}

	@Override
	protected void onDestroy() {
		Logg.d(TAG, "on destroy");
		super.onDestroy();
	}

	/**
	 * Reads the first column of every row and keeps the last one, so it returns 0 when there are
	 * no rows. The cursor is always closed, even if reading throws.
	 */
	public int readCursorInt(Cursor c) {
		int i = 0;
		try {
			while (c.moveToNext()) {
				i = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return i;

	}

	/**
	 * Same pattern as readCursorInt for text: it returns the last row's first column, or a new
	 * empty String when the cursor has no rows.
	 */
	public String readCursorString(Cursor c) {
		String i = new String();
		try {
			while (c.moveToNext()) {
				i = c.getString(0);
			}
		} finally {
			c.close();
		}
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logg.d(TAG, "On Activity result");
		switch (requestCode) {
		case CAPTURE_QRCODE: {
			String skunitId = "";
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				// The scan result is treated as a skunit id. It is looked up in the flat product
				// list only, so the expandable list used for cross-category search is not
				// searched.
				skunitId = data.getExtras().getString("SCAN_RESULT");
				Logg.i(TAG, "Skunit id: " + skunitId);
				// Have the skunit code. Now search and scroll to the
				// product.
				if (mProductListView != null
						&& mProductListView.getAdapter() != null) {
					ListAdapter listAdapter = mProductListView.getAdapter();
					int position = -1;
					// Adapter items can be any of three types. Each type exposes its id
					// differently, and the first item whose id matches ends the search.
					for (int i = 0; i < listAdapter.getCount(); i++) {
						Object item = listAdapter.getItem(i);
						if (item instanceof SkunitId) {
							SkunitId skunit = (SkunitId) item;
							if (skunit.getSkunit_id().equals(skunitId)) {
								position = i;
								break;
							}
						} else if (item instanceof Product) {
							Product product = (Product) item;
							if (product.getSkunit().getId().equals(skunitId)) {
								position = i;
								break;
							}
						} else if (item instanceof PPSkunit) {
							PPSkunit skunit = (PPSkunit) item;
							if (skunit.getId().equals(skunitId)) {
								position = i;
								break;
							}
						}
					}

					Logg.d(TAG, "Scroll position: " + position);
					if (position >= 0) {
						final int pos = position;
						// Update focus and scroll to the position
						mProductListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								ListAdapter adapter = mProductListView
										.getAdapter();
								if (adapter instanceof ProductListAdapter)
									((ProductListAdapter) adapter)
											.setSelected(pos);
								else
									((ProductListCasesUnitsAdapter) adapter)
											.setSelected(pos);
								mProductListView.smoothScrollToPosition(pos);
								mProductListView.setSelection(pos);
								mProductListView.requestFocus();
							}
						}, 500);

					} else
						showToast(
								getResources().getString(
										R.string.noproduct_for_scancode),
								Toast.LENGTH_SHORT);

				}
			}
			Logg.d(TAG, "Result received: " + skunitId);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Makes a bold, centred, single-line header cell with the given weight. The marquee scrolls
	 * long text without end (repeat limit -1), and setSelected(true) is what lets an Android
	 * marquee run without focus.
	 */
	private TextView createTextView(int id, String text, float weight) {
		TextView tv = new TextView(getApplicationContext());
		tv.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setMarqueeRepeatLimit(-1);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setMaxLines(1);
		tv.setSelected(true);
		tv.setSingleLine(true);
		tv.setHorizontallyScrolling(true);
		return tv;
	}

	void showSchemeDialog() {

	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		// PRODUCT_DISPLAY events come from the list adapters: DATA_MODIFIED refreshes the totals,
		// and UPDATE_PRICE refreshes the MRP/DP labels. OUTLET_APPROVED events come from the
		// approve button's download.
		switch (api) {
		case PRODUCT_DISPLAY:
			if (opStates == OpStates.DATA_MODIFIED) {
				updateSubTotal();
			} else if (opStates == OpStates.UPDATE_PRICE) {
				updatePrice();
			} else if (opStates == OpStates.REFRESH_VIEW) {
				Logg.i(TAG, "refresh view");
			}
			break;
		case OUTLET_APPROVED:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				Logg.d(TAG, "Outlet Approved True");
				dismissProgress();
				// After approval succeeds, the orders layout is inflated and filled at once. The
				// visit is then marked "1", so that later calls to updateDisplay also populate.
				mFirstTime = true;
				showOrdersScreen();
				populateData();
				applicationModel.getVisitsModel().getActiveVisitData()
						.setApproved("1");
				break;
			case OPERATION_RESULT_FALSE:
				Logg.d(TAG, "Outlet Not Approved");
				showToast("Outlet Yet Not Approved",
						Toast.LENGTH_SHORT);
				dismissProgress();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * In sale mode, an empty loadout count raises alert type 2 for role id "6", which only
	 * dismisses, or type 1, which opens the loadout screen. The list is rebuilt on the first pass
	 * or when the loadout count differs from mLoadoutCount. In order mode it is rebuilt only on
	 * the first pass, and setRelevantProductList must run before populateOrders so that
	 * mSortedProducts is ready.
	 */
	private void populateData() {
		if (mSale) {
			int currentLoadoutCount = applicationModel.getLoadoutModel()
					.checkLoadoutForSale();
			if (currentLoadoutCount <= 0) {
				if (applicationModel.getPdaLoginModel().getRoleId()
						.equalsIgnoreCase("6")) {
					showLoadoutAlert("There are no inventory available.", 2);
				} else {
					showLoadoutAlert(
							"There are no approved loadouts.\nYou can not proceed with sales.",
							1);
				}
			}
			if (mFirstTime || mLoadoutCount != currentLoadoutCount) {
				setSpinner();
				setProductHeader();
				populateSaleFromLoadout(applicationModel.getSortedSku());
			}
		} else {
			if (mFirstTime) {
				setSpinner();
				setRelevantProductList();
				setProductHeader();
				populateOrders();
			}
		}
		// Cleared unconditionally, so a later populateData call does nothing in order mode until
		// showOrdersScreen sets the flag again.
		mFirstTime = false;
	}

	/**
	 * Resolves the chosen category through mDisplayedCategoriesIndex, stores it as the selected
	 * category, and builds mSortedProducts from its SKUs. For Name, Focus, Last Order and Last
	 * Sale it also saves the sorted order back to the category through setRelevantProducts.
	 */
	private void setRelevantProductList() {
		if (mCategoryList == null || mCategoryList.size() == 0)
			return;
		if (mCategoriesButton == null)
			mCategoriesButton = (Button) findViewById(R.id.button_categories);
		String categoryName = mCategoriesButton.getText().toString();
		if (categoryName != null && !categoryName.trim().equalsIgnoreCase("")) {

			int categoryIndex = mDisplayedCategoriesIndex
					.get(mSelectedItemIndex);
			Category selectedCategory = mCategoriesProducts.getCategories()
					.get(categoryIndex);
			applicationModel.getShowNewOrdersModel().setSelectedCategory(
					selectedCategory);
			String warehouseId = getApplicationModel().getVisitsModel()
					.getActiveVisitData().getWarehouseId();

			List<SkunitId> skunitIdList = applicationModel.getShowNewOrdersModel()
					.getSelectedCategory().getProducts();

			List<WareHouse> warehouses = mCategoriesProducts.getWarehouses();
			HashMap<String, Product> productHashMap = getApplicationModel()
					.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(warehouseId);

			// Both lists are copied from the same map with no change in between, so position i in
			// one pairs with position i in the other. setRelevantProducts depends on that pairing.
			// The warehouse map must be non-null here.
			List<Product> pdtListFromHashMap = new ArrayList<Product>(
					productHashMap.values());
			List<String> skuListFromHashMap = new ArrayList<String>(
					productHashMap.keySet());
			// When the catalogue has warehouses, the category's warehouse-filtered relevant
			// products replace its full product list.
			if (warehouses != null && warehouses.size() > 0) {
				skunitIdList = applicationModel.getShowNewOrdersModel()
						.getSelectedCategory().getRelevantProducts();
			}
			String sortingBy = applicationModel.getSortedSku();
			mSortedProducts = getProducts(skunitIdList);
			// "Skunit Id" only calls arrangeBySku on the SKU list and stores no sorted data here.
			// A null sort value leaves mSortedProducts in catalogue order.
			if (sortingBy != null && sortingBy.equalsIgnoreCase("Skunit Id")) {
				applicationModel.getProductInfoApiModel().getProductInfo()
						.arrangeBySku(skunitIdList);
			}

			if (sortingBy != null && sortingBy.equalsIgnoreCase("Name")) {
				mSortedProducts = applicationModel.getShowNewOrdersModel()
						.arrangeByName(mSortedProducts);
				setRelevantProducts(mSortedProducts, skuListFromHashMap,
						pdtListFromHashMap);
			} else if (sortingBy != null && sortingBy.equalsIgnoreCase("Focus")) {
				mSortedProducts = applicationModel.getShowNewOrdersModel()
						.arrangeByFocus(mSortedProducts);
				setRelevantProducts(mSortedProducts, skuListFromHashMap,
						pdtListFromHashMap);
			} else if (sortingBy != null
					&& sortingBy.equalsIgnoreCase("Last Order")) {
				mSortedProducts = applicationModel.getShowNewOrdersModel()
						.arrangeByLastOrderOrSale(mSortedProducts, false);
				setRelevantProducts(mSortedProducts, skuListFromHashMap,
						pdtListFromHashMap);
			} else if (sortingBy != null
					&& sortingBy.equalsIgnoreCase("Last Sale")) {
				mSortedProducts = applicationModel.getShowNewOrdersModel()
						.arrangeByLastOrderOrSale(mSortedProducts, true);
				setRelevantProducts(mSortedProducts, skuListFromHashMap,
						pdtListFromHashMap);
			}

		}
	}

	@SuppressLint("InlinedApi")
	private void showOrdersScreen() {
		setContentView(R.layout.st_show_new_orders_activity);
		Logg.d(TAG, "onCreate(Bundle)");
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		((TelvanoApp) getApplication()).getApplicationModel().setContext(
				ShowNewOrdersActivity.this);

		// Use the default keyboard instead of the custom one when configured
		if (applicationModel.getGetUserInfoModel().getKeyBoardView() > 0) {

			mUseCustomKeyboard = false;
		}
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView);
		Keyboard keyboard = new Keyboard(ShowNewOrdersActivity.this,
				R.layout.qwerty);
		mKeyboardView.setKeyboard(keyboard);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(true);
		mSortedProducts = new ArrayList<Product>();
		mKeyListener = new CustomKeyListener();

		// Either way the KeyboardView's visibility is decided inside setCustomKeyboardVisible. In
		// custom mode, the same listener handles both hardware key events and on-screen key
		// presses.
		if (mUseCustomKeyboard) {
			setCustomKeyboardVisible(View.VISIBLE);
			mKeyboardView.setOnKeyListener(mKeyListener);
			mKeyboardView.setOnKeyboardActionListener(mKeyListener);
		} else {
			setCustomKeyboardVisible(View.GONE);
		}

		String intentextra = getIntent().getExtras().getString(
				"outletdetailtab");
		mSale = false;

		if (intentextra.equalsIgnoreCase("sale")) {
			mSale = true;
		}

		if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
				.getSetting().getShowSkuSortOption()
				.equalsIgnoreCase("1")) {
			mIsSortVisible = true;
		} else {
			mIsSortVisible = false;
		}
		mFirstTime = true;
		// Sale mode takes a snapshot of the loadout map and its size. The sale filters and
		// populateData's change check read these values later.
		if (mSale) {

			mLoadoutProducts = applicationModel.getLoadoutModel()
					.getLoadoutHashMap();
			mLoadoutCount = mLoadoutProducts.size();
		}

		applicationModel.getShowNewOrdersModel().setSale(mSale);
		mDisplayedCategoriesIndex = new SparseIntArray();
		mDisplayedProductsIndex = new SparseIntArray();
		mProductListView = (ListView) findViewById(R.id.product_list);
		mProductListExpandableView = (ExpandableListView) findViewById(R.id.product_list_expandable);
		// The cross-category search setting shows the expandable grouped list in place of the flat
		// product list. Only one of the two is visible at a time.
		if (applicationModel.getGetUserInfoModel().issearchAcrossCategorySubCategory()) {
			mProductListExpandableView.setVisibility(View.VISIBLE);
			mProductListExpandableView
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			mProductListView.setVisibility(View.GONE);
		} else {
			mProductListExpandableView.setVisibility(View.GONE);
			mProductListView.setVisibility(View.VISIBLE);
			mProductListView
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}

		mCategoriesButton = (Button) findViewById(R.id.button_categories);
		mCategoriesButton.setOnClickListener(mCategoriesButtonClickListener);

		searchText = (EditText) findViewById(R.id.search_editText_forSku_new);
		mQrcode = (ImageButton) findViewById(R.id.qrcode);
		mSortImageButton = (ImageButton) findViewById(R.id.sortby);
		mQrcode.setOnClickListener(mQrcodeOnClickListener);

		if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
				.getSetting().getShowqrcode().equalsIgnoreCase("1")) {
			mQrcode.setVisibility(View.VISIBLE);
		} else {
			mQrcode.setVisibility(View.GONE);
		}

		mSortImageButton.setOnClickListener(mSortClickListener);
		if (mIsSortVisible) {
			applicationModel.getShowNewOrdersModel().setSortedImageButton(
					mSortImageButton);
			mSortImageButton.setVisibility(View.VISIBLE);
		} else {
			applicationModel.getShowNewOrdersModel().setSortedImageButton(null);
			mSortImageButton.setVisibility(View.GONE);
		}
		textViewtitle = (TextView) findViewById(R.id.textViewtitle);
		if (mSale) {
			textViewtitle.setText(UiAliasConstantValues.SALE + "(s)");
		} else {
			String order = applicationModel.getGetCompanyInfoModel().getUiAliasesValue(
					"ORDER");
			textViewtitle.setText(order + "(s)");
			
		}
		mCategoriesProducts = ((TelvanoApp) getApplication())
				.getApplicationModel().getProductInfoApiModel()
				.getProductInfo();
		searchText.setHint("Search Products");
		searchText.setHintTextColor(Color.LTGRAY);
		searchText.setVisibility(View.VISIBLE);
		mSubCategory = (Spinner) findViewById(R.id.subCategory);
		mSubCategory.setVisibility(View.GONE);
		Logg.d(TAG, "ApplicationModel" + ((TelvanoApp) getApplication()).getApplicationModel());

		resId = R.drawable.editbox_background;
		color = Color.BLACK;

		mSummaryLayout = (LinearLayout) findViewById(R.id.summaryLayout);
		mMrp = (TextView) findViewById(R.id.mrp);
		mDp = (TextView) findViewById(R.id.dp);
		mSubTotal = (EditText) findViewById(R.id.subTotal);
		mDiscountTypeLayout = (LinearLayout) findViewById(R.id.discountTypeLayout);
		mDiscountType = (Spinner) findViewById(R.id.discountType);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.discountTypeArray,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDiscountType.setAdapter(adapter);
		mDiscountType
				.setOnItemSelectedListener(mDiscountTypeSelectedListener);

		if (applicationModel.getGetCompanyInfoModel().getCompanyId()
				.equalsIgnoreCase(Constant.ENAMORE_COMPANY_ID)) {
			resId = R.drawable.editbox_background_filled;
			color = Color.WHITE;
		}

		// While the search box has focus the custom keyboard is meant to step aside. When the box
		// loses focus, the system keyboard is hidden so that the two keyboards do not overlap.
		searchText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mUseCustomKeyboard) {
					if (hasFocus) {
						setCustomKeyboardVisible(View.GONE);
					} else {
						hideDefaultKeyboard(searchText.getWindowToken());
						setCustomKeyboardVisible(View.VISIBLE);
					}
				}
			}
		});

		// In cross-category search mode, clearing the text rebuilds the flat list with categories
		// on, and non-empty text is not handled here. Otherwise the text filters the first adapter
		// that is non-null, checked in the order variant, cases/units, subcategory.
		searchText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				String text = s.toString().trim();

				if (applicationModel.getGetUserInfoModel()
						.issearchAcrossCategorySubCategory()) {

					if (text.trim().equalsIgnoreCase("")) {
						populateOrders(true);
					}

				} else {

					if (mAdapter != null)
						mAdapter.filter(text);
					else if (mAdapterCasesUnits != null)
						mAdapterCasesUnits.filter(text);
					else if (mAdapterSubcategory != null)
						mAdapterSubcategory.filter(text);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		searchText.setGravity(Gravity.LEFT);
		if (mVariableDiscountCategoryOrSkuWise) {
			mDiscountTypeLayout.setVisibility(View.VISIBLE);
		} else {
			mDiscountTypeLayout.setVisibility(View.GONE);
		}
		if (mCategoryList != null && mCategoryList.size() > 0) {
			Logg.d(TAG, "categories present");
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	public void onSchemeSelected(String schemeId) {

		// Starts a fresh sparse map of changed scheme quantities for each selection. The scheme id
		// passed in is not stored.
		changedschemequantities = new SparseIntArray();

	}

	@Override
	public void onClick(View arg0) {
		// Scheme buttons in the list rows carry their SKU id as the view tag. The id is kept in
		// schemeSku and used to open the dialog of applicable schemes.
		schemeSku = (String) arg0.getTag();
		showApplicableSchemes(schemeSku);
	}

	private void showApplicableSchemes(String skuId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.schemes_applicable_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		List<PSchemes> applicableSchemes = applicationModel
				.getGetSchemesApiModel().getApplicableSchemes(mOutletId, skuId);
		addSchemes(dialog, skuId, applicableSchemes);
		dialog.show();
	}

	/**
	 * Fills the dialog with a title naming the product and one inflated row per scheme, each
	 * showing scheme.toString(applicationModel). A null scheme list leaves the title text and the
	 * list unset.
	 */
	@SuppressLint("ServiceCast")
	private void addSchemes(Dialog dialog, String skunitId,
			List<PSchemes> schemesApplicable) {
		TextView title = (TextView) dialog.findViewById(R.id.title);
		LinearLayout schemeLayout = (LinearLayout) dialog
				.findViewById(R.id.schemesApplicable);
		if (schemesApplicable != null) {
			title.setText("Schemes Applicable on "
					+ applicationModel.getProductInfoApiModel().getProductInfo()
							.getProductName(skunitId));
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (PSchemes scheme : schemesApplicable) {
				View view = inflater.inflate(
						R.layout.schemes_applicable_dialog_item, null);
				TextView schemeDescription = (TextView) view
						.findViewById(R.id.schemeDescription);

				schemeDescription.setText(scheme.toString(applicationModel));
				schemeLayout.addView(view);
			}
		}

	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

	private OnClickListener mQrcodeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Moving focus to the search box first takes focus away from any quantity field before
			// the scanner opens. The scan then goes to the zxing SCAN action and returns to
			// onActivityResult.
			searchText.requestFocus();
			Intent i = new Intent(ShowNewOrdersActivity.this,
					CaptureActivity.class);
			i.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(i, CAPTURE_QRCODE);
		}
	};

	/**
	 * A stored spinner position beyond the newly built mCategoryList falls back to the first
	 * category.
	 */
	private void setSpinner() {
		// Sets the category-present flag before building. This makes the no-argument populate
		// methods take their category branch.
		getApplicationModel()
				.getShowNewOrdersModel().setCategoryPresent(true);
		if (mCategoriesProducts != null) {
			showCategoriesSubCategories();
		}
		if (mCategoryList != null && mCategoryList.size() > 0) {

			// The position is read from the active visit data, so the chosen category survives
			// rebuilds and resumes. onCategoryItemSelected then triggers the list build for it.
			int position = applicationModel.getVisitsModel()
					.getActiveVisitData().getSpinnerSelectedPosition();
			if (position >= mCategoryList.size())
				position = 0;
			selected_item = mCategoryList.get(position);
			mSelectedItemIndex = position;
			mCategoriesButton.setText(selected_item);
			mCategoriesButton.setVisibility(View.VISIBLE);
			onCategoryItemSelected(selected_item);
		} else {
			mCategoriesButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds mCategoryList and mDisplayedCategoriesIndex together. A category is listed only when
	 * it has warehouse-relevant products, and in sale mode only when at least one of those SKUs is
	 * both loaded out and present in the warehouse map. Without warehouses, products stays null
	 * and no category is listed.
	 */
	private void showCategoriesSubCategories() {
		int categoryIndex = 0;
		int displayedIndex = 0;
		mCategoryList = new ArrayList<String>();
		getApplicationModel().getVisitsModel()
				.getActiveVisitData().getArea_id();
		String warehouseId = getApplicationModel().getVisitsModel()
				.getActiveVisitData().getWarehouseId();
		applicationModel.getProductInfoApiModel().arrangeFrequentUsedProducts(
				applicationModel.getVisitsModel().getActiveVisitData()
						.getOutletId());

		HashMap<String, Product> productHashMap = getWarehouseProductHashMap();
		List<WareHouse> warehouses = mCategoriesProducts.getWarehouses();
		if (mCategoriesProducts.getCategories() != null
				&& mCategoriesProducts.getCategories().size() > 0) {

			for (Category category : mCategoriesProducts.getCategories()) {
				List<SkunitId> products = null;

				// A category whose id is "0" is given every skunit id of the current warehouse
				// before its relevant products are computed.
				if (category.getCategory().getId().equals("0")) {
					List<SkunitId> skunitIds = applicationModel
							.getProductInfoApiModel().getProductInfo()
							.getSkunitIds(warehouseId);
					category.setProducts(skunitIds);
				}

				if (warehouses != null && warehouses.size() > 0) {
					category.setRelevantProducts(warehouseId, productHashMap);
					products = category.getRelevantProducts();
				} else {
					category.setRelevantProducts(warehouseId, null);
				}

				if (products != null && products.size() > 0) {
					if (mSale) {
						boolean hasStock = false;
						for (SkunitId skunitId : products) {
							if (mLoadoutProducts.containsKey(skunitId
									.getSkunit_id())) {
								Product product = productHashMap.get(skunitId
										.getSkunit_id());
								if (product != null) {
									hasStock = true;
									break;
								}

							}
						}
						if (hasStock) {
							mCategoryList.add(category.getCategory().getName());
							mDisplayedCategoriesIndex.append(displayedIndex,
									categoryIndex);
							displayedIndex++;
						}
					} else {
						mCategoryList.add(category.getCategory().getName());
						mDisplayedCategoriesIndex.append(displayedIndex,
								categoryIndex);
						displayedIndex++;
					}
				}
				// The catalogue index advances for every category, while displayedIndex advances
				// only for listed ones. That is how skipped categories produce the gaps recorded
				// in the map.
				categoryIndex++;
			}
		}
	}

	/**
	 * Shows one alert at a time with an Okay button. Type 1 opens LoadoutActivity, type 3 switches
	 * to the visit's returns tab, type 4 switches to its stock tab, and any other type just closes
	 * the alert.
	 */
	protected void showLoadoutAlert(String msg, int alertType) {
		if (!mAlertShow) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(msg);
			final int type = alertType;
			alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (type == 1) {
						// Go to loadout screen
						Intent loadoutActivity = new Intent();
						loadoutActivity.setClass(ShowNewOrdersActivity.this,
								LoadoutActivity.class);
						startActivity(loadoutActivity);
					} else if (type == 3) {
						int tabval = applicationModel.getVisitsModel()
								.getActiveVisitData().getReturnmSequence();
						switchTabInActivity(tabval);
					} else if (type == 4) {
						int tabval = applicationModel.getVisitsModel()
								.getActiveVisitData().getStockSequence();
						switchTabInActivity(tabval);
					}
					mAlertShow = false;
				}
			});
			alertDialog.show();
			mAlertShow = true;
		}
	}

	/**
	 * The parent must be a TabActivity. The index comes from the visit's configured tab sequence.
	 */
	public void switchTabInActivity(int indexTabToSwitchTo) {
		TabActivity tabs = (TabActivity) getParent();
		tabs.getTabHost().setCurrentTab(indexTabToSwitchTo);
	}

	private OnClickListener mCategoriesButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showCustomCategoriesListView();
		}
	};

	private OnItemSelectedListener mDiscountTypeSelectedListener = new OnItemSelectedListener() {

		// Maps spinner positions to discount types: position 0 is type 1 and position 1 is type 2,
		// and any other position gives 0. The populate methods map back the other way, selecting
		// position 0 for type 1 and position 1 otherwise.
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long id) {
			int discountType = 0;
			if (pos == 0) {
				discountType = 1;
			} else if (pos == 1) {
				discountType = 2;
			}
			onDiscountTypeSelect(discountType);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private OnClickListener mShowGraphClickListener = new OnClickListener() {

		// The clicked view's tag is the SKU id. The method builds a date-to-quantity series from
		// past orders, colours it by trend, and opens it as a line chart.
		@Override
		public void onClick(View v) {
			String id;
			TextView imgButton = (TextView) v;
			id = imgButton.getTag().toString();
			LinkedHashMap<String, Integer> dateordersHashmap = applicationModel
					.getVisitsModel().getOrderDetailsForSku(id);
			LinkedHashMap<String, Integer> dateOrderModifiedHashMap = new LinkedHashMap<String, Integer>();

			List<String> distinctDateList = applicationModel
					.getVisitsModel().getDistinctDateList();
			if (dateordersHashmap != null && !distinctDateList.isEmpty()) {
				String xTitle = "Date";
				// When every distinct date has data, the map is used as it is. The axis suffix is
				// the text from the last space of the first date that has a space, leading space
				// included.
				if (distinctDateList.size() == dateordersHashmap.size()) {
					// Normal flow
					for (int j = 0; j < distinctDateList.size(); j++) {
						String field = distinctDateList.get(j);
						int lastDot = field.lastIndexOf(' ');
						if (lastDot != -1) {
							String res = field.substring(lastDot);

							xTitle = res;
							break;
						}
					}
					dateOrderModifiedHashMap = dateordersHashmap;
				} else {
					// Handle blank entries for date which does not have
					// data
					for (int j = 0; j < distinctDateList.size(); j++) {
						String field = distinctDateList.get(j);
						int lastDot = field.lastIndexOf(' ');
						if (lastDot != -1) {
							String res = field.substring(lastDot);

							xTitle = res;
							Logg.d(TAG, "res " + res);

							field = field.replaceAll(res, "");
							Logg.d(TAG, "field:" + field);

						}

						if (dateordersHashmap.containsKey(distinctDateList
								.get(j))) {
							dateOrderModifiedHashMap.put(field, dateordersHashmap.get(distinctDateList.get(j)));
						} else {
							dateOrderModifiedHashMap.put(field, 0);
						}
					}

					if (dateOrderModifiedHashMap.isEmpty()) {
						showToast("No order placed for this product",
								Toast.LENGTH_SHORT);
						return;
					}
				}

				List<String> modifiedDate = new ArrayList<String>(
						dateOrderModifiedHashMap.keySet());
				List<Integer> orderValues = new ArrayList<Integer>(
						dateOrderModifiedHashMap.values());

				// Compares the newer half of the values with the older half. With four values [2,
				// 3, 5, 1], prev is 2+3=5 and latest is 5+1=6, so the line is green. With an odd
				// count, index 0 is skipped: five values sum index 1 against indices 2 to 4. Equal
				// totals stay blue.
				int newSize = orderValues.size() / 2;
				int prevQtyTotal = 0;
				int latestQtyTotal = 0;

				int count = 0;
				if ((orderValues.size() % 2) != 0) {
					count = 1;
				}

				for (int i = count; i < newSize; i++) {
					prevQtyTotal = prevQtyTotal + orderValues.get(i);
				}

				for (int i = newSize; i < orderValues.size(); i++) {
					latestQtyTotal = latestQtyTotal + orderValues.get(i);
				}
				int colorcode = Color.BLUE;
				if (latestQtyTotal > prevQtyTotal) {
					colorcode = Color.GREEN;
				} else if (latestQtyTotal < prevQtyTotal) {
					colorcode = Color.RED;
				}
				openChart(orderValues, modifiedDate, xTitle, colorcode);
			} else {
				showToast("No order placed for this product",
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Reads the category-present flag that setSpinner sets, so the list is built per category once
	 * categories exist.
	 */
	private void populateOrders() {
		boolean isCategoryPresent = getApplicationModel()
				.getShowNewOrdersModel().isCategoryPresent();
		populateOrders(isCategoryPresent);
	}

	private OnClickListener mSortClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showAlertList();

		}
	};

	/**
	 * Without categories, all products of the visit's area are listed, and a non-blank order id
	 * puts the adapter in fulfillment mode. With categories, one of three lists is built: the
	 * subcategory spinner's selection, the variant grid, or a cases/units list from
	 * mSortedProducts.
	 */
	@SuppressLint("InlinedApi")
	public void populateOrders(boolean isCategoryPresent) {
		mSubCategory = (Spinner) findViewById(R.id.subCategory);
		String orderId = null;

		if (!isCategoryPresent) {
			String areaId = getApplicationModel().getVisitsModel()
					.getActiveVisitData().getArea_id();
			List<Product> products = getApplicationModel()
					.getProductInfoApiModel().getProductInfo()
					.getProducts(areaId);

			orderId = applicationModel.getVisitsModel().getActiveVisitData()
					.getOrderId();

			if (orderId == null || orderId.trim().equalsIgnoreCase("")) {
				mAdapterCasesUnits = new ProductListCasesUnitsAdapter(products,
						((TelvanoApp) getApplication()).getApplicationModel(),
						false);
			} else {

				mAdapterCasesUnits = new ProductListCasesUnitsAdapter(products,
						((TelvanoApp) getApplication()).getApplicationModel(),
						true);

			}

			mAdapterCasesUnits.setContext(ShowNewOrdersActivity.this);
			mAdapterCasesUnits.setQuantityInDecimal(mQuantityInDecimal);

			if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview()
					.equalsIgnoreCase("1")) {
				mAdapterCasesUnits
						.setSkuGraphClickListener(mShowGraphClickListener);
			}

			// The adapter receives the same qtyincases mapping as the header, where 1 means cases,
			// 2 means units and anything else means both, so rows and header columns agree.
			if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("1")) {

				mAdapterCasesUnits.setCaseAvailable(1);
			} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("2")) {

				mAdapterCasesUnits.setCaseAvailable(2);
			} else {

				mAdapterCasesUnits.setCaseAvailable(0);
			}

			mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
			mAdapterCasesUnits
					.setStraightDiscountVisible(mStraightDiscountVisible);
			setVariableDiscount(mAdapterCasesUnits);
			mProductListView.setAdapter(mAdapterCasesUnits);

			if (mVariableDiscountCategoryOrSkuWise)
				mDiscountType.setSelection(0);
		} else {
			if (mCategoryList == null || mCategoryList.size() == 0)
				return;
			int categoryIndex = mDisplayedCategoriesIndex
					.get(mSelectedItemIndex);
			Category selectedCategory = mCategoriesProducts.getCategories()
					.get(categoryIndex);
			applicationModel.getShowNewOrdersModel().setSelectedCategory(
					selectedCategory);
			// Defaults to discount type 2. With variable discount on, a category whose type is
			// still 0 is switched to 1 and saved, so it starts with spinner position 0.
			int type = 2;
			if (mVariableDiscountCategoryOrSkuWise) {
				if (selectedCategory.getDiscountType() == 0) {
					type = 1;
					selectedCategory.setDiscountType(type);
				}
			}
			if (mSubcategories != null && mSubcategories.size() > 0) {
				PSubCategory pSubCategory = (PSubCategory) mSubCategory
						.getSelectedItem();
				applicationModel.getShowNewOrdersModel()
						.setSelectedSubCategory(pSubCategory);
				setupProductListCasesUnits(pSubCategory.getRelevantProducts(),
						null, type);
			} else if (selectedCategory.getVariants() != null
					&& selectedCategory.getVariants().size() > 0) {
				// Variant categories use the size grid, which has no sort, so the sort button is
				// hidden. The summary line with MRP, DP and subtotal shows unless the company
				// hides order totals.
				mSortImageButton.setVisibility(View.GONE);
				mAdapter = new ProductListAdapter(
						selectedCategory.getVariants(),
						((TelvanoApp) getApplication()).getApplicationModel(),
						resId, color);
				mAdapter.setOnVariantClickListener(onVariantClickListener);
				mProductListView.setAdapter(mAdapter);
				if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
						.getSetting().getHideorderstotal()
						.equalsIgnoreCase("0")) {
					mSummaryLayout.setVisibility(View.VISIBLE);
				} else {
					mSummaryLayout.setVisibility(View.GONE);
				}

			} else {
				applicationModel.getShowNewOrdersModel()
						.setSelectedSubCategory(null);
				int pricePerUnitVisible = applicationModel
						.getGetCompanyInfoModel().getPricePerUnitVisible();

				mSubCategory.setVisibility(View.GONE);
				orderId = applicationModel.getVisitsModel().getActiveVisitData()
						.getOrderId();
				// A non-blank order id means an existing order is being fulfilled. The adapter is
				// told so that it can treat the rows accordingly.
				boolean isOrderFilfillment = false;
				if (orderId != null
						&& !orderId.trim().equalsIgnoreCase("")) {
					isOrderFilfillment = true;
				}

				if (applicationModel.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("1")) {
					mAdapterCasesUnits = new ProductListCasesUnitsAdapter(
							mSortedProducts, applicationModel,
							ShowNewOrdersActivity.this, 1,
							pricePerUnitVisible, isOrderFilfillment);
				} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("2")) {
					mAdapterCasesUnits = new ProductListCasesUnitsAdapter(
							mSortedProducts, applicationModel,
							ShowNewOrdersActivity.this, 2,
							pricePerUnitVisible, isOrderFilfillment);

				} else {
					mAdapterCasesUnits = new ProductListCasesUnitsAdapter(
							mSortedProducts, applicationModel,
							ShowNewOrdersActivity.this, 0,
							pricePerUnitVisible, isOrderFilfillment);
				}

				if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
						.getSetting().getShowgraphorderview()
						.equalsIgnoreCase("1")) {
					mAdapterCasesUnits
							.setSkuGraphClickListener(mShowGraphClickListener);
				}

				mAdapterCasesUnits.setQuantityInDecimal(mQuantityInDecimal);
				mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
				mAdapterCasesUnits
						.setStraightDiscountVisible(mStraightDiscountVisible);
				setVariableDiscount(mAdapterCasesUnits);
				mAdapterCasesUnits.setDiscountType(selectedCategory
						.getDiscountType());

				mProductListView.setAdapter(mAdapterCasesUnits);

				// Puts the discount spinner in line with the category's stored type: 1 selects
				// position 0 and any other type selects position 1.
				if (mVariableDiscountCategoryOrSkuWise) {
					if (selectedCategory.getDiscountType() == 1) {
						mDiscountType.setSelection(0);
					} else {
						mDiscountType.setSelection(1);
					}
				}
			}
		}

	}

	/**
	 * Turns sorted Product objects back into SKU ids by finding each product's position in the
	 * warehouse value list and taking the key at the same position. Products not in the warehouse
	 * map are dropped. An empty result leaves the category's sorted data unchanged.
	 */
	private void setRelevantProducts(List<Product> products,
			List<String> skuListFromHashMap, List<Product> pdtListFromHashMap) {
		List<SkunitId> relevantProducts = new ArrayList<SkunitId>();
		for (int i = 0; i < products.size(); i++) {
			if (pdtListFromHashMap.contains(products.get(i))) {
				int index = pdtListFromHashMap.indexOf(products.get(i));
				String sku = skuListFromHashMap.get(index);
				SkunitId skunitId = new SkunitId();
				skunitId.setSkunit_id(sku);
				relevantProducts.add(skunitId);
			}
		}
		if (!relevantProducts.isEmpty()) {
			applicationModel.getShowNewOrdersModel().getSelectedCategory()
					.setSortedRelevantData(relevantProducts);
		}
	}

	private void populateSaleFromLoadout(String sortingBy) {
		boolean isCategoryPresent = getApplicationModel()
				.getShowNewOrdersModel().isCategoryPresent();
		mSubCategory = (Spinner) findViewById(R.id.subCategory);
		populateSaleFromLoadout(isCategoryPresent, sortingBy);
	}

	/**
	 * Sale mode is built from the loadout. Without categories, it keeps area products that are
	 * loaded out, present in the warehouse and have available stock above 0, with the
	 * return-as-replacement flag applied. With categories, it follows the same three branches as
	 * populateOrders.
	 */
	private void populateSaleFromLoadout(boolean isCategoryPresent,
			String sortingBy) {

		if (!isCategoryPresent) {
			int productIndex = 0, displayedProductIndex = 0;

			String areaId = getApplicationModel().getVisitsModel()
					.getActiveVisitData().getArea_id();
			List<Product> products = getApplicationModel()
					.getProductInfoApiModel().getProductInfo()
					.getProducts(areaId);
			if (products == null) products = new ArrayList<Product>();

			// Use the products that we have in the warehouse
			List<Product> displayedProducts = new ArrayList<Product>();
			HashMap<String, Product> productHashMap = getWarehouseProductHashMap();
			mDisplayedProductsIndex.clear();
			// Records shown-row to source-row positions. For example, with area products [P0, P1,
			// P2] where only P1 and P2 qualify, the map holds 0→1 and 1→2, and it is published to
			// ShowNewOrdersModel for the adapters.
			for (Product product : products) {
				if (mLoadoutProducts.containsKey(product.getSkunit().getId())) {
					Logg.d(TAG,
							"Skunit in hashmap: " + product.getSkunit().getId());
					Product productObject = productHashMap.get(product
							.getSkunit().getId());
					if (productObject != null) {
						LoadoutData loadout = mLoadoutProducts.get(product
								.getSkunit().getId());
						if (loadout.getAvailableStock(applicationModel
								.getGetCompanyInfoModel()
								.isReturnAsReplacement()) > 0) {
							displayedProducts.add(product);
							mDisplayedProductsIndex.append(
									displayedProductIndex, productIndex);
							displayedProductIndex++;
						}
					}

				}
				productIndex++;
			}

			applicationModel.getShowNewOrdersModel().setDisplayProductsIndex(
					mDisplayedProductsIndex);

			String orderId = applicationModel.getVisitsModel().getActiveVisitData()
					.getOrderId();
			boolean isOrderFilfillment = false;
			if (orderId != null && !orderId.trim().equalsIgnoreCase("")) {
				isOrderFilfillment = true;
			}

			mAdapterCasesUnits = new ProductListCasesUnitsAdapter(
					displayedProducts, applicationModel, isOrderFilfillment);
			mAdapterCasesUnits.setContext(ShowNewOrdersActivity.this);
			if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview()
					.equalsIgnoreCase("1")) {
				mAdapterCasesUnits
						.setSkuGraphClickListener(mShowGraphClickListener);
			}

			if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("1")) {
				mAdapterCasesUnits.setCaseAvailable(1);
			} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("2")) {
				mAdapterCasesUnits.setCaseAvailable(2);
			} else {
				mAdapterCasesUnits.setCaseAvailable(0);
			}

			mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
			mAdapterCasesUnits
					.setStraightDiscountVisible(mStraightDiscountVisible);
			setVariableDiscount(mAdapterCasesUnits);
			mProductListView.setAdapter(mAdapterCasesUnits);
			if (mVariableDiscountCategoryOrSkuWise)
				mDiscountType.setSelection(0);
		} else {
			if (mCategoryList == null || mCategoryList.size() == 0)
				return;
			int categoryIndex = mDisplayedCategoriesIndex
					.get(mSelectedItemIndex);
			Category selectedCategory = mCategoriesProducts.getCategories()
					.get(categoryIndex);
			((TelvanoApp) getApplication()).getApplicationModel()
					.getShowNewOrdersModel().setSelectedCategory(
							selectedCategory);

			if (mSubcategories != null && mSubcategories.size() > 0) {
				PSubCategory subCategory = (PSubCategory) mSubCategory
						.getSelectedItem();
				setupProductListCasesUnits(subCategory.getRelevantProducts(),
						sortingBy, selectedCategory.getDiscountType());
			} else if (selectedCategory.getVariants() != null
					&& selectedCategory.getVariants().size() > 0) {
				mSortImageButton.setVisibility(View.GONE);
				mAdapter = new ProductListAdapter(
						selectedCategory.getVariants(),
						((TelvanoApp) getApplication()).getApplicationModel(),
						resId, color);
				mAdapter.setOnVariantClickListener(onVariantClickListener);
				mProductListView.setAdapter(mAdapter);
				if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
						.getSetting().getHideorderstotal()
						.equalsIgnoreCase("0")) {
					mSummaryLayout.setVisibility(View.VISIBLE);
				} else {
					mSummaryLayout.setVisibility(View.GONE);
				}
			} else {
				mSubCategory.setVisibility(View.GONE);
				setupProductListCasesUnits(
						selectedCategory.getRelevantProducts(), sortingBy,
						selectedCategory.getDiscountType());
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Inside a tab host the back press goes to the parent, so the tab container decides how to
		// leave the visit screen.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The clicked cell's text is the variant name. For each SKU of that variant, any collateral
	 * image is collected under its image name, and the images dialog opens only if at least one
	 * image is found. Images with the same name overwrite each other in the map.
	 */
	private OnClickListener onVariantClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			String name = tv.getText().toString();
			Category category = applicationModel.getShowNewOrdersModel()
					.getSelectedCategory();
			List<PPSkunit> skunits = null;
			if (category != null) {
				skunits = category.getSkunits(name);
			}

			if (skunits != null) {
				// create a hashmap instance
				LinkedHashMap<String, Bitmap> nameAndBitmapHashMap = new LinkedHashMap<String, Bitmap>();
				Bitmap bitmap;
				for (int count = 0; count < skunits.size(); count++) {

					bitmap = applicationModel.getCollateralModel()
							.getCollatoralForSku(skunits.get(count).getId());
					Logg.d(TAG, "bitmap:" + bitmap);
					// bitmap not null, so generate collateral dialog
					if (bitmap != null) {
						// get image name
						String index = applicationModel.getCollateralModel()
								.getIndexSkuHashMap()
								.get(skunits.get(count).getId());
						Logg.d(TAG, "index: " + index);
						String name2 = applicationModel.getCollateralModel()
								.getCollatoralImageName(
										NumberUtils.parseInt(index));
						Logg.d(TAG, "name: " + name2);
						nameAndBitmapHashMap.put(name2, bitmap);
						Logg.d(TAG, "bitmap not null");
					}
				}
				if (!nameAndBitmapHashMap.isEmpty()) {
					showCustomImages(nameAndBitmapHashMap);
				}
			}
		}
	};

	/**
	 * The subtotal shows the visit's total for the selected category id. The gross total in the
	 * parent tab is then refreshed.
	 */
	private void updateSubTotal() {
		Category category = ((TelvanoApp) getApplication()).getApplicationModel()
				.getShowNewOrdersModel().getSelectedCategory();
		if (category != null) {
			String total = applicationModel.getVisitsModel().getActiveVisitData()
					.getTotal(category.getCategory().getId());
			mSubTotal.setText(total);
		}
		updateTotalPrice();
	}

	private void updateTotalPrice() {
		updateTotalPrice(false);

	}

	/**
	 * With clear set, the parent's total label is blanked: an existing order goes to
	 * EditOrderTabbedActivity, otherwise to Sales or Tasks. Without it, the gross amount is
	 * recalculated. A zero gross is hidden only when fbvarszform is "0" and there is no order id
	 * (null, blank or "0"). Any other amount is shown rounded half-up to two places, so 7.5
	 * appears as "Total Price: 7.50".
	 */
	private void updateTotalPrice(boolean clear) {
		if (clear) {
			if (applicationModel.getVisitsModel().getActiveVisitData().getOrderId() != null
					&& !applicationModel.getVisitsModel().getActiveVisitData()
							.getOrderId().trim().equalsIgnoreCase("")) {
				((EditOrderTabbedActivity) getParent()).setTotalPrice("");
			} else {
				try {
					((SalesTabbedActivity) getParent()).setTotalPrice("");
				} catch (ClassCastException cce) {
					((TasksTabbedActivity) getParent()).setTotalPrice("");
				}
			}
		} else {

			applicationModel.getVisitsModel().calculateGrossAmount();
			Double grossAmount = applicationModel.getVisitsModel()
					.getActiveVisitData().getGrossAmount();
			if (grossAmount == 0
					&& applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
							.getSetting().getFbvarszform()
							.equalsIgnoreCase("0")) {

				if (applicationModel.getVisitsModel().getActiveVisitData()
						.getOrderId() == null
						|| applicationModel.getVisitsModel().getActiveVisitData()
								.getOrderId().trim().equalsIgnoreCase("")
						|| applicationModel.getVisitsModel().getActiveVisitData()
								.getOrderId().trim().equalsIgnoreCase("0")) {
					try {
						((SalesTabbedActivity) getParent())
								.setTotalPriceVisibility(View.GONE);
					} catch (ClassCastException cce) {
						((TasksTabbedActivity) getParent())
								.setTotalPriceVisibility(View.GONE);
					}
				}
			} else {
				BigDecimal amt = new BigDecimal(grossAmount)
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				try {
					((SalesTabbedActivity) getParent()).setTotalPrice("Total Price: "
							+ amt);
					((SalesTabbedActivity) getParent())
							.setTotalPriceVisibility(View.VISIBLE);
				} catch (ClassCastException cce) {
					((TasksTabbedActivity) getParent())
							.setTotalPrice("Total Price: " + amt);
					((TasksTabbedActivity) getParent())
							.setTotalPriceVisibility(View.VISIBLE);
				}
			}
		}

	}

	private void updatePrice() {
		PPSkunit skunit = applicationModel.getShowNewOrdersModel()
				.getSelectedSkunit();
		// Fills the MRP and DP labels from the SKU the model marks as selected. A null selection
		// leaves the old text in place.
		if (skunit != null) {
			mMrp.setText("MRP: Rs. " + skunit.getMrp());
			mDp.setText("DP: Rs. " + skunit.getPrice());
		}
	}

	protected void showCustomImages(
			LinkedHashMap<String, Bitmap> nameAndBitmapHashMap) {
		// The names and bitmaps are copied into new lists before the map is cleared. The adapter
		// keeps those copies, and the caller's map is emptied for reuse.
		List<String> name = new ArrayList<String>(
				nameAndBitmapHashMap.keySet());
		List<Bitmap> bitmaps = new ArrayList<Bitmap>(
				nameAndBitmapHashMap.values());

		final CollateralsSkuListAdapter listAdapter = new CollateralsSkuListAdapter(
				(application.getApplicationContext()),
				ShowNewOrdersActivity.this, name, bitmaps);

		// empty hashmap
		nameAndBitmapHashMap.clear();

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sku_collateral_custom_view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final HorizontalListViewProducts mListView = (HorizontalListViewProducts) dialog
				.findViewById(R.id.custom_list_view_collateral);

		// The adapter is attached through post, so it is set once the dialog's list view is on the
		// message queue, after show has been requested.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setAdapter(listAdapter);
			}
		});

		dialog.show();

	}

	private void setVariableDiscount(
			ProductListCasesUnitsAdapter productListCasesUnitsAdapter) {
		productListCasesUnitsAdapter
				.setShowVariableDiscount(mVariableDiscountCategoryOrSkuWise);
	}

	/**
	 * Applies the discount type to the selected category, to the visit's setting for that
	 * category, and to every modified SKU of that category. It then redraws the adapter and
	 * recomputes all SKU discounts. The setSelection calls in the populate methods can also end up
	 * here through the spinner listener.
	 */
	private void onDiscountTypeSelect(int discountType) {
		if (applicationModel == null)
			initActivity();
		Category category = ((TelvanoApp) getApplication()).getApplicationModel()
				.getShowNewOrdersModel().getSelectedCategory();

		if (category != null) {
			category.setDiscountType(discountType);
			applicationModel.getVisitsModel().getActiveVisitData()
					.setDiscountType(category.getCategory(), discountType);
			HashMap<String, PPSkunit> modifiedProducts = applicationModel
					.getVisitsModel().getActiveVisitData()
					.getModifiedProductsHashmap();
			for (PPSkunit skunit : modifiedProducts.values()) {
				String skuCategoryId = skunit.getCategoryId();
				if (skuCategoryId != null
						&& skuCategoryId.equals(category.getCategory().getId())) {
					skunit.setDiscountType(discountType);
				}
			}

		}
		if (mAdapterCasesUnits != null) {
			mAdapterCasesUnits.setDiscountType(discountType);
			mAdapterCasesUnits.notifyDataSetChanged();
		}

		applicationModel.getShowNewOrdersModel().updateAllSkuDiscounts();

	}

	/**
	 * Keeps the SKU order. Each SKU uses the warehouse copy of its product when one exists,
	 * otherwise the catalogue product, and SKUs found in neither are left out.
	 */
	private List<Product> getProducts(List<SkunitId> skunitIds) {
		String warehouseId = applicationModel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		List<Product> products = new ArrayList<Product>();
		CategorizedProducts categorizedProducts = applicationModel
				.getProductInfoApiModel().getProductInfo();
		HashMap<String, Product> warehouseProducts = applicationModel
				.getProductInfoApiModel().getProductInfo()
				.getWarehouseProductHashMap(warehouseId);
		for (SkunitId skunitId : skunitIds) {
			Product product = categorizedProducts.getProduct(skunitId
					.getSkunit_id());

			Product warehouseProduct = null;
			if (warehouseProducts != null) {
				warehouseProduct = warehouseProducts.get(skunitId
						.getSkunit_id());
			}
			if (warehouseProduct != null) {
				product = warehouseProduct;
			}
			if (product != null)
				products.add(product);
		}
		return products;
	}

	private void showAlertList() {
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Sort By");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				ShowNewOrdersActivity.this,
				android.R.layout.select_dialog_singlechoice);

		// These labels are also the stored sort keys. setRelevantProductList compares against the
		// same strings, so renaming one here stops that sort from being applied.
		arrayAdapter.add("Skunit Id");
		arrayAdapter.add("Name");
		arrayAdapter.add("Focus");
		arrayAdapter.add("Last Order");
		arrayAdapter.add("Last Sale");

		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the choice in the application model, then rebuilds the header and
						// the list for the current mode. It also clears the search text and
						// refreshes the subtotal, the total and the price labels.
						String strSortedBy = arrayAdapter.getItem(which);
						applicationModel.setSortedSku(strSortedBy);
						setProductHeader();
						sortImageButtonVisibilityValidation();
						if (mSale) {
							populateSaleFromLoadout(ShowNewOrdersActivity.this.applicationModel
									.getSortedSku());
						} else {
							setRelevantProductList();
							populateOrders();
						}
						searchText.setText("");
						updateSubTotal();
						applicationModel.getShowNewOrdersModel()
								.updatePriceDisplay(null);
						updatePrice();
					}
				});

		builderSingle.show();
	}

	/**
	 * Visibility is decided by the user's keyboard setting: the custom keyboard shows when the
	 * setting is 0 or less and is hidden otherwise.
	 */
	public void setCustomKeyboardVisible(int visibility) {
		if (applicationModel.getGetUserInfoModel().getKeyBoardView() > 0) {
			mKeyboardView.setVisibility(View.GONE);
		} else {
			mKeyboardView.setVisibility(View.VISIBLE);
		}

	}

	private void hideDefaultKeyboard(IBinder windowToken) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(windowToken, 0);
	}

	public boolean isCustomKeyboardEnabled() {
		return mUseCustomKeyboard;
	}

	/**
	 * Custom Keyboard Listener
	 */

	private class CustomKeyListener implements OnKeyListener,
			OnKeyboardActionListener {

		/**
		 * Handles on-screen key presses only when an ExtendedEditText has focus. Code 8 removes
		 * the last character, and any other code is appended as a char, so a code of 55 appends
		 * '7'.
		 */
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Logg.d(TAG, "onKey? primaryCode=" + primaryCode);
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				if (focusedView instanceof ExtendedEditText) {
					ExtendedEditText edittext = (ExtendedEditText) focusedView;
					if (primaryCode == 8) {
						// Handle delete
						int len = edittext.getText().length();
						if (len > 0) {
							edittext.getText().delete(len - 1, len);
						}
					} else {
						edittext.getText().append((char) primaryCode);
					}
				}
			}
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
		public void onText(CharSequence text) {
			Logg.d(TAG, "onText? \"" + text + "\"");
		}

		@Override
		public void swipeDown() {
			Logg.d(TAG, "swipeDown");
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
		public void swipeUp() {
			Logg.d(TAG, "swipeUp");
		}

		/**
		 * Hardware key path: it edits the focused ExtendedEditText the same way and returns true
		 * only in that case. With any other focused view it returns false, so normal key handling
		 * continues.
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			Logg.d(TAG, "onKey? keyCode=" + keyCode);
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				if (focusedView instanceof ExtendedEditText) {
					ExtendedEditText edittext = (ExtendedEditText) focusedView;
					if (keyCode == 8) {
						// Handle delete
						int len = edittext.getText().length();
						if (len > 0) {
							edittext.getText().delete(len - 1, len);
						}
					} else {
						edittext.getText().append((char) keyCode);
					}
					handled = true;
				}
			}
			return handled;
		}

	}

	/**
	 * Opens a searchable dialog of mCategoryList. Nothing happens when there are no categories,
	 * and the current category is pre-selected if its index is still within range.
	 */
	protected void showCustomCategoriesListView() {
		if (mCategoryList == null || mCategoryList.size() == 0)
			return;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.categories_list);
		mSearchCategory = (EditText) dialog.findViewById(R.id.category_search);
		ListView categoryList = (ListView) dialog
				.findViewById(R.id.category_listview);
		mSpinnerArrayAdapterForCategory = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mCategoryList);
		mSpinnerArrayAdapterForCategory
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		mSearchCategory.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mSpinnerArrayAdapterForCategory.getFilter().filter(
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		categoryList.setAdapter(mSpinnerArrayAdapterForCategory);
		if (mCategoryList.size() > mSelectedItemIndex) {
			categoryList.setSelection(mSelectedItemIndex);
			categoryList.requestFocus();
		}
		mSpinnerArrayAdapterForCategory.notifyDataSetChanged();

		categoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (applicationModel == null)
					initActivity();
				Logg.d(TAG,
						"arg0 "
								+ arg0
								+ ",arg1 "
								+ arg1.toString()
								+ ",arg2 "
								+ arg2
								+ ",arg3 "
								+ arg3
								+ "mSpinnerArrayAdapterForCategory.getItem(arg2)"
								+ mSpinnerArrayAdapterForCategory.getItem(arg2));
				// While a filter is active, the clicked position refers to the filtered list. The
				// name is therefore matched back to mCategoryList, case-insensitively, taking the
				// first match. For example, filtering [Bakery, Dairy, Drinks] by "dr" leaves
				// Drinks at position 0, which maps to index 2.
				if (!mSearchCategory.getText().toString()
						.equalsIgnoreCase("")) {
					selected_item = mSpinnerArrayAdapterForCategory
							.getItem(arg2);
					for (int i = 0; i < mCategoryList.size(); i++) {
						if (mCategoryList.get(i).equalsIgnoreCase(selected_item)) {
							mSelectedItemIndex = i;
							break;
						}
					}
				} else {
					selected_item = mCategoryList.get(arg2);
					mSelectedItemIndex = arg2;
				}
				// Saving the index in the visit data lets setSpinner restore this category after
				// the next rebuild.
				applicationModel.getVisitsModel().getActiveVisitData()
						.setSpinnerSelectedPosition(mSelectedItemIndex);
				onCategoryItemSelected(selected_item);
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * Selecting a category always clears the search text, because the old filter would not apply
	 * to the new list. It also resets the price display and refreshes the totals.
	 */
	private void onCategoryItemSelected(String selectedItem) {

		mCategoriesButton.setText(selectedItem);
		Logg.d(TAG, "onItemselected: " + selectedItem + ", selectedIndex : "
				+ mSelectedItemIndex);

		onCategorySelected(mSelectedItemIndex);
		searchText.setText("");
		updateSubTotal();
		applicationModel.getShowNewOrdersModel().updatePriceDisplay(null);
		updatePrice();

	}

	// Open chart
	private void openChart(List<Integer> orderValues, List<String> months,
			String xTitle, int colorcode) {

		XYSeries xyOrderSeries = new XYSeries("Order");

		for (int i = 0; i < orderValues.size(); i++) {
			xyOrderSeries.add(i, orderValues.get(i));
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(xyOrderSeries);

		XYSeriesRenderer xyOrderRenderer = new XYSeriesRenderer();
		xyOrderRenderer.setColor(colorcode);
		xyOrderRenderer.setPointStyle(PointStyle.CIRCLE);
		xyOrderRenderer.setFillPoints(true);
		xyOrderRenderer.setLineWidth(3);
		xyOrderRenderer.setDisplayChartValues(true);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);
		multiRenderer.setChartTitle("Orders Chart");
		multiRenderer.setXTitle("Year" + xTitle);
		multiRenderer.setYTitle("Orders");
		multiRenderer.setZoomButtonsVisible(true);
		multiRenderer.setShowLegend(true);

		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setMarginsColor(Color.WHITE);
		multiRenderer.setBackgroundColor(Color.TRANSPARENT);
		multiRenderer.setGridColor(Color.BLACK);

		multiRenderer.setXLabelsColor(Color.BLACK);
		multiRenderer.setXLabelsPadding(5);
		multiRenderer.setYLabelsColor(0, Color.BLACK);
		multiRenderer.setLabelsColor(Color.BLACK);

		multiRenderer.setTextTypeface("sans_serif", Typeface.BOLD);

		multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
		multiRenderer.setAxisTitleTextSize(12);

		multiRenderer.setAxesColor(Color.DKGRAY);

		for (int i = 0; i < months.size(); i++) {
			String modifiedMonthsString = months.get(i);

			modifiedMonthsString = modifiedMonthsString.replace(xTitle, "");

			multiRenderer.addXTextLabel(i, modifiedMonthsString);
		}
		multiRenderer.addSeriesRenderer(xyOrderRenderer);

		Intent intent = ChartFactory.getLineChartIntent(getBaseContext(),
				dataset, multiRenderer);
		startActivity(intent);
	}

	/**
	 * Keeps only subcategories that have relevant products. If any remain, the subcategory spinner
	 * is shown, and the list is built from its selection listener rather than here. Otherwise the
	 * header and the category list are rebuilt at once for the current mode.
	 */
	private void onCategorySelected(int selectedPosition) {

		mSelectedItemIndex = selectedPosition;

		if (mDisplayedCategoriesIndex != null) {
			int categoryIndex = mDisplayedCategoriesIndex
					.get(mSelectedItemIndex);
			Category selectedCategory = mCategoriesProducts.getCategories()
					.get(categoryIndex);
			mCategoriesButton.setText(selectedCategory.getCategory().getName());
			mSubcategories = new ArrayList<PSubCategory>();
			if (selectedCategory.getCategory().getSubcategories() != null) {
				for (PSubCategory subCategory : selectedCategory.getCategory()
						.getSubcategories()) {
					if (subCategory.getRelevantProducts()!= null && subCategory.getRelevantProducts().size() > 0)
						mSubcategories.add(subCategory);
				}
			}
			if (mSubcategories != null && mSubcategories.size() > 0) {
				mSubCategory.setVisibility(View.VISIBLE);
				ArrayAdapter<PSubCategory> adapter = new ArrayAdapter<PSubCategory>(
						this, android.R.layout.simple_spinner_item,
						mSubcategories);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSubCategory.setAdapter(adapter);
				// With only one subcategory the spinner is disabled, because there is nothing else
				// to choose.
				if (adapter.getCount() <= 1) {
					mSubCategory.setEnabled(false);
				} else
					mSubCategory.setEnabled(true);
				onSubCategorySelection(this);
			} else {
				setProductHeader();
				if (mSale) {
					populateSaleFromLoadout(applicationModel.getSortedSku());
				} else {
					setRelevantProductList();
					populateOrders();
				}
			}
		}

	}

	/**
	 * Only attaches the listener. Each selection, including the spinner's first one after its
	 * adapter is set, rebuilds the header and the list through onSubcategorySelected.
	 */
	private void onSubCategorySelection(final ShowNewOrdersActivity act) {
		mSubCategory
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						if (applicationModel == null)
							initActivity();
						onSubcategorySelected(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	private void onSubcategorySelected(int position) {
		setProductHeader();
		if (mSale)
			populateSaleFromLoadout(applicationModel.getSortedSku());
		else
			populateOrders();

	}

	public ExpandableListView getListView() {

		return mProductListExpandableView;
	}

	/**
	 * Builds the grouped list used by cross-category search: one group per category filter, always
	 * expanded. Variable discount is turned off in this view, and the expansion is run on the UI
	 * thread.
	 */
	public void populateData(List<String> categoriesFilter,
			List<List<PPSkunit>> products) {
		
		mCategoryExpandableAdapter = new CategoryWiseOrderAdapter(
				categoriesFilter, products, applicationModel);
		mCategoryExpandableAdapter.setShowVariableDiscount(false);
		mCategoryExpandableAdapter.setContext(ShowNewOrdersActivity.this);
		mCategoryExpandableAdapter.setSchemesVisible(mSchemesVisible);
		mProductListExpandableView.setAdapter(mCategoryExpandableAdapter);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < mCategoryExpandableAdapter.getGroupCount(); i++) {
					mProductListExpandableView.expandGroup(i);
				}

			}
		});
	}

	/**
	 * Filters the given SKUs for the current mode. Sale mode keeps SKUs that are both loaded out
	 * and in the warehouse map, while order mode keeps every SKU. It records shown-to-source
	 * positions, builds the cases/units adapter, and syncs the discount spinner. A null or empty
	 * list hides the product list instead.
	 */
	private void setupProductListCasesUnits(List<SkunitId> skunits,
			String sortingBy, int discountType) {
		int productIndex = 0;
		int displayedProductIndex = 0;

		HashMap<String, Product> warehouseProducts = getWarehouseProductHashMap();
		List<Product> products = new ArrayList<Product>();
		List<SkunitId> skunitIds = new ArrayList<SkunitId>();
		mDisplayedProductsIndex.clear();
		if (skunits != null && skunits.size() > 0) {
			for (SkunitId skunitId : skunits) {
				Logg.d(TAG, "Skunit in hashmap: " + skunitId.getSkunit_id());
				boolean addProduct = false;
				if (mSale) {
					if (mLoadoutProducts.containsKey(skunitId.getSkunit_id())) {
						Product productObject = warehouseProducts.get(skunitId
								.getSkunit_id());
						if (productObject != null) {
							// Product is in stock of loadout
							addProduct = true;
						}
					}
				} else {
					addProduct = true;
				}

				if (addProduct) {
					skunitIds.add(new SkunitId(skunitId.getSkunit_id()));
					mDisplayedProductsIndex.append(displayedProductIndex,
							productIndex);
					displayedProductIndex++;
					// Only warehouse products are shown here. A SKU missing from the warehouse map
					// still gets an index entry but no row.
					Product product = getProduct(warehouseProducts, skunitId);
					if (product != null) {
						products.add(product);
					}
				}
				productIndex++;
			}

			applicationModel.getShowNewOrdersModel().setDisplayProductsIndex(
					mDisplayedProductsIndex);
			int pricePerUnitVisible = applicationModel
					.getGetCompanyInfoModel().getPricePerUnitVisible();
			String orderId = applicationModel.getVisitsModel().getActiveVisitData()
					.getOrderId();
			boolean isOrderFilfillment = false;
			if (orderId != null && !orderId.trim().equalsIgnoreCase("")) {
				isOrderFilfillment = true;
			}

			if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("1")) {
				mAdapterCasesUnits = new ProductListCasesUnitsAdapter(products,
						((TelvanoApp) getApplication()).getApplicationModel(),
						ShowNewOrdersActivity.this, 1, pricePerUnitVisible,
						isOrderFilfillment);
			} else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
					.equalsIgnoreCase("2")) {
				mAdapterCasesUnits = new ProductListCasesUnitsAdapter(products,
						((TelvanoApp) getApplication()).getApplicationModel(),
						ShowNewOrdersActivity.this, 2, pricePerUnitVisible,
						isOrderFilfillment);

			} else {
				mAdapterCasesUnits = new ProductListCasesUnitsAdapter(products,
						((TelvanoApp) getApplication()).getApplicationModel(),
						ShowNewOrdersActivity.this, 0, pricePerUnitVisible,
						isOrderFilfillment);
			}

			if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview()
					.equalsIgnoreCase("1")) {
				mAdapterCasesUnits
						.setSkuGraphClickListener(mShowGraphClickListener);
			}

			mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
			setVariableDiscount(mAdapterCasesUnits);
			mAdapterCasesUnits
					.setStraightDiscountVisible(mStraightDiscountVisible);
			mProductListView.setAdapter(mAdapterCasesUnits);
			if (mVariableDiscountCategoryOrSkuWise) {
				if (discountType == 1)
					mDiscountType.setSelection(0);
				else
					mDiscountType.setSelection(1);
			}
			mProductListView.setVisibility(View.VISIBLE);
		} else {
			mProductListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the warehouse copy of the product or null, so a catalogue-only product is never
	 * returned.
	 */
	private Product getProduct(HashMap<String, Product> warehouseProducts,
			SkunitId skunitId) {
		Product product = null;
		Product warehouseProduct = null;
		if (warehouseProducts != null) {
			warehouseProduct = warehouseProducts.get(skunitId.getSkunit_id());
		}
		if (warehouseProduct != null) {
			product = warehouseProduct;
		}
		return product;
	}

	/**
	 * Looks up the product map for the active visit's warehouse, keyed by skunit id. The sale
	 * filters check loadout SKUs against this map.
	 */
	private HashMap<String, Product> getWarehouseProductHashMap() {
		String warehouseId = getApplicationModel().getVisitsModel()
				.getActiveVisitData().getWarehouseId();
		HashMap<String, Product> productHashMap = getApplicationModel()
				.getProductInfoApiModel().getProductInfo()
				.getWarehouseProductHashMap(warehouseId);
		return productHashMap;
	}

}
