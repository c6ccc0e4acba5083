/*
 * Passes edits of a discount field on to the product quantity model. afterTextChanged trims the
 * text. If a DiscountTextInfo is attached and the text differs from the last value passed on
 * (ignoring case), it sends the skunit, text and discount type to updateDiscount and then
 * remembers the text.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.text.Editable;
import android.text.TextWatcher;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.util.Logg;

/*  ************************************************************************************
    Custom textwatcher to handle Discount edittext event.
    ************************************************************************************ */
public class DiscountTextWatcher implements TextWatcher {

    private final String TAG = getClass().getSimpleName();
    IProductQtyModel mModel;
    /**
     * Starts as "", so the first non-blank edit is passed on. A field cleared to blank or spaces
     * only is not reported until something else has been sent first.
     */
    private String oldtext;
    private DiscountTextInfo mKey;
    ApplicationModel mAppmodel;
    /**
     * Leaves mKey null, so afterTextChanged does not pass edits to the model.
     */
    public DiscountTextWatcher(IProductQtyModel model) {

      oldtext = "";
      this.mModel=model;
    }

    public DiscountTextWatcher(DiscountTextInfo key,IProductQtyModel model) {
        this.mKey = key;
        oldtext = "";
        this.mModel=model;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Comparing trimmed text ignoring case means adding trailing spaces or only changing
        // letter case does not call the model again.
        if (mKey != null && !oldtext.equalsIgnoreCase(text)) {
            Logg.d(TAG,"afterTextChanged Discount - " + text +", Skunit id = "+mKey.getSkunit().getId());
            mModel.updateDiscount(mKey.getSkunit(), text,mKey.getDiscountType());
            // Updated only after updateDiscount returns. If that call throws, the same text is
            // tried again on the next edit.
            oldtext = text;
        }
    }
}
