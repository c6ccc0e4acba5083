/*
 * Shows either an approval prompt or a searchable list of warehouse assets for the active visit,
 * chosen once in onCreate from the visit's approved flag. When the flag is "0", only an approve
 * button is laid out, and pressing it requests outlet approval data if the network is up.
 * Otherwise the asset layout is built with an on-screen keyboard governed by the user's keyboard
 * setting, a search box that filters or rebuilds the list, and an expandable list. That list has a
 * single group holding the assets of the visit's warehouse. onResume rebuilds the list and its
 * header whenever the asset layout is present.
 */
package telvano.ikya.android.sales_tab;

import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.AssetsAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.Asset;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class AssetOrderActivity extends BaseActivity
{
	private TextView mAssetOrderTitle;
	private LinearLayout mProductHeader;
	private AssetsAdapter mCategoryExpandableAdapter;
	private ExpandableListView mProductListExpandableView;
	private EditText mSearchText;
	private KeyboardView mKeyboardView;
	private CustomKeyListener mKeyListener;
	/**
	 * Turned off in showAssetScreen when the user's keyboard setting is above zero; it decides
	 * whether the keyboard listeners get attached.
	 */
	private boolean mUseCustomKeyboard = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showApprovalData();
	}
	
	private void showApprovalData()
	{
		// Only the value "0", ignoring case, selects the approval screen; any other value shows
		// the assets.
		if (applicationModel.getVisitsModel().getActiveVisitData().getApproved().equalsIgnoreCase("0"))
		{
			showApprovalScreen();
		}
		else {
			showAssetScreen();
		}
	}

	private void showAssetScreen()
	{
		setContentView(R.layout.st_asset_orders);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TelvanoApp)getApplication()).getApplicationModel().setContext(this);

        if(applicationModel.getGetUserInfoModel().getKeyBoardView()>0)
        {
            mUseCustomKeyboard = false;
        }
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView_assets);
		Keyboard keypad = new Keyboard(this, R.layout.qwerty);
		mKeyboardView.setKeyboard(keypad);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(true);
		mKeyListener = new CustomKeyListener();
		// Listeners are attached only in custom mode; otherwise the keyboard view is hidden and
		// nothing routes its keys into text fields.
		if (mUseCustomKeyboard) {

			setCustomKeyboardVisible(View.VISIBLE);
			mKeyboardView.setOnKeyListener(mKeyListener);

			mKeyboardView.setOnKeyboardActionListener(mKeyListener);
		}
		else {

			setCustomKeyboardVisible(View.GONE);
		}
		
		// init must follow setContentView, because it looks up views of the asset layout.
		init();
	}
	
	private void init()
	{
		mSearchText = (EditText) findViewById(R.id.search_editText_forSku_new__assets);
		mProductListExpandableView = (ExpandableListView) findViewById(R.id.product_list_expandable_assets);
		
		mAssetOrderTitle = (TextView) findViewById(R.id.assetTitle);
		mAssetOrderTitle.setText(UiAliasConstantValues.ASSET_ORDER);

		mSearchText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s)
			{
				// The text is trimmed, so a search made only of spaces counts as empty.
				String text = s.toString().trim();

				if (text.trim().equalsIgnoreCase(""))
				{
					// An empty box builds a fresh adapter over the full asset list, which discards
					// any earlier filter.
					populateOrders(true);
				}
				else
				{
					// Until an adapter exists, typed text has no effect on the list.
					if (mCategoryExpandableAdapter != null)
					{
						mCategoryExpandableAdapter.getFilter().filter(text);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{

			}
		});
		mSearchText.setGravity(Gravity.LEFT);
	}
	
	private void showApprovalScreen()
	{
		setContentView(R.layout.show_new_orders_activity_unapprove);
		Button approve = (Button) findViewById(R.id.approve);
		approve.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
				// With no network, the code calls CheckInternet.setMobileDataEnabled and shows the
				// internet-check message; the user has to tap again to send the request.
				if (application.checkNetwork())
				{
					applicationModel.getTelvanoOutletApproveModel().downladData(outletId);
					showProgress();
				}
				else
				{
					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
					showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list is rebuilt on every resume, so asset data changed while away is shown. An
		// unapproved outlet shows the approve button instead, which has no list.
		if (findViewById(R.id.header_values_asset) != null)
		populateOrders(true);
	}

	@Override
	public void onRecieveMajorUpdate(Api apiName, OpStates state, Object object)
	{
		
	}

	@Override
	public void onRecieveMinorUpdate(Api apiName, OpStates state)
	{
		
	}

	public boolean isCustomKeyboardEnabled() {
		return mUseCustomKeyboard;
	}
	/**
	 * Visibility follows the user's keyboard setting: above zero hides the view, otherwise it is
	 * shown. mKeyboardView must already be assigned.
	 */
	public void setCustomKeyboardVisible(int visibility) {
        if(applicationModel.getGetUserInfoModel().getKeyBoardView()>0)
        {
            mKeyboardView.setVisibility(View.GONE);
        }
        else
        {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
	}

	public void populateData(List<String> categories, List<List<Asset>> childCategories)
	{
		mCategoryExpandableAdapter = new AssetsAdapter(categories, childCategories,applicationModel);
		mCategoryExpandableAdapter.setContext(this);
		if (mProductListExpandableView == null)
		{
			mProductListExpandableView = (ExpandableListView) findViewById(R.id.product_list_expandable_assets);
		}
		mProductListExpandableView.setAdapter(mCategoryExpandableAdapter);

	}
	
	public void populateOrders(boolean isCategoryPresent)
	{
		setProductHeader();
		// A single placeholder group named "no parent" holds every asset, so the list shows one
		// expandable group.
		List<String> orders = new ArrayList<String>();
		orders.add("no parent");
		List<List<Asset>> childOrders = new ArrayList<List<Asset>>();
		// Assets are looked up only when the user's workflow enables asset tracking (a value above
		// zero), keyed by the active visit's warehouse id. For example, a warehouse mapped to five
		// assets gives one group with five children.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		{
			List<Asset> assetList = applicationModel.getAssetWareHouseModel().getWarehouseIdAssetListHashMap().get(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
			if(assetList==null)
			{
				// With no entry for the warehouse, the earlier adapter, if any, stays in place,
				// while the header has already been queued for rebuilding.
				return;
			}
			childOrders.add(assetList);
		}
		
		// A new adapter replaces the old one on every call, so any active search filter is lost.
		mCategoryExpandableAdapter = new AssetsAdapter(orders, childOrders, applicationModel);
		mCategoryExpandableAdapter.setContext(this);
		if (mProductListExpandableView == null)
		{
			mProductListExpandableView = (ExpandableListView) findViewById(R.id.product_list_expandable_assets);
		}
		mProductListExpandableView.setAdapter(mCategoryExpandableAdapter);

	}
	
	private void setProductHeader()
	{
		mProductHeader = (LinearLayout) findViewById(R.id.header_values_asset);
		// post runs the header build later on the UI thread, after the current callback such as
		// onResume returns.
		mProductHeader.post(new Runnable()
		{
			public void run()
			{
				setProductHeaderInternal();
			}
		});
	}
	
	private void setProductHeaderInternal()
	{
		mProductHeader.removeAllViews();
		// Ids start at 1 and go up per column, giving the product column 1 and the quantity column
		// 2.
		int id = 1;
		
		{
			TextView product = createTextView(id++, getString(R.string.hdr_products), 0.45f);
			product.setGravity(Gravity.LEFT);
			mProductHeader.addView(product);
		}
		
		{
			// Width 0 with a weight makes the columns split the header width by weight, 0.45
			// against 0.23.
			TextView boxes = createTextView(id++, "Quantity", 0.23f);
			mProductHeader.addView(boxes);
		}
		
	}
	
	private TextView createTextView(int id, String text, float weight)
	{
		TextView textView = new TextView(getApplicationContext());
		textView.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end. A marquee scrolls only while the view is selected
		// and single-line, hence setSelected and setSingleLine below.
		textView.setMarqueeRepeatLimit(-1);
		textView.setMaxLines(1);
		textView.setSelected(true);
		textView.setSingleLine(true);
		textView.setHorizontallyScrolling(true);
		return textView;
	}
	
	private class CustomKeyListener implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener
	{

		private final static String TAG = "AssetOrderActivity";


		@Override
		public void onKey(int primaryCode, int[] keyCodes)
		{
			Logg.d(TAG, "onKey? primaryCode="+primaryCode);
			// Keys act only when the focused view is an ExtendedEditText; any other focused view
			// is left unchanged.
			View v = getCurrentFocus();
			if (v != null && v instanceof ExtendedEditText)
			{
				ExtendedEditText edittext = (ExtendedEditText) v;
				// Code 8 removes the last character, whatever the cursor position; empty text is
				// left alone.
				if (primaryCode == 8) // check for delete
				{
					int len = edittext.getText().length();
					if (len > 0)
					{
						edittext.getText().delete(len - 1, len);
					}
				}
				else
				{
					// Any other code is appended as the char with that number, so primaryCode 65
					// appends 'A'.
					edittext.getText().append((char) primaryCode);
				}
			}
		}


		@Override
		public void onPress(int primaryCode)
		{
			Logg.d(TAG, "onPress? primaryCode="+primaryCode);
		}


		@Override
		public void onRelease(int primaryCode)
		{
			Logg.d(TAG, "onRelease? primaryCode="+primaryCode);
		}


		@Override
		public void onText(CharSequence text)
		{
			Logg.d(TAG, "onText? \""+text+"\"");
			
		}


		@Override
		public void swipeDown()
		{
			Logg.d(TAG, "swipeDown");
		}


		@Override
		public void swipeLeft()
		{
			Logg.d(TAG, "swipeLeft");
		}


		@Override
		public void swipeRight()
		{
			Logg.d(TAG, "swipeRight");
		}


		@Override
		public void swipeUp()
		{
			Logg.d(TAG, "swipeUp");
		}


		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			Logg.d(TAG, "onKey? keyCode="+keyCode);
			boolean ret = false;
			View focusedEditText = getCurrentFocus();
			// Returns true, consuming the event, only when an ExtendedEditText has focus;
			// otherwise the key goes on to default handling. The key code gets the same
			// delete-or-append rule as the soft keyboard callback.
			if (focusedEditText instanceof ExtendedEditText)
			{
				ret = true;
				ExtendedEditText edittext = (ExtendedEditText) focusedEditText;
				if (keyCode == 8) // check for delete
				{
					int len = edittext.getText().length();
					if (len > 0)
					{
						edittext.getText().delete(len - 1, len);
					}
				}
				else
				{
					edittext.getText().append((char) keyCode);
				}
			}
			return ret;
		}

	}
	
}
