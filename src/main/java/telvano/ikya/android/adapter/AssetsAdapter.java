/*
 * Feeds an ExpandableListView with assets grouped by category, each row showing the asset name and
 * one or two numeric quantity fields. Binding a group hides its category label and expands that
 * group, so every bound group shows open. Typing in a quantity field stores a PPSkunit, keyed by
 * the asset's warehouse asset id, in the active visit's modified-assets map, and rebinding a row
 * reads that map to restore the typed value. A RecordFilter narrows the lists by a
 * case-insensitive name match and hands the narrowed categories and assets to the
 * AssetOrderActivity given through setContext, which views need for inflation.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Asset;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.sales_tab.AssetOrderActivity;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class AssetsAdapter implements ExpandableListAdapter {
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Cached views of a category row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    static class CategoryHolder {
        public TextView mCategoryName;
        
    }
    
    /**
     * mQuantities and mWatchers are parallel arrays sized by the field count at inflate time;
     * mWatchers[j] holds the listener now attached to mQuantities[j] so a rebind can detach it.
     */
    static class ProductItemHolder {
        
        public TextView mSkunitName;
        
        public ExtendedEditText[] mQuantities;
        
        public LinearLayout mLayout;
        
        public TextWatcher[] mWatchers;
        
       
    }
    
    /**
     * Matching reads mProductsFilter and mCategoriesFilter, the lists given at construction, so
     * each new constraint searches the full data rather than the last result.
     */
    private class RecordFilter extends Filter {
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            
            if ((constraint == null) || (constraint.length() == 0)) {
                // An empty constraint restores the full product lists together with the full
                // category names.
                results.values = new Object[] {mProductsFilter, mCategoriesFilter};
                results.count = mProductsFilter.size();
            } else {
                List<List<Asset>> fRecords = new ArrayList<List<Asset>>();
                List<String> valuesRecords = new ArrayList<String>();
                
                // Category i and product list i pair by index, and a category with no match is
                // dropped with its list; for constraint "pu" a category holding "Pump" and "Tap"
                // keeps only "Pump", and one holding only "Tap" disappears.
                for (int i = 0; i < mProductsFilter.size(); i++) {
                    List<Asset> ppSKunits = mProductsFilter.get(i);
                    List<Asset> matchingSkus = new ArrayList<>();
                    for (Asset item : ppSKunits) {
                        String name = item.getAsset().getName().toString().toLowerCase();
                        String cons = constraint.toString().toLowerCase();
                        if (name.contains(cons)) {
                            matchingSkus.add(item);
                        }
                    }
                    
                    if(!matchingSkus.isEmpty()) {
                        valuesRecords.add(mCategoriesFilter.get(i));
                        fRecords.add(matchingSkus);
                    }
                }
                // The count is the number of surviving categories, not assets, so zero means no
                // asset name matched.
                results.count = fRecords.size();
                // The narrowed categories travel with the results, so the full filter lists stay
                // untouched on the filtering worker thread.
                results.values = new Object[] {fRecords, valuesRecords};
            }
            
            return results;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            
            // With a count of zero the previous mAssets stay and the activity is not repopulated,
            // so the list keeps showing its last content.
            if (results.count != 0) {
                Object[] values = (Object[]) results.values;
                mAssets = (List<List<Asset>>) values[0];
                // Only mAssets is swapped here; mCategories keeps the list it was built with, and
                // the narrowed category names go to the activity's populateData.
                context.populateData((List<String>) values[1], mAssets);
            }
            
            
        }
        
    }
    
    
    /**
     * Chooses the phone keypad over the number keypad for quantity fields; it is read only when a
     * row is first inflated.
     */
    private boolean mUsePhoneKeyBoard = false;
    /**
     * Child id in the form groupPosition*10+childPosition whose first quantity field should take
     * focus on its next bind; -1 means no request.
     */
    protected int mSelected = -1;
    
    AssetOrderActivity context;
    private List<String> mCategories;
    
    private List<List<Asset>> mAssets;
    
    ApplicationModel applicationModel;
    
    private List<String> mCategoriesFilter;
    
    private List<List<Asset>> mProductsFilter;
    
    /**
     * Quantity mode: 0 gives a cases and a units field, 1 a single cases field, 2 a single units
     * field; the constructor sets 2.
     */
    int isCasesAvailable;
    
    /**
     * Created lazily by getFilter and reused for every later filter call.
     */
    private Filter mFRecords;
    
    
    public AssetsAdapter(List<String> categories,
            List<List<Asset>> products,
            ApplicationModel appModel) {
        mCategories = categories;
        mAssets = products;
        applicationModel = appModel;
        isCasesAvailable = 2; // Default its now units
        // The filter lists start as the same list objects passed in here, which are the ones
        // searched by every filter run.
        mProductsFilter = products;
        mCategoriesFilter = categories;
    }
    
    public Filter getFilter() {
        if (mFRecords == null) {
            mFRecords = new RecordFilter();
        }
        
        return mFRecords;
    }
    
    
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAssets.get(groupPosition).get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    
    
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Worked example: mode 0 gives two fields (cases then units), mode 1 one cases field, mode
        // 2 one units field; caseCase 1 later limits binding to the first field.
        int EditTextCount = 2;
        int caseCase = 0;
        if (isCasesAvailable == 1) {
            // cases
            EditTextCount = 1;
            caseCase = 0;
        } else if (isCasesAvailable == 2) {
            // Units
            EditTextCount = 1;
            caseCase = 1;
        } else if (isCasesAvailable == 0) {
            // both
            EditTextCount = 2;
            caseCase = 0;
        }
        
        Asset assetItem = mAssets.get(groupPosition).get(childPosition);
        if (assetItem == null)
            assetItem = new Asset();
        final int NoOfEditTexts = EditTextCount;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        ProductItemHolder viewHolder;
        // The field count is fixed when a row is inflated, so a recycled row keeps the count of
        // the mode in force then, and innerCount below follows that array length.
        if (convertView == null) {
            viewHolder = new ProductItemHolder();
            
            // Inflate from xml only if we can't resuse older views
            convertView = inflater.inflate(R.layout.product_item, null);
            
            viewHolder.mSkunitName = (TextView) convertView.findViewById(R.id.item_name);
            
            
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
            
            viewHolder.mLayout = layout;
            
            viewHolder.mQuantities = new ExtendedEditText[NoOfEditTexts];
            viewHolder.mWatchers = new TextWatcher[NoOfEditTexts];
            
            LinearLayout.LayoutParams params;
            
            int i = 0;
            for (; i < NoOfEditTexts; ++i) {
                
                viewHolder.mQuantities[i] = new ExtendedEditText(context);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.23f);
                viewHolder.mQuantities[i].setLayoutParams(params);
                layout.addView(viewHolder.mQuantities[i]);
                // Ids 1 and 2 repeat in every row, so they mark a field's slot, not its asset.
                viewHolder.mQuantities[i].setId(i + 1);
                
                if (mUsePhoneKeyBoard)
                    viewHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_PHONE);
                else {
                    viewHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                
                
                viewHolder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                viewHolder.mQuantities[i].setText("");
                
            }
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ProductItemHolder) convertView.getTag();
        }
        
        int innerCount = viewHolder.mQuantities.length;
        // In units-only mode just slot 0 is bound, even if a recycled row has two fields.
        if (caseCase == 1) {
            innerCount = 1;
        }
        
        // Worked example: group 2, child 3 gives id 23 and the layout id 24; mSelected is compared
        // with 23, without the +1.
        int id = (groupPosition * 10) + childPosition;
        viewHolder.mLayout.setId(id + 1);
        
        viewHolder.mSkunitName.setText(mAssets.get(groupPosition).get(childPosition).getAsset().getName());
        
        for (int j = 0; j < innerCount; ++j) {
            
            final ExtendedEditText val;
            val = viewHolder.mQuantities[j];
            
            Asset asset = mAssets.get(groupPosition).get(childPosition);
            
            // A fresh PPSkunit is built on each bind and kept as the field's tag; the watcher
            // reads it back from the tag, so edits land on this object.
            final PPSkunit ppSkunit = new PPSkunit();
            ppSkunit.setName(asset.getAsset().getName());
            ppSkunit.setPrice(asset.getAsset().getPrice());// asset price
            ppSkunit.setUnitspercase("1");
            
            
            // The modified-assets map is keyed by this warehouse asset id, which ties typed
            // quantities to the asset across rebinds and filtering.
            ppSkunit.setId(asset.getWarehouseasset().getAsset_id());
            
            ppSkunit.setRow(groupPosition);
            ppSkunit.setCol(childPosition);
            ppSkunit.setIndex(j);
            
            // Detaching the old watcher before setText keeps the restore below from firing a
            // listener bound to the asset this view showed before; without it a recycled field
            // would write the new text into another asset's entry.
            if (viewHolder.mWatchers[j] != null) {
                viewHolder.mQuantities[j].removeTextChangedListener(viewHolder.mWatchers[j]);
            }
            viewHolder.mQuantities[j].setTag(ppSkunit);
            if (applicationModel.getVisitsModel().getActiveVisitData().getModifiedAssets().containsKey(ppSkunit.getId())) {
                PPSkunit ppSkunit2 = applicationModel
                        .getVisitsModel()
                        .getActiveVisitData()
                        .getModifiedAssets()
                        .get(ppSkunit.getId());
                
                // Slot 0 holds units in mode 2 and cases in modes 0 and 1; slot 1 exists only in
                // mode 0 and holds units.
                if (j == 0) {
                    if (isCasesAvailable == 2) {
                        viewHolder.mQuantities[j].setText(ppSkunit2.getUnits());
                    } else if (isCasesAvailable == 0 || isCasesAvailable == 1) {
                        viewHolder.mQuantities[j].setText(ppSkunit2.getCases());
                    }
                } else if (j == 1) {
                    viewHolder.mQuantities[j].setText(ppSkunit2.getUnits());
                }
            } else {
                // Clearing matters for recycled fields, which would otherwise still show the
                // previous asset's quantity.
                viewHolder.mQuantities[j].setText("");
            }
            // The previous watcher of a recycled field is removed above, and the setText calls
            // above run before this add.
            TextWatcher watcher = new TextWatcher() {
                
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString() != null) {
                        
                        // Row, column and slot come from the tag set at bind time, so the watcher
                        // follows whatever asset the field was last bound to.
                        PPSkunit ppSkunit = (PPSkunit) val.getTag();
                        int grpPosition = ppSkunit.getRow();
                        int childPos = ppSkunit.getCol();
                        int index = ppSkunit.getIndex();
                        
                        if (index == 0) {
                            if (isCasesAvailable == 2) {
                                ppSkunit.setUnits(s.toString());
                            } else if (isCasesAvailable == 0 || isCasesAvailable == 1) {
                                ppSkunit.setCases(s.toString());
                            }
                        } else if (index == 1) {
                            
                            ppSkunit.setUnits(s.toString());
                        }
                        Logg.d(TAG, "grpPos:" + grpPosition + ",childPos:" + childPos + ",Name:" + ppSkunit.getName() + ",inventory"
                                + ppSkunit.getAvailableinventory());
                        // The entry is written on every text change of this field, including an
                        // edit that empties it.
                        applicationModel.getVisitsModel().getActiveVisitData().getModifiedAssets().put(ppSkunit.getId(), ppSkunit);
                        
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            viewHolder.mQuantities[j].addTextChangedListener(watcher);
            viewHolder.mWatchers[j] = watcher;
            
        }
        
        // Focus goes to the first field only when the requested child is bound, and mSelected is
        // reset so later rebinds of that row leave focus alone.
        if ((mSelected == id) && (viewHolder.mQuantities.length > 0)) {
            viewHolder.mQuantities[0].requestFocus();
            mSelected = -1;
        }
        
        return convertView;
        
    }
    
    
    @Override
    public int getChildrenCount(int groupPosition) {
        
        return mAssets.get(groupPosition).size();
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
            
            // Inflate from xml only if we can't reuse older views
            
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            
            convertView = inflater.inflate(R.layout.stock_category_list_item, null);
            
            holder = new CategoryHolder();
            holder.mCategoryName = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
            
        } else {
            holder = (CategoryHolder) convertView.getTag();
            
        }
        
        // The name is parsed as HTML and then hidden, so the group header shows no category text.
        holder.mCategoryName.setText(Html.fromHtml(mCategories.get(groupPosition)));
        holder.mCategoryName.setVisibility(View.GONE);
        
        // The parent is cast to ExpandableListView, and expanding each group as it binds keeps
        // every category open.
        ExpandableListView listView = (ExpandableListView) parent;
        listView.expandGroup(groupPosition);
        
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
     * Takes a child id in the groupPosition*10+childPosition form that getChildView compares
     * against.
     */
    public void setSelected(int selected) {
        mSelected = selected;
    }
    
    
   
    
   
    public  AssetOrderActivity getContext() {
        return context;
    }
    
    /**
     * Needs to be called before any view is requested, since inflation and ExtendedEditText
     * creation use this activity.
     */
    public void setContext( AssetOrderActivity context) {
        this.context = context;
    }
    
    
}
