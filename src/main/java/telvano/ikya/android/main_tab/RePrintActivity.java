/*
 * Lists finished sales or orders for reprinting and opens the receipt print screen for the row the
 * user taps. search() rebuilds the shared cursor and adapter from the search box on every text
 * change and on each resume, and the click handler reads the tapped row from that same cursor, so
 * the two stay in step. The user's workflow picks the table: a sale-only user sees TelvanoReprint
 * invoices, and an order-only user sees TelvanoNewOrdersBasic transactions. For orders, when the
 * company setting asks for it and no checked terms are stored, a terms screen runs first; its OK
 * result resumes printing with the saved ids.
 */
package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.printer.TelvanoPrintReceipt;
import telvano.ikya.android.sales_tab.TermsAndConditions;
import telvano.ikya.android.util.Logg;

@SuppressWarnings({ "deprecation", "unused", "rawtypes", "unchecked" })
public class RePrintActivity extends Activity {

	private final String TAG = this.getClass().getSimpleName();

	protected SQLiteDatabase db;
	ListView lv;
	EditText searchText;
	String[] mTestArray;
	protected ListAdapter adapter;
	Toast mToast;
	protected Cursor cursor;
	boolean pjpToggle = true;

	String invoice_id;
	String splitTest;
	String regularExpression = "[+]";
	String[] splitResult;
	// Id of the last tapped row, kept so onActivityResult can print it once the terms screen
	// returns OK.
	private String mInvoiceId;
	// Starts empty and is set only by the sale-only branch of the click handler, then sent with
	// every print request as OUTLET_ID.
	private String mOutletId = "";

	private ApplicationModel applicationModel;
	private PUser user;

	// Requerying on each resume makes rows saved while this screen was hidden appear under the
	// current filter; search() ignores the view it is given.
	@Override
	protected void onResume() {
		super.onResume();
		((MainTabbedActivity)getParent()).hideOutletSettings();
		AddOutletsActivity.mFirstTime = true;
		search(searchText.findFocus());
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_reprint_activity);
		applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		user = ((TelvanoApp)getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser();
		lv = (ListView) findViewById(R.id.tempReprint_list);
		searchText = (EditText) findViewById(R.id.searchReprint_editText);
		db = ((TelvanoApp) getApplication()).getApplicationModel().getDbHelper()
				.getDatabase();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The list position maps one-to-one onto cursor rows because the adapter wraps the
			// cursor that search() last built.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String sendInvoice=null;

				// Sale-only workflow: the row id is an invoice_id from TelvanoReprint, and the
				// outlet is captured so the receipt screen gets it too.
				if (user!=null && user.getWorkflow().getSale() > 0 && user.getWorkflow().getOrder()<=0) {
					if (cursor == null)
						return;
					cursor.moveToPosition(position);
					Logg.d(TAG, "You have selected invoice Id "
							+ cursor.getString(cursor.getColumnIndex("invoice_id")));
					sendInvoice  = cursor
							.getString(cursor.getColumnIndex("invoice_id"));
					mOutletId = cursor.getString(cursor
							.getColumnIndex("outlet_id"));
				} else if (user!=null && user.getWorkflow().getSale() <= 0 && user.getWorkflow().getOrder()>0) {
					// Order users print by transaction id, so txnid takes the place of the invoice
					// id for the rest of this handler.
					cursor.moveToPosition(position);
					sendInvoice =  cursor
							.getString(cursor.getColumnIndex("txnid"));
				}

				// A user whose workflow matches neither branch leaves sendInvoice null, so a tap
				// does nothing.
				if (sendInvoice != null) {
					mInvoiceId = sendInvoice;
					// The terms screen appears only for order users when the company setting
					// orderretailerpic is "1" and the id has no stored checked_terms of 1. For
					// example, a txnid with no TelvanoOrderRetailerPic row gives 2 and opens it;
					// request code 7000 is matched in onActivityResult.
					if (user!=null && user.getWorkflow().getOrder() > 0
							&& ((TelvanoApp)getApplication()).getApplicationModel().getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getOrderretailerpic().equalsIgnoreCase("1") 
							&& isCheckedTermsAndConditions(sendInvoice) == 2) {
						Intent termsAndconditions = new Intent(RePrintActivity.this,TermsAndConditions.class);
						termsAndconditions.putExtra("invoiceId",sendInvoice);
						startActivityForResult(termsAndconditions, 7000);
					} else {
						Intent i = new Intent(RePrintActivity.this,
								TelvanoPrintReceipt.class);
						i.putExtra("invoiceData", sendInvoice);
						i.putExtra("OUTLET_ID", mOutletId);
						startActivity(i);
					}
				}
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				search(getCurrentFocus());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// Returns 1 when the stored checked_terms for the transaction is "1", ignoring case, and 2 for
	// anything else, including a null result when no row exists.
	protected int isCheckedTermsAndConditions(String sendinvoice) {
		// quotes are doubled so the id can't break out of the SQL literal
		String query = "select checked_terms from TelvanoOrderRetailerPic where transaction_id='"+ sendinvoice.replace("'", "''")+"'";
		String isChecked = ((TelvanoApp)getApplication()).getApplicationModel().getVisitsModel().getStringForSqlQuery(query);
		if(isChecked != null && isChecked.equalsIgnoreCase("1")){
			return 1;
		} else {
			return 2;
		}
	}

	public void search(View view) {
		Logg.d("111", "search() ");

		// A missing search box gives an empty filter, and with the wildcards on both sides that
		// matches every row.
		String q = searchText == null ? "" : searchText.getText().toString();

		if(user !=null){
			if (user.getWorkflow().getSale() > 0 && user.getWorkflow().getOrder()<=0) {
				// The pattern must occur anywhere in "invoice id, space, outlet name", so part of
				// either one finds the row; for example, typing "42" binds %42%. Drafts are left
				// out, and any % or _ the user types still acts as a LIKE wildcard.
				cursor = db
						.rawQuery(
								"SELECT _id, outlet_id, outlet_name, invoice_id FROM  TelvanoReprint WHERE  "
										+ "draft='0' and " + "invoice_id || ' ' || outlet_name LIKE ?" ,
								new String[] { "%" + q + "%" });

				adapter = new SimpleCursorAdapter(this,
						R.layout.orders_print_item, cursor, new String[] {
						"invoice_id", "outlet_name" }, new int[] {
						R.id.outletId, R.id.outletName });
			} else if (user.getWorkflow().getSale() <= 0 && user.getWorkflow().getOrder()>0) {
				// pk_id is aliased to _id because SimpleCursorAdapter needs a column of that name;
				// txnid and outlet_id fill the same two views that hold invoice and outlet name
				// for sales.
				cursor = db
						.rawQuery(
								"SELECT pk_id AS _id, done, txnid, outlet_id FROM TelvanoNewOrdersBasic WHERE  "
										+ "draft='0' and " + "outlet_id || ' ' || txnid LIKE ?" ,
								new String[] { "%" + q + "%" });

				adapter = new SimpleCursorAdapter(this,
						R.layout.orders_print_item, cursor, new String[] {
						"txnid", "outlet_id" }, new int[] {
						R.id.outletId, R.id.outletName });
			}

			// The adapter is still null if neither workflow branch has ever run, and then the list
			// is left empty.
			if (adapter != null)
				lv.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// Only request 7000 with RESULT_OK goes on to printing, using the ids saved at tap time; a
	// cancelled terms screen leaves the user on the list.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 7000:
			switch (resultCode) {
			case Activity.RESULT_OK: {			
				{
					Logg.d(TAG, "InvoiceId: " + mInvoiceId);
					Intent i = new Intent(this,
							TelvanoPrintReceipt.class);
					i.putExtra("invoiceData", mInvoiceId);
					i.putExtra("OUTLET_ID", mOutletId);
					startActivity(i);
				}
			}
			break;
			case Activity.RESULT_CANCELED:{
				break;
			}
			default: 
				break;	
			}
			break;
		default:
			break;
		}//end of activityResult code
	} 
	// While the warehouse stock editor is in edit mode or the add-outlet model wants an alert, the
	// back press goes to the tab host so it can handle it; otherwise this activity closes
	// normally.
	@Override
	public void onBackPressed() {
		if(getParent()!=null && (applicationModel.getGetStockAtWareHouseModel().isEdit()||applicationModel.getmAddOutletModel().getShowAlert()))
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}
}
