package telvano.ikya.android.sales_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MLogin;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SalesTabPaymentActivity extends BaseActivity {

	
	TextView cTotalAmount,sales_payment_title,show_payment_mode;
	Spinner cPaymentOptionSpinner;
	EditText cBankName, cChequeNumber, cAmoutPay;
	DatePicker cDatePicker;
	LinearLayout cBankDataLayout,PO_LL,GRN_LL,INVOICE_LL;
	String sSpinnerOption; 
	String sReturnSpinner;
	String sAmountPay;
	String credit_limit;
	String credit_days;
	private int mCompanySetting;
	EditText PO_EditText,GRN_EditText,INVOICE_EditText;
	Button salestabpayment;
	String returnQuant;
	String sBankName;
	String sChequeNumber;
	String sDatePicker;
	String sDiscount;
	int prevOrientation;
	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
	@Override
	protected void onPause() {
		super.onPause(); 
	}
	protected Cursor cursor;
	protected SQLiteDatabase db;
	protected SQLiteDatabase db2;
	final String ERROR_MESSAGE = "There has been an error in printing the bill.";
	MLogin loginData;
	String username,password,sOutletName,sOutletId,sUserId,balance;
	SharedPreferences mPwd, mInfoSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xt_sales_payment); 

		Bundle bundle = getIntent().getExtras();
		String amount = bundle.getString("Amount");
		this.initUI();
		cTotalAmount.setText(amount);

	}

	private void sendOkandexit(double saleamount) {
		
		if (applicationModel.getGetCompanyInfoModel().isIDS()){
		     NewVisit visit = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData();

			visit.setPO(PO_EditText.getText().toString());
			visit.setGRN(GRN_EditText.getText().toString());
			visit.setINVIOCE(INVOICE_EditText.getText().toString());
	
		}
		if (sSpinnerOption.equalsIgnoreCase("cash")) {
			this.savePaymentMode(sSpinnerOption, 0.0);	
		} else {
			this.savePaymentMode(sSpinnerOption, saleamount);
		}
		if (sSpinnerOption.equalsIgnoreCase("check") || sSpinnerOption.equalsIgnoreCase("cheque")) {
			this.savecheckdata();
		}	
		Intent data = new Intent();

		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		finish();
	}

	public void salesMakePaymentClick(View v) {
		
		if(cPaymentOptionSpinner.getVisibility() == View.VISIBLE){
			if(sSpinnerOption.equalsIgnoreCase("Please Select"))
			{
				showalert("Please select any one of the payment methods", 0);
				return;
			}
			
			if (sSpinnerOption.equalsIgnoreCase("check") || sSpinnerOption.equalsIgnoreCase("cheque")) {
				String chequeNumber = cChequeNumber.getText().toString().trim();
				String bankName = cBankName.getText().toString().trim();
				
				if(chequeNumber.length()==0 ||  bankName.length()==0){ 
					showalert("Please enter cheque number and bank name, both are mandatory ",0);
					return;
				}
			}
		}  
		
		    Logg.d(TAG,"Make Sales Payment Click");
			salestabpayment = (Button) findViewById(R.id.sales_payment_click);
            salestabpayment.setEnabled(false);

		Double saleamount = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData().getGrossAmount();
		boolean keycustomerAcc = applicationModel.getBeatWiseOutletModel().isKeyCustomerAcc(outletId);
		
		// A zero-value sale is always booked as cash.
		if(saleamount == 0){

			sSpinnerOption ="cash";
			sendOkandexit(0.0);
		}
		else{
		if (outlet_level.equalsIgnoreCase("credit")||outlet_level.equalsIgnoreCase("cash")) {

		Double usercreditlimit = NumberUtils.parseDouble(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getCreditlimit());
		Double userbalance = NumberUtils.parseDouble(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getBalance());
		Double usercreditlimitBal = usercreditlimit - userbalance;

		double outletcreditlimit = NumberUtils.parseDouble(applicationModel.getVisitsModel().getActiveVisitData().getCredit_limit());
		double outletbalance= NumberUtils.parseDouble(applicationModel.getVisitsModel().getActiveVisitData().getBalance());
		double outletcreditlimitBal = outletcreditlimit - outletbalance;
		double newBal = saleamount; // Get new amount here.
		if((!applicationModel.getGetCompanyInfoModel().isIDS()) && (sSpinnerOption.equalsIgnoreCase("credit") || sSpinnerOption.equalsIgnoreCase("Credit"))){
			if (saleamount > usercreditlimitBal) {
				String msg = "You have credit of only Rs " + usercreditlimitBal+ " available. You can not take sale in credit mode.";
				showalert(msg, 0);
				salestabpayment.setEnabled(true);
			}else if(outlet_level.equalsIgnoreCase("credit") && saleamount > outletcreditlimitBal){
				String msg = "This OUTLET has credit of only Rs "
						+ outletcreditlimitBal
						+ " available. Please book cash sale or modify sale amount.";
				showalert(msg, 0);
				salestabpayment.setEnabled(true);
			}else if(outlet_level.equalsIgnoreCase("cash") && outletbalance > 0){
				String msg = "This is cash Outlet \n Please clear your balance before proceeding to sales";
				showalert(msg, 0);
				salestabpayment.setEnabled(true);
			}else{
				newBal = userbalance + newBal;
				this.updateUserBalance(newBal);
				this.sendOkandexit(saleamount);
			}
		}else if(sSpinnerOption.equalsIgnoreCase("Please  Select")){
				showalert("Please select any one of the payment methods", 0);
				salestabpayment.setEnabled(true);
		}else if (sSpinnerOption.equalsIgnoreCase("check") || sSpinnerOption.equalsIgnoreCase("cheque")) {
			String chequeNumber = cChequeNumber.getText().toString().trim();
			String bankName = cBankName.getText().toString().trim();

			if (chequeNumber.length() == 0 | bankName.length() == 0) { 
				showalert("Please enter cheque number and bank name, both are mandatory ", 0);
				salestabpayment.setEnabled(true);
			}else {
				salestabpayment.setEnabled(false);
				sendOkandexit(newBal);
			}
		}
		 else if(applicationModel.getGetCompanyInfoModel().isIDS()  
				 && !sSpinnerOption.equalsIgnoreCase("cash") 
				 && (INVOICE_EditText.getText().toString() == null ||INVOICE_EditText.getText().toString().trim().length() == 0)) {
				     showalert("Please enter Invoice number", 0);
			         salestabpayment.setEnabled(true);
		 }else if (applicationModel.getGetCompanyInfoModel().isIDS() && applicationModel.getVisitsModel().getActiveVisitData().getOutlet_type().equalsIgnoreCase("GRN")  
				 && (GRN_EditText.getText().toString() == null ||GRN_EditText.getText().toString().trim().length() == 0)){
				     showalert("Please enter GRN number", 0);
			         salestabpayment.setEnabled(true);
		 }
		else {
			salestabpayment.setEnabled(false);
			sendOkandexit(newBal);
		}
		
	  }
	else{ 
		if (applicationModel.getGetCompanyInfoModel().isIDS() && applicationModel.getVisitsModel().getActiveVisitData().getOutlet_type().equalsIgnoreCase("GRN")   
				&&(GRN_EditText.getText().toString() == null ||GRN_EditText.getText().toString().trim().length() == 0)){
			     showalert("Please enter GRN number", 0);
			     salestabpayment.setEnabled(true);
		} else if (applicationModel.getGetCompanyInfoModel().isIDS() && 
				keycustomerAcc && (INVOICE_EditText.getText().toString() == null ||INVOICE_EditText.getText().toString().trim().length() == 0)) {
		     showalert("Please enter Invoice number", 0);
	         salestabpayment.setEnabled(true);
		}
	else{
	
		        sendOkandexit(0.0);
		}
	 }
	}
	}
	 private void updateUserBalance(Double newBal){
			applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().setBalance(""+newBal);
			ContentValues values = new ContentValues();
			values.put("balance", ""+newBal);
			applicationModel.getDbHelper().update("TelvanoUserInfo", values, null, null);
	   }
	
	private boolean isCashOutlet = false;
	String outlet_level;
	@SuppressLint("ShowToast")
	private void initUI() {
		cTotalAmount = (TextView) findViewById(R.id.salesTotalAmount);
		sales_payment_title = (TextView)findViewById(R.id.sales_payment_title);
		sales_payment_title.setText(UiAliasConstantValues.SALE + " Payment");
		outlet_level = applicationModel.getVisitsModel().getActiveVisitData().getOutlet_level();
		credit_limit = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getCreditlimit();
		credit_days = applicationModel.getVisitsModel().getActiveVisitData().getCredit_days();
		balance = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getBalance();

		mCompanySetting = applicationModel.getGetCompanyInfoModel().isShowMFD() ? 1 : 0;
		outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		Logg.d(TAG,"outletId:"+ outletId);
		boolean keycustomerAcc = applicationModel.getBeatWiseOutletModel().isKeyCustomerAcc(outletId);

	if (!applicationModel.getGetCompanyInfoModel().isIDS()){
		cPaymentOptionSpinner = (Spinner) findViewById(R.id.salesPaymentSpinner);
		show_payment_mode =(TextView)findViewById(R.id.show_payment_mode);
	    sSpinnerOption = "credit";
		show_payment_mode.setVisibility(View.GONE);
		if(mCompanySetting == 1){
			this.onSpinnerChange(); 
			cPaymentOptionSpinner.setVisibility(View.VISIBLE);
		}else{
			cPaymentOptionSpinner.setVisibility(View.GONE);
		}
    }else{
    	cPaymentOptionSpinner = (Spinner) findViewById(R.id.salesPaymentSpinner);
    	cPaymentOptionSpinner.setVisibility(View.GONE);
    	show_payment_mode =(TextView)findViewById(R.id.show_payment_mode);
		show_payment_mode.setVisibility(View.VISIBLE);
		if(keycustomerAcc){
			 show_payment_mode.setText("Credit");
			 sSpinnerOption = "credit";
		}else{
			 show_payment_mode.setText("Cash");
			 sSpinnerOption = "cash";
		}
	}
		Double saleamount = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData().getGrossAmount();
		
		if(saleamount == 0){
			cPaymentOptionSpinner = (Spinner) findViewById(R.id.salesPaymentSpinner);
			cPaymentOptionSpinner.setVisibility(View.GONE);
		}
		if(applicationModel.getGetCompanyInfoModel().isIDS()){
			
			PO_LL = (LinearLayout) findViewById(R.id.LL_PO);
			GRN_LL = (LinearLayout) findViewById(R.id.LL_GRN);
			INVOICE_LL = (LinearLayout) findViewById(R.id.LL_INVOICE);
			PO_EditText =(EditText)findViewById(R.id.PO_edit_text);
			GRN_EditText  =(EditText)findViewById(R.id.GRN_edit_text);
			INVOICE_EditText  =(EditText)findViewById(R.id.INVOICE_edit_text);
			salestabpayment = (Button) findViewById(R.id.sales_payment_click);

	if(keycustomerAcc){
				PO_LL.setVisibility(View.VISIBLE);
				GRN_LL.setVisibility(View.VISIBLE);
				INVOICE_LL.setVisibility(View.VISIBLE);
					
			}else{
				PO_LL.setVisibility(View.GONE);
				GRN_LL.setVisibility(View.GONE);
				INVOICE_LL.setVisibility(View.GONE);

			}
		}
		
		
		cBankName = (EditText) findViewById(R.id.salesBankName);
		cChequeNumber = (EditText) findViewById(R.id.salesChequeNumber);
		cDatePicker = (DatePicker) findViewById(R.id.salesDatePicker);
		cBankDataLayout = (LinearLayout) findViewById(R.id.salesBankDataLayout);
		cBankDataLayout.setVisibility(View.GONE);

	}


	private void onSpinnerChange(){
		this.cPaymentOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Logg.d(TAG, "on Item Selected ");
				if(isCashOutlet && 
						!cPaymentOptionSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("cash") &&
						!cPaymentOptionSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Please Select")){

					showalert("THIS IS A CASH OUTLET. Credit amount will be added to your outstanding balance",1);

				}else{
					sSpinnerOption = cPaymentOptionSpinner.getSelectedItem().toString();
					Logg.d(TAG,"spinner selection is the following: " + sSpinnerOption);

					if (sSpinnerOption.equalsIgnoreCase("check") || sSpinnerOption.equalsIgnoreCase("cheque")) {
						Logg.d(TAG, "Cheque Selected");
						cBankDataLayout.setVisibility(View.VISIBLE);
					}else{
						Logg.d(TAG, "Cheque Not Selected");
						cBankDataLayout.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Logg.d(TAG, "nothing Selected ");
				if(sSpinnerOption.equalsIgnoreCase("Please Select"))
				{
					showalert("Please select any one of the payment methods", 0);
				}
			}
		});
	}

	private void showalert(String msg, final int alertType) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Type 1 applies the spinner selection once the cash outlet warning is confirmed.
				if(alertType == 1){  
					sSpinnerOption = cPaymentOptionSpinner.getSelectedItem().toString();
					Logg.d(TAG,"spinner selection is the following: " + sSpinnerOption);

					if (sSpinnerOption.equalsIgnoreCase("check") || sSpinnerOption.equalsIgnoreCase("cheque")) {
						Logg.d(TAG, "Cheque Selected");
						cBankDataLayout.setVisibility(View.VISIBLE);
					}else{
						if(alertType == 0){ 
							Logg.d(TAG, "Cheque Not Selected");
							cBankDataLayout.setVisibility(View.GONE);
						}else{
							if (!sSpinnerOption.equalsIgnoreCase("check")
									&& !sSpinnerOption.equalsIgnoreCase("cheque")) {
								Logg.d(TAG, "Cheque Not Selected");
								cBankDataLayout.setVisibility(View.GONE);
							}
						}
					}

				}else{ 
					alertDialog.dismiss();
				}
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void savePaymentMode(String mode, double saleAmount) {
		NewVisit visit = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData();

		visit.setPayMentmode(mode);
		double currentBalance = NumberUtils.parseDouble(visit.getBalance());
		visit.setUpdatedBalanance(currentBalance + saleAmount);


	}

	private void savecheckdata() {
		NewVisit visit = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData();

		visit.setCheckdate(getDateString());
		visit.setCheckbank(cBankName.getText().toString());
		visit.setChequeNumber(cChequeNumber.getText().toString());
	}

	private String getDateString() {
		Date mDate = new Date(cDatePicker.getYear() - 1900,
				cDatePicker.getMonth(), cDatePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(mDate);
	}



	double mLatitude = 0.0;
	double mLongitude = 0.0;
	
	int iPrimaryKey = 0;
	ArrayList<String> LOADOUTSKUNIT = new ArrayList<String>();
	String PRODUCT,VAT,PRICE,UNIT,PRINTER_MAC_ID,OUTLET;
	String UNDERLINE;
	String OutletId;
	String Name;
	String Date;
	String Time;
	char BOLD_FONT = '\b';
	char MIDDLE_FONT = '\u0006';
	char SMALL_FONT = '\u0014';
	StringBuilder Bill = new StringBuilder();
	String DATE;
	String TIME;
	String TIN;
	String INVOICE;
	
	String CNAME;
	String CODE;
	String CADDRESS;
	String CASES;
	String BILL;
	String PHONE;
	String TOTAL_VAT;
	String TOTAL_DIS;
	String TOTAL_PRICE;
	String TERMS_AND_CONDITIONS;
	String Address;
	String Phone;
	String Tin;
	String vat;
	String discount;
	String cases;
	String price;
	String product;
	String units;
	String skunitId;
	String skunitid;
	String invoiceid;
	String CompanyName;
	String compId;
	String outletName, outletAddress, outletId;
	String invoiceId;
	String NEWLINE = "\n";
	String LINE = "_________________________________\n";
	Date cDate = new Date();
	@SuppressLint("SimpleDateFormat")
	String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
	Double GrandTotal = 0.0;
	Double GrandVat = 0.0;
	Double GrandDiscount = 0.0;
	String ADDRESS;
	String DISCOUNT;
	@Override
	public void onRecieveMajorUpdate(Api API, OpStates newState, Object obj) {
		
	}
	@Override
	public void onRecieveMinorUpdate(Api API, OpStates newState) {
		
	}






}
