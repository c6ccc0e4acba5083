package telvano.ikya.android.productinfo.variants.view;

/**
 * Three public integer totals with no behaviour; the adapter's spinner listener fills all of them.
 */
public class VariantTotal {
	public int mViewTotalOnFocus;
	public int mViewTotalOnFocusLost;
	public int mTotal;
}
