/*
 * An image button that reads a SKU id from the clicked view's tag and shows a dialog listing three
 * scheme types, with the button as the dialog's item listener. An inner TextWatcher records, for
 * each quantity EditText it watches, the parsed integer under that EditText's view id in a shared
 * sparse map.
 */
package telvano.ikya.android.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;

public class CustomSchemeButton extends ImageButton implements View.OnClickListener, DialogInterface.OnClickListener {
    private final float EDIT_TEXT_SIZE = 15f;
    private String mSkuId;
    private HashMap<String, String> mSchemeArr;
    private ApplicationModel mAppModel;
    /**
     * Maps an EditText's view id to the last quantity parsed from it.
     */
    private SparseIntArray changedschemequantities;

    public CustomSchemeButton(Context context, ApplicationModel model) {
        super(context);
        mAppModel = model;
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a String, or the cast throws ClassCastException.
        mSkuId = (String) v.getTag();
        // Array order sets the index passed to the dialog's item callback: 0 no scheme, 1 FOC, 2
        // cash.
        String[] options = new String[3];
        options[0] = getResources().getString(R.string.noscheme);
        options[1] = getResources().getString(R.string.foc);
        options[2] = getResources().getString(R.string.cash);
        AlertDialog dialog = new AlertDialog.Builder(this.getContext()).setTitle("Set scheme type").setItems(options,
                this).create();
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface view, int which) {
    }

    void showSchemeDialog() {
    }

    void showCashSchemeDialog() {
    }

    public void onSchemeSelected(String schid) {
    }

    private class changedSchemeQuantity implements TextWatcher {
        EditText item;

        changedSchemeQuantity(EditText s) {
            this.item = s;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Text that fails to parse is ignored, so the map keeps the last valid quantity for
            // that view id.
            try {
                changedschemequantities.put(item.getId(), NumberUtils.parseInt(item.getText().toString()));
            } catch (NumberFormatException nfe) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
