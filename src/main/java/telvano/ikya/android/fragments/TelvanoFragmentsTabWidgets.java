package telvano.ikya.android.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for tab hosts whose pages live in a ViewPager: each tab only gets an empty view of
 * zero size, and what is shown comes from the pager page at the same index.
 */
public class TelvanoFragmentsTabWidgets implements TabHost.TabContentFactory {

	private final Context mContext;

	public TelvanoFragmentsTabWidgets(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		// A fresh view is made for each tag. The zero minimum size keeps the tab from taking space
		// away from the pager page.
		View view = new View(mContext);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
