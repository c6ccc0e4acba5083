/*
 * Shows the stock-taking tab of an outlet visit, gated behind outlet approval. On create and on
 * every resume, populateApprovalData reads the active visit's approved flag and swaps the content
 * view between an approve screen and the stock list. Approving sends a download request, and the
 * OUTLET_APPROVED major update then switches to the list. populateSkunits rebuilds the visit's
 * modified-products map from saved non-draft TelvanoStockTaking rows, with setSkunitQuantity
 * splitting each quantity into cases and units.
 */
package telvano.ikya.android.sales_tab;

import android.content.Intent;
import android.database.Cursor;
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
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomStockAtOutletListView;

import java.util.HashMap;

public class Stock_taking extends BaseActivity {

	public static final int DIALOG_SELECT_SCEME = 100;

	private CustomStockAtOutletListView mStockAtOutlet;

	private final String TAG = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		populateApprovalData();
	}

	/**
	 * A null or "0" approved value counts as not approved; any other value, even one other than
	 * "1", shows the stock list. Because both branches call setContentView, each call rebuilds the
	 * whole layout.
	 */
	private void populateApprovalData(){

		//check whetehr Approved
		String approved = applicationModel.getVisitsModel().getActiveVisitData().getApproved();

		if (approved == null || approved.equalsIgnoreCase("0")) {

			showApprovalScreen();
		}else {
			showStockAtOutlet();
		}

	}

	private void showApprovalScreen() {

		setContentView(R.layout.show_new_orders_activity_unapprove);

		//Approve btn
		Button approve = (Button) findViewById(R.id.approve);

		approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// The outlet id is read at click time, so it matches whichever visit is active
				// then.
				String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
				// With a network, the request goes out and the progress indicator stays up until
				// onRecieveMajorUpdate dismisses it; without one, no request is made and only a
				// toast is shown.
				if(application.checkNetwork()){

					applicationModel.getTelvanoOutletApproveModel().downladData(outletId);
					showProgress();

				}else{

					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());

					showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public void showStockAtOutlet() {

		setContentView(R.layout.st_stock_taking_activity);

		Logg.d(TAG, "onCreate(Bundle)");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set the telvanoApp object to be used globally during the activity
		((TelvanoApp) getApplication()).getApplicationModel().setContext(this);

		((SalesTabbedActivity) getParent()).setOutletName("" + applicationModel.getVisitsModel().getActiveVisitData().getOutletName());

		// getParent() is cast to SalesTabbedActivity here and above, so this screen must be hosted
		// by that tab activity; the outlet name is made visible only when the parent reports it
		// should be.
		if (((SalesTabbedActivity) getParent()).getOutletNameVisibility()) {
			((SalesTabbedActivity) getParent()).setOutletNameVisibility(View.VISIBLE);
		}
		// The list is looked up after every setContentView, since an earlier reference belongs to
		// the replaced layout.
		mStockAtOutlet = (CustomStockAtOutletListView) findViewById(R.id.products);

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
		// Calls initIdealOrderOrSale on the stock-quantity model before the approval check, so the
		// refresh below sees that state.
		applicationModel.getStockQtyModel().initIdealOrderOrSale();

		// Re-running the check lets an approval made since the last resume switch to the list. The
		// refresh below runs only when the flag equals "1" ignoring case; a null flag is handled
		// because the literal is the receiver.
		populateApprovalData();
		/**
		 * Update adapter whenever the qty is changes
		 */
		if("1".equalsIgnoreCase(applicationModel.getVisitsModel().getActiveVisitData().getApproved()))
		{
			if(mStockAtOutlet == null){
				mStockAtOutlet = (CustomStockAtOutletListView) findViewById(R.id.products);
			}

			mStockAtOutlet.updateView();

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
					// On success the list layout is shown first, then the visit is marked approved
					// so later resumes skip the approve screen, then the list is refreshed.
					case OPERATION_RESULT_TRUE: {
						Logg.d(TAG, "Outlet Approved True");
						dismissProgress();
						showStockAtOutlet();
						applicationModel.getVisitsModel().getActiveVisitData().setApproved("1");

						if(applicationModel.getVisitsModel().getActiveVisitData().getApproved().
								equalsIgnoreCase("1"))
						{
							if(mStockAtOutlet == null){
								mStockAtOutlet = (CustomStockAtOutletListView) findViewById(R.id.products);
							}

							mStockAtOutlet.updateView();

						}
						break;
					}
					// A false result leaves the approve screen in place, so the user can press
					// approve again.
					case OPERATION_RESULT_FALSE: {
						Logg.d(TAG, "Outlet Not Approved");
						showToast("Outlet Yet Not Approved", Toast.LENGTH_SHORT);
						dismissProgress();
						break;
					}
					default:
						break;
				}

				break;
			}

			default:
				break;
		}

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	/**
	 * Back is forwarded to the hosting tab activity instead of finishing only this tab.
	 */
	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	/**
	 * Fills the active visit's modified-products map from saved rows for one outlet and warehouse,
	 * keyed by skunit id, so a later row for the same id replaces an earlier one. orderId is not
	 * read. Nothing happens while product info is not downloaded. Afterwards scheme discount
	 * visibility is updated and scheme calculation is flagged on the visit.
	 */
	public boolean populateSkunits(String orderId,String outletID ,String warehouseID ) {

		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {

			Logg.d(TAG, "Product still not downloaded");

		} else {

			// qtyincases selects how setSkunitQuantity fills cases and units (modes 0, 1 and 2).
			int alternateunitOrKgOrLt = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
			boolean quantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();

			applicationModel.getProductInfoApiModel().getProductInfo();
			HashMap<String, Product> productHashMap = applicationModel.getProductInfoApiModel().getProductInfo().
						getWarehouseProductHashMap(warehouseID);

			// Only rows with draft=0 are read, and both ids are passed as bind parameters.
			Cursor cursor = applicationModel.getDbHelper().rawQuery("select skunit_id, quantity, amount from " +
					"TelvanoStockTaking where outlet_id=? AND fromwarehouse_id=? AND draft=0;",
					new String[] { String.valueOf(outletID), String.valueOf(warehouseID) });

			while (cursor.moveToNext()) {

				String skunitId = cursor.getString(0);
				String quantity = cursor.getString(1);
				String amount = cursor.getString(cursor
						.getColumnIndex("amount"));

				// Unit price is amount divided by quantity, e.g. amount 120 and quantity 10 give
				// 12.0. A quantity that parses to 0 gives an infinite or NaN price, which never
				// equals the free sku price, so that row is kept.
				double unitPrice = NumberUtils.parseDouble(amount)/ NumberUtils.parseDouble(quantity);

				/**
				 * Read the freeskuprice from GetCompanyinfo
				 */

				double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().
						getJsonCompanyInfo().getSetting().getFreeskuprice());

				/* Skip skus priced at the free sku price */
				if(!(freeSkuPrice == unitPrice)){

					/* get the skunitname from productinfo */
					String productName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);
					// Rows get here only when their unit price differs from the free sku price
					// under exact double equality, so 10.0 against 10.001 still counts as priced.
					PPSkunit pPSkunit  = new PPSkunit();
					pPSkunit.setId(skunitId);
					pPSkunit.setName(productName);
					/* Check if its present in the current list */
					Product product = productHashMap.get(skunitId);

					// When the skunit is missing from the warehouse product map, the entry keeps
					// only its id and name, with no quantity or price.
					if(product != null)
					{
						/* getSkunit */
						PPSkunit skunit1 = product.getSkunit();
						/* Set Values */

						setSkunitQuantity(pPSkunit, quantity,
								alternateunitOrKgOrLt,
								NumberUtils.parseInt(skunit1.getUnitspercase()), quantityInDecimal);
						// Price, units per case, MRP and available inventory come from the current
						// product data; only the quantity comes from the saved row.
						pPSkunit.setPrice(skunit1.getPrice());
						pPSkunit.setUnitspercase(skunit1.getUnitspercase());
						pPSkunit.setMrp(skunit1.getMrp());
						pPSkunit.setAvailableinventory(skunit1.getAvailableinventory());

					}
					/* Put in hashmap */
					applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap()
							.put(skunitId, pPSkunit);

				}
			}
			if (cursor != null) {
				cursor.close();
			}

			applicationModel.getVisitsModel().getActiveVisitData().setSchemeDiscountVisibility();
			applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(true);
		}
		return false;
	}

	/**
	 * Splits a base-unit quantity into whole cases and leftover units. Example: quantity "25" with
	 * 12 per case gives cases "2" and units "1". Mode 0 sets both. Mode 1 sets cases "2" and
	 * blanks units. Mode 2 blanks cases and puts the full "25" in units. Any other mode leaves
	 * cases and units untouched.
	 */
	private void setSkunitQuantity(PPSkunit skunitSale, String quantity,
								   int alternateunitOrKgOrLt,
								   int unitspercase, boolean quantityInDecimal) {

		double dquantity = NumberUtils.parseDouble(quantity);
		double dcases =  (int) (dquantity / unitspercase);
		double dunits =  (int) (dquantity % unitspercase);

		// Without decimal quantities the value is truncated, so "25.7" is stored as "25"; with
		// them, NumberUtils.roundOff keeps two places.
		String squantity = "" + (int)dquantity;

		if (quantityInDecimal) {

			squantity = NumberUtils.roundOff(dquantity , 2);
		}

		skunitSale.setQuantity(squantity);

		String scases = "" + (int)dcases;
		String sunits = "" + (int)dunits;


		switch (alternateunitOrKgOrLt) {
			case 0:

				skunitSale.setUnits(sunits);
				skunitSale.setCases(scases);

				break;

			case 1:


				skunitSale.setCases(scases);
				skunitSale.setUnits("");

				break;

			case 2:


				skunitSale.setCases("");
				skunitSale.setUnits(squantity);

				break;

		}
	}

}
