/*
 * Base for tab-hosting screens: it toggles two header buttons, which a subclass must assign before
 * calling any of these methods. The edit button switches from an edit icon with the caller's click
 * handler to a submit icon labelled "Submit". Hiding uses GONE, so the space the buttons took is
 * freed.
 */
package telvano.ikya.android.activity;

import android.app.TabActivity;
import android.view.View;
import android.widget.Button;

import telvano.ikya.android.R;

public abstract class BaseTabActivity extends TabActivity {
    protected Button mEditClosingStock;
    protected Button mOutletSettings;

    public void showEditClosingStock(View.OnClickListener onClickListener) {
        mEditClosingStock.setText("");
        mEditClosingStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit));
        mEditClosingStock.setOnClickListener(onClickListener);
        mEditClosingStock.setVisibility(View.VISIBLE);
    }

    /**
     * The listener set by showEditClosingStock stays in place, so the same handler also receives
     * the submit click.
     */
    public void convertEditToSubmit() {
        mEditClosingStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit));
        mEditClosingStock.setVisibility(View.VISIBLE);
        mEditClosingStock.setText("Submit");
    }

    public void hideEditClosingStock() {
        mEditClosingStock.setVisibility(View.GONE);
    }

    public void showOutletSettings(View.OnClickListener outletSettingsClickListener) {
        mOutletSettings.setOnClickListener(outletSettingsClickListener);
        mOutletSettings.setVisibility(View.VISIBLE);
    }

    public void hideOutletSettings() {
        mOutletSettings.setVisibility(View.GONE);
    }
}
