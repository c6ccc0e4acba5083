/*
 * An EditText that, inside ShowNewOrdersActivity or ShowNewOrdersStockActivity with the custom
 * keyboard enabled, blocks the system keyboard and shows the activity's own keyboard on focus. It
 * also records each TextWatcher added through it, so clearTextChangedListeners can detach them all
 * at once. The input type is decided once, in the constructor. A later change to the keyboard
 * setting affects onCheckIsTextEditor and onFocusChange but not the input type already set.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;
import telvano.ikya.android.sales_tab.ShowNewOrdersStockActivity;

import java.util.ArrayList;

/*  ************************************************************************************
    Defined custom text edit to handle events
    ************************************************************************************ */
public class ExtendedEditText extends EditText implements View.OnFocusChangeListener{

    /**
     * Null until the first addTextChangedListener. It mirrors the watchers registered through this
     * view so they can be removed together.
     */
    private ArrayList<TextWatcher> mListeners = null;
    private boolean mUseCustomKeyboard = false;

    /**
     * The context must be the activity itself for instanceof to match. A context that only wraps
     * the activity keeps standard input.
     */
    public ExtendedEditText(Context context) {
        super(context);
        if (context instanceof ShowNewOrdersActivity) {
            if (((ShowNewOrdersActivity) context).isCustomKeyboardEnabled()) {
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
        /*
         *
         * For new stocks
         */
        else if(context instanceof ShowNewOrdersStockActivity){
            if(((ShowNewOrdersStockActivity) context).isCustomKeyboardEnabled()){
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
    }

    /**
     * Used when inflating from XML. setInputType runs after super, so TYPE_NULL overrides any
     * inputType attribute in the layout.
     */
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof ShowNewOrdersActivity) {
            if (((ShowNewOrdersActivity) context).isCustomKeyboardEnabled()) {
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
        /*
        For new Stocks
         */
        else if(context instanceof ShowNewOrdersStockActivity){
            if(((ShowNewOrdersStockActivity) context).isCustomKeyboardEnabled()){
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
    }

    /**
     * Same check as the other constructors, applied after the style-based setup in super.
     */
    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof ShowNewOrdersActivity) {
            if (((ShowNewOrdersActivity) context).isCustomKeyboardEnabled()) {
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
        /*
        For new Stocks
         */
        else if(context instanceof ShowNewOrdersStockActivity){
            if(((ShowNewOrdersStockActivity) context).isCustomKeyboardEnabled()){
                setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            }
        }
    }

    /**
     * Adding the same watcher twice puts it in the list twice, and it is also handed to super each
     * time.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }

        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // indexOf plus remove drops only one entry, so a watcher added twice keeps one entry
            // here. The watcher is passed to super even if it was never recorded.
            int i = mListeners.indexOf(watcher);
            if (i >= 0) {
                mListeners.remove(i);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * After this runs, mListeners is null again, and the next add creates a fresh list.
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls super directly, not the override, so mListeners is not changed while it is
                // being iterated, which would throw ConcurrentModificationException.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }

    /**
     * Returning false tells the input system this view is not a text editor, so the soft keyboard
     * is not raised. The setting is read on every call, and any other context always gets true.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        if (getContext() instanceof ShowNewOrdersActivity) {
            return (!((ShowNewOrdersActivity) getContext()).isCustomKeyboardEnabled());
        }
        /*
        For new Stocks
         */
        else if(getContext() instanceof ShowNewOrdersStockActivity){
            return (!((ShowNewOrdersStockActivity) getContext()).isCustomKeyboardEnabled());
        }

        return true;
    }

    /**
     * Runs only where this view is set as a focus listener, which its constructors do not do.
     * Losing focus does nothing here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && getContext() instanceof ShowNewOrdersActivity) {
            if (((ShowNewOrdersActivity) getContext()).isCustomKeyboardEnabled()) {
                ((ShowNewOrdersActivity) getContext()).setCustomKeyboardVisible(View.VISIBLE);
                // Acts on v, the view passed in, not necessarily this one. requestFocusFromTouch
                // enters touch mode before requesting focus, and requestFocus then asks again.
                v.requestFocusFromTouch();
                v.requestFocus();
            }
        }
        /*
        for new stocks*/
        else if (hasFocus && getContext() instanceof ShowNewOrdersStockActivity
                && ((ShowNewOrdersStockActivity) getContext()).isCustomKeyboardEnabled()) {
            ((ShowNewOrdersStockActivity) getContext()).setCustomKeyboardVisible(View.VISIBLE);
            // Same steps as the orders branch. The enabled check is folded into the condition, so
            // a disabled keyboard does nothing.
            v.requestFocusFromTouch();
            v.requestFocus();
        }
    }
}
