/*
 * Lists stock held in the current warehouse, one row per item, where an item is a variant name
 * String, a SkunitId or a Product. The inherited mItems maps an index to its item, and
 * mFilteredItems maps a display position to an mItems key. The constructors fill both maps with
 * identity pairs, and filter rebuilds the position mapping. getView resolves a row through both
 * maps, looks up the warehouse skunit and its units per case, and splits the available inventory
 * into cases and units, shown according to mQtyInCases. cases, units, inventory and unitPerCase
 * are fields that getView overwrites for rows that have a skunit.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class keyValueWarehouseAdapter extends ProductBaseListAdapter {

	private final String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private Filter mFRecords;
	private boolean mEdit;
	private IProductQtyModel mQtyModel;

	private ApplicationModel applicationModel;
	private int cases = 0;
	private int units = 0;
	private double inventory = 0;
	private String unitPerCase = null;
	private CategorizedProducts productInfo;
	private CategorizedProducts categorizedProducts;
	private boolean isQuantityInDecimal;

	List<String> mKeys, mKeysFilter, mValues, mValuesFilter;
	private boolean mAgeingOutlets;
	private int mQtyInCases;

	int qtyInCases = 0;

	/**
	 * Each variant name is stored as a String item. String items yield no skunit in getView, so
	 * their rows are hidden. With null variants both maps stay empty and getCount returns 0.
	 */
	public keyValueWarehouseAdapter(ApplicationModel appModel,
			IProductQtyModel qtyModel, List<String> variants) {
		super(appModel);
		applicationModel = appModel;

		mQtyModel = qtyModel;
		// mQtyInCases picks the display mode in getView: 0 shows cases and units, 1 shows cases
		// only, 2 shows units only.
		mQtyInCases = NumberUtils.parseInt(appModel.getGetCompanyInfoModel()
				.getqtyincases());
		mAppModel = appModel;

		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();

		isQuantityInDecimal = applicationModel.getGetCompanyInfoModel()
				.isQuantityInDecimal();

		if (variants != null) {

			int size = variants.size();

			for (int i = 0; i < size; i++) {
				mItems.put(i, variants.get(i));
				mFilteredItems.append(i, i);
			}

			notifyDataSetChanged();
		}
	}

	public keyValueWarehouseAdapter(ApplicationModel appModel,
			List<SkunitId> skunits, IProductQtyModel qtyModel) {
		super(appModel);
		applicationModel = appModel;

		mQtyInCases = NumberUtils.parseInt(appModel.getGetCompanyInfoModel()
				.getqtyincases());
		mQtyModel = qtyModel;
		mAppModel = appModel;
		categorizedProducts = applicationModel.getProductInfoApiModel().getProductInfo();
		isQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();

		List<SkunitId> selectedSkunits = new ArrayList<SkunitId>();

		// When skunits is null or empty, the item maps are not assigned in this constructor.
		if (skunits != null && skunits.size() > 0) {
			WareHouse warehouse = mAppModel.getGetStockAtWareHouseModel()
					.getWarehouse();
			// keep only the skunits that exist in the current warehouse
			for (SkunitId skunitId : skunits) {

				// A null result drops the skunit, so positions count only skunits found in the
				// current warehouse.
				PPSkunit skunit = mAppModel.getProductInfoApiModel().getProductInfo()
						.getWarehouseSkunit(warehouse.getWarehouse_id(),
								skunitId.getSkunit_id());

				if (skunit != null) {
					selectedSkunits.add(skunitId);
				}
			}

			int size = selectedSkunits.size();

			mItems = new SparseArray<Object>(size);
			mFilteredItems = new SparseIntArray(size);

			for (int i = 0; i < size; i++) {
				mItems.put(i, selectedSkunits.get(i));
				mFilteredItems.append(i, i);
			}

			notifyDataSetChanged();
		}
	}

	public void setAgeingOutlets(boolean ageingOutlets) {
		mAgeingOutlets = ageingOutlets;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		
		int captureClosingStock = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getCaptureclosingstock();
		
		if(captureClosingStock ==0){
			mEdit = true;
		}
		
		PPSkunit skunit = null;
		WareHouse warehouse = mAppModel.getGetStockAtWareHouseModel()
				.getWarehouse();
		String variant = "";
		if (mItems != null) {
			// position is mapped through mFilteredItems to an mItems key. After filtering, display
			// position 1 may resolve to key 2.
			Object item = mItems.get(mFilteredItems.get(position));
			if (item instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) item;
				if (warehouse != null)
					skunit = mAppModel.getProductInfoApiModel().getProductInfo()
							.getWarehouseSkunit(warehouse.getWarehouse_id(),
									skunitId.getSkunit_id());
				if (skunit != null) {
					variant = skunit.getName();
				}
			} else if (item instanceof Product) {
				Product product = (Product) item;
				skunit = product.getSkunit();
				variant = skunit.getName();
			} else if (item instanceof String) {
				variant = (String) item;
			}
		}

		final LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ItemHolder holder = null;

		// A layout is inflated only when no recycled row is given; its views are cached in an
		// ItemHolder stored as the tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.stockatwarehouseitem,
					null);
			holder.mProduct = (TextView) convertView
					.findViewById(R.id.productname_item);
			holder.mCases = (TextView) convertView.findViewById(R.id.cases);
			holder.mUnits = (TextView) convertView.findViewById(R.id.units);
			holder.mCaseEd = (EditText) convertView.findViewById(R.id.product_quantity_cases_et);
			holder.mUnitEd = (EditText) convertView.findViewById(R.id.product_quantity_et);
				
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (skunit != null) {

			if (categorizedProducts != null) {
				PPSkunit categorySkunit = categorizedProducts.getSkunit(skunit
						.getId());
				if (categorySkunit != null) {
					unitPerCase = categorySkunit.getUnitspercase();
				}
			}

			inventory = NumberUtils.parseDouble(skunit.getAvailableinventory());
			// str holds the text used by mode 2: the inventory truncated to an integer, or rounded
			// to two decimals when the company uses decimal quantities.
			String str = (int) inventory + "";
			if (isQuantityInDecimal) {
				str = NumberUtils.roundOff(inventory, 2);
			}
			int perCase = NumberUtils.parseInt(unitPerCase);
			// The cast applies before the division, so inventory is truncated first. For example,
			// 25.7 with 12 per case gives 25 / 12 = 2 cases, and mode 0 then computes 25 % 12 = 1
			// unit. When perCase is 0, cases is 0 and mode 0 shows the whole truncated inventory
			// as units.
			cases = perCase != 0 ? (int) inventory / perCase : 0;
			
			if (mQtyInCases == 0) {

				units = perCase != 0 ? (int) inventory % perCase : (int) inventory;

				if (inventory == 0) {
					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.VISIBLE);
					holder.mCases.setTextColor(Color.RED);
					holder.mUnits.setText(units + "");
					holder.mUnits.setTextColor(Color.RED);
					holder.mUnits.setVisibility(View.VISIBLE);
				} else {
					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.VISIBLE);
					holder.mCases.setTextColor(Color.BLACK);
					holder.mUnits.setText(units + "");
					holder.mUnits.setTextColor(Color.BLACK);
					holder.mUnits.setVisibility(View.VISIBLE);
				}
			} else if (mQtyInCases == 1) {
				// Mode 1 shows only cases; the units view is hidden.
				if (inventory == 0) {
					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.VISIBLE);
					holder.mCases.setTextColor(Color.RED);
					holder.mUnits.setText(units + "");
					holder.mUnits.setVisibility(View.GONE);
				} else {
					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.VISIBLE);
					holder.mCases.setTextColor(Color.BLACK);
					holder.mUnits.setText(units + "");
					holder.mUnits.setVisibility(View.GONE);
				}
			} else if (mQtyInCases == 2) {
				if (inventory == 0) {

					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.GONE);
					holder.mUnits.setText(units + "");
					holder.mUnits.setTextColor(Color.RED);
					holder.mUnits.setVisibility(View.VISIBLE);
				} else {
					holder.mCases.setText(cases + "");
					holder.mCases.setVisibility(View.GONE);
					// Mode 2 hides cases and shows the full inventory string rather than a
					// remainder after cases.
					holder.mUnits.setText(str);
					holder.mUnits.setVisibility(View.VISIBLE);
					holder.mUnits.setTextColor(Color.BLACK);
				}
			}

			holder.mProduct.setText(variant);
			convertView.setVisibility(View.VISIBLE);
		} else {
			// A row with no resolvable skunit is hidden but still counted by getCount.
			convertView.setVisibility(View.GONE);
		}
		// A red product name marks zero inventory.
		if (inventory == 0) {
			holder.mProduct.setTextColor(Color.RED);
		} else {
			holder.mProduct.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// The count follows mFilteredItems, so the list shrinks after filter.
		return (mFilteredItems != null) ? mFilteredItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mKeys != null) ? mKeys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected static class ItemHolder {

		public TextView mProduct;

		public TextView mUnits;
		public TextView mCases;
		public Button mEditButton;
		public EditText mCaseEd,mUnitEd;
		public Button mSubmitButton;
	}

	@Override
	public void filter(String text) {
		// Rebuilds the position mapping from scratch. Matching is case-insensitive because both
		// the name and the text are upper-cased. For example, Apple, Banana and Apricot filtered
		// by "ap" give positions 0 to key 0 and 1 to key 2, so getCount becomes 2.
		mFilteredItems.clear();
		int size = 0;
		if (mItems != null) {
			size = mItems.size();
		
		}

		int key = 0;

		for (int i = 0, j = 0; i < size; i++) {
			Object item = null;
			if (mItems != null) {
				key = mItems.keyAt(i);
				item = mItems.get(key);
			}
			String name = "";
			WareHouse warehouse = mAppModel.getGetStockAtWareHouseModel()
					.getWarehouse();
			if (item instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) item;
				// SkunitId names are looked up in the current warehouse's skunits.
				name = mAppModel.getProductInfoApiModel().getProductInfo()
						.getWarehouseSkunit(warehouse.getWarehouse_id(),
								skunitId.getSkunit_id()).getName();
				name = name.toUpperCase();
			} else if (item instanceof Product) {
				Product product = (Product) item;
				name = product.getSkunit().getName().toUpperCase();
			} else if (item instanceof String) {
				name = ((String) item).toUpperCase();
			}
			
			if (name.contains(text.toUpperCase())) {
				mFilteredItems.put(j, key);
				j++;
				Logg.d(TAG, "mFilteredItems.put - " + j + ":" + key);
			}
		}
		notifyDataSetChanged();
	}

	public int getQtyInCases() {
		return mQtyInCases;
	}

	/**
	 * No change notification is sent here, so the new mode shows when rows are next bound.
	 */
	public void setQtyInCases(int qtyInCases) {
		mQtyInCases = qtyInCases;
	}

}
