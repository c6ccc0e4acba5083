/*
 * Backs an order-entry product list in which each row shows a SKU name, optional info columns, one
 * or two quantity fields, a scheme button, a discount field and a straight-discount button.
 * mFilteredProducts maps each visible position to a key into mProducts, or into mSkunitIds when
 * that is set, and filter rebuilds that map. getView builds a row's column set once when
 * convertView is null, using the settings read in init and the setters, then on every call rebinds
 * tags, visibility, text watchers and stored values from the active visit held in
 * ApplicationModel. Setters such as setQuantityInDecimal and setSkuGraphClickListener only affect
 * rows created after they run, so they must be called before the list first draws.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.CollateralModel;
import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ProductListCasesUnitsAdapter extends BaseAdapter {

	/**
	 * Log tag passed to every Logg call in this adapter.
	 */
	private final String TAG = this.getClass().getSimpleName();
	ApplicationModel mAppmodel;
	/**
	 * Holds the products keyed by their index in the list given to a constructor.
	 */
	private SparseArray<Product> mProducts;
	/**
	 * When non-null, this takes precedence over mProducts in getItem, filter and getView.
	 */
	private SparseArray<SkunitId> mSkunitIds;
	/**
	 * Maps list position to a key into mSkunitIds or mProducts, so positions stay 0..n-1 after
	 * filtering while keys keep pointing at the original entries.
	 */
	private SparseIntArray mFilteredProducts;
	private int mAbsoluteDiscountOption;
	private String mOutletId;
	private boolean mShowSuggestedOrder;
	private boolean mDiscountOnMrp;
	/**
	 * Per-warehouse products keyed by skunit id; in skunit-id mode a match here replaces the
	 * catalog sku, so its name and prices are used instead.
	 */
	private HashMap<String, Product> mWarehouseProducts;
	private String mWarehouseId;
	private FocusOutletSkuUtils mFocusOutletSkuUtils;

	ShowNewOrdersActivity context;
	/**
	 * Position whose first quantity field takes focus on the next bind; -1 means none, and getView
	 * resets it after one use.
	 */
	protected int mSelected = -1;
	boolean mEnterPrice = false;
	private boolean mUsePhoneKeyBoard = false;
	private boolean mQuantityInDecimal;
	private boolean mIsOrderFulfillment = false;
	private boolean mSetQuantities = false;

	private boolean mSchemesVisible;
	private boolean mStraightDiscountVisible;
	private boolean mShowVariableDiscount;
	/**
	 * A value of 1 makes the discount field take and show an absolute amount; any other value
	 * means a percentage.
	 */
	private int mDiscountType;

	private View.OnClickListener mImageButtonClickListener;
	/**
	 * Above zero this shows the MRP and price columns, and it then keeps the entered-price column
	 * out of the row.
	 */
	private int mPricePerUnitVisible;

	CollateralModel mCollateral;

	/**
	 * Leaves mProducts null and the filter map empty, so getCount is 0, isCasesAvailable is 0 and
	 * the phone keyboard is off.
	 */
	public ProductListCasesUnitsAdapter(ApplicationModel appmodel,
			ShowNewOrdersActivity context, boolean isOrderFulfillment) {
		mAppmodel = appmodel;
		this.context = context;
		Logg.d(TAG, "applicationModel" + mAppmodel);
		this.mIsOrderFulfillment = isOrderFulfillment;
		mFilteredProducts = new SparseIntArray();
		init();
	}

	/**
	 * 0 gives cases and units fields, 1 gives one field, and 2 gives one field in units-only mode.
	 */
	int isCasesAvailable;

	/**
	 * A keyboard view setting of 2 selects the phone keypad. Products are copied with key equal to
	 * index and an identity filter, so three products give positions 0, 1 and 2 mapped to keys 0,
	 * 1 and 2.
	 */
	public ProductListCasesUnitsAdapter(List<Product> products,
			ApplicationModel appmodel, ShowNewOrdersActivity context,
			int IscasesAvailable, int IsPricePerUnitVisible, boolean isOrderFulfillment) {
		mAppmodel = appmodel;
		if (mAppmodel.getGetUserInfoModel().getKeyBoardView() == 2)
			mUsePhoneKeyBoard = true;
		this.mPricePerUnitVisible = IsPricePerUnitVisible;
		this.context = context;
		init();
		isCasesAvailable = IscasesAvailable;
		int s = products.size();
		mProducts = new SparseArray<>(s);
		mFilteredProducts = new SparseIntArray(s);
		for (int i = 0; i < s; i++) {
			mProducts.put(i, products.get(i));
			mFilteredProducts.append(i, i);
		}
		this.mIsOrderFulfillment = isOrderFulfillment;
		notifyDataSetChanged();
	}

	/**
	 * No activity is passed, so context stays null until setContext runs; getView inflates rows
	 * and creates views through it, so setContext must come first.
	 */
	public ProductListCasesUnitsAdapter(List<Product> products,
			ApplicationModel appmodel, boolean isOrderFulfillment) {
		mAppmodel = appmodel;
		init();
		int s = products.size();
		mProducts = new SparseArray<>(s);
		mFilteredProducts = new SparseIntArray(s);
		for (int i = 0; i < s; i++) {
			mProducts.put(i, products.get(i));
			mFilteredProducts.append(i, i);
		}
		this.mIsOrderFulfillment = isOrderFulfillment;
		notifyDataSetChanged();
	}

	/**
	 * Caches the warehouse, outlet and company settings of the active visit; it needs mAppmodel
	 * assigned before it runs. The focus-SKU helper is taken after FocusOutletSkuUtils.clear(),
	 * and getView checks its outlet-type_sku list.
	 */
	private void init() {
		mWarehouseId = mAppmodel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		mWarehouseProducts = mAppmodel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(mWarehouseId);

		mEnterPrice = mAppmodel.getGetCompanyInfoModel().isEnteredSkuPrice();

		mOutletId = mAppmodel.getVisitsModel().getActiveVisitData()
				.getOutletId();
		mAbsoluteDiscountOption = mAppmodel.getGetCompanyInfoModel()
				.getDiscountAbsoluteOption();
		mShowSuggestedOrder = mAppmodel.getGetCompanyInfoModel()
				.isSuggestedOrder();
		mDiscountOnMrp = mAppmodel.getGetCompanyInfoModel()
				.isTransactioninmrp();
		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils
				.getInstance(mAppmodel);
	}

	public void setContext(ShowNewOrdersActivity context) {
		this.context = context;
	}

	public void setCaseAvailable(int casesAvailable) {
		isCasesAvailable = casesAvailable;

	}

	public int getCount() {
		// Counts only the rows that passed the last filter, not all products.
		return mFilteredProducts.size();
	}

	public Object getItem(int i) {
		// Returns a SkunitId in skunit-id mode, a Product otherwise, and null when neither
		// collection exists.
		if (mSkunitIds != null)
			return mSkunitIds.get(mFilteredProducts.get(i));
		else if (mProducts != null)
			return mProducts.get(mFilteredProducts.get(i));
		else
			return null;
	}

	public long getItemId(int i) {
		// The id is just the position, so it changes when filtering moves a row.
		return i;
	}

	@SuppressLint("DefaultLocale")
	public void filter(String text) {
		mFilteredProducts.clear();
		if (mSkunitIds != null) {
			int s = mSkunitIds.size();
			int k = 0;
			for (int i = 0; i < s; i++) {
				int key = mSkunitIds.keyAt(i);
				SkunitId sId = mSkunitIds.get(key);
				PPSkunit temp = mAppmodel.getProductInfoApiModel()
						.getProductInfo().getSkunit(sId.getSkunit_id());
				Product p = null;
				// In skunit-id mode a warehouse product for the id supplies the name in place of
				// the catalog sku, the same way getView resolves the sku.
				if (mWarehouseProducts != null)
					p = mWarehouseProducts.get(sId.getSkunit_id());
				if (p != null)
					temp = p.getSkunit();
				String str = temp.getName();
				str = str.toUpperCase();
				if (str.contains(text.toUpperCase())) {
					mFilteredProducts.put(k++, key);
					Logg.d(TAG, "mFilteredProducts.put - " + k + ":" + key);
				}
			}

		} else {
			int s = mProducts.size();
			int k = 0;
			for (int i = 0; i < s; i++) {
				int key = mProducts.keyAt(i);
				Product p = mProducts.get(key);
				PPSkunit temp = p.getSkunit();
				String str = temp.getName();
				str = str.toUpperCase();
				if (str.contains(text.toUpperCase())) {
					mFilteredProducts.put(k++, key);
					Logg.d(TAG, "mFilteredProducts.put - " + k + ":" + key);
				}
			}
		}
		// Redraws the list so getCount and getView use the rebuilt position map.
		notifyDataSetChanged();

	}

	private void addSchemeButton(ProductItemHolder viewHolder, int i,
			LinearLayout layout, String skuid) {
		// Every added column uses zero width with weight 0.23, so the columns split the row
		// evenly.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
		viewHolder.mScheme = new ImageButton(context);
		viewHolder.mScheme.setLayoutParams(layoutParams);
		// The id continues the numbering that getView's k counter began with the quantity fields.
		viewHolder.mScheme.setId(i + 1);
		viewHolder.mScheme.setImageResource(R.drawable.rupees);
		viewHolder.mScheme.setBackgroundResource(0);
		viewHolder.mScheme.setTag(skuid);
		layout.addView(viewHolder.mScheme);
		// The activity itself handles scheme clicks and reads the sku id from this tag.
		viewHolder.mScheme.setOnClickListener(context);
	}

	private View.OnClickListener mStraightDiscountClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the PPSkunit set during binding; the button only takes clicks while
			// VISIBLE, and that happens only after the bind has set this tag.
			PPSkunit sku = (PPSkunit) v.getTag();
			showStraightDiscountDetail(sku);
		}
	};

	private void addStraightDiscountButton(ProductItemHolder viewHolder, int i,
			LinearLayout layout, String skuid) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
		viewHolder.mStraightDiscount = new ImageButton(context);
		viewHolder.mStraightDiscount.setLayoutParams(layoutParams);
		viewHolder.mStraightDiscount.setId(i + 1);
		viewHolder.mStraightDiscount.setImageResource(R.drawable.percent_32);
		viewHolder.mStraightDiscount.setBackgroundResource(0);
		viewHolder.mStraightDiscount.setTag(skuid);
		layout.addView(viewHolder.mStraightDiscount);
		viewHolder.mStraightDiscount
				.setOnClickListener(mStraightDiscountClickListener);
	}

	/**
	 * Parses the outlet's discount string for the sku as a percentage of the retail landing price.
	 * With MRP transactions it asks the sku to convert that into a percentage of MRP and relabels
	 * the price. For example, "5" without MRP shows the discount on retail landing price as 5,
	 * rounded by NumberUtils.roundOff, percent per unit.
	 */
	private void showStraightDiscountDetail(PPSkunit sku) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.straight_discount_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// set up text
		String value = mAppmodel.getGetAllDiscountsModel()
				.getDiscountStringforOutlet(mOutletId, sku.getId());
		double d = NumberUtils.parseDouble(value);
		String price = "Retail landing price";

		if (mDiscountOnMrp) {
			sku.calculateMaxDiscountOnMrp(d);
			d = sku.getMaxDiscountPercentOnMrp();
			price = "MRP";
		}
		String discount = NumberUtils.roundOff(d);

		TextView text = (TextView) dialog.findViewById(R.id.description);
		text.setText("The Discount on " + price + " of " + sku.getName()
				+ " is " + discount + "% per unit");

		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	public View getView(int i, View convertView, ViewGroup viewGroup) {

		// Works out the number of quantity fields. For example, isCasesAvailable 0 gives two
		// fields, cases at index 0 and units at index 1, while 2 gives one field and sets the
		// units-only flag used when binding.
		int totalEditTextColumns = 2,i_unitsOnly=0;
		if (isCasesAvailable == 1) {
			totalEditTextColumns = 1;
		}
		else if(isCasesAvailable == 2){
			totalEditTextColumns = 1;
			i_unitsOnly=1;
		}
		else if (isCasesAvailable == 0) {
			totalEditTextColumns = 2;
		}
		PPSkunit sku;
		// Resolves the row's sku the same way filter does, so the displayed name matches the text
		// that was filtered.
		if (mSkunitIds != null) {
			SkunitId sId = mSkunitIds.get(mFilteredProducts.get(i));
			sku = mAppmodel.getProductInfoApiModel().getProductInfo()
					.getSkunit(sId.getSkunit_id());
			Product p = null;
			if (mWarehouseProducts != null)
				p = mWarehouseProducts.get(sId.getSkunit_id());
			if (p != null)
				sku = p.getSkunit();
		} else {
			sku = mProducts.get(mFilteredProducts.get(i)).getSkunit();
		}
		ProductItemHolder viewHolder;

		if (mAppmodel != null) {
			Logg.d(TAG, "applicationModel !=null");
		} else {
			Logg.d(TAG, "applicationModel is null");
		}
		// Creation path: columns are appended in a fixed order of suggested order, stock at
		// outlet, MRP and price or an entered price, quantities, scheme, discount and straight
		// discount. The column set is never rebuilt for a recycled view, which relies on the
		// per-product view types below.
		if (convertView == null) {
			viewHolder = new ProductItemHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_item, null);
			viewHolder.mName = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.mAvgSku = (TextView) convertView
					.findViewById(R.id.item_avg_view);
			viewHolder.mImageButton = (TextView) convertView
					.findViewById(R.id.item_image_button);
			viewHolder.mImageButton.setOnClickListener(mImageButtonClickListener);
			// A graph-view setting of "1" or "3" shows the SKU's percent value; "2" or "3" shows
			// the average. A null percent hides the view, a value containing "-" is drawn red and
			// any other value green.
			if (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview().equalsIgnoreCase("1")
					|| mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview().equalsIgnoreCase("3")) {
				viewHolder.mImageButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageButton.setVisibility(View.GONE);
			} 
			if (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview().equalsIgnoreCase("1")||
					mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getShowgraphorderview().equalsIgnoreCase("3")) {
				String percentValue = mAppmodel.getShowNewOrdersModel().getperCentValues(sku.getId());
				if(percentValue == null){
					viewHolder.mImageButton.setVisibility(View.GONE);
				}
				else if (!percentValue.contains("-")) {
					viewHolder.mImageButton.setTextColor(Color.rgb(0, 128, 0));
					viewHolder.mImageButton.setText(percentValue+" %");
					viewHolder.mImageButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mImageButton.setTextColor(Color.RED);
					viewHolder.mImageButton.setText(percentValue+" %");
					viewHolder.mImageButton.setVisibility(View.VISIBLE);
				}
			viewHolder.mImageButton.setTag(sku.getId());
			}
			
			String currentOutletId = mAppmodel.getVisitsModel().getActiveVisitData().getOutletId();
			String currentOutletName = mAppmodel.getVisitsModel().getActiveVisitData().getOutletName();

			// sqlEscapeString wraps each id as a quoted SQL literal before it is concatenated into
			// the queries below.
			String skuIdArg = DatabaseUtils.sqlEscapeString(String.valueOf(sku.getId()));
			String outletIdArg = DatabaseUtils.sqlEscapeString(String.valueOf(currentOutletId));

			// query to number of orders
			String orderNumQuery = "select count(*) from TelvanoLastOrderDetail where skunit_id="+skuIdArg+" AND outlet_id="+outletIdArg+";";

			int num = 0, sum=0;
			String query = "select sum(quantity) from (select quantity from TelvanoLastOrderDetail where skunit_id="+skuIdArg+" AND outlet_id="+outletIdArg +" order by created desc);";
			sum = mAppmodel.getShowNewOrdersModel().getIntForSqlQuery(query);
			num = mAppmodel.getShowNewOrdersModel().getIntForSqlQuery(orderNumQuery);

			// Integer average of past order quantities for this sku and outlet. For example, a sum
			// of 25 over 4 orders gives 6, and with no orders the average stays 0 instead of
			// dividing by zero.
			int avg = 0;
			if (num > 0)
				avg = sum / num;
			viewHolder.mAvgSku.setTextColor(Color.BLACK);
			viewHolder.mAvgSku.setText("Avg: " + avg);
			
			// The average is shown only when it is positive and the graph-view setting is "2" or
			// "3".
			if (avg > 0 && (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowgraphorderview().equalsIgnoreCase("2") ||
					mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowgraphorderview().equalsIgnoreCase("3"))) 
				viewHolder.mAvgSku.setVisibility(View.VISIBLE);
			else
				viewHolder.mAvgSku.setVisibility(View.GONE);
			
			// A SKU is focused when the outlet-type_sku-id pair is in the helper's list; focused
			// SKUs, and SKUs whose focussku is "1", get a bold name and a highlighted background.
			// This check only runs in product mode.
			boolean showAsFocussedSku = false;
			if (mProducts != null) {
				String outletType = mAppmodel.getVisitsModel()
						.getActiveVisitData().getOutlet_type();
				String skuid = mProducts.get(mFilteredProducts.get(i))
						.getSkunit().getId();
				showAsFocussedSku = mFocusOutletSkuUtils
						.getOutletIdSkuIdList().contains(outletType + "_" + skuid);
				if (showAsFocussedSku) {
					viewHolder.mName.setTypeface(Typeface.DEFAULT_BOLD);
				} else if (mProducts != null
						&& mProducts.get(mFilteredProducts.get(i)).getSkunit()
								.getFocussku().equalsIgnoreCase("1")) {
					viewHolder.mName.setTypeface(Typeface.DEFAULT_BOLD);
				}
			}	
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.product_item_layout);
			viewHolder.mLayout = layout;
			// The array length is fixed at creation, and every later bind loops over this same
			// array.
			viewHolder.mQuantities = new ExtendedEditText[totalEditTextColumns];
			if (showAsFocussedSku) {
				viewHolder.mLayout
						.setBackgroundColor(Color.rgb(255, 243, 211));
			} else if (mProducts != null
					&& mProducts.get(mFilteredProducts.get(i)).getSkunit()
							.getFocussku().equalsIgnoreCase("1")) {
				viewHolder.mLayout
						.setBackgroundColor(Color.rgb(255, 243, 211));
			}

			if (mShowSuggestedOrder) {
				viewHolder.mSuggestedOrder = new TextView(context);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
				viewHolder.mSuggestedOrder.setLayoutParams(layoutParams);
				layout.addView(viewHolder.mSuggestedOrder);
				viewHolder.mSuggestedOrder.setGravity(Gravity.CENTER);
				viewHolder.mSuggestedOrder.setTextColor(Color.BLACK);

			}

			// The stock column exists only when the company setting is on and the user's order
			// workflow is above zero; binding checks the same two conditions before it writes to
			// mStockAtOutlet.
			if (mAppmodel.getGetCompanyInfoModel()
					.isStockAtOutletOrderVisible()) {

				if (mAppmodel.getGetUserInfoModel().getJsonUserInfo().getUser()
						.getWorkflow().getOrder() > 0) {

					viewHolder.mStockAtOutlet = new TextView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							(float) 0.23);
					viewHolder.mStockAtOutlet.setLayoutParams(layoutParams);
					layout.addView(viewHolder.mStockAtOutlet);
					viewHolder.mStockAtOutlet.setGravity(Gravity.CENTER);
					viewHolder.mStockAtOutlet.setTextColor(Color.BLACK);
				}
			}

			// The MRP and price columns and the entered-price column exclude each other; the
			// entered price appears only when the price-per-unit flag is not positive.
			if (mPricePerUnitVisible > 0) {
				if (mAppmodel.getGetCompanyInfoModel().isMrpPerUnitVisible()) {
					viewHolder.mMrpPerUnit = new TextView(context);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							(float) 0.23);
					viewHolder.mMrpPerUnit.setLayoutParams(layoutParams);
					layout.addView(viewHolder.mMrpPerUnit);
					viewHolder.mMrpPerUnit.setGravity(Gravity.CENTER);
					viewHolder.mMrpPerUnit.setTextColor(Color.BLACK);
				}
				if (mAppmodel.getGetCompanyInfoModel()
						.isPricePerUnitVisible()) {
					viewHolder.mPricePerUnit = new TextView(context);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							(float) 0.23);
					viewHolder.mPricePerUnit.setLayoutParams(layoutParams);
					layout.addView(viewHolder.mPricePerUnit);
					viewHolder.mPricePerUnit.setGravity(Gravity.CENTER);
					viewHolder.mPricePerUnit.setTextColor(Color.BLACK);
				}
			}
			else if (mEnterPrice) {
				viewHolder.mEnterPrice = new ExtendedEditText(context);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
				viewHolder.mEnterPrice.setLayoutParams(layoutParams);
				layout.addView(viewHolder.mEnterPrice);
				viewHolder.mEnterPrice.setGravity(Gravity.CENTER);
				viewHolder.mEnterPrice.setTextColor(Color.BLACK);
				if (mUsePhoneKeyBoard)
					viewHolder.mEnterPrice
							.setInputType(InputType.TYPE_CLASS_PHONE);
				else
					viewHolder.mEnterPrice
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				viewHolder.mEnterPrice.setVisibility(View.VISIBLE);
			}

			int k;
			// Quantity fields get ids 1..n. The input type is the phone keypad or digits, with the
			// decimal flag added when mQuantityInDecimal was set before this row was created.
			for (k = 0; k < totalEditTextColumns; k++) {
				viewHolder.mQuantities[k] = new ExtendedEditText(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
				viewHolder.mQuantities[k].setLayoutParams(layoutParams);
				layout.addView(viewHolder.mQuantities[k]);
				viewHolder.mQuantities[k].setId(k + 1);
				int inputType = InputType.TYPE_CLASS_NUMBER;
				if (mUsePhoneKeyBoard) {
					inputType = InputType.TYPE_CLASS_PHONE;
				}
				if (this.mQuantityInDecimal) {
					inputType = (inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				viewHolder.mQuantities[k].setInputType(inputType);

				viewHolder.mQuantities[k]
						.setImeOptions(EditorInfo.IME_ACTION_DONE);
				viewHolder.mQuantities[k].setText("");
			}

			// k continues after the loop. With two quantity fields, the scheme button gets id 3,
			// the discount field 4 and the straight-discount button 5.
			addSchemeButton(viewHolder, k++, layout, sku.getId());

			addDiscountEditText(viewHolder, k++, layout, sku.getId());

			addStraightDiscountButton(viewHolder, k++, layout, sku.getId());

			// Stores the holder so a recycled row can skip creation and go straight to binding.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductItemHolder) convertView.getTag();
		}

		// bit 2 enables schemes, bit 1 enables the straight discount
		int mOption = mAppmodel.getVisitsModel().getActiveVisitData()
				.optionToApply(sku.getId());
		// INVISIBLE keeps the column's space when this sku lacks the option, so columns stay
		// aligned; GONE removes the column when the feature is off.
		if (mSchemesVisible) {
			if ((mOption & 2) > 0) {
				viewHolder.mScheme.setTag(sku.getId());
				viewHolder.mScheme.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mScheme.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.mScheme.setVisibility(View.GONE);
		}

		if (mStraightDiscountVisible) {
			if ((mOption & 1) > 0) {
				viewHolder.mStraightDiscount.setTag(sku);
				viewHolder.mStraightDiscount.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mStraightDiscount.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.mStraightDiscount.setVisibility(View.GONE);
		}

		// The maximum absolute discount is the percent times price over 100. For example, 10
		// percent on a price of "250" gives 25. With MRP transactions both values come from the
		// sku's MRP calculation, and the value string is rebuilt from the new percent.
		if (mShowVariableDiscount) {
			String value = mAppmodel
					.getGetAllDiscountsModel()
					.getDiscountStringforOutlet(
							mAppmodel.getVisitsModel().getActiveVisitData()
									.getOutletId(), sku.getId());
			double d = NumberUtils.parseDouble(value);

			double maxDiscountAbsolute = d
					* NumberUtils.parseDouble(sku.getPrice()) / 100;

			if (mDiscountOnMrp) {
				sku.calculateMaxDiscountOnMrp(d);
				maxDiscountAbsolute = sku.getMaxDiscountAbsoluteOnMrp();
				d = sku.getMaxDiscountPercentOnMrp();
				value = d + "";
			}

			DiscountTextInfo discountTextinfo = new DiscountTextInfo(sku,
					value, 1);

			discountTextinfo.setMaxDiscount(d);
			discountTextinfo.setDiscountType(this.mDiscountType);

			DiscountTextWatcher dw = new DiscountTextWatcher(discountTextinfo,
					mAppmodel.getShowNewOrdersModel());

			// The field's listeners are cleared through clearTextChangedListeners before this
			// row's watcher is attached, and the tag carries the same DiscountTextInfo.
			viewHolder.mDiscount.clearTextChangedListeners();
			viewHolder.mDiscount.addTextChangedListener(dw);

			viewHolder.mDiscount.setTag(discountTextinfo);

			// A positive maximum shows the field, with input bounded to 0..maxDiscountAbsolute for
			// absolute entry or 0..d for percent entry, unless the absolute option is 1. With no
			// discount the field is hidden but keeps its space.
			if (d > 0) {
				viewHolder.mDiscount.setVisibility(View.VISIBLE);
				if (this.mDiscountType == 1) {
					viewHolder.mDiscount.setHint("0.0");
					if (mAbsoluteDiscountOption != 1) {
						viewHolder.mDiscount
								.setFilters(new InputFilter[] { new InputFilterMinMax(
										0.0, maxDiscountAbsolute) });
					}
				} else {
					viewHolder.mDiscount.setHint("0.0");
					if (mAbsoluteDiscountOption != 1) {
						viewHolder.mDiscount.setFilters(new InputFilter[] { new InputFilterMinMax(
								0.0, d) });
					}
				}
			} else {
				viewHolder.mDiscount.setVisibility(View.INVISIBLE);
			}

		} else {
			viewHolder.mDiscount.setVisibility(View.GONE);
		}

		if (mAppmodel.getGetCompanyInfoModel()
				.isStockAtOutletOrderVisible()) {

			if (mAppmodel.getGetUserInfoModel().getJsonUserInfo().getUser()
					.getWorkflow().getOrder() > 0) {

				// Scans every stocked item for this sku id. The total is cases times
				// units-per-case plus units, for example 2 cases of 12 plus 5 gives 29. VAS
				// quantity is added when the value-add setting is "1", and a total of zero or less
				// shows blank.
				for (PPSkunit item : mAppmodel.getVisitsModel()
						.getActiveVisitData().getStockAtOutletHashMap()
						.values()) {

					if (TextUtils.equals(item.getId(), sku.getId())) {

						int upc = NumberUtils.parseInt(item.getUnitspercase());
						int caseunits = NumberUtils.parseInt(item.getCases()
								.trim());
						int units = NumberUtils
								.parseInt(item.getUnits().trim());
						int totalunits = (caseunits * upc) + units;
						if (mAppmodel.getGetCompanyInfoModel().getValAddStk()
								.equalsIgnoreCase("1")) {
							int vtotalunits = NumberUtils.parseInt(item
									.getVasQuantity());
							totalunits = totalunits + vtotalunits;

						}
						if (totalunits > 0) {

							viewHolder.mStockAtOutlet.setText(totalunits + "");
						} else {
							viewHolder.mStockAtOutlet.setText("");
						}
					}

				}
			}
		}
		// Shows the sku's MRP and price, each parsed and rounded, in the columns created for them.
		if (mPricePerUnitVisible > 0) {
			if (mAppmodel.getGetCompanyInfoModel().isMrpPerUnitVisible()) {
				String mrpPerUnit = NumberUtils.roundOff(NumberUtils.parseDouble(sku.getMrp()));
				viewHolder.mMrpPerUnit.setText(mrpPerUnit);
			}
			if (mAppmodel.getGetCompanyInfoModel().isPricePerUnitVisible()) {
				String pricePerUnit = NumberUtils.roundOff(NumberUtils.parseDouble(sku
						.getPrice()));
				viewHolder.mPricePerUnit.setText(pricePerUnit);
			}
		}
		else if (mEnterPrice) {

			// The watcher reads the sku from the tag when text changes, so an edit is stored under
			// the sku bound at that moment. Blank text removes the entered price and anything else
			// stores the raw text.
			viewHolder.mEnterPrice.setTag(sku);
			final ExtendedEditText et = viewHolder.mEnterPrice;

			viewHolder.mEnterPrice.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					PPSkunit sku = (PPSkunit) et.getTag();
					String id = sku.getId();

					if (s.toString().trim().equalsIgnoreCase("")) {
						if(mAppmodel.getVisitsModel().getActiveVisitData()
								.getEnteredPriceForSKu().containsKey(id))
						mAppmodel.getVisitsModel().getActiveVisitData()
								.getEnteredPriceForSKu().remove(id);
						
					} else {
						mAppmodel.getVisitsModel().getActiveVisitData()
								.getEnteredPriceForSKu()
								.put(id, s.toString());
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Restores the stored price after the watcher is attached, so the setText call passes
			// the same value back through it.
			String val = mAppmodel.getVisitsModel().getActiveVisitData()
					.getEnteredPriceForSKu().get(sku.getId());

			if (val != null)
				viewHolder.mEnterPrice.setText(val);
			else
				viewHolder.mEnterPrice.setText("");
		}

		viewHolder.mName.setText(sku.getName());
		// The row layout gets id i+1 from its current position.
		viewHolder.mLayout.setId(i + 1);

		// Restores the discount of a line already entered for this sku. When the absolute option
		// is 1, the stored absolute value is per unit and is scaled by quantity, for example 2.5
		// times 4 gives 10. It is shown to 2 decimals as an amount or a percent, depending on
		// mDiscountType.
		PPSkunit s = mAppmodel.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap().get(sku.getId());

		double d1 = 0;
		double d2 = 0;
		if (s != null) {
			d1 = NumberUtils.parseDouble(s.getDiscount());
			d2 = NumberUtils.parseDouble(s.getDiscountAbsolute());
			if (mAppmodel.getGetCompanyInfoModel()
					.getDiscountAbsoluteOption() == 1) {
				d2 = d2
						* NumberUtils.parseDouble(s.getQuantity());
			}
		}
		if (d1 > 0 || d2 > 0) {
			if (mDiscountType == 1) {
				viewHolder.mDiscount.setText(NumberUtils.roundOff(d2, 2));
			} else
				viewHolder.mDiscount.setText(NumberUtils.roundOff(d1, 2));
		} else {
			viewHolder.mDiscount.setText("");

		}

		// In units-only mode just the first field is bound.
		int size = viewHolder.mQuantities.length;
		// handle unit only mode
		if(i_unitsOnly==1){
			size=1;
		}
		for (int q = 0; q < size; q++) {
			// The row in EditTextIndex is the product key, not the position, so the quantity
			// watcher tracks the right product after filtering.
			EditTextIndex eindex = new EditTextIndex(mFilteredProducts.get(i), q);

			int unitspercase = NumberUtils.parseInt(mAppmodel.getGetCompanyInfoModel().getqtyincases());
			eindex.setSkunit(sku);

			viewHolder.mQuantities[q].setTag(eindex);
			Logg.d(TAG, "Text eindex - " + eindex.getRow() + ":" + eindex.getCol());
			String disable = "";
			viewHolder.mQuantities[q].clearTextChangedListeners();

			// A sku with zero or negative available inventory gets a bordered background on its
			// quantity fields.
			if (NumberUtils.parseDouble(sku.getAvailableinventory()) <= 0) {
				viewHolder.mQuantities[q].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edittext_border));
			}

			// Listeners were cleared just above, so this field carries the quantity watcher for
			// the current sku plus the highlight watcher added below.
			QuantitiesNonVariantTextWatcher qw = new QuantitiesNonVariantTextWatcher(eindex, mAppmodel.getShowNewOrdersModel(), disable);
			viewHolder.mQuantities[q].addTextChangedListener(qw);


			final ProductItemHolder finalViewHolder = viewHolder;

			boolean showAsFocussedSku = false;
			if (mProducts != null) {
				String outletType = mAppmodel.getVisitsModel()
						.getActiveVisitData().getOutlet_type();
				String skuid = mProducts.get(mFilteredProducts.get(i))
						.getSkunit().getId();
				showAsFocussedSku = mFocusOutletSkuUtils
						.getOutletIdSkuIdList().contains(outletType + "_" + skuid);
			}

			// The focus flag is recomputed per field and captured as final for the anonymous
			// watcher.
			final boolean finalShowAsFocussedSku = showAsFocussedSku;
			viewHolder.mQuantities[q].addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// For focused SKUs, non-blank text switches the row to the entered-quantity
					// colour and clearing it returns the focus highlight.
					if (finalShowAsFocussedSku == true) {
						if (s.toString().trim().length() > 0) {
							finalViewHolder.mLayout
									.setBackgroundColor(Color.rgb(135, 242, 132));
						} else {
							finalViewHolder.mLayout
									.setBackgroundColor(Color.rgb(255, 243, 211));
						}
						finalViewHolder.mLayout.invalidate();
					}

				}
			});

			// With an existing line, units-only mode puts units in the single field; otherwise
			// field 0 shows cases and field 1 units. Without one, field 1 shows the visit's ideal
			// quantity or blank, and field 0 is blank because totalunits stays 0. These setText
			// calls pass through the watchers attached above.
			if (s != null) {
				if (i_unitsOnly == 1) {
					viewHolder.mQuantities[q].setText(s.getUnits());
				} else {
					if (q == 0) {
						viewHolder.mQuantities[q].setText(s.getCases());
					} else if (q == 1) {
						viewHolder.mQuantities[q].setText(s.getUnits());
					}
				}
			} else {
				double totalunits = 0;

				if (q == 1) {
					// units box shows the ideal quantity
					String ideal = mAppmodel.getVisitsModel().getActiveVisitData().getIdealHashMapValue(sku.getId());

					String perUc= sku.getUnitspercase();
					double uc= NumberUtils.parseDouble(ideal)/NumberUtils.parseDouble(perUc);

					if (ideal != null)
						viewHolder.mQuantities[q].setText(ideal);
					else
						viewHolder.mQuantities[q].setText("");
				} else {
					if (isCasesAvailable == 1) {
						if (totalunits == 0)
							viewHolder.mQuantities[q].setText("");
						else {
							String val = totalunits+"";
							viewHolder.mQuantities[q].setText(String.valueOf(val));
						}
					} else {
						viewHolder.mQuantities[q].setText("");
					}
				}

			}

			if (mIsOrderFulfillment) {

			}
		}
		// Requests focus for the position passed to setSelected once, then clears the request.
		if (mSelected == i && viewHolder.mQuantities.length > 0) {
			viewHolder.mQuantities[0].requestFocus();
			mSelected = -1;
		}

		// A decimal setting rounds the suggested order, otherwise it is truncated to an int, for
		// example 3.7 shows "3". Nothing is written when the visit has no suggestion for this sku.
		if (mShowSuggestedOrder) {

			double value;
			PPSkunit suggestedOrderSku = mAppmodel.getVisitsModel()
					.getActiveVisitData().getSuggestedOrdersHashMap()
					.get(sku.getId());
			if (suggestedOrderSku != null
					&& suggestedOrderSku.getSuggestedOrder() != null) {
				value = NumberUtils.parseDouble(suggestedOrderSku
						.getSuggestedOrder());

				String data = "";
				if (this.mQuantityInDecimal) {
					data = NumberUtils.roundOff(value);
				} else {
					data = ((int) value) + "";
				}
				viewHolder.mSuggestedOrder.setText(data);
			}
		}
		return convertView;
	}

	/**
	 * The focus request takes effect on the redraw that notifyDataSetChanged triggers.
	 */
	public void setSelected(int n) {
		this.mSelected = n;
		notifyDataSetChanged();
	}

	/**
	 * Views created once per row; the optional columns stay null unless the settings at creation
	 * time added them.
	 */
	static class ProductItemHolder {
		public LinearLayout mLayout;
		public TextView mName;
		public ExtendedEditText[] mQuantities;
		public ImageButton mScheme;
		public ImageButton mStraightDiscount;
		public ExtendedEditText mDiscount;
		public TextView mImageButton;

		public TextView mSuggestedOrder;
		public TextView mStockAtOutlet;
		public TextView mMrpPerUnit;
		public TextView mPricePerUnit;
		public TextView mAvgSku;
		public ExtendedEditText mEnterPrice;
	}

	/**
	 * Read on every bind, so visibility changes on the next redraw.
	 */
	public void setSchemesVisible(boolean schemesVisible) {
		this.mSchemesVisible = schemesVisible;
		Logg.d(TAG, "Schemes visible: " + mSchemesVisible);
	}

	public void setStraightDiscountVisible(boolean straightDiscountVisible) {
		this.mStraightDiscountVisible = straightDiscountVisible;
	}

	/**
	 * Creates the discount field with the row's keypad choice; its visibility, hint, filter and
	 * watcher are set during binding.
	 */
	private void addDiscountEditText(ProductItemHolder viewHolder, int i,
			LinearLayout layout, String skuid) {

		viewHolder.mDiscount = new ExtendedEditText(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.23);
		viewHolder.mDiscount.setLayoutParams(layoutParams);
		layout.addView(viewHolder.mDiscount);
		viewHolder.mDiscount.setId(i + 1);
		if (mUsePhoneKeyBoard) {
			viewHolder.mDiscount.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			viewHolder.mDiscount.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		viewHolder.mDiscount.setImeOptions(EditorInfo.IME_ACTION_DONE);
		viewHolder.mDiscount.setText("");
	}

	/**
	 * getView reads this on each bind to show or remove the discount column.
	 */
	public void setShowVariableDiscount(boolean b) {
		this.mShowVariableDiscount = b;
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	/**
	 * 1 selects absolute amounts, and it affects the hint, the input bound and the restored text
	 * on the next bind.
	 */
	public void setDiscountType(int mDiscountType) {
		this.mDiscountType = mDiscountType;
	}

	/**
	 * Attached only when a row is created, so it must be set before the list first draws.
	 */
	public void setSkuGraphClickListener(
			View.OnClickListener imageButtonClickListener) {
		this.mImageButtonClickListener = imageButtonClickListener;
		
	}

	/**
	 * One view type per product, so a recycled convertView always came from the same product and
	 * its per-row column set and sku-specific setup match. With zero rows it still reports 1,
	 * because an adapter view type count must be at least 1.
	 */
	public int getViewTypeCount() {
		int cnt = (mProducts != null) ? mProducts.size() : getCount();
		return ((cnt == 0) ? 1 : cnt);
	}

	/**
	 * Paired with getViewTypeCount: each product key is its own type, so convertView is only ever
	 * reused for the same product, even after filtering.
	 */
	public int getItemViewType(int position) {
		return mFilteredProducts.get(position);
	}

	public boolean isQuantityInDecimal() {
		return mQuantityInDecimal;
	}

	/**
	 * Read when quantity fields are created, to set their input type, and when formatting the
	 * suggested order.
	 */
	public void setQuantityInDecimal(boolean isQuantityInDecimal) {
		this.mQuantityInDecimal = isQuantityInDecimal;
	}
}
