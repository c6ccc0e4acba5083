/*
 * Shows a list of discount-request targets chosen with a spinner (ALL, Category or Product) and
 * filtered by a search field that is typed into through an on-screen custom keyboard. Each spinner
 * selection rebuilds the list adapter from the product info for the active visit's area and
 * records the chosen type on the active visit data. After the first build, a change of type goes
 * through a confirmation dialog, and mShowDialog with mPosition let a declined change put the
 * spinner back without asking again. Focus on the search field switches between the custom
 * keyboard and the system soft keyboard.
 */
package telvano.ikya.android.sales_tab;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.ReqForDiscountAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.RequestForDiscountData;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ReqForDiscountActivity extends BaseActivity {

	private static final String TAG = "ReqForDiscountActivity";
	private ListView mListView;
	private Spinner mSpinner;
	private ReqForDiscountAdapter mAdapter;
	/**
	 * True until the first list build; while true, a spinner selection builds the list at once
	 * without asking.
	 */
	private boolean mFirstTime = true;
	/**
	 * Spinner index of the last type confirmed through the dialog, restored when the user
	 * declines; it starts at 0, the ALL entry.
	 */
	private int mPosition = 0;
	/**
	 * When false, the next spinner callback is swallowed once and the flag is re-armed, so the
	 * revert done by the dialog's No button does not prompt again.
	 */
	private boolean mShowDialog = true;
	private EditText mSearchText;
	private CustomKeyListener mKeyListener;
	private KeyboardView mKeyboardView;
	public static final String ALL = "ALL";
	public static final String CATEGORY = "Category";
	public static final String PRODUCT = "Product";

	// This text watcher is used to apply filter on listview
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The adapter is null until the first setAdapter call, so text typed before then
			// filters nothing.
			if (mAdapter != null)
				mAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reqfordiscount);
		init();
		// Resetting the flags after init() means the spinner's first reported selection builds the
		// list directly, and ALL is stored as the starting type.
		mFirstTime = true;
		mShowDialog = true;
		applicationModel.getVisitsModel().getActiveVisitData()
				.setLastSelectedReqForDiscountType(ALL);
	}

	/**
	 * This method does all initialization
	 */
	private void init() {
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView_disc);

		/*
		 * Lets find our custom keyboard layout
		 */
		final Keyboard keyboard = new Keyboard(this, R.layout.qwerty);

		/*
		 * Attach our keyboard to the view
		 */
		mKeyboardView.setKeyboard(keyboard);

		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(true);

		mSearchText = (EditText) findViewById(R.id.name_search);
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus hides the custom keyboard; losing it shows the custom keyboard
					// and hides the system one for the field's window.
					switchKeyboard(false);
				} else {
					switchKeyboard(true);
					hideDefaultKeyboard(mSearchText.getWindowToken());
				}

			}
		});


		mSearchText.addTextChangedListener(mTextWatcher);

		// Getting the instance of Spinner and applying OnItemSelectedListener
		// on it
		mListView = (ListView) findViewById(R.id.listview_reqfordiscount);
		mSpinner = (Spinner) findViewById(R.id.spinner_reqfordiscount);
		// The listener is attached before the adapter, so the spinner's initial selection reaches
		// it and takes the mFirstTime path.
		mSpinner.setOnItemSelectedListener(mItemSelectedListener);

		// Creating adapter for spinner
		setSpinnerAdapter();
	}

	/**
	 * This method set spinner's adapter
	 */
	private void setSpinnerAdapter() {
		// The array order fixes the positions stored in mPosition: 0 is ALL, 1 is Category, 2 is
		// Product.
		final String[] data = {ALL,CATEGORY, PRODUCT};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, data);
		mSpinner.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Spinner Item selected listener
	 */
	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Example: the list shows Category (mPosition 1) and the user picks Product; the
			// dialog opens, and on No setSelection(1) fires this callback again with mShowDialog
			// false, which only re-arms the flag and rebuilds nothing.
			if (!mShowDialog) {
				mShowDialog = true;
			} else {
				final String selectedItem = arg0.getSelectedItem().toString();
				final int position=arg0.getSelectedItemPosition();
				if (!mFirstTime) {
					showAlert(selectedItem,"This will clear your prevoiusly entered input.\nDo you want to proceed?",position);
				} else {
					mFirstTime = false;
					setAdapter(selectedItem);
					applicationModel.getVisitsModel().getActiveVisitData()
					.setLastSelectedReqForDiscountType(selectedItem);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	/**
	 * show alert if user wants to proceed
	 * 
	 * @param msg
	 */
	protected void showAlert(final String selectedItem, String msg, final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		String msgyes=getResources().getString(R.string.yes);
		String msgno=getResources().getString(R.string.no);
		alertDialog.setButton(msgyes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAdapter(selectedItem);
				applicationModel.getVisitsModel().getActiveVisitData()
				.setLastSelectedReqForDiscountType(selectedItem);
				dialog.dismiss();
				// mPosition changes only on Yes, so a No always returns to the last confirmed
				// type, or to 0 if none was confirmed.
				mPosition = position;
				mShowDialog = true;
			}
		});
		alertDialog.setButton2(msgno,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the flag after setSelection lets the callback that the
						// reselection triggers be skipped.
						mSpinner.setSelection(mPosition);
						mShowDialog = false;
					}
				});	
		alertDialog.show();
	}

	/**
	 * This method set list's adapter
	 * 
	 * @param selectedItem
	 */
	protected void setAdapter(String selectedItem) {
		List<RequestForDiscountData> requestForDiscountData = null;
		String areaId = applicationModel.getVisitsModel().getActiveVisitData()
				.getArea_id();
		
		// ALL needs no product data: the list gets one built entry named ALL with id "1".
		if(selectedItem.equalsIgnoreCase(ALL)){
			RequestForDiscountData allData=new RequestForDiscountData();
			allData.setName(ALL);
			allData.setId("1");
			requestForDiscountData = new ArrayList<RequestForDiscountData>();
			requestForDiscountData.add(allData);
			mAdapter = new ReqForDiscountAdapter(this, requestForDiscountData,
					applicationModel);
		}
		else if (selectedItem.equalsIgnoreCase(CATEGORY)) {
			LinkedHashMap<String, RequestForDiscountData> hashMap = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getCategories(areaId);
			// The categories are copied from the map's values, so the rows follow the
			// LinkedHashMap's insertion order.
			requestForDiscountData = new ArrayList<RequestForDiscountData>(
					hashMap.values());
			mAdapter = new ReqForDiscountAdapter(this, requestForDiscountData,
					applicationModel);
		} else if (selectedItem.equalsIgnoreCase(PRODUCT)) {
			requestForDiscountData = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getProductsForDiscount(areaId);
			
			mAdapter = new ReqForDiscountAdapter(this, requestForDiscountData,
					applicationModel);
		}

		// A new adapter is created for each of the three known types; an unknown type leaves the
		// previous adapter, if any, in place.
		if (mAdapter != null) {

			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		// Marks the first build as done, so every later type change asks for confirmation.
		mFirstTime = false;
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * This method set the visibility of custom keyboard
	 * 
	 * @param visibility
	 */
	public void setCustomKeyboardVisible(int visibility) {
		mKeyboardView.setVisibility(visibility);
	}

	/**
	 * This method is used to switch to custom keyboard
	 */

	public void switchKeyboard(boolean visible) {
		if (visible) {
			// A fresh listener is created each time the custom keyboard is shown and set for both
			// raw key events and keyboard actions.
			mKeyListener = new CustomKeyListener();
			setCustomKeyboardVisible(View.VISIBLE);
			mKeyboardView.setOnKeyListener(mKeyListener);
			mKeyboardView.setOnKeyboardActionListener(mKeyListener);
		} else {
			setCustomKeyboardVisible(View.GONE);
		}
	}

	private void hideDefaultKeyboard(IBinder windowToken) {
		// hide default
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Turns key codes into edits on whichever view has focus, acting only when that view is an
	 * EditText; the swipe, press, release and text callbacks only log.
	 */
	private class CustomKeyListener implements View.OnKeyListener,
			KeyboardView.OnKeyboardActionListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Logg.d(TAG, "onKey? keyCode=" + keyCode);
			boolean handled = false;

			View view = getCurrentFocus();

			if (view instanceof EditText) {
				EditText ed = (EditText) view;
				// Code 8 removes the last character if there is one, code 46 changes nothing, and
				// any other code is appended as the char with that value, e.g. 97 appends 'a'.
				if (keyCode == 8) {
					int length = ed.getText().length();
					if (length > 0)
						ed.getText().delete(length - 1, length);
				} else if (keyCode == 46) {
					// finish editing
				} else {
					ed.getText().append((char) keyCode);
				}

				// The event is reported as handled whenever the focused view is an EditText,
				// whatever the code.
				handled = true;
			}
			return handled;
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Logg.d(TAG, "onKey? primaryCode=" + primaryCode);
			View view = getCurrentFocus();
			if (view != null && view instanceof EditText) {
				EditText ed = (EditText) view;
				// Unlike the raw key handler, only code 8 is special here, so code 46 is appended
				// as a character.
				if (primaryCode == 8) {
					int length = ed.getText().length();
					if (length > 0)
						ed.getText().delete(length - 1, length);
				} else {
					ed.getText().append((char) primaryCode);
				}
			}

		}

		@Override
		public void onPress(int primaryCode) {
			Logg.d(TAG, "onPress? primaryCode=" + primaryCode);

		}

		@Override
		public void onRelease(int primaryCode) {
			Logg.d(TAG, "onRelease? primaryCode=" + primaryCode);

		}

		@Override
		public void onText(CharSequence text) {
			Logg.d(TAG, "onText? \"" + text + "\"");

		}

		@Override
		public void swipeDown() {
			Logg.d(TAG, "swipeDown");

		}

		@Override
		public void swipeLeft() {
			Logg.d(TAG, "swipeLeft");

		}

		@Override
		public void swipeRight() {
			Logg.d(TAG, "swipeRight");

		}

		@Override
		public void swipeUp() {
			Logg.d(TAG, "swipeUp");

		}

	}

}
