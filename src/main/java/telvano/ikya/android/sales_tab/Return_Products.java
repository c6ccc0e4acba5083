/*
 * Return-products tab hosted in a SalesTabbedActivity parent. Each onResume chooses between an
 * approval screen, when the active visit's approved flag is "0", and the return-product list. The
 * approve button requests outlet approval over the network and shows progress; the result arrives
 * in onRecieveMajorUpdate, which swaps in the return screen and sets the flag to "1". When the
 * company treats returns as replacements and no approved loadout exists, an alert can send the
 * user to LoadoutActivity. Back presses go to the parent.
 */
package telvano.ikya.android.sales_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.custom.CustomReturnProductListView;

/**
 * 
 * Return products activity
 * 
 */

public class Return_Products extends BaseActivity  {

	private final String TAG = this.getClass().getSimpleName();
	PUser mUser;
	private CustomReturnProductListView mReturnProducts;
	private boolean mFirstTime;
	private CategorizedProducts mCategorizedProducts;


	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((SalesTabbedActivity) getParent()).setOutletName(""
				+ applicationModel.getVisitsModel().getActiveVisitData()
				.getOutletName());
		// The outlet name is made visible only when the parent reports that it should be.
		if (((SalesTabbedActivity) getParent()).getOutletNameVisibility())
			((SalesTabbedActivity) getParent())
			.setOutletNameVisibility(View.VISIBLE);
		// The user is read here and again in onResume, where it is refreshed before the screen is
		// chosen.
		mUser = ((TelvanoApp) getApplication()).getApplicationModel()
				.getGetUserInfoModel().getJsonUserInfo().getUser();

	}

	/**
	 * This method checks for outlet approval.If the outlet unapproved it will
	 * show unapprove layout otherwise it will show product return list
	 * 
	 */
	private void populateApprovalData() {

		// Only "0" counts as unapproved; any other value shows the return screen, though onResume
		// refreshes the list only for "1".
		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getApproved().equalsIgnoreCase("0")) {
			showApprovalScreen();
		} else {
			showReturnScreen();
		}
	}


	private void showApprovalScreen() {
		setContentView(R.layout.show_new_orders_activity_unapprove);
		Button approve = (Button) findViewById(R.id.approve);
		approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String outletid = applicationModel.getVisitsModel()
						.getActiveVisitData().getOutletId();
				// With no network the request is not sent; the code tries to enable mobile data
				// and shows a toast instead.
				if (application.checkNetwork()) {
					applicationModel.getTelvanoOutletApproveModel().downladData(
							outletid);
					// The progress shown here is dismissed in onRecieveMajorUpdate on either an
					// approved or a not-approved result.
					showProgress();
				} else {
					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
					showToast(getResources().getString(R.string.internetcheck),Toast.LENGTH_SHORT);

				}
			}
		});
	}

	private void showReturnScreen() {
		// The layout is set again on each call, so mReturnProducts points to a new view every time
		// this runs.
		setContentView(R.layout.st_return_products_activity);
		Logg.d(TAG, "onCreate(Bundle)");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TelvanoApp) getApplication()).getApplicationModel().setContext(this);

		mReturnProducts = (CustomReturnProductListView) findViewById(R.id.products);

		mFirstTime = true;


		mCategorizedProducts = applicationModel.getProductInfoApiModel()
				.getProductInfo();
		String areaId = applicationModel.getVisitsModel().getActiveVisitData()
				.getArea_id();

		// With returns as replacement, warn when there is no approved loadout
		if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) { 
			int currentLoadoutCount = applicationModel.getLoadoutModel()
					.checkLoadoutForSale();
			if (currentLoadoutCount <= 0) {
				// The warning is skipped when there is no user or the workflow order is above 0;
				// e.g. an order of 1 returns without an alert, so the alert appears only with no
				// loadout, a user present and an order of 0 or less.
				if (mUser == null || mUser.getWorkflow().getOrder() > 0)
					return;

				String msg = "There are no approved loadouts.\nYou can not proceed with returns.";
				showLoadoutAlert(msg);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Logg.d(TAG, "onPostResume");
	}

	@Override
	protected void onResume() {

		super.onResume();
		Logg.d(TAG, "onResume");
		mUser = ((TelvanoApp) getApplication()).getApplicationModel()
				.getGetUserInfoModel().getJsonUserInfo().getUser();
		// The screen must be chosen before the update below, because showReturnScreen is what sets
		// mReturnProducts.
		populateApprovalData();
		applicationModel.getVisitsModel().getActiveVisitData()
				.setCalculateSchemes(true);
		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getApproved().equalsIgnoreCase("1")) {
			if (mFirstTime) {
				
			}
			mReturnProducts.updateView();
			mFirstTime = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logg.d(TAG, "ON PAUSE");
	}

	@Override
	protected void onDestroy() {
		Logg.d(TAG, "on destroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logg.d(TAG, "On Activity result");
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {
		case OUTLET_APPROVED: {
			switch (opStates) {
			case OPERATION_RESULT_TRUE: {
				Logg.d(TAG, "Outlet Approved True");
				dismissProgress();
				// The return screen is built before the flag is set, so the check just after is
				// always met by the value set on the preceding line.
				showReturnScreen();
				applicationModel.getVisitsModel().getActiveVisitData()
				.setApproved("1");
				if (applicationModel.getVisitsModel().getActiveVisitData()
						.getApproved().equalsIgnoreCase("1")) {
					if (mFirstTime) {

					}
					mReturnProducts.updateView();
					mFirstTime = false;
				}

				break;
			}
			case OPERATION_RESULT_FALSE: {
				Logg.d(TAG, "Outlet Not Approved");
				// The approval screen stays in place; the user can press approve again.
				showToast("Outlet Yet Not Approved", Toast.LENGTH_SHORT);
				dismissProgress();
				break;
			}
			default:
				break;
			}
		}
		default:
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	/**
	 * This method shows alert for no loadout
	 * 
	 * @param msg
	 */
	protected void showLoadoutAlert(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		// Okay opens LoadoutActivity on top of this tab.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent loadoutActivity = new Intent();
				loadoutActivity.setClass(Return_Products.this,
						LoadoutActivity.class);
				startActivity(loadoutActivity);
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the tab host rather than by this activity.
		getParent().onBackPressed();


	}

}
