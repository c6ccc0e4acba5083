/*
 * Supplies the pages of an orders ViewPager. getItem builds each page as a new
 * OrdersLayoutFragment from its position, while the fragment list passed in only fixes the page
 * count. FragmentStatePagerAdapter destroys and recreates pages as they leave and re-enter range.
 */
package telvano.ikya.android.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class ViewPagerOrdersAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "ViewPagerOrdersAdapter";
    private Context mContext;
    private List<Fragment> mTotalFragments;
    private ApplicationModel mApplicationModel;
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ViewPagerOrdersAdapter(Context context, FragmentManager fm, List<Fragment> totalFragments,
            ApplicationModel applicationModel) {
        super(fm);
        mContext = context;
        mTotalFragments = totalFragments;
        mApplicationModel = applicationModel;
    }

    @Override
    public Fragment getItem(int position) {
        return OrdersLayoutFragment.newInstance(mContext, position);
    }

    @Override
    public int getCount() {
        return mTotalFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The superclass answers POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages;
        // the value is logged and then returned as is.
        int itemposition = super.getItemPosition(object);
        Logg.d(TAG, "getItemPosition: " + itemposition);
        return super.getItemPosition(object);
    }
}
