package telvano.ikya.android.view.custom;

import android.content.Context;

import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

/**
 * The quantity and batch field of the product list adapters. It is the same field as
 * ExtendedEditText, which tracks the text watchers added to it so a recycled row can drop them
 * with clearTextChangedListeners() before it is bound to another item.
 */
public class CustomEditText extends ExtendedEditText {

	public CustomEditText(Context context) {
		super(context);
	}
}
