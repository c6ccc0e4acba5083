package telvano.ikya.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collaterals screen's horizontal list; the same view as HorizontalListViewProducts.
 */
public class HorizontialListView extends HorizontalListViewProducts {

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
