package telvano.ikya.android.fragments;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.ImageUtils;
import java.util.List;
import java.util.Map;

public class MyInfoFragment extends Fragment 
{
	/**
	 * Static, so the inflated view is shared by every instance of this fragment.
	 */
	private static View mView;
	private LinearLayout mClaimsLayout;
	private TableLayout mLoadoutTable;
	private TableRow mRow;
	private ApplicationModel applicationModel;	
	private ImageView mSyncNow;
	private String mStartDate;
	private String mEndDate;
	private Button mSendOfflineData; 
	private Button mClearPreviousData;
	private Activity mActivity;
	private WebView mTransactionsHistory;
	private AdapterEnum mMyInfoType;
	private enum AdapterEnum
	{
		UserProfile,
		TargetAndAchievement,
		Loadout,
		Transaction,
		Performance,
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 15000 triggers a refresh of the displayed data when that activity returns.
		if (requestCode == 15000)
		{
			updateDisplay();
		}
	}

	public void showToast(String toastMessage, int duration)
	{
		// Empty messages are skipped; a null message throws.
		if (toastMessage.length() > 0)
		{
			Toast.makeText(getActivity(), toastMessage, duration).show();
		}
	}
	
	public String getStartDate()
	{
		return mStartDate;
	}
	
	public void setStartDate(String startDate)
	{
		mStartDate = startDate;
	}
	
	public String getEndDate()
	{
		return mEndDate;
	}
	
	public void setEndDate(String endDate)
	{
		mEndDate = endDate;
	}
	
	private void showClaimsIfAvailable()
	{
		mClaimsLayout.removeAllViews();		
		// Claims are shown only when the user's workflow enables them (a count above zero);
		// otherwise the whole section is hidden.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
				.getClaims() > 0)
		{
			List<Claim> claims = applicationModel.getVisitsModel().getActiveVisitData().getMyTodayClaimList().getClaims();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header row is added only when there is at least one claim, so an empty list
			// leaves the layout empty but visible.
			if(claims != null && claims.size() > 0)
				addHeader();
			for (Claim claim : claims)
			{
				View view = inflater.inflate(R.layout.myinfo_claim_item, null);
				TextView openingReading = (TextView) view.findViewById(R.id.openingReading);
				TextView closingReading = (TextView) view.findViewById(R.id.closingReading);
				TextView totalDistance = (TextView) view.findViewById(R.id.totalDistance);
				TextView expense = (TextView) view.findViewById(R.id.expense);
				// Defaults to "1" when the claim item has no field whose key starts with "Total
				// Distance".
				totalDistance.setText("1");
				// Only the first item of each claim is shown; a claim with no items throws here.
				ClaimItem item = (ClaimItem) claim.getItems().get(0);
				// Keys are matched by prefix, so suffixed labels still match; the readings are
				// also stored back on the item, not only displayed.
				for (Map.Entry<String, PClaimFields> entry : item.getFieldDetailsHashMap().entrySet())
				{
					if (entry.getKey().startsWith("Opening Odometer Reading"))
					{
						openingReading.setText(entry.getValue().getValue());
						item.setOpeningReading(entry.getValue().getValue());
					}
					else if (entry.getKey().startsWith("Closing Odometer Reading"))
					{
						closingReading.setText(entry.getValue().getValue());
						item.setClosingReading(entry.getValue().getValue());
					}
					else if (entry.getKey().startsWith("Total Distance"))
					{
						totalDistance.setText(entry.getValue().getValue());
						item.setTotalReading(entry.getValue().getValue());
					}
					entry.getValue();
				}
				expense.setText(item.getExpense());
				mClaimsLayout.addView(view);
			}
		}
		else
		{
			mClaimsLayout.setVisibility(View.GONE);
		}
	}
	
	private void addHeader()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.myinfo_claim_item, null);
		setClaimHeader(view, R.id.openingReading, "Opening\nReading");
		setClaimHeader(view, R.id.closingReading, "Closing\nReading");
		setClaimHeader(view, R.id.totalDistance, "Total\nDistance");
		setClaimHeader(view, R.id.expense, "Expense");

		mClaimsLayout.addView(view);
	}
	
	private void setClaimHeader(View layout,int resId, String text)
	{
		TextView tv = (TextView) layout.findViewById(resId);
		tv.setTypeface(null,Typeface.BOLD);
		tv.setText(text);
	}
	
	private void addHeaderRow(String categoryName, int numCol, int atIndex)
	{
    	TableRow row = new TableRow(getActivity());
    	TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	lp.column = 0;
    	lp.span = numCol;
    	row.setLayoutParams(lp);    	
    	int colorId = getActivity().getResources().getColor(R.color.grey_light);
    	row.setBackgroundColor(colorId);

    	TextView category = new TextView(getActivity());
    	category.setText(categoryName);
    	category.setTextColor(Color.WHITE);
    	category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    	category.setTypeface(null,Typeface.BOLD);
    	lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    	// Four units are converted through ImageUtils and used as the margin on every side of the
    	// category label.
    	int dp = (int) ImageUtils.getDipFromPixel(getActivity(), 4);
    	lp.setMargins(dp, dp, dp, dp);
    	category.setLayoutParams(lp);
    	row.addView(category);

    	lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	lp.column = 0;
    	lp.span = numCol;
        // The row is inserted at atIndex, so header rows can be placed above rows already in the
        // table; the span covers numCol columns.
        mLoadoutTable.addView(row, atIndex, lp);
	}
	
	private void setupUploadOfflineData()
	{
		mSendOfflineData = (Button)mView.findViewById(R.id.uploadofflinedata);

		// Red text marks offline data waiting to be sent; green means none is pending.
		if (applicationModel.isOfflineDataPresent())
		{
			mSendOfflineData.setTextColor(Color.RED);
		}
		else
		{
			mSendOfflineData.setTextColor(Color.rgb(62, 110, 10));
		}
		
		mSyncNow = (ImageView) mView.findViewById(R.id.sync_offline_image);
		mSendOfflineData.setOnClickListener(mSendOfflineDataClickListener);
		clearAnimation();
	}

	private View.OnClickListener mSendOfflineDataClickListener;

	public void notifyDataUploaded()
	{
		// Refreshes only when the Transaction view is showing; the button colour returns to green
		// since nothing is left to upload.
		if (mMyInfoType != null && mMyInfoType == AdapterEnum.Transaction)
		{
			mSendOfflineData.setTextColor(Color.rgb(62, 110, 10));
			updateDisplay();
		}
	}
	
	public void clearAnimation()
	{
		// Only clears when an animation is running and the image has been looked up.
		if (mSyncNow != null && mSyncNow.getAnimation() != null)
		{
			mSyncNow.clearAnimation();
		}
	}

	public void callAnimation()
	{
		if (mSyncNow != null)
		{
			// Spins about the image centre, one turn per 700 ms, repeating until clearAnimation is
			// called.
			RotateAnimation rAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rAnim.setRepeatCount(Animation.INFINITE);
			rAnim.setInterpolator(new LinearInterpolator());
			rAnim.setDuration(700);
			mSyncNow.startAnimation(rAnim);
		}
	}

	private void showTransactionsHistory()
	{
		String userId = applicationModel.getGetUserInfoModel().getUserId();

		mTransactionsHistory.getSettings().setJavaScriptEnabled(true);
		mTransactionsHistory.getSettings().setBuiltInZoomControls(true);
		mTransactionsHistory.getSettings().setAppCacheEnabled(true);

		mTransactionsHistory.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				if (mActivity != null)
				{
					mActivity.setTitle("Loading...");
					// Progress arrives as 0 to 100 and the activity progress bar runs 0 to 10000,
					// so 50 becomes 5000; skipped once the fragment is detached and mActivity is
					// null.
					mActivity.setProgress(progress * 1000);
				}
			}
		});

		mTransactionsHistory.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl)
			{
				if (mActivity != null)
					Toast.makeText(mActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// The report page needs the session cookie of the app's domain
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies are dropped before setting the domain cookie, so the report page sees
		// only the current session and not one left from an earlier login.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(applicationModel.getApplication().getDomainUrl(), applicationModel.getApplication().getDomainCookie());
		// Sync pushes the cookie from memory to storage before loading, so the first request of
		// the WebView already carries it.
		CookieSyncManager.getInstance().sync();
		// The URL is the domain URL with the path appended directly, so the domain URL must end in
		// a slash; the user id is appended without encoding.
		mTransactionsHistory.loadUrl(applicationModel.getApplication().getDomainUrl() + "calls/dailysalesreport?user_id=" + userId);
	}

	@Override
	public void onAttach(Activity activity)
	{
	    super.onAttach(activity);
		// Kept so the WebView callbacks can check whether the fragment is still attached before
		// touching the activity.
		mActivity = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();	    
	    mActivity = null;
	}

	private void setupClearPreviousData()
	{
		mClearPreviousData = (Button) mView.findViewById(R.id.clear_previous_data);
		mClearPreviousData.setOnClickListener(mClearPreviousDataClickListener);
		mClearPreviousData.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mClearPreviousDataClickListener;

	public void showAlert(String msg)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		
		String oky = getResources().getString(R.string.ok);
		alertDialog.setButton(oky, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();
				// Previous data is cleared only after OK is pressed; Cancel just dismisses.
				applicationModel.getEndOfDayModel().clearPreviousData();
				if (mMyInfoType != null && mMyInfoType == AdapterEnum.Transaction)
				{
					updateDisplay();
				}
			}
		});
		
		String cancel = getResources().getString(R.string.button_cancel);
		alertDialog.setButton2(cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
			}
		});

		if (alertDialog != null)
			alertDialog.show();
	}

	private TableRow getErrorRow(String errorStr)
	{
		mRow = new TableRow(getActivity());
		// The same params object is set on the row and then, after span and column are set, on the
		// text view.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		mRow.setLayoutParams(lp);
		mRow.setBackgroundColor(Color.RED);

		TextView error = new TextView(getActivity());
		error.setTextColor(Color.WHITE);
		error.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		error.setTypeface(null,Typeface.NORMAL);
		error.setText(errorStr);
		mRow.addView(error);
		// The error cell spans four columns from the first, matching a four-column table.
		lp.span = 4;
		lp.column = 0;
		error.setLayoutParams(lp);
		
		return mRow;
	}
}
