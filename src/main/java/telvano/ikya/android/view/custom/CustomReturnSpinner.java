/*
 * A spinner of return reasons, loaded from the return reason model, that writes the chosen reason
 * into the returns quantity model. The reason is stored against the EditTextIndex held in the
 * spinner's tag. The first selection event is only noted and not written, so the selection the
 * spinner reports when it is first set up does not change the model.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;

import java.util.List;

public class CustomReturnSpinner extends Spinner implements AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();
    private ApplicationModel mAppModel;
    /**
     * Stays false until the first onItemSelected call, which only sets it.
     */
    private boolean mFirst = false;

    public CustomReturnSpinner(Context context, ApplicationModel model) {
        super(context);
        mAppModel = model;
        setup();
    }

    public void setup() {
        List<String> mReturnReason = mAppModel.getReturnReasonModel().getReturnReason();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.getContext(),
                android.R.layout.simple_spinner_item, mReturnReason);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(spinnerArrayAdapter);
        this.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's tag must be an EditTextIndex, or the cast throws ClassCastException.
        EditTextIndex et = (EditTextIndex) parent.getTag();
        if (mFirst) {
            mAppModel.getReturnsQtyModel().updateText(et, (String) parent.getSelectedItem());
        } else {
            mFirst = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Finds the first adapter item equal to returnReason and selects it; with no match or no
     * adapter, the selection stays as it was.
     */
    public void setSelectedItem(String returnReason) {
        if (getAdapter() != null) {
            Adapter adapter = getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(returnReason)) {
                    this.setSelection(i);
                    break;
                }
            }
        }
    }
}
