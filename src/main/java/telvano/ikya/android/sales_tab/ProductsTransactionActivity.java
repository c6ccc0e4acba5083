/*
 * Hosts the product list for a visit in either sale or order mode, chosen from the
 * "outletdetailtab" extra and passed on to the shared model and the list view. It also decides
 * whether schemes apply and picks the edit box styling by company. onResume refreshes the list on
 * the first resume, and in sale mode also whenever the loadout count differs from the one taken at
 * creation. When no approved loadout exists, it shows a warning.
 */
package telvano.ikya.android.sales_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.custom.CustomProductListView;

import java.util.HashMap;

public class ProductsTransactionActivity extends BaseActivity
{
	public final static int DIALOG_SELECT_SCEME = 100;

	private boolean mSale;

	private boolean mFirstTime;

	private CustomProductListView mProductListView;
	private int mLoadoutCount;
	private boolean mSchemesAvailable;
	private int mResId, mColor;
	private HashMap<String,LoadoutData> mLoadoutProducts;
	private final String TAG = getClass().getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_products_transaction_activity);
		Logg.d(TAG, "onCreate(Bundle)");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TelvanoApp) getApplication()).getApplicationModel().setContext(this);

		// The launching intent must carry this extra. Only "sale", ignoring case, turns on sale
		// mode; any other value gives order mode.
		String intentextra = getIntent().getExtras().getString("outletdetailtab");
		mSale = false;

		if (intentextra.equalsIgnoreCase("sale"))
		{
			mSale = true;
		}

		mFirstTime = true;
		if (mSale)
		{
			mLoadoutProducts = applicationModel.getLoadoutModel().getLoadoutHashMap();
			// Size of the loadout map at creation, set only here and compared with
			// checkLoadoutForSale on each resume.
			mLoadoutCount = mLoadoutProducts.size();
		}

		((TelvanoApp) getApplication()).getApplicationModel().getShowNewOrdersModel().setSale(mSale);

		mResId = R.drawable.editbox_background;
		mColor = Color.BLACK;
		// For this one company id, the filled edit box background and white text replace the
		// default background and black text.
		if (applicationModel.getGetCompanyInfoModel().getCompanyId().equalsIgnoreCase(Constant.ENAMORE_COMPANY_ID))
		{
			mResId = R.drawable.editbox_background_filled;
			mColor = Color.WHITE;
		}
		
		String areaId = applicationModel.getVisitsModel().getActiveVisitData().getArea_id();
		// Schemes are offered only when the company setting is on and the active visit reports a
		// scheme applied for its area.
		if (applicationModel.getGetCompanyInfoModel().isAppySchemeSet() && applicationModel.getVisitsModel().getActiveVisitData().isSchemeApplied(areaId))
		{
			mSchemesAvailable = true;
		}
		else
		{
			mSchemesAvailable = false;
		}
		
		Logg.i(TAG, "Schemes available: "+mSchemesAvailable);
		mProductListView = (CustomProductListView)findViewById(R.id.products);
		mProductListView.setSale(mSale);
		mProductListView.setSchemesAvailable(mSchemesAvailable);

	}
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate");
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		Logg.d(TAG, "onPostResume");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logg.d(TAG, "onResume");
		
		if (mSale)
		{
			int currentLoadoutCount = applicationModel.getLoadoutModel().checkLoadoutForSale();
			if (currentLoadoutCount <= 0)
			{
				// The alert does not stop the refresh check below, so a first resume with 0
				// loadouts still updates the list.
				showLoadoutAlert("There are no approved loadouts.\nYou can not proceed with sales.");
			}
			// Example: 3 loadouts at creation and 4 now refreshes the list; 3 and 3 after the
			// first resume leaves it as it is.
			if(mFirstTime || mLoadoutCount != currentLoadoutCount)
			{
				mProductListView.updateView();
			}
		}
		else if(mFirstTime)
		{
			mProductListView.updateView();
		}
		// Cleared after the first resume, so in order mode the list updates only once per activity
		// instance.
		mFirstTime = false;
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logg.d(TAG, "ON PAUSE");
	}

	@Override
	protected void onDestroy()
	{
		Logg.d(TAG, "on destroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logg.d(TAG, "On Activity result");
	}

	@Override
	public void onRecieveMajorUpdate(Api apiName, OpStates state, Object object)
	{

	}

	@Override
	public void onRecieveMinorUpdate(Api apiName, OpStates state)
	{

	}

	protected void showLoadoutAlert(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Okay opens LoadoutActivity on top of this screen. This activity is not finished,
				// so going back returns here and onResume checks the loadouts again.
				Intent loadoutActivity = new Intent();
				loadoutActivity.setClass(ProductsTransactionActivity.this, LoadoutActivity.class);
				startActivity(loadoutActivity);
			}
		});
		alertDialog.show();
	}
}
