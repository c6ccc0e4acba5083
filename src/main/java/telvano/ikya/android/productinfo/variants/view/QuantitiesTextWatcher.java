/*
 * Reports each real change of a quantity field to the product quantity model as a row, column,
 * text and the index's quantity-in-cases value. afterTextChanged trims the text and compares it
 * case-insensitively with the last reported text. It calls the model only when they differ and
 * then remembers the new text. With the two-argument constructor the old text starts empty, so any
 * first non-blank entry is reported.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.text.Editable;
import android.text.TextWatcher;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.util.Logg;

public class QuantitiesTextWatcher implements TextWatcher {
	ApplicationModel mAppmodel;
	private final String TAG = getClass().getSimpleName();

	IProductQtyModel mModel;

	private EditTextIndex mKey;
	private String oldtext;

	public QuantitiesTextWatcher(IProductQtyModel model) {

		mModel = model;
	}

	public QuantitiesTextWatcher(EditTextIndex key, IProductQtyModel model) {

		mKey = key;
		oldtext = "";
		mModel = model;

	}

	/**
	 * Seeding the old text suppresses a report when the field is filled with that same value.
	 */
	public QuantitiesTextWatcher(EditTextIndex key, IProductQtyModel model,
			String oldText) {
		mKey = key;
		oldtext = oldText;
		mModel = model;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (!oldtext.equalsIgnoreCase(text)) {
			Logg.d(TAG, "afterTextChanged - " + text + ":" + mKey.getRow() + ":" + mKey.getCol());
			mModel.updateText(mKey.getRow(), mKey.getCol(), text, mKey.getQtyInCases());
			oldtext = text;
		}
	}

}
