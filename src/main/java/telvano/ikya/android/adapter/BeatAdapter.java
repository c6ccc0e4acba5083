/*
 * Lists beats, each row showing the beat name and date with an editable sequence field whose typed
 * number is written back into that Beat's day number. getView recycles rows through an ItemHolder
 * tag and, on each bind, replaces the field's listeners with a watcher tied to the row's current
 * Beat before setting its text. The current beat is marked with a leading asterisk.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Beat;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.util.NumberUtils;

import java.util.List;

public class BeatAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    private List<Beat> mItems;

    private Context mContext;

    private ApplicationModel mAppModel;

    /**
     * Cached row views, stored as the row's tag so recycled rows skip findViewById.
     */
    protected static class ItemHolder {
        public LinearLayout mItemLayout;

        public TextView mName;

        public ExtendedEditText mSequence;

    }

    private String mUserId;

    public BeatAdapter(Context context, List<Beat> items,
            ApplicationModel appModel) {
        this.mContext = context;
        this.mItems = items;
        this.mAppModel = appModel;
        mUserId = mAppModel.getGetUserInfoModel().getUserId();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Bound to one Beat; a new watcher is made per bind so edits in a recycled row go to the beat
     * now shown.
     */
    private class BeatSequenceTextWatcher implements TextWatcher {

        private Beat mItem;

        public BeatSequenceTextWatcher(Beat item) {
            mItem = item;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text leaves dayno unchanged, so clearing the field keeps
            // the last number; otherwise NumberUtils.parseInt converts the trimmed text.
            String value = s.toString().trim();
            if (!value.isEmpty()) {
                mItem.setDayno(NumberUtils.parseInt(value));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder vh;
        LayoutInflater inf = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView != null) {
            vh = (ItemHolder) convertView.getTag();
        } else {
            vh = new ItemHolder();
            convertView = inf.inflate(R.layout.beat_item, null);
            vh.mItemLayout = (LinearLayout) convertView
                    .findViewById(R.id.taskItemLayout);
            vh.mName = (TextView) convertView.findViewById(R.id.beat_name);
            vh.mSequence = (ExtendedEditText) convertView
                    .findViewById(R.id.beat_sequence);
            convertView.setTag(vh);
        }

        final Beat item = mItems.get(position);
        BeatSequenceTextWatcher watcher = new BeatSequenceTextWatcher(item);
        // Clearing first stops a recycled field from also updating the beat it showed earlier;
        // because the watcher is attached before setText, the setText below fires it and writes
        // the shown dayno back into the same beat.
        vh.mSequence.clearTextChangedListeners();
        vh.mSequence.addTextChangedListener(watcher);

        // The current beat gets a leading "* ", so a beat named North dated Monday reads "* North
        // - Monday".
        if (item.isCurrentBeat()) {
            vh.mName.setText("* " + item.getBeatName() + " - "
                    + item.getFordate());
        } else {
            vh.mName.setText(item.getBeatName() + " - " + item.getFordate());
        }
        vh.mSequence.setText("" + item.getDayno());

        return convertView;
    }

}
