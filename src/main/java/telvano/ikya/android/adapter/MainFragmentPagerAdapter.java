package telvano.ikya.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages are the fragments of the given list, in list order, and getItem hands back those same
 * instances so callers can push data into them. A state adapter is used because the screens
 * rebuild their pages with new fragment instances: the old ones are removed, not kept by tag.
 */
public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is kept, not copied. Changes to it, and clear(), act on that same list
		// and show after notifyDataSetChanged.
		mFragments = fragments;
	}

	/**
	 * Returns null for a position outside the list; callers stop their refresh on it.
	 */
	@Override
	public Fragment getItem(int position) {
		if (position < 0 || position >= mFragments.size()) {
			return null;
		}
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so a cleared or refilled list takes effect.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Each notifyDataSetChanged destroys and recreates every page, not just the changed ones.
		return POSITION_NONE;
	}

	/**
	 * Empties the page list; called before the pages are rebuilt.
	 */
	public void clear() {
		// Also empties the list the caller passed in. The pager sees a count of 0 only after
		// notifyDataSetChanged.
		mFragments.clear();
	}
}
