/*
 * Reports each real change of a quantity field to the product quantity model. afterTextChanged
 * trims the text and compares it case-insensitively with the last reported text. Only when they
 * differ does it pass the whole EditTextIndex with the text to the model and remember the new
 * text. Because the old text starts empty, any first non-blank entry is reported.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.text.Editable;
import android.text.TextWatcher;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.util.Logg;

public class QuantitiesNonVariantTextWatcher implements TextWatcher {
	ApplicationModel mAppmodel;
	private final String TAG = getClass().getSimpleName();

	IProductQtyModel mModel;

	private EditTextIndex mKey;
	private String oldtext;

	public QuantitiesNonVariantTextWatcher(IProductQtyModel model) {

		mModel = model;
	}

	public QuantitiesNonVariantTextWatcher(EditTextIndex key,
			IProductQtyModel model) {

		mKey = key;
		oldtext = "";
		mModel = model;

	}

	/**
	 * Lets the caller seed the last reported text, so setting an already stored value does not
	 * report it again.
	 */
	public QuantitiesNonVariantTextWatcher(EditTextIndex key,
			IProductQtyModel model, String oldText) {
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
			mModel.updateText(mKey, text);
			oldtext = text;
		}
	}

}
