package telvano.ikya.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import telvano.ikya.android.model.ApplicationModel;

/**
 * Subclasses must fill mItems and mFilteredItems before the list asks for data, because getCount()
 * dereferences mFilteredItems.
 */
public abstract class UserBaseListAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();
	protected Context context = ApplicationModel.getContext();

	/**
	 * SparseArray object, collection of items to list
	 */
	protected SparseArray<Object> mItems;

	/**
	 * SparseIntArray object, collection of items to hold filtered items(search
	 * filter)
	 */
	protected SparseIntArray mFilteredItems;

	/**
	 * ApplicationModel object which holds all business models
	 */
	protected ApplicationModel mAppModel;

	public UserBaseListAdapter(ApplicationModel appModel) {
		super();
		mAppModel = appModel;
	}

	/**
	 * @return The number of items in the adapter
	 */
	@Override
	public int getCount() {
		// The count follows the filtered view: each position maps through mFilteredItems to a key
		// in mItems.
		return mFilteredItems.size();
	}

	/**
	 * @param position
	 *            The item's location within the adapter's data set
	 * @return The data backing the item at <code>position</code> in the
	 *         adapter's data set
	 */
	@Override
	public Object getItem(int position) {
		// A position with no filtered entry makes SparseIntArray return 0, so it shows the item
		// stored at key 0.
		return mItems.get(mFilteredItems.get(position));
	}

	/**
	 * @param position
	 *            The item's location within the adapter's data set
	 * @return The id of the item at <code>position</code> in the adapter's data
	 *         set
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * search filter implementation
	 */
	public abstract void filter(String text);

	/***
	 * An adapter view holder Common Item holder which will be used in sub
	 * classes
	 */
	protected static class ItemHolder {
		public TextView mName;
		public TextView mStatus;
		public Button mAction;
		public TextView mApprovalStatus;
	}
}
