/*
 * Shared base for the product quantity lists. Subclasses fill mItems with row objects keyed by
 * their original index, and mFilteredItems with a map from visible position to that key. getCount
 * and getItem read through this map, so filtering never touches the underlying items. filter is
 * left to subclasses, which rebuild the map from a search string. The scheme and return-reason
 * flags are set from outside and read by subclasses when they build and bind rows.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.view.custom.CustomEditText;
import telvano.ikya.android.view.custom.CustomReturnSpinner;
import telvano.ikya.android.view.custom.CustomSchemeButton;

public abstract class ProductBaseListAdapter extends BaseAdapter {	
    private final String TAG = getClass().getSimpleName();
    
	/**
	 * Taken from the application model when the object is created, so subclasses create views with
	 * the app context rather than an Activity.
	 */
	protected Context context = ApplicationModel.getContext();
	protected ApplicationModel mAppModel;
	protected SparseArray<Object> mItems;
	/**
	 * Maps each visible position to a key in mItems. getCount reports its size, so it must be
	 * built before the list asks for rows.
	 */
	protected SparseIntArray mFilteredItems;
    protected CustomReturnSpinner mReturnCheckbox;
    protected CustomSchemeButton mSchemeButton;
    
    protected boolean 	mSchemesAvailable;
    protected boolean mReturnReason;
    protected int 		mSelected = -1;

    public ProductBaseListAdapter(ApplicationModel appModel) {
	   mAppModel = appModel;
	 }
 
    @Override
    public int getCount() {
    	return mFilteredItems == null ? 0 : mFilteredItems.size();
    }

    @Override
    public Object getItem(int position) {
    	return mItems.get(mFilteredItems.get(position));
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }
    
    /**
     * Holds one recycled row's views so getView can rebind without looking them up again. Each
     * subclass fills only the fields it uses.
     */
    protected static class ProductItemHolder {
    	public TextView mName;
    	public int[] mIds;
    	public CustomEditText[] mQuantities;
    	public LinearLayout mLayout;
    	
        public CustomSchemeButton mScheme;
        public CustomReturnSpinner mReturnOption;
        public TextView mDate;
        public TextView mStockDate;
        public CustomEditText mBatchNumber;
    }

    public void setSchemesAvailable(boolean schemesAvailable) {
		mSchemesAvailable = schemesAvailable;
    }
    
    public boolean isSchemesAvailable() {
    	return mSchemesAvailable;
    }
    
    abstract public void filter(String text);
    
    public void setSelected(int selected) {
    	mSelected = selected;
    }
    
    public boolean isReturnReason() {
        return mReturnReason;
    }

    public void setReturnReason(boolean returnReason) {
        this.mReturnReason = returnReason;
    }
    
}
