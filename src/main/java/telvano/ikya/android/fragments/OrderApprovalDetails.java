/*
 * Shows a read-only table of the line items of one pending order or one stock transfer, ending in
 * a bold total row. onCreate reads the order id, the stock transfer id and the company's
 * quantity-in-cases setting, then calls setUpLayout to rebuild the table from scratch. setUpLayout
 * picks a details table by whether an order id is present. It adds one row per record, with the
 * product name looked up by SKU id, and sums quantity and amount into the total row. When the
 * query gives no rows, the table is hidden instead.
 */
package telvano.ikya.android.fragments;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PSkunit;
import telvano.ikya.android.util.NumberUtils;

public class OrderApprovalDetails  extends BaseActivity{

	private TextView mHeader;
	private LinearLayout mLinearLayout;
	private TableLayout mTableLayout;
	private String orderId;
	private String stockTransferId;
	private TextView mVarProductName;
	private TextView mVarTotalAmount;
	private TextView mVarTotalUnits;
	private TableRow mRow = null;
	private TextView mTotoalAmount;
	private TextView mTotoal;
	private TextView mTotoalQuantity;
	private String qtyincases="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_approval_details);
		mHeader = (TextView) findViewById(R.id.approval_header);

		mTableLayout = (TableLayout) findViewById(R.id.approve_table_layout);
		
		// getExtras() returns null for an intent launched without extras, so callers must always
		// pass at least one extra or this line throws.
		orderId=getIntent().getExtras().getString("orderId");
		
		if(orderId==null||orderId.equalsIgnoreCase("")){
			stockTransferId=getIntent().getExtras().getString("StockTransferId");
		}
		
		// Runs whatever the check above found, so both ids may be set; setUpLayout uses the order
		// id whenever it is non-empty.
		stockTransferId=getIntent().getExtras().getString("StockTransferId");
		// The value "1", compared case-insensitively, labels quantities as cases; any other
		// non-null value keeps units.
		qtyincases=applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getQtyincases();
		setUpLayout();
	}
	
	/**
	 * Clears the table, builds a header row, queries the chosen details table, then adds one row
	 * per record plus a total row.
	 */
	public void setUpLayout(){
		int iIndex = 0;
		double grossTotalUnits = 0;
		Double grossTotalamount=0d;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		mTableLayout.setVisibility(View.VISIBLE);
		// Clearing first means a repeated call replaces the rows instead of stacking a second
		// copy.
		mTableLayout.removeAllViewsInLayout();
		mTableLayout.removeAllViews();
		mTableLayout.refreshDrawableState();
		// The header row is built before the query but is attached only when the query returns
		// rows.
		mRow = new TableRow(getApplicationContext());
		mRow.setId(iIndex);
		mRow.setLayoutParams(new LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT));
		String units="units";
		if(qtyincases.equalsIgnoreCase("1")){
			units="cases";
		}
		
		TextView label_name = new TextView(this);
		label_name.setLayoutParams(new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT,0.30f));
		label_name.setText(Html.fromHtml("<b>Products</b>"));
		label_name.setGravity(Gravity.CENTER_HORIZONTAL);
		// The name column is capped at 40% of the screen width and the quantity and amount columns
		// at 15% each, e.g. 432 px and 162 px on a 1080 px wide screen.
		label_name.setMaxWidth(width * 4 / 10);

		TextView label_Price = new TextView(this);
		label_Price.setLayoutParams(new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT,0.30f));
		label_Price.setText(Html.fromHtml("<b>Quantity(in "+units+")</b>"));
		label_Price.setMaxWidth(width * 3 / 20);
		label_Price.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView label_Amount = new TextView(this);
		label_Amount.setLayoutParams(new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT,0.30f));
		label_Amount.setText(Html.fromHtml("<b>Amount</b>"));
		label_Amount.setGravity(Gravity.RIGHT);
		label_Amount.setMaxWidth(width * 3 / 20);

		mRow.addView(label_name);
		mRow.addView(label_Price);
		mRow.addView(label_Amount);

		mRow.setBackgroundColor(Color.WHITE);
		
		Cursor mainCursor = null;
		
		// A non-empty order id selects the unapproved order details; otherwise rows are matched on
		// stock_transfer_id.
		if(orderId!=null && orderId.length() > 0){
			mainCursor=applicationModel.getApplication().getRawQueryCursor(
					"select * from TelvanoUnappervedOrdersDetails where order_id="+sqlLiteral(orderId));
		}else{
			 mainCursor =applicationModel.getApplication().getRawQueryCursor("select * from TelvanoStockTransferDetails where stock_transfer_id="+sqlLiteral(stockTransferId));
		}
		
		if(mainCursor != null && mainCursor.getCount() != 0){
			// Inserted at index 0 so the header sits above every data row added later.
			mTableLayout.addView(mRow,iIndex,new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT));
			
			while(mainCursor.moveToNext()){
				String skuId=mainCursor.getString(mainCursor.getColumnIndex("skunit_id"));
				String quantity=mainCursor.getString(mainCursor.getColumnIndex("quantity"));
				String amount=mainCursor.getString(mainCursor.getColumnIndex("amount"));
				mRow = new TableRow(this);
				mRow.setLayoutParams(new LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
						android.widget.TableRow.LayoutParams.WRAP_CONTENT));

				grossTotalamount+=NumberUtils.parseDouble(amount);
				grossTotalUnits+=NumberUtils.parseDouble(quantity);
				
				mVarProductName = new TextView(this);
				mVarTotalUnits = new TextView(this);
				mVarTotalAmount = new TextView(this);
				
				// One LayoutParams object, weighted 0.30, is shared by all three cells of the row.
				LayoutParams rowParams =new LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
						android.widget.TableRow.LayoutParams.WRAP_CONTENT,0.30f);
				
				mVarProductName.setLayoutParams(rowParams);
				mVarProductName.setGravity(Gravity.CENTER_HORIZONTAL);
				mVarProductName.setMaxWidth(width * 4 / 10);
				mVarTotalUnits.setLayoutParams(rowParams);
				mVarTotalUnits.setMaxWidth(width * 3 / 20);
				mVarTotalAmount.setLayoutParams(rowParams);
				mVarTotalAmount.setMaxWidth(width * 3 / 20);
				mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
				mVarTotalAmount.setGravity(Gravity.RIGHT);
				
				
				// When no SKU is found for the id, the name cell stays empty but the row is still
				// added with its quantity and amount text as stored.
				PSkunit skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skuId);
				String product_name="";
				if(skunit!=null)
					product_name = skunit.getName();
				
				mVarProductName.setText(product_name);
				mVarTotalUnits.setText(quantity);
				mVarTotalAmount.setText(amount);

				mRow.setBackgroundColor(Color.WHITE);
				mRow.addView(mVarProductName);
				mRow.addView(mVarTotalUnits);
				mRow.addView(mVarTotalAmount);

				mTableLayout.addView(mRow);
			}
				
			mRow = new TableRow(this);
			mRow.setLayoutParams(new LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT));

			mVarProductName = new TextView(this);
			mVarTotalUnits = new TextView(this);
			mVarTotalAmount = new TextView(this);
			
			LayoutParams rowParams =new LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT,0.30f);
			
			mVarProductName.setLayoutParams(rowParams);
			mVarProductName.setGravity(Gravity.CENTER_HORIZONTAL);
			mVarProductName.setMaxWidth(width * 4 / 10);
			mVarTotalUnits.setLayoutParams(rowParams);
			mVarTotalUnits.setMaxWidth(width * 3 / 20);
			mVarTotalAmount.setLayoutParams(rowParams);
			mVarTotalAmount.setMaxWidth(width * 3 / 20);
			mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
			mVarTotalAmount.setGravity(Gravity.RIGHT);
			
			
			mVarProductName.setText(Html.fromHtml("<b>Total</b>"));
			// The sums are doubles joined into strings, so quantities 2 and 3 show as "5.0", and
			// amounts show the same way.
			mVarTotalUnits.setText(Html.fromHtml("<b>"+grossTotalUnits+"</b>"));
			mVarTotalAmount.setText(Html.fromHtml("<b>"+grossTotalamount+"</b>"));

			mRow.setBackgroundColor(Color.WHITE);
			mRow.addView(mVarProductName);
			mRow.addView(mVarTotalUnits);
			mRow.addView(mVarTotalAmount);

			mTableLayout.addView(mRow);
			if(mainCursor != null && !mainCursor.isClosed()){
                mainCursor.close();
            }
		}else{
			// A null or empty cursor hides the whole table, header included.
			mTableLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the value as a quoted SQL literal with inner quotes doubled, so O'Brien becomes
	 * 'O''Brien'. Null becomes the keyword NULL, and "= NULL" matches no row, which leads to an
	 * empty cursor.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * This screen ignores API state updates; both callbacks do nothing.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates state, Object data){
		
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates state) {
		
	}
}
