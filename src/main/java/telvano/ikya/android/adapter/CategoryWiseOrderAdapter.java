/*
 * Builds the rows of an expandable order-entry list, with category names as groups and SKU units
 * as children. Each new child row gets its quantity fields, scheme button, discount field and
 * optional price column added in code, and every bind fills them from the unit, company settings
 * and the active visit. Typing a quantity writes into the row's PPSkunit, stores that unit in the
 * visit's modified-products map and recalculates the gross amount. The filter narrows the products
 * by name and passes the surviving categories and products to the activity's populateData.
 * setContext has to be called before any row is requested, because inflation and every created
 * widget use that activity.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.DiscountTextInfo;
import telvano.ikya.android.productinfo.variants.view.DiscountTextWatcher;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.productinfo.variants.view.InputFilterMinMax;
import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryWiseOrderAdapter implements ExpandableListAdapter {

	/**
	 * Caches the category name view of a recycled group row; the holder is kept as the row view's
	 * tag.
	 */
	static class CategoryHolder {
		public TextView mCategoryName;
	}

	/**
	 * Created on the first getFilter call and reused after that.
	 */
	private RecordFilter mFRecords;
	private boolean mSchemesVisible;
	private boolean mShowVariableDiscount;
	private int mDiscountType;
	/**
	 * The full category and product lists from construction; filtering always searches these,
	 * while mProducts is replaced by each result.
	 */
	private List<String> mCategoriesFilter;
	private List<List<PPSkunit>> mProductsFilter;
	private boolean mDiscountOnMrp;
	private View.OnClickListener mImageButtonClickListener;
	ShowNewOrdersActivity context;
	private List<String> mCategories;
	private List<List<PPSkunit>> mProducts;
	private HashMap<String, Product> mWarehouseProducts;
	private String mAreaId;
	/**
	 * Price column mode: zero or less shows no column, 2 shows the MRP and any other positive
	 * value shows the unit price.
	 */
	private int mPricePerUnitVisible;
	/**
	 * Position (group * 10 + child) of the row whose first quantity field takes focus on its next
	 * bind; reset to -1 once used.
	 */
	protected int mSelected = -1;
	private final String TAG = getClass().getSimpleName();
	private boolean mUsePhoneKeyBoard = false;
	ApplicationModel applicationModel;
	private FocusOutletSkuUtils mFocusOutletSkuUtils;

	/**
	 * Quantity column mode: 0 gives two fields (cases, then pieces), 1 gives one cases field and 2
	 * gives one field that holds units.
	 */
	int isCasesAvailable;

	public CategoryWiseOrderAdapter(List<String> categories,
			List<List<PPSkunit>> products, ApplicationModel appModel) {
		mCategories = categories;
		mProducts = products;
		applicationModel = appModel;

		String orderId = appModel.getVisitsModel().getActiveVisitData()
				.getOrderId();

		// A variant subcategory setting or a non-empty order id forces pieces only; otherwise the
		// mode comes from the company's qtyincases value, so "0" gives two fields per row.
		if (applicationModel.getGetCompanyInfoModel().isVariantSubcategory()
				|| (orderId != null && !orderId.equalsIgnoreCase(""))) {
			isCasesAvailable = 2;
		} else {
			String qtyInCases = applicationModel.getGetCompanyInfoModel()
					.getqtyincases();

			// 0:cases,pieces 1:cases, 2:pieces only
			isCasesAvailable = NumberUtils.parseInt(qtyInCases);
		}
		// The filter lists are the same list objects that were passed in.
		mProductsFilter = products;
		mCategoriesFilter = categories;
		mDiscountOnMrp = appModel.getGetCompanyInfoModel()
				.isTransactioninmrp();
		// The focus-SKU helper is cleared before the instance is requested for this adapter.
		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(applicationModel);

	}

	public Filter getFilter() {
		if (mFRecords == null)
			mFRecords = new RecordFilter();
		return mFRecords;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mProducts.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ProductItemHolder viewHolder;

		// Column count from the mode: mode 0 gives 2 fields, modes 1 and 2 give 1, and any other
		// value keeps the default of 2.
		int totalEditCol = 2;
		boolean isUnitsOnly = false;
		if (isCasesAvailable == 1) {
			totalEditCol = 1;
		} else if (isCasesAvailable == 2) {
			totalEditCol = 1;
			isUnitsOnly = true;
		} else if (isCasesAvailable == 0) {
			totalEditCol = 2;
		}
		final PPSkunit skunit = mProducts.get(groupPosition).get(childPosition);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row's widgets are created only when the row is first inflated. Settings read here,
		// such as the graph option and column count, stay fixed for the life of that recycled
		// view; the growth percentage and focus bold are set again on every bind below.
		if (convertView == null) {
			viewHolder = new ProductItemHolder();
			convertView = inflater.inflate(R.layout.product_item, null);
			viewHolder.mSkunitName = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.mImageButton = (TextView) convertView
					.findViewById(R.id.item_image_button);
			viewHolder.mImageButton
					.setOnClickListener(mImageButtonClickListener);

			// The graph setting decides the label's first visibility; each bind below may hide it
			// again when no percentage exists.
			if (applicationModel
					.getGetCompanyInfoModel()
					.getJsonCompanyInfo()
					.getSetting()
					.getShowgraphorderview().equalsIgnoreCase("1")) {
				viewHolder.mImageButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageButton.setVisibility(View.GONE);
			}

			final LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.product_item_layout);

			viewHolder.mLayout = layout;
			// The array length fixes how many quantity fields this recycled row has for its
			// lifetime.
			viewHolder.mQuantities = new ExtendedEditText[totalEditCol];

			// The price column is added before the quantity fields, so it sits to their left in
			// the row.
			if (mPricePerUnitVisible > 0) {
				viewHolder.mPricePerUnit = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.weight = (float) 0.23;
				viewHolder.mPricePerUnit.setLayoutParams(params);

				layout.addView(viewHolder.mPricePerUnit);
				viewHolder.mPricePerUnit.setGravity(Gravity.CENTER);
				viewHolder.mPricePerUnit.setTextColor(Color.BLACK);
			}

			// After the loop index equals the field count, so the ids follow on from the quantity
			// fields: with two fields they get ids 1 and 2, the scheme button 3 and the discount
			// field 4.
			int index = 0;
			for (index = 0; index < totalEditCol; index++) {
				viewHolder.mQuantities[index] = new ExtendedEditText(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.weight = (float) 0.23;
				viewHolder.mQuantities[index].setLayoutParams(params);

				layout.addView(viewHolder.mQuantities[index]);

				viewHolder.mQuantities[index].setId(index + 1);
				if (mUsePhoneKeyBoard) {
					viewHolder.mQuantities[index]
							.setInputType(InputType.TYPE_CLASS_PHONE);
				} else {
					viewHolder.mQuantities[index]
							.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				viewHolder.mQuantities[index]
						.setImeOptions(EditorInfo.IME_ACTION_DONE);
				viewHolder.mQuantities[index].setText("");

			}
			// The scheme tag starts as the SKU of the row that inflated the view; later binds
			// replace it only when a scheme exists.
			addSchemeButton(viewHolder, index, layout, skunit.getId());
			index++;
			addDiscountEditText(viewHolder, index, layout, skunit.getId());

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ProductItemHolder) convertView.getTag();
		}

		if (applicationModel
				.getGetCompanyInfoModel()
				.getJsonCompanyInfo()
				.getSetting()
				.getShowgraphorderview().equalsIgnoreCase("1")) {
			String perCent = applicationModel
					.getShowNewOrdersModel()
					.getperCentValues(skunit.getId());
			if (perCent == null) {
				viewHolder.mImageButton.setVisibility(View.GONE);
			} else if (!perCent.contains("-")) {
				viewHolder.mImageButton.setTextColor(Color.rgb(0, 128, 0));
				viewHolder.mImageButton.setText(perCent + " " + "%");
				viewHolder.mImageButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageButton.setTextColor(Color.RED);
				viewHolder.mImageButton.setText(perCent + " " + "%");
				viewHolder.mImageButton.setVisibility(View.VISIBLE);
			}
			viewHolder.mImageButton.setTag(skunit.getId());

		}
		// A unit is bold when the key outlet type + "_" + SKU id is in the focus list (type "A"
		// and SKU "17" give "A_17"), or when the unit's own focussku flag is "1".
		String outletType = applicationModel.getVisitsModel()
				.getActiveVisitData().getOutlet_type();
		String skuId = mProducts.get(groupPosition).get(childPosition)
				.getId();
		if (mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(
				outletType + "_" + skuId)) {
			viewHolder.mSkunitName.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (mProducts != null
				&& mProducts.get(groupPosition).get(childPosition)
						.getFocussku().equalsIgnoreCase("1")) {
			viewHolder.mSkunitName.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			viewHolder.mSkunitName.setTypeface(Typeface.DEFAULT);
		}

		// INVISIBLE keeps the scheme column's width when this SKU has no scheme, while GONE
		// removes the column when schemes are hidden.
		if (mSchemesVisible) {
			if (applicationModel.getGetSchemesApiModel().schemesExist(
					skunit.getId(),
					applicationModel.getVisitsModel().getActiveVisitData()
							.getOutletId())) {
				viewHolder.mScheme.setTag(skunit.getId());
				viewHolder.mScheme.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mScheme.setVisibility(View.INVISIBLE);
			}

		} else {
			viewHolder.mScheme.setVisibility(View.GONE);
		}

		if (mShowVariableDiscount) {
			String maxDiscountStr = applicationModel
					.getGetAllDiscountsModel()
					.getDiscountStringforOutlet(
							applicationModel.getVisitsModel()
									.getActiveVisitData().getOutletId(),
							skunit.getId());

			// The absolute cap is price × percent / 100: price 200 with a 5% maximum allows 10.
			double maxDiscount = NumberUtils.parseDouble(maxDiscountStr);
			double maxDiscountAbsolute = NumberUtils.parseDouble(skunit
					.getPrice()) * maxDiscount / 100;

			// With discounts on MRP, the unit computes both caps and its percent replaces the
			// outlet value.
			if (mDiscountOnMrp) {
				skunit.calculateMaxDiscountOnMrp(maxDiscount);
				maxDiscountAbsolute = skunit.getMaxDiscountAbsoluteOnMrp();
				maxDiscount = skunit.getMaxDiscountPercentOnMrp();
				maxDiscountStr = maxDiscount + "";
			}

			DiscountTextInfo discountTextInfo = new DiscountTextInfo(skunit,
					maxDiscountStr, 1);

			discountTextInfo.setMaxDiscount(maxDiscount);
			discountTextInfo.setDiscountType(mDiscountType);
			DiscountTextWatcher dw = new DiscountTextWatcher(discountTextInfo,
					applicationModel.getShowNewOrdersModel());

			// Earlier watchers are removed first, so the recycled field keeps only this unit's
			// DiscountTextWatcher.
			viewHolder.mDiscount.clearTextChangedListeners();
			viewHolder.mDiscount.addTextChangedListener(dw);
			viewHolder.mDiscount.setTag(discountTextInfo);
			// Discount type 1 caps input at the absolute amount and any other type caps it at the
			// percent; a zero maximum hides the field but keeps its space.
			if (maxDiscount > 0) {
				viewHolder.mDiscount.setVisibility(View.VISIBLE);
				if (mDiscountType == 1) {
					viewHolder.mDiscount.setHint("0.0");
					viewHolder.mDiscount
							.setFilters(new InputFilter[] { new InputFilterMinMax(
									0.0, maxDiscountAbsolute) });
				} else {
					viewHolder.mDiscount.setHint("0.0");
					viewHolder.mDiscount
							.setFilters(new InputFilter[] { new InputFilterMinMax(
									0.0, maxDiscount) });
				}
			} else {
				viewHolder.mDiscount.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.mDiscount.setVisibility(View.GONE);
		}

		if (mPricePerUnitVisible > 0) {

			// Rounded to two places half-up for display, so 7.5 shows as "7.50".
			BigDecimal skPrice = new BigDecimal(
					NumberUtils.parseDouble(skunit.getPrice()));
			if (mPricePerUnitVisible == 2) {
				skPrice = new BigDecimal(
						NumberUtils.parseDouble(skunit.getMrp()));
			}

			skPrice = skPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
			viewHolder.mPricePerUnit.setText(skPrice.toString());
		}

		viewHolder.mSkunitName.setText(skunit.getName());
		// Group 2, child 3 gives position 23 and layout id 24; the position is compared with
		// mSelected below.
		final int position = groupPosition * 10 + childPosition;
		viewHolder.mLayout.setId(position + 1);
		// The stored discount is a percent; type 1 shows it as an amount, so 10 on a price of 250
		// shows "25.00", and other types show the percent, such as "7.5" as "7.50".
		String discount = skunit.getDiscount();
		if (discount != null && discount.length() > 0) {
			if (mDiscountType == 1) {
				Double discountAbsolute = NumberUtils.parseDouble(skunit
						.getDiscount())
						* NumberUtils.parseDouble(skunit.getPrice()) / 100;
				BigDecimal discountAbsoluteVal = new BigDecimal(
						discountAbsolute.doubleValue());
				discountAbsoluteVal = discountAbsoluteVal.setScale(2,
						BigDecimal.ROUND_HALF_UP);
				viewHolder.mDiscount.setText(discountAbsoluteVal + "");
			} else {
				BigDecimal discountVal = new BigDecimal(skunit.getDiscount());

				discountVal = discountVal.setScale(2, BigDecimal.ROUND_HALF_UP);
				viewHolder.mDiscount.setText(discountVal + "");
			}
		} else {
			viewHolder.mDiscount.setText("");
		}

		// Pieces-only rows use just the first field.
		int size = viewHolder.mQuantities.length;
		if (isUnitsOnly == true) {
			size = 1;
		}
		viewHolder.mSkunitName.setText(mProducts.get(groupPosition).get(
				childPosition).getName());
		for (int index = 0; index < size; index++) {
			// Each field is tagged with the unit plus its group, child and field index, so the
			// watcher reads the current unit from the tag.
			PPSkunit ppSkunit = mProducts.get(groupPosition).get(childPosition);
			ppSkunit.setRow(groupPosition);
			ppSkunit.setCol(childPosition);
			ppSkunit.setIndex(index);
			viewHolder.mQuantities[index].setTag(ppSkunit);

			// Already edited units refill their fields from the modified map: field 0 shows units
			// in mode 2 and cases in modes 0 and 1, field 1 shows units; units not in the map get
			// empty fields.
			if (applicationModel.getVisitsModel().getActiveVisitData()
					.getModifiedProductsHashmap().containsKey(ppSkunit.getId())) {
				PPSkunit ppSkunit1 = applicationModel.getVisitsModel()
						.getActiveVisitData().getModifiedProductsHashmap()
						.get(ppSkunit.getId());
				if (index == 0) {

					if (isCasesAvailable == 2) {
						viewHolder.mQuantities[index].setText(ppSkunit1
								.getUnits());
					} else if (isCasesAvailable == 0 || isCasesAvailable == 1) {
						viewHolder.mQuantities[index].setText(ppSkunit1
								.getCases());
					}
				} else if (index == 1) {
					viewHolder.mQuantities[index]
							.setText(ppSkunit1.getUnits());
				}
			} else {
				viewHolder.mQuantities[index].setText("");
			}

			final ExtendedEditText val = viewHolder.mQuantities[index];
			final int fieldIndex = index;

			// On each text change the typed value goes into the same slot that the refill above
			// reads, the unit is stored in the modified map under its id, and the visit's gross
			// amount is recalculated.
			viewHolder.mQuantities[index]
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (s.toString() != null) {

								PPSkunit ppSkunit = (PPSkunit) val.getTag();
								int grpPosition = ppSkunit.getRow();
								int childPos = ppSkunit.getCol();

								int index = fieldIndex;
								if (index == 0) {
									if (isCasesAvailable == 2) {
										ppSkunit.setUnits(s.toString());
									} else if ((isCasesAvailable == 0 || isCasesAvailable == 1)) {
										ppSkunit.setCases(s.toString());
									}
								} else if (index == 1) {
									ppSkunit.setUnits(s.toString());
								}

								Logg.d(TAG, "grpPos:" + grpPosition
										+ ",childPos:" + childPos + ",Name:"
										+ ppSkunit.getName() + ",inventory"
										+ ppSkunit.getAvailableinventory());

								applicationModel.getVisitsModel()
										.getActiveVisitData()
										.getModifiedProductsHashmap()
										.put(ppSkunit.getId(), ppSkunit);
								applicationModel.getVisitsModel()
										.calculateGrossAmount();

							}

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
		}
		// The focus request is used once, then cleared so later binds of the row don't take focus
		// again.
		if (mSelected == position && viewHolder.mQuantities.length > 0) {
			viewHolder.mQuantities[0].requestFocus();
			mSelected = -1;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mProducts.get(groupPosition).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		CategoryHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater
					.inflate(R.layout.stock_category_list_item, null);
			holder = new CategoryHolder();
			holder.mCategoryName = (TextView) convertView
					.findViewById(R.id.category_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		// Category names are rendered through Html.fromHtml, so markup in a name is shown
		// formatted.
		holder.mCategoryName.setText(Html.fromHtml(mCategories
				.get(groupPosition)));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * Matches product names as case-insensitive substrings within each category, keeps only
	 * categories with at least one match and preserves their order. A null or empty query returns
	 * the full lists, and the count is the number of categories.
	 */
	private class RecordFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() != 0) {
				List<List<PPSkunit>> fRecords = new ArrayList<List<PPSkunit>>();

				List<String> valuesRecords = new ArrayList<String>();

				for (int i = 0; i < mProductsFilter.size(); i++) {

					List<PPSkunit> ppSKunits = mProductsFilter.get(i);
					List<PPSkunit> matchingSkus = new ArrayList<PPSkunit>();

					for (PPSkunit item : ppSKunits) {
						// A query of "SOAP" matches a name containing "soap" because both sides
						// are lower-cased.
						String name = item.getName().toString().toLowerCase();
						String cons = constraint.toString().toLowerCase();
						if (name.contains(cons)) {
							matchingSkus.add(item);
						}
					}
					if (!matchingSkus.isEmpty()) {
						valuesRecords.add(mCategoriesFilter.get(i));
						fRecords.add(matchingSkus);
					}

				}
				// The narrowed categories travel with the results, so the full filter lists stay
				// untouched on the filtering worker thread.
				results.values = new Object[] { fRecords, valuesRecords };
				results.count = fRecords.size();
			} else {
				results.values = new Object[] { mProductsFilter, mCategoriesFilter };
				results.count = mProductsFilter.size();

			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// A query with no matches publishes its empty lists, so no rows stay on screen.
			if (results.values != null) {
				// Element 0 holds the products and element 1 holds the categories in the same
				// order; the products become mProducts and both lists go to the activity.
				Object[] values = (Object[]) results.values;
				mProducts = (List<List<PPSkunit>>) values[0];
				context.populateData((List<String>) values[1], mProducts);

			}
		}
	}

	/**
	 * Holds a product row's widgets, built once per inflated view and kept as the view's tag.
	 */
	static class ProductItemHolder {

		public ExtendedEditText mDiscount;
		public ExtendedEditText[] mQuantities;

		public TextView mSkunitName;
		public ImageButton mScheme;
		public LinearLayout mLayout;
		public TextView mPricePerUnit;
		public TextView mImageButton;

	}

	/**
	 * Uses the same 0.23 weight as the other columns, so the columns share the row width equally;
	 * clicks go to the activity, and the tag holds the SKU id of the row.
	 */
	private void addSchemeButton(final ProductItemHolder viewHolder, int index,
			LinearLayout layout, String skuid) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = (float) 0.23;
		viewHolder.mScheme = new ImageButton(context);
		viewHolder.mScheme.setLayoutParams(params);

		viewHolder.mScheme.setId(index + 1);
		viewHolder.mScheme.setImageResource(R.drawable.rupees);
		viewHolder.mScheme.setBackgroundResource(0);
		viewHolder.mScheme.setTag(skuid);

		layout.addView(viewHolder.mScheme);

		viewHolder.mScheme.setOnClickListener(context);
	}

	/**
	 * The discount field takes decimals through the number keyboard, or uses the phone keyboard
	 * when that option is set.
	 */
	private void addDiscountEditText(final ProductItemHolder viewHolder,
			int index, LinearLayout layout, String skuid) {

		viewHolder.mDiscount = new ExtendedEditText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = (float) 0.23;
		viewHolder.mDiscount.setLayoutParams(params);

		layout.addView(viewHolder.mDiscount);

		viewHolder.mDiscount.setId(index + 1);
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
	 * The flag is read on each bind, so the change shows as rows are bound again.
	 */
	public void setShowVariableDiscount(boolean visible) {
		mShowVariableDiscount = visible;
	}

	/**
	 * Takes a position in the group * 10 + child form used in getChildView.
	 */
	public void setSelected(int selected) {
		mSelected = selected;
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	/**
	 * Type 1 shows and caps discounts as absolute amounts; any other value works in percent.
	 */
	public void setDiscountType(int discountType) {
		mDiscountType = discountType;
	}

	public ShowNewOrdersActivity getContext() {
		return context;
	}

	/**
	 * Needed before any row is built: inflation, every created widget and the scheme click
	 * listener use this activity.
	 */
	public void setContext(ShowNewOrdersActivity context) {
		this.context = context;
	}

	/**
	 * Read on each bind to decide whether the scheme column is shown.
	 */
	public void setSchemesVisible(boolean schemesVisible) {
		mSchemesVisible = schemesVisible;
	}

}
