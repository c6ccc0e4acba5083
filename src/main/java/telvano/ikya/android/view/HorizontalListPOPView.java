package telvano.ikya.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pop screen's horizontal list; the same view as HorizontalListViewProducts.
 */
public class HorizontalListPOPView extends HorizontalListViewProducts {

	public HorizontalListPOPView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
