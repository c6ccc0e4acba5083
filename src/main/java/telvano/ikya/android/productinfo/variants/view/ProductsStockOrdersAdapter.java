/*
 * Feeds a list of products for a stock-and-order screen, one row per sku with its name and two
 * quantity fields, plus optional suggested order, MRP, price, scheme button and discount fields.
 * Rows are reached through mFilteredProducts, which maps a visible position to a key in mProducts,
 * or in mSkunitIds when that is set. filter rebuilds that map and getView reads through it. When
 * the visit's warehouse map holds the same sku id, its skunit replaces the catalog one for
 * display. Text watchers attached at bind time carry entries to the order model, each bind reads
 * saved orders back, and the hosting activity receives scheme button clicks.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import telvano.ikya.android.sales_tab.ShowNewOrdersStockActivity;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ProductsStockOrdersAdapter extends BaseAdapter {
	/**
	 * getClass runs on the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	ApplicationModel mAppmodel;
	ShowNewOrdersStockActivity context;
	private SparseArray<Product> mProducts;
	private SparseArray<SkunitId> mSkunitIds;
	/**
	 * Maps visible position to product key. For example, after a filter that matches keys 3 and 7,
	 * position 0 maps to 3 and position 1 maps to 7.
	 */
	private SparseIntArray mFilteredProducts;
	/**
	 * Above zero, this adds the MRP and price columns, each also gated by its own company setting.
	 */
	private int mPricePerUnitVisible;
	private boolean mSchemesVisible;
	private boolean mShowSuggestedOrder;
	private FocusOutletSkuUtils mFocusOutletSkuUtils;
	private boolean mShowVariableDiscount;
	private boolean mDiscountOnMrp;
	/**
	 * Keyed by skunit id. A hit replaces the catalog skunit for the name, prices and inventory
	 * shown in a row.
	 */
	private HashMap<String, Product> mWarehouseProducts;
	private boolean mQuantityInDecimal;
	/**
	 * 1 means discounts are typed as an amount, capped at price × percent / 100. Any other value
	 * means a percent, capped at the percent itself.
	 */
	private int mDiscountType;
	/**
	 * In mode 1 the second quantity column shows cases. Modes 0 and 2 show units, and mode 2 also
	 * marks rows as units only.
	 */
	int isCasesAvailable;
	private String mWarehouseId;

	/**
	 * Starts with no products, so getCount is 0, and price columns and case mode keep their
	 * default 0. This constructor is the only one that reads the keyboard setting. All
	 * constructors need an active visit to read its warehouse id.
	 */
	public ProductsStockOrdersAdapter(ApplicationModel mAppmodel,
			ShowNewOrdersStockActivity context) {
		super();
		this.mAppmodel = mAppmodel;
		this.context = context;
		Logg.d(TAG, "applicationModel" + this.mAppmodel);
		mProducts = new SparseArray<Product>();
		mFilteredProducts = new SparseIntArray();
		mWarehouseId = mAppmodel.getVisitsModel().getActiveVisitData().getWarehouseId();
		mWarehouseProducts = mAppmodel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		if (this.mAppmodel.getGetUserInfoModel().getKeyBoardView() == 2) {
			// Field initializers run before any constructor body, so the false default given at
			// the field's declaration does not undo this.
			mUsePhoneKeyBoard = true;
		}
		init();
	}

	/**
	 * Takes no activity, so setContext must be called before the list draws rows, because getView
	 * and every row widget need it. Each list index becomes both the key and the visible position,
	 * so all products show in list order.
	 */
	public ProductsStockOrdersAdapter(List<Product> products,
			ApplicationModel applicationModel) {
		mAppmodel = applicationModel;
		mWarehouseId = mAppmodel.getVisitsModel().getActiveVisitData().getWarehouseId();
		mWarehouseProducts = mAppmodel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		int count = products.size();
		mProducts = new SparseArray<Product>(count);
		mFilteredProducts = new SparseIntArray(count);
		for (int i = 0; i < count; i++) {
			mProducts.put(i, products.get(i));
			// append fits here because the keys rise with i.
			mFilteredProducts.append(i, i);
		}
		init();
		notifyDataSetChanged();
	}

	/**
	 * Same fill as the constructor above, also taking the activity, the case mode and the price
	 * column flag.
	 */
	public ProductsStockOrdersAdapter(List<Product> products,
			ApplicationModel applicationModel,
			ShowNewOrdersStockActivity context, int isCasesAvailable,
			int pricePerUnitVisible) {
		mAppmodel = applicationModel;
		mPricePerUnitVisible = pricePerUnitVisible;
		this.context = context;
		mWarehouseId = mAppmodel.getVisitsModel().getActiveVisitData().getWarehouseId();
		mWarehouseProducts = mAppmodel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		this.isCasesAvailable = isCasesAvailable;
		int count = products.size();
		mProducts = new SparseArray<Product>(count);
		mFilteredProducts = new SparseIntArray(count);
		for (int i = 0; i < count; i++) {
			mProducts.put(i, products.get(i));
			mFilteredProducts.append(i, i);
		}
		init();
		notifyDataSetChanged();
	}

	/**
	 * Company flags are read once, so later changes to them do not reach this adapter. Every
	 * constructor calls this after setting mAppmodel, which it dereferences.
	 */
	private void init() {
		mShowSuggestedOrder = mAppmodel.getGetCompanyInfoModel()
				.isSuggestedOrder();
		mQuantityInDecimal = mAppmodel.getGetCompanyInfoModel()
				.isQuantityInDecimal();
		mDiscountOnMrp = mAppmodel.getGetCompanyInfoModel()
				.isTransactioninmrp();
		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(mAppmodel);
	}

	public void setContext(ShowNewOrdersStockActivity context) {
		this.context = context;
	}

	public void setCaseAvailable(int isCasesAvailable) {
		this.isCasesAvailable = isCasesAvailable;
	}

	@Override
	public int getCount() {
		return mFilteredProducts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a SkunitId when mSkunitIds is set and a Product otherwise, so callers must cast
		// to match. The position refers to the filtered list.
		return mSkunitIds != null ? mSkunitIds.get(mFilteredProducts
				.get(position)) : mProducts != null ? mProducts
				.get(mFilteredProducts.get(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		// This is the filtered position, not the product key, so the same product gets a different
		// id after filtering.
		return position;
	}

	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		mFilteredProducts.clear();
		if (mSkunitIds != null) {
			int prodsSize = mSkunitIds.size();
			int filteredProdsSize = 0;
			for (int i = 0; i < prodsSize; i++) {
				int key = mSkunitIds.keyAt(i);
				SkunitId skunitId = mSkunitIds.get(key);
				PPSkunit skunit = mAppmodel.getProductInfoApiModel().getProductInfo()
						.getSkunit(skunitId.getSkunit_id());
				Product warehouseProduct = null;
				if (mWarehouseProducts != null) {
					// The name is taken from the warehouse skunit when there is one, so the search
					// tests the same name the row displays.
					warehouseProduct = mWarehouseProducts.get(skunitId.getSkunit_id());
				}
				if (warehouseProduct != null) {
					skunit = warehouseProduct.getSkunit();
				}
				String name = skunit.getName().toUpperCase();
				if (name.contains(charText.toUpperCase())) {
					// Example: with keys 0..4 and matches at 1 and 4, this puts 0→1 and then 1→4.
					mFilteredProducts.put(filteredProdsSize, key);
					filteredProdsSize = filteredProdsSize + 1;
					Logg.d(TAG, "mFilteredProducts.put - " + filteredProdsSize
							+ ":" + key);
				}
			}
		} else {
			int prodsSize = mProducts.size();
			int filteredProdsSize = 0;
			for (int i = 0; i < prodsSize; i++) {
				int key = mProducts.keyAt(i);
				Product product = mProducts.get(key);
				PPSkunit skunit = product.getSkunit();
				String name = skunit.getName().toUpperCase();
				if (name.contains(charText.toUpperCase())) {
					mFilteredProducts.put(filteredProdsSize, key);
					filteredProdsSize = filteredProdsSize + 1;
					Logg.d(TAG, "mFilteredProducts.put - " + filteredProdsSize
							+ ":" + key);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The button gets id numtextboxes + 1 and the sku id as its tag, and its clicks go to the
	 * activity. Removing the background leaves only the image.
	 */
	private void addSchemeButton(ProductItemHolder holder, int numtextboxes,
			LinearLayout llmain, String skuid) {
		android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.23f);
		holder.mScheme = new ImageButton(context);
		holder.mScheme.setLayoutParams(lparams2);
		holder.mScheme.setId(numtextboxes + 1);
		holder.mScheme.setImageResource(R.drawable.rupees);
		holder.mScheme.setBackgroundResource(0);

		holder.mScheme.setTag(skuid);

		llmain.addView(holder.mScheme);

		holder.mScheme.setOnClickListener(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItemHolder holder;
		PPSkunit skunit;
		int columnCount;
		int isUnitsOnly = 0;
		// Every case mode gives two quantity columns. Only mode 2 sets isUnitsOnly.
		if (isCasesAvailable == 1) {
			columnCount = 2;
		} else if (isCasesAvailable == 2) {
			columnCount = 2;
			isUnitsOnly = 1;
		} else if (isCasesAvailable == 0) {
			columnCount = 2;
		} else {
			columnCount = 2;
		}

		if (mSkunitIds != null) {
			SkunitId skunitId = mSkunitIds.get(mFilteredProducts.get(position));
			// Here the skunit is looked up by id in the catalog before the warehouse override is
			// applied.
			skunit = mAppmodel.getProductInfoApiModel().getProductInfo()
					.getSkunit(skunitId.getSkunit_id());
			Product warehouseProduct = null;
			if (mWarehouseProducts != null) {
				warehouseProduct = mWarehouseProducts.get(skunitId.getSkunit_id());
			}
			if (warehouseProduct != null) {
				skunit = warehouseProduct.getSkunit();
			}
		} else {
			skunit = mProducts.get(mFilteredProducts.get(position))
					.getSkunit();
			Product warehouseProduct = null;
			if (mWarehouseProducts != null) {
				warehouseProduct = mWarehouseProducts.get(skunit.getId());
			}
			if (warehouseProduct != null) {
				skunit = warehouseProduct.getSkunit();
			}
		}

		if (mAppmodel != null) {
			Logg.d(TAG, "applicationModel !=null");
		} else {
			Logg.d(TAG, "applicationModel is null");
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Generated ids start at 10000 for the name and rise by one per widget. With suggested
			// order and both price columns on, they are suggested 10001, MRP 10002, price 10003,
			// and quantities 10004 and 10005.
			int id = 10000;
			holder = new ProductItemHolder();
			convertView = inflater.inflate(R.layout.product_item, null);
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.product_item_layout);
			holder.mLayout = ll;
			holder.mName = (TextView) convertView.findViewById(R.id.item_name);
			holder.mName.setId(id++);
			// Later widgets are appended to the inflated layout in this order: suggested order,
			// MRP, price, quantities, scheme button, discount.
			holder.mQuantities = new ExtendedEditText[columnCount];

			if (mShowSuggestedOrder) {
				holder.mSuggestedOrder = new TextView(context);
				holder.mSuggestedOrder.setId(id++);
				android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 0.23f);
				holder.mSuggestedOrder.setLayoutParams(lparams2);
				ll.addView(holder.mSuggestedOrder);
				holder.mSuggestedOrder.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				holder.mSuggestedOrder.setTextColor(Color.BLACK);
			}

			if (mPricePerUnitVisible > 0) {
				if (mAppmodel.getGetCompanyInfoModel().isMrpPerUnitVisible()) {
					holder.mMrpPerUnit = new TextView(context);
					holder.mMrpPerUnit.setId(id++);
					android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.23f);
					holder.mMrpPerUnit.setLayoutParams(lparams2);
					ll.addView(holder.mMrpPerUnit);
					holder.mMrpPerUnit.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					holder.mMrpPerUnit.setTextColor(Color.BLACK);
				}
				if (mAppmodel.getGetCompanyInfoModel().isPricePerUnitVisible()) {
					holder.mPricePerUnit = new TextView(context);
					holder.mPricePerUnit.setId(id++);
					android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.23f);
					holder.mPricePerUnit.setLayoutParams(lparams2);
					ll.addView(holder.mPricePerUnit);
					holder.mPricePerUnit.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					holder.mPricePerUnit.setTextColor(Color.BLACK);
				}
			}

			for (int i = 0; i < columnCount; i++) {
				holder.mQuantities[i] = new ExtendedEditText(context);
				// Only the first quantity field gets the focus listener, so leaving that field
				// refreshes the suggested order.
				if (i == 0) {
					holder.mQuantities[i]
							.setOnFocusChangeListener(onFocusChangeListener);
				} else {
					holder.mQuantities[i].setOnFocusChangeListener(null);
				}
				android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 0.23f);
				holder.mQuantities[i].setLayoutParams(lparams2);
				ll.addView(holder.mQuantities[i]);
				holder.mQuantities[i].setId(id++);
				// Keyboard setting 2 switches the quantity fields to phone-style input.
				if (mUsePhoneKeyBoard) {
					holder.mQuantities[i]
							.setInputType(InputType.TYPE_CLASS_PHONE);
				} else {
					holder.mQuantities[i]
							.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				holder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				holder.mQuantities[i].setText("");
			}

			// The post-increment passes 2, so the scheme button gets id 3. The next step passes 3,
			// which gives the discount field id 4.
			addSchemeButton(holder, columnCount++, ll,
					skunit.getId());
			// This visibility is only the starting state. It is set again on every bind from the
			// visit's promo option below.
			if (this.mSchemesVisible) {
				boolean exists = mAppmodel.getGetSchemesApiModel()
						.schemesExist(
								skunit.getId(),
								mAppmodel.getVisitsModel().getActiveVisitData()
										.getOutletId());
				if (exists == false) {
					holder.mScheme.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.mScheme.setVisibility(View.GONE);
			}
			int index = columnCount++;

			addDiscountEditText(holder, index, ll, skunit.getId());
			convertView.setTag(holder);

		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}
		// Bold highlighting for focus skus is decided from mProducts on every bind, so a
		// recycled row takes the typeface of the product it now shows.
		if (this.mProducts != null) {
			String outletType = mAppmodel.getVisitsModel()
					.getActiveVisitData().getOutlet_type();
			String skuId = this.mProducts
					.get(this.mFilteredProducts.get(position)).getSkunit()
					.getId();
			if (this.mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(
					outletType + "_" + skuId)) {
				// Highlight the sku
				holder.mName.setTypeface(Typeface.DEFAULT_BOLD);
			} else if ((this.mProducts != null)
					&& this.mProducts
							.get(this.mFilteredProducts.get(position))
							.getSkunit().getFocussku()
							.equalsIgnoreCase("1")) {
				// Highlight focus skus
				holder.mName.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				holder.mName.setTypeface(Typeface.DEFAULT);
			}
		}
		// Bit 2 of the option decides the button. For example, 3 & 2 = 2 shows it, while 1 & 2 = 0
		// makes it INVISIBLE, which keeps its space so columns stay aligned. GONE removes the
		// column when schemes are hidden.
		int promoToApply = mAppmodel.getVisitsModel().getActiveVisitData().optionToApply(skunit.getId()); 
		if(this.mSchemesVisible){
		if((promoToApply&2)>0){
			// Retagging keeps a recycled button reporting this row's sku to the click handler.
			holder.mScheme.setTag(skunit.getId());
			holder.mScheme.setVisibility(View.VISIBLE);
		}
		else{
			holder.mScheme.setVisibility(View.INVISIBLE);
		}
		}else{
			holder.mScheme.setVisibility(View.GONE);
		}
		if (mShowVariableDiscount) {
			String discPercentString = mAppmodel.getGetAllDiscountsModel()
					.getDiscountStringforOutlet(
							mAppmodel.getVisitsModel().getActiveVisitData()
									.getOutletId(), skunit.getId());
			// Example: price "250" with discount "4" gives maxDiscountAbsolute 10.0.
			double discPercent = NumberUtils.parseDouble(discPercentString);
			double maxDiscountAbsolute = NumberUtils.parseDouble(skunit
					.getPrice()) * discPercent / 100;
			// In MRP mode the skunit recomputes both caps from its MRP, and those values replace
			// the price-based ones, including the percent text.
			if (mDiscountOnMrp) {
				skunit.calculateMaxDiscountOnMrp(discPercent);
				maxDiscountAbsolute = skunit.getMaxDiscountAbsoluteOnMrp();
				discPercent = skunit.getMaxDiscountPercentOnMrp();
				discPercentString = discPercent + "";
			}
			DiscountTextInfo discInfo = new DiscountTextInfo(skunit,
					discPercentString, 1);
			discInfo.setMaxDiscount(discPercent);
			discInfo.setDiscountType(mDiscountType);
			DiscountTextWatcher discountTextWatcher = new DiscountTextWatcher(discInfo, mAppmodel.getShowNewOrdersModel());
			// Clearing first is meant to stop a recycled field from still feeding the previous
			// product's DiscountTextInfo.
			holder.mDiscount.clearTextChangedListeners();
			holder.mDiscount.addTextChangedListener(discountTextWatcher);
			holder.mDiscount.setTag(discInfo);

			// A percent of zero or less hides the field but keeps its space. Otherwise the filter
			// limits entry to the range from 0 to the cap, in the unit of the discount type.
			if (discPercent > 0) {
				holder.mDiscount.setVisibility(View.VISIBLE);
				if (mDiscountType == 1) {
					holder.mDiscount.setHint("0.0");
					holder.mDiscount
							.setFilters(new InputFilter[] { new InputFilterMinMax(
									0.0, maxDiscountAbsolute) });
				} else {
					holder.mDiscount.setHint("0.0");
					holder.mDiscount
							.setFilters(new InputFilter[] { new InputFilterMinMax(
									0.0, discPercent) });
				}
			} else {
				holder.mDiscount.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.mDiscount.setVisibility(View.GONE);
		}

		if (mPricePerUnitVisible > 0) {
			if (mAppmodel.getGetCompanyInfoModel().isMrpPerUnitVisible()) {
				String skuMrp = NumberUtils.roundOff(NumberUtils
						.parseDouble(skunit.getMrp()));
				holder.mMrpPerUnit.setText(skuMrp);
			}
			if (mAppmodel.getGetCompanyInfoModel().isPricePerUnitVisible()) {
				String skuPrice = NumberUtils.roundOff(NumberUtils
						.parseDouble(skunit.getPrice()));
				holder.mPricePerUnit.setText(skuPrice);
			}
		}
		holder.mName.setText(skunit.getName());
		holder.mLayout.setId(position + 1);

		// Pre-fills the discount from the skunit. Type 1 turns a percent into an amount, so 5 with
		// price 199 gives 9.95. Otherwise the percent is shown to two places, so "7.5" becomes
		// "7.50". Rounding mode 4 is BigDecimal.ROUND_HALF_UP.
		String discPercent = skunit.getDiscount();
		if (discPercent != null && discPercent.length() > 0) {
			if (mDiscountType == 1) {
				Double maxDiscAbsolute = (NumberUtils.parseDouble(skunit
						.getDiscount())
						* NumberUtils.parseDouble(skunit.getPrice()) / 100);
				BigDecimal bd = new BigDecimal(maxDiscAbsolute.doubleValue());
				bd = bd.setScale(2, 4);
				holder.mDiscount.setText(bd + "");
			} else {
				// new BigDecimal throws NumberFormatException if the discount string is not
				// numeric.
				BigDecimal bd = new BigDecimal(skunit.getDiscount());
				bd = bd.setScale(2, 4);
				holder.mDiscount.setText(bd + "");
			}
		} else {
			holder.mDiscount.setText("");
		}

		// Both paths give 2, matching the two quantity fields built for every mode.
		int eindexvalue = holder.mQuantities.length;
		if (isUnitsOnly == 1) {
			eindexvalue = 2;
		}

		for (int i = 0; i < eindexvalue; i++) {
			// Pairs the product key with the column index. The watcher keeps this pair, so edits
			// are recorded against this cell.
			EditTextIndex eindex = new EditTextIndex(
					mFilteredProducts.get(position), i);
			holder.mQuantities[i].setTag(eindex);
			Logg.d(TAG, "Text eindex - " + eindex.getRow() + ":"
					+ eindex.getCol());
			new QuantitiesTextWatcher(mAppmodel.getShowNewOrdersModel());
			QuantitiesTextWatcher qw = new QuantitiesTextWatcher(eindex,
					mAppmodel.getShowNewOrdersModel());
			holder.mQuantities[i].clearTextChangedListeners();
			holder.mQuantities[i].addTextChangedListener(qw);

			// The tag ends as the skunit because the focus listener casts it to PPSkunit. The
			// index survives only inside the watcher.
			holder.mQuantities[i].setTag(skunit);

			// The saved order for this product key and column. Null means nothing is saved yet, so
			// defaults are shown.
			PPSkunit skuorders = mAppmodel.getShowNewOrdersModel()
					.getItem(mFilteredProducts.get(position), i);

			if (skuorders != null) {
				if (isUnitsOnly == 1) {
					if (i == 0) {
						holder.mQuantities[i].setText(skuorders.getStock());
					}

					else if (i == 1) {
						int avinvQty = NumberUtils.parseInt(skuorders
								.getAvailableinventory());
						Log.d(TAG, "skunit inventory:"
								+ skuorders.getAvailableinventory());
						// Units-only mode marks inventory at or below zero. The other modes mark
						// only an exact zero, so -3 keeps the default border there.
						if (avinvQty <= 0) {
							holder.mQuantities[i].setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.edittext_border));
						}

						else {
							holder.mQuantities[i]
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.edittext_border_default));
						}
						String units = skuorders.getUnits();
						holder.mQuantities[i].setText(units);
					}
				}

				else {

					if (i == 0) {
						holder.mQuantities[i].setText(skuorders.getStock());
					}

					else if (i == 1) {
						int avinvQty = NumberUtils.parseInt(skuorders
								.getAvailableinventory());
						Log.d(TAG, "skunit inventory:"
								+ skuorders.getAvailableinventory());
						if (avinvQty == 0) {
							holder.mQuantities[i].setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.edittext_border));
						}

						else {
							holder.mQuantities[i]
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.edittext_border_default));
						}
						String units;
						// The second column shows cases in case mode 1 and units in the other
						// modes, as the order model stores it.
						if (this.isCasesAvailable == 2 || this.isCasesAvailable == 0) {
							units = skuorders.getUnits();
							holder.mQuantities[i].setText(units);
						}

						else if (this.isCasesAvailable == 1) {
							units = skuorders.getCases();
							holder.mQuantities[i].setText(units);
						}
					}
					Logg.d(TAG, "Text set for:id - "
							+ mFilteredProducts.get(position) + ":" + i);
				}

			} else {

				// Reset for each column, since it is declared inside the loop.
				int possibleCases = 0;
				if (i == 1) {
					int avinvQty = NumberUtils.parseInt(skunit
							.getAvailableinventory());
					Log.d(TAG, "skunit inventory:"
							+ skunit.getAvailableinventory());
					if (avinvQty == 0) {
						holder.mQuantities[i].setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.edittext_border));
					}

					else {
						holder.mQuantities[i]
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.edittext_border_default));
					}

					// Example: an ideal of "25" with "12" units per case gives 25 / 12 = 2 by
					// integer division. Zero units per case gives 0 without dividing.
					String idealQuantity1 = mAppmodel.getVisitsModel()
							.getActiveVisitData()
							.getIdealHashMapValue(skunit.getId());
					String unitspercase_string = skunit.getUnitspercase();
					int unitspercase_int = NumberUtils
							.parseInt(unitspercase_string);

					if (unitspercase_int == 0) {
						possibleCases = 0;
					} else {
						possibleCases = NumberUtils
								.parseInt(idealQuantity1)
								/ NumberUtils.parseInt(unitspercase_string);
					}

					// The field shows the stored ideal quantity itself, and a null ideal leaves
					// the field empty.
					if (idealQuantity1 != null) {
						holder.mQuantities[i].setText(idealQuantity1);
					} else {
						holder.mQuantities[i].setText("");
					}
				} else if (isCasesAvailable == 1) {
					if (possibleCases == 0) {
						holder.mQuantities[i].setText("");
					} else
						holder.mQuantities[i].setText(String
								.valueOf(possibleCases));
				} else {
					if (i == 2) {
						holder.mQuantities[i].setText("");
					} else
						holder.mQuantities[i].setText("");
				}
			}
		}

		// Focus is requested once for the selected row, then cleared. -1 matches no position.
		if ((mSelected == position) && (holder.mQuantities.length > 0)) {
			holder.mQuantities[0].requestFocus();
			mSelected = -1;
		}
		setSuggestedOrder(skunit, holder.mSuggestedOrder);

		return convertView;
	}

	/**
	 * Redraws so that getView for this position can claim focus.
	 */
	public void setSelected(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect on the next bind, because nothing is redrawn here. setShowVariableDiscount and
	 * setDiscountType behave the same way.
	 */
	public void setSchemesVisible(boolean visible) {
		mSchemesVisible = visible;
		Logg.d(TAG, "Schemes visible: " + mSchemesVisible);
	}

	/**
	 * Built once per row and kept as the row view's tag. Fields stay null for columns that were
	 * not created.
	 */
	static class ProductItemHolder {
		public LinearLayout mLayout;
		public TextView mName;
		public ExtendedEditText[] mQuantities;
		public TextView mPricePerUnit;
		public TextView mMrpPerUnit;
		public ExtendedEditText mDiscount;
		public ImageButton mScheme;
		public TextView mSuggestedOrder;
	}

	private boolean mUsePhoneKeyBoard = false;
	protected int mSelected = -1;

	/**
	 * With numtextboxes 3 the field gets id 4. Decimal numbers are allowed unless the phone
	 * keyboard is set.
	 */
	private void addDiscountEditText(ProductItemHolder holder,
			int numtextboxes, LinearLayout llmain, String skuid) {
		holder.mDiscount = new ExtendedEditText(context);
		android.widget.LinearLayout.LayoutParams lparams2 = new android.widget.LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.23f);
		holder.mDiscount.setLayoutParams(lparams2);
		llmain.addView(holder.mDiscount);
		holder.mDiscount.setId(numtextboxes + 1);
		if (mUsePhoneKeyBoard) {
			holder.mDiscount.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			holder.mDiscount
					.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_CLASS_NUMBER);
		}
		holder.mDiscount.setImeOptions(EditorInfo.IME_ACTION_DONE);
		holder.mDiscount.setText("");
	}

	public void setShowVariableDiscount(boolean visible) {
		mShowVariableDiscount = visible;
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	public void setDiscountType(int discountType) {
		mDiscountType = discountType;

	}

	/**
	 * Only when focus leaves the first quantity field does this re-run setSuggestedOrder, using
	 * that field's skunit tag and the row's view with id 10001. Gaining focus does nothing.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			PPSkunit skunit = (PPSkunit) v.getTag();
			LinearLayout parent = (LinearLayout) v.getParent();
			// 10001 is the id given to the suggested order column
			TextView suggestedOrderTextView = (TextView) parent
					.findViewById(10001);
			if (!hasFocus) {
				setSuggestedOrder(skunit, suggestedOrderTextView);
			}
		}
	};

	/**
	 * The text is set after 100 ms, presumably so it follows other updates to the row. With no
	 * suggested order the text is cleared after the same delay, so a recycled row does not carry
	 * over the suggestion of the product it showed before. With the flag off there is no field.
	 */
	private void setSuggestedOrder(final PPSkunit skunit,
			final TextView suggestedOrderTextView) {
		// The value comes from the visit's suggested-order map keyed by sku id. Decimal mode
		// rounds with roundOff. Otherwise the cast truncates toward zero, so 7.8 becomes "7" and
		// -2.5 becomes "-2".
		if (mShowSuggestedOrder) {
			PPSkunit skunitTemp = mAppmodel.getVisitsModel()
					.getActiveVisitData().getSuggestedOrdersHashMap()
					.get(skunit.getId());
			if (skunitTemp != null && skunitTemp.getSuggestedOrder() != null) {
				String suggestedOrderStr;
				final double suggestedOrderDouble = NumberUtils
						.parseDouble(skunitTemp.getSuggestedOrder());
				
				if (this.mQuantityInDecimal) {
					suggestedOrderStr = NumberUtils
							.roundOff(suggestedOrderDouble);
				} else {
					suggestedOrderStr = "" + (int) suggestedOrderDouble;
				}
				// A final copy is needed for the Runnable to capture the text.
				final String suggestedOrderStr2 = suggestedOrderStr;
				suggestedOrderTextView.postDelayed(new Runnable() {

					@Override
					public void run() {
						suggestedOrderTextView.setText(suggestedOrderStr2);
					}

				}, 100L);
			} else {
				suggestedOrderTextView.postDelayed(new Runnable() {

					@Override
					public void run() {
						suggestedOrderTextView.setText("");
					}

				}, 100L);
			}
		}
	}

}
