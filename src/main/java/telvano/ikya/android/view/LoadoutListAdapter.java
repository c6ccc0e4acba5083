/*
 * Backs a loadout list in which each row shows a product or variant name next to one or two
 * numeric boxes for cases and units. Either constructor loads plain variant names or SkunitId
 * entries into mItems under keys 0 to n-1, and fills mFilteredItems with an identity map from
 * display position to key. filter rebuilds that map, and getItem and getView read items through
 * it. getView recycles rows through LoadoutItemHolder, prefills the boxes from the loadout model's
 * modified entries, and gives each box a QuantitiesNonVariantTextWatcher built from its index and
 * the shared IProductQtyModel.
 */
package telvano.ikya.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.adapter.ProductBaseListAdapter;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.productinfo.variants.view.QuantitiesNonVariantTextWatcher;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.List;

@SuppressLint("DefaultLocale")
public class LoadoutListAdapter extends ProductBaseListAdapter{

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * This is read from the company info's qtyincases setting. getView re-reads it on every call,
	 * so a value passed to setQtyInCases lasts only until the next row is drawn.
	 */
	private int mQtyInCases;
	private IProductQtyModel mQtyModel;
	public SparseArray<PPSkunit> mSkunits;
	public SparseIntArray mFilteredProducts;
	ApplicationModel mAppmodel;
	LoadoutActivity contxt;
	
	/**
	 * In the variant constructor, each name becomes item i and position i maps to key i, so the
	 * full list shows in input order. A null list leaves both collections empty.
	 */
	public LoadoutListAdapter(ApplicationModel model, IProductQtyModel q, List<String> variants){
		super(model);
		mAppmodel = model;
		mQtyModel = q;
		mQtyInCases = NumberUtils.parseInt(model.getGetCompanyInfoModel().getqtyincases());
		mAppModel = model;
		mItems = new SparseArray<Object>();	
		mFilteredItems = new SparseIntArray();
		if(variants != null){
			int size = variants.size();
			for(int i=0; i<size; i++){
				mItems.put(i, variants.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * mItems is only replaced when the list has entries, so a null or empty list leaves mItems as
	 * the base class set it.
	 */
	public LoadoutListAdapter(ApplicationModel model, List<SkunitId> skunits, IProductQtyModel q){
		super(model);
		mAppmodel = model;
		mQtyInCases = NumberUtils.parseInt(model.getGetCompanyInfoModel().getqtyincases());
		mQtyModel = q;
		mAppModel = model;
		mFilteredItems = new SparseIntArray();
		if(skunits != null && skunits.size() >0){
			int size = skunits.size();
			mItems = new SparseArray<Object>(size);
			mFilteredItems = new SparseIntArray(size);
			for(int i=0; i<size; i++){
				mItems.put(i, (Object)skunits.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}		
	}
	
	@Override
	public Object getItem(int position) {
		// Translates the display position into an item key. SparseIntArray returns 0 for a missing
		// position, so an unmapped position reads item 0.
		return mItems.get(mFilteredItems.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the display position, not the item key, so it changes when filtering moves a
		// row.
		return position;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void filter(String filtertext){
		// Rearrange the filteredItems array
		mFilteredItems.clear();
		int size = 0;
		if(mItems!=null)
			size = mItems.size();
		// count is the next display position, so matches are packed from 0 in key order. Example:
		// names APPLE, BANANA and GRAPE under keys 0 to 2 with filter "ap" map position 0 to key 0
		// and position 1 to key 2. An empty filter matches every item.
		for(int i=0, key = 0, count=0; i<size; i++){
			Object obj = null;
			if(mItems != null){
				key = mItems.keyAt(i);
				obj = mItems.get(key);
			}
			String name = "";
			// Both sides are upper-cased, so matching ignores case. SkunitId entries are first
			// resolved to their skunit through the product info model.
			if(obj instanceof SkunitId){
				SkunitId sid = (SkunitId)obj;
				name = mAppModel.getProductInfoApiModel().getProductInfo().getSkunit(sid.getSkunit_id()).getName().toUpperCase();
			}else if(obj instanceof Product){
				name = ((Product)obj).getSkunit().getName().toUpperCase();
			}else if(obj instanceof String){
				name = ((String)obj).toUpperCase();
			}
			if(name.contains(filtertext.toUpperCase())){
				mFilteredItems.put(count, key);
				count++;
				Logg.d(TAG, "mFilteredItems.put - " + count + ":" + key);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoadoutItemHolder h;
		LayoutInflater inflater;
		PPSkunit skunit = null;
		int numRows = 2;
		// qtyincases of 1 or 2 gives one box; any other value gives two boxes, cases then units.
		mQtyInCases = NumberUtils.parseInt(mAppModel.getGetCompanyInfoModel().getqtyincases());
		if(mQtyInCases ==1 || mQtyInCases==2){
			numRows = 1;
		}
		String skuname = "";
		if(mItems != null){
			Object obj = mItems.get(mFilteredItems.get(position));
			if(obj instanceof SkunitId){
				SkunitId sid = (SkunitId)obj;
				skunit = mAppModel.getProductInfoApiModel().getProductInfo().getSkunit(sid.getSkunit_id());
				skuname = skunit.getName();
			}else if(obj instanceof Product){
				Product product = (Product)obj;
				skunit =  product.getSkunit();
				skuname =  skunit.getName();
			}else if(obj instanceof String){
				skuname = (String)obj;
			}
		}
		if(mAppmodel !=null){
			Logg.d(TAG,"applicationModel !=null");
		}else {
			Logg.d(TAG,"applicationModel is null");
		}
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Boxes are only built for a new row. A recycled row keeps the box count it was created
		// with.
		if( convertView == null ){
			h = new LoadoutItemHolder();
			convertView = inflater.inflate(R.layout.loadout_item, null);
			h.mName = (TextView)convertView.findViewById(R.id.loadout_item_name);
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.loadout_item_layout);
			h.mLayout = layout;
			h.mQuantities = new ExtendedEditText[numRows];
			LayoutParams params;
			for(int idx=0; idx<numRows; idx++){
				h.mQuantities[idx] = new ExtendedEditText(context);
				params = new LayoutParams (0, LayoutParams.WRAP_CONTENT, 0.3f);
				h.mQuantities[idx].setLayoutParams(params);
				layout.addView(h.mQuantities[idx]);
				h.mQuantities[idx].setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				h.mQuantities[idx].setId(idx+1);
				// IDS companies get signed number input, so a minus sign can be typed.
				if(mAppmodel.getGetCompanyInfoModel().isIDS()){
					h.mQuantities[idx].setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
				}else{
				h.mQuantities[idx].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				h.mQuantities[idx].setImeOptions(EditorInfo.IME_ACTION_DONE);
				h.mQuantities[idx].setText("");
			}
			convertView.setTag(h);
		}else{
			h = (LoadoutItemHolder)convertView.getTag();			
		}
		h.mName.setText(skuname);
		h.mLayout.setId(position+1);
		PPSkunit psk = null;
		if(skunit !=null){
			psk = mAppModel.getLoadoutModel().getModifiedLoadoutsHashmap().get(skunit.getId());
		}
		int len = h.mQuantities.length;
		for(int x=0; x<len; x++){
			// The index row is the item key rather than the display position, so a box keeps
			// addressing the same item after filtering.
			EditTextIndex index = new EditTextIndex(mFilteredItems.get(position), x);
			index.setSkunit(skunit);
			index.setQtyInCases(mQtyInCases);
			h.mQuantities[x].setTag(index);
			Logg.d(TAG, "Text eindex - "+  index.getRow() + ":" + index.getCol());
			QuantitiesNonVariantTextWatcher vtw = new QuantitiesNonVariantTextWatcher(index, mQtyModel);
			// Old watchers are removed first; otherwise a recycled row would keep reporting to the
			// item it showed before.
			h.mQuantities[x].clearTextChangedListeners();
			h.mQuantities[x].addTextChangedListener(vtw);
			// With qtyincases 2 the single box shows units. With 0 or 1 the first box shows cases,
			// and a second box, if present, shows units. Rows with no modified entry are blanked,
			// so recycled rows drop stale values.
			if(psk != null){
				if(x==0){
					if(mQtyInCases==2){
						h.mQuantities[x].setText(psk.getUnits());
					}else if(mQtyInCases==0 || mQtyInCases==1){
						h.mQuantities[x].setText(psk.getCases());
					}
				}else if(x==1){
					h.mQuantities[x].setText(psk.getUnits());
				}
			}else{
				h.mQuantities[x].setText("");
			}
		}
		return convertView;
	}

	public int getQtyInCases() {
		return mQtyInCases;
	}

	public void setQtyInCases(int q) {
		this.mQtyInCases = q;
	}

	static class LoadoutItemHolder{
		public TextView mName;
		public ExtendedEditText[] mQuantities;
		public LinearLayout mLayout;
	}
}
