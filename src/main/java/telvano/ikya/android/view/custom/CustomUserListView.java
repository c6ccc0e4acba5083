/*
 * Shows a searchable list of users under a three-column header, inflating the search box, header
 * row and list from one layout. Typing in the search box passes the trimmed text to the current
 * adapter's filter, so searching has no effect until setAdapter has attached an adapter.
 * setAdapter binds the adapter to the list and rebuilds the header, while updateView rebuilds only
 * the header. Header labels are read through the hosting BaseActivity, which each constructor that
 * runs setup stores in mBaseActivity.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.UserBaseListAdapter;
import telvano.ikya.android.adapter.UsersAttendanceAdapter;

public class CustomUserListView extends LinearLayout {
	private BaseActivity mBaseActivity;
	private final String TAG = this.getClass().getSimpleName();
	private LinearLayout mHeader;
	private EditText mSearchText;
	/**
	 * Header text size, applied in density-independent pixels by setHeader.
	 */
	private final float EDIT_TEXT_SIZE = 15;
	private ListView mListView;
	private UserBaseListAdapter mAdapter;

	/**
	 * Filtering happens only once an edit is complete, and the other two callbacks do nothing.
	 * While no adapter is set, typed text is ignored.
	 */
	private TextWatcher mSearchTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			if (mAdapter != null) {
				mAdapter.filter(text);
			}
		}
	};

	/**
	 * Setup runs only when the context is a BaseActivity. For any other context the child views
	 * are not created and mBaseActivity stays null.
	 */
	public CustomUserListView(Context context) {
		super(context);

		if (context instanceof BaseActivity) {
			mBaseActivity = (BaseActivity) context;
			init(mBaseActivity);
		}
	}

	public CustomUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof BaseActivity) {
			mBaseActivity = (BaseActivity) context;
			init(mBaseActivity);
		}
	}

	/**
	 * Builds the view and binds the attendance adapter straight away, which also draws the header.
	 */
	public CustomUserListView(BaseActivity baseActivity, UsersAttendanceAdapter adapter) {
		super(baseActivity);
		mBaseActivity = baseActivity;
		init(baseActivity);
		setAdapter(adapter);
	}

	private void init(final BaseActivity baseActivity) {
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutInflater vi = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the match-parent layout params are set
		// explicitly before addView.
		View view = vi.inflate(R.layout.user_custom_list, null);
		view.setLayoutParams(llp);
		mSearchText = (EditText) view.findViewById(R.id.search_text);
		mSearchText.setGravity(Gravity.LEFT);
		mSearchText.setHintTextColor(Color.LTGRAY);

		mHeader = (LinearLayout) view.findViewById(R.id.header);
		mListView = (ListView) view.findViewById(R.id.list);
		// The list takes focus only when no row child wants it, so focusable widgets inside rows
		// stay reachable.
		mListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		
		mSearchText.addTextChangedListener(mSearchTextChangedListener);

		addView(view);

	}

	public void setAdapter(UserBaseListAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
		setHeader();
	}
	
	public void updateView(){
		setHeader();
	}

	/**
	 * Clears the header and re-adds all three bold labels, so repeated calls do not stack
	 * duplicates. Ids run from 1 to 3 in column order.
	 */
	private void setHeader() {
		int id = 1;
		float weight = 0.45f;
		// Looked up again through this view, which works because the inflated layout was added as
		// a child.
		mHeader = (LinearLayout) findViewById(R.id.header);
		mHeader.removeAllViews();
		// The first column has weight 0.45 and may wrap to two lines. The other two columns have
		// weight 0.25 each.
		TextView txt = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_users), weight);

		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
		txt.setGravity(Gravity.LEFT);
		txt.setMaxLines(2);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		mHeader.addView(txt);

		weight = 0.25f;
		txt = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_attendance), weight);

		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
		txt.setGravity(Gravity.LEFT);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		mHeader.addView(txt);

		txt = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_action), weight);

		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
		txt.setGravity(Gravity.LEFT);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		mHeader.addView(txt);
	}

	/**
	 * A zero width combined with a weight makes the header share its width among the labels by
	 * weight rather than by text length. Labels are centred by default, and setHeader changes them
	 * to left alignment.
	 */
	private TextView createTextView(int id, String text, float weight) {
		TextView txt = new TextView(getContext());
		txt.setId(id);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		txt.setLayoutParams(llParams);
		txt.setGravity(Gravity.CENTER);
		txt.setText(text);
		txt.setTextColor(Color.BLACK);
		txt.setTypeface(null, Typeface.BOLD);
		return txt;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}	
}
