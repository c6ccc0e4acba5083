/*
 * A button drawn as a dropdown that opens a searchable dialog of options instead of a native
 * spinner list. setOptions fills mOptions and selects the first entry. showOptions builds a dialog
 * whose list is filtered as the user types, and a tap updates the selected index, item and button
 * text before passing the event to the listener given to setOnItemClickListener.
 * mSelectedItemIndex and mSelectedItem are always updated together, and the button text shows the
 * selected option's toString.
 */
package telvano.ikya.android.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PClaimfieldoption;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchableSpinner extends Button {
    /**
     * Appended to on every setOptions call and never cleared, so repeated calls add to the list.
     * Options show through their toString.
     */
    private List<Object> mOptions = new ArrayList<Object>();
    /**
     * -1 with a null item means nothing is selected, which stays true until options are set or
     * selected.
     */
    private int mSelectedItemIndex = -1;
    private Object mSelectedItem = null;
    /**
     * Called on every tap in the dialog, so it must be set before the dialog is used.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOptions();
        }
    };

    public CustomSearchableSpinner(Context ctx) {
        super(ctx);
        setBackgroundResource(android.R.drawable.btn_dropdown);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public CustomSearchableSpinner(Context ctx, AttributeSet attributes) {
        super(ctx, attributes);
        setBackgroundResource(android.R.drawable.btn_dropdown);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public CustomSearchableSpinner(Context ctx, AttributeSet attributes, int defStyle) {
        super(ctx, attributes, defStyle);
        setBackgroundResource(android.R.drawable.btn_dropdown);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * The boolean gives this overload a signature distinct from setOptions(List<String>), since
     * both list types erase to List.
     */
    public void setOptions(List<PClaimfieldoption> options, boolean dummy) {
        for (PClaimfieldoption option : options) {
            mOptions.add(option);
        }
        // After appending, the first option becomes selected, replacing any earlier selection; an
        // empty list leaves the state as it was.
        if (mOptions != null && mOptions.size() > 0) {
            mSelectedItemIndex = 0;
            mSelectedItem = mOptions.get(0);
            setText("" + mSelectedItem);
        }
        this.setOnClickListener(mOnClickListener);
    }

    public void setOptions(List<String> options) {
        for (String option : options) {
            mOptions.add(option);
        }
        if (mOptions != null && mOptions.size() > 0) {
            mSelectedItemIndex = 0;
            mSelectedItem = mOptions.get(0);
            setText("" + mSelectedItem);
        }
        this.setOnClickListener(mOnClickListener);
    }

    /**
     * Builds a new dialog on each click. The adapter is backed by mOptions, so the search box
     * filters the options with ArrayAdapter's built-in text filter.
     */
    private void showOptions() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_search_listview);
        final EditText search = (EditText) dialog.findViewById(R.id.search);
        search.setTag(this.getTag());
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(this.getContext(),
                android.R.layout.simple_selectable_list_item, mOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listView.setTag(this.getTag());
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                arrayAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setAdapter(arrayAdapter);
        // Scrolls the list to the current selection before the dialog is shown.
        if (mOptions.size() > mSelectedItemIndex) {
            listView.setSelection(mSelectedItemIndex);
            listView.requestFocus();
        }
        arrayAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!search.getText().toString().equalsIgnoreCase("")) {
                    // Filtered positions differ from mOptions, so match the chosen text back to an option
                    setText("" + String.valueOf(arrayAdapter.getItem(position)));
                    // When option texts repeat, the first match without regard to case wins. For
                    // example, with options [Alpha, Beta, Gamma] and the search "g", position 0 is
                    // Gamma, which maps back to index 2.
                    for (int i = 0; i < mOptions.size(); i++) {
                        if (mOptions.get(i).toString().equalsIgnoreCase(getText().toString())) {
                            mSelectedItemIndex = i;
                            mSelectedItem = mOptions.get(i);
                            break;
                        }
                    }

                } else {
                    mSelectedItem = mOptions.get(position);
                    mSelectedItemIndex = position;
                    setText("" + String.valueOf(mSelectedItem));
                }
                // The listener gets the position in the list as shown, which may be filtered;
                // getSelectedItemIndex gives the index in mOptions.
                mOnItemClickListener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Keeps the keyboard hidden when the dialog opens, until the search box is touched.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public int getSelectedItemIndex() {
        return mSelectedItemIndex;
    }

    public Object getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Casts the argument to String and compares it to each option's toString with case; with no
     * match the selection is unchanged. The item listener is not called.
     */
    public void setSelectedItem(Object returnReason) {
        if (mOptions != null && mOptions.size() > 0) {
            for (int i = 0; i < mOptions.size(); i++) {
                if (mOptions.get(i).toString().contentEquals((String) returnReason)) {
                    mSelectedItem = mOptions.get(i);
                    mSelectedItemIndex = i;
                    setText("" + mSelectedItem);
                    break;
                }
            }
        }
    }

    /**
     * Positions outside 0 to size minus 1 are ignored. Like setSelectedItem, it does not call the
     * item listener.
     */
    public void setSelection(int position) {
        if (position >= 0 && position < mOptions.size()) {
            mSelectedItem = mOptions.get(position);
            mSelectedItemIndex = position;
            setText("" + mSelectedItem);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
