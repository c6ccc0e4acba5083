/*
 * Builds the text of one receipt, for either a sale invoice or an order, from local database
 * tables through the visits model, shows it on screen and sends it over Bluetooth to a thermal
 * printer. onCreate picks sale or order from the user's workflow flags and calls printBillInit.
 * printBillInit runs allDBOps, which fills shared fields and StringBuilders, and a Populate method
 * then joins those fields into BILL. The Bluetooth side starts in onStart: it either asks for
 * Bluetooth to be enabled or calls setupChat, which creates a BluetoothSearchService that reports
 * back through mHandler. sendMessage prints BILL only when the service reports state 3; otherwise
 * it opens the device picker, and onActivityResult connects to the chosen device.
 */
package telvano.ikya.android.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.alvevex.thermalAPI.Bluetooth_Printer_3inch_ThermalAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receipt pieces live in mutable fields shared between allDBOps and the Populate methods, so those
 * methods must run in that order on the same instance, and the accumulators are never cleared, so
 * one instance builds one receipt.
 */
public class TelvanoPrintReceipt extends BaseActivity {

	// Debugging
	private final String TAG = getClass().getSimpleName();
    private static final boolean D = true;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;

	/**
	 * These two codes tell apart the two startActivityForResult calls in onActivityResult: 1 for
	 * the device picker, 2 for the prompt to enable Bluetooth.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * After onCreate this points at the right-hand title view, where mHandler writes the
	 * connection state.
	 */
	private TextView mTitle;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	BluetoothAdapter mBTAdapter;

	// Member object for the chat services
	private BluetoothSearchService mChatService = null;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// Array adapter for the conversation thread
	private ArrayAdapter<String> mConversationArrayAdapter;

	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;

	// Layout Views
	private ListView mConversationView;

	/**
	 * The send button reads this field as its message, and sendMessage clears it after a
	 * successful write.
	 */
	private EditText mOutEditText;

	private Button mSendButton;

	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;

	/**
	 * mHandler's switch acts only on these msg.what values and ignores any other.
	 */
	public static final int MESSAGE_READ = 2;

	public static final int MESSAGE_WRITE = 3;

	public static final int MESSAGE_DEVICE_NAME = 4;

	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";

	/**
	 * Bundle keys under which the handler reads the device name and the toast text from
	 * msg.getData().
	 */
	public static final String TOAST = "toast";
	TextView show;
	final String ERROR_MESSAGE = "There has been an error in printing the bill.";
	/**
	 * showProgress creates this dialog when the connecting state arrives, and the device-name and
	 * toast messages dismiss it.
	 */
	protected ProgressDialog progDailog;
	private VisitsModel mVisitsModel;
	/**
	 * Read from the "invoiceData" intent extra. It is matched against invoice_id for sales and
	 * txnid for orders, and it picks the row for the print_ready lookup in sendMessage.
	 */
	String mInvoiceOrTransactionId;
	Date cDate = new Date();
	String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate); 
	
	int unt;
	int upc;
	int casess;
	String skunitid;
	String price;
	String retailinvoice;
	String skunitId;
	String clbtno;
	int retrn;
	double dcout = 0, discnt = 0;
	/**
	 * Starts empty, so sale details add nothing for the base price when the VAT branch of
	 * PopulateSalesData does not run.
	 */
	String TOTAL_BASE_PRICE="";

	String product, vat;

	/**
	 * Terms read from the visits model. When they are non-null, not the text "null" and not empty,
	 * they replace the built-in TNC.
	 */
	String tnc;

	/**
	 * Built-in terms text, chosen in onCreate by comparing the company id.
	 */
	private String TNC;

	/**
	 * The finished receipt text, shown in the TextView and printed by sendMessage. It stays null
	 * until a Populate method assigns it.
	 */
	String BILL;
	
	/**
	 * UNDERLINE has no value until a Populate method sets it, so it must not be used before then.
	 */
	String UNDERLINE,NEWLINE = "\n",LINE = "_________________________________\n";
	/**
	 * Each receipt line is stored with its label and a trailing NEWLINE, so the final text is
	 * produced by plain concatenation in layout order.
	 */
	String TI, Name,CompanyName, Address, Phone, Tin, INVOICE, Date, Time, CNAME, CADDRESS,CLBTNO, CASES,
	PHONE, TIN, CODE, OUTLET, ADDRESS, DATE, TIME, PRODUCT, PRICE, FSSAINO,
	TAXNO, DISCOUNT, VAT, UNIT, TOTAL_PRICE, TOTAL_DIS, TOTAL_VAT, TERMS_AND_CONDITIONS, OutletId,
	outletName, outletAddress, GRAND_TOTAL;
	String invoiceId, compId, PRINTER_MAC_ID;
	int mprintertype;
	/**
	 * Control characters put in front of sections to change the printer font. onCreate sets all
	 * three to '\0' when the printer type is 2.
	 */
	char BOLD_FONT='\b',MIDDLE_FONT='\6',SMALL_FONT='\24';
	

	String returnQuant = new String();// return sku

	String Unitspercase = new String();// Return unit

	String units = new String();// return unit

	String cases = new String();// return case

	String discount = new String();// return discount

	/**
	 * Default heading. The Populate methods may replace it with a retail invoice, delivery
	 * challan, job order or order heading.
	 */
	String TAXINVOICE = "TAX INVOICE";
	String CompanyId= "";

	/**
	 * allDBOps appends to these for every cursor row. Returns and collections are filled only on
	 * the sales path.
	 */
	StringBuilder Bill = new StringBuilder();
	StringBuilder ReturnBill = new StringBuilder();
	StringBuilder CollectionsBill = new StringBuilder();
	/**
	 * Copied from the visits model after each row, so the last row's value is the one that is
	 * kept.
	 */
	double GrandTotal = 0;
	double GrandVat = 0;
	/**
	 * Set only on the sales path; for orders it stays 0.
	 */
	double GrandDiscount = 0;

	double Prc;
	private int qtyinCases = 0;
    // The Handler that gets information back from the BluetoothChatService
    private final Handler mHandler = new Handler() {
        // The Handler is created while the activity is being constructed, which happens on the
        // main thread, so it is bound to the main looper and may touch views directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
            	Logg.i(TAG,"MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3: // connected
                    	mTitle.setText(R.string.title_connected_to);
                        mTitle.append(mConnectedDeviceName);
                        // Clearing the list drops the lines echoed during the previous connection.
                        mConversationArrayAdapter.clear();
                        break;
                    case 2: // connecting
                        mTitle.setText(R.string.title_connecting);
                        // The dialog opened here is closed only when a MESSAGE_DEVICE_NAME or
                        // MESSAGE_TOAST arrives.
                        showProgress();
                        break;
                    case 1: // listening
                    case 0: // idle
                        mTitle.setText(R.string.title_not_connected);
                        break;
                }
                break;
            case MESSAGE_WRITE:
                byte[] writeBuf = (byte[]) msg.obj;
                // Echoes the bytes that were written, decoded with the platform default charset.
                String writeMessage = new String(writeBuf);
                mConversationArrayAdapter.add("Me:  " + writeMessage);
                break;
            case MESSAGE_READ:
                byte[] readBuf = (byte[]) msg.obj;
                 // Only the first arg1 bytes of the buffer hold data, so the buffer may be longer
                 // than the message.
                 String readMessage = new String(readBuf, 0, msg.arg1);
               
                 mConversationArrayAdapter.add(mConnectedDeviceName+":  " + readMessage);
                break;
            case MESSAGE_DEVICE_NAME:
            	dismissProgress();
                // This name is appended to the title later, when state 3 arrives.
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(),
                        "Connected to " +mConnectedDeviceName, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_TOAST:
            	dismissProgress();
                Toast.makeText(getApplicationContext(),
                        msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        }
    };

        /**
         * Chooses the terms and the printer font mode, builds the receipt and then looks up
         * Bluetooth. Building the receipt and setting up Bluetooth both run only when a user
         * record is present.
         */
        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logg.e(TAG, "+++ ON CREATE +++");
		
		CompanyId = applicationModel.getGetCompanyInfoModel().getCompanyId();
		// The two built-in terms texts differ in their jurisdiction clause and in the extra
		// clauses about credit, delivery and responsibility.
		if (CompanyId.equalsIgnoreCase(Constant.NECTAR_COMPANY_ID)) {
			TNC = "Solution by Acme Softworks Co., Springfield www.acmesoft.example \n\nDeclaration :\n1.All disputes are subjected to dharwad jurisdiction Only.\n2.Goods sold once will not be \ntaken back.\n";
		} else
			TNC = "Solution by Acme Softworks Co., Springfield www.acmesoft.example \n\nDeclaration :\n1.All disputes are subjected to bangalore jurisdiction Only.\n2.Goods sold once will not be \ntaken back.\n3.For parties within approved \ncredit limit, if payment not \nmade within 3days interest @24% PA will be charged.\n5.Goods sold for delivery are \n on FOR basis.\n6.Our responsibilities continues\n till the goods are handed over to customer.\n";
		
		// Parsed from the company info with NumberUtils; nothing else in this class reads it.
		qtyinCases = NumberUtils.parseInt(applicationModel
				.getGetCompanyInfoModel().getqtyincases());

		// Set up the window layout
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// The custom-title feature has to be requested before setContentView, and setFeatureInt
		// installs the title layout after it.
		setContentView(R.layout.printbill);

		// Set up the custom title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// If the user info JSON is missing, mUser is null, and receipt building and all Bluetooth
		// setup below are skipped.
		PUser mUser = applicationModel.getGetUserInfoModel().getJsonUserInfo() == null ? null
				: applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		boolean issale;
		if (mUser != null) {
			int IsSaleAvailable = mUser.getWorkflow().getSale(); 
			int IsOrderAvailable = mUser.getWorkflow().getOrder();
			mVisitsModel = applicationModel.getVisitsModel();
			// Printer type comes from the settings table. Type 1 gets Courier formatting in
			// sendMessage, and type 2 turns off the font characters.
			mprintertype=mVisitsModel.getIntForSqlQuery("select printer_type from TelvanoCustomManualSettings;");
			Logg.i(TAG,mprintertype+"");
			// printer type 2 does not understand the font control characters
			if(mprintertype==2){
				 BOLD_FONT='\0';
				 MIDDLE_FONT='\0';
				 SMALL_FONT='\0';
			}

			// Only "sale on, order off" gives a sales receipt. Every other combination, for
			// example sale 1 and order 1, or both 0, leaves issale false and prints an order
			// receipt.
			issale = false;
			if ((IsSaleAvailable > 0) && (IsOrderAvailable <= 0))
				issale = true;
			else if ((IsSaleAvailable <= 0) && (IsOrderAvailable > 0))
				issale = false;
			printBillInit(issale);

			// Set up the custom title
			mTitle = (TextView) findViewById(R.id.title_left_text);
			// The left title shows the app name; mTitle is then pointed at the right title, which
			// holds the connection status.
			mTitle.setText(R.string.app_name);
			mTitle = (TextView) findViewById(R.id.title_right_text);

			// Get local Bluetooth adapter
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// If the adapter is null, then Bluetooth is not supported
			if (mBluetoothAdapter == null) {
				// With no adapter the activity finishes, and onStart returns early because the
				// field stays null.
				Toast.makeText(this, "Bluetooth is not available",
						Toast.LENGTH_LONG).show();
				finish();

			} else {
				try {
					// Any failure from the discoverability request is printed and ignored, so the
					// rest of onCreate still completes.
					ensureDiscoverable();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

	}

	@Override
	public void onBackPressed() {
		Logg.d(TAG, "On back press");
		// Finishing leads to onDestroy, which stops the Bluetooth service.
		this.finish();
	}

	/**
	 * Builds the receipt text.
	 * 
	 * @param issale
	 *            true for a sales receipt, false for an order receipt
	 */
	public void printBillInit(boolean issale) {

		if (issale)
			PopulateSalesData();
		else
			PopulateOrdersData();
	}

	/**
	 * Builds BILL for an order: it loads the rows through allDBOps, then formats the header, the
	 * total and optional terms.
	 */
	private void PopulateOrdersData() {

		// The intent must carry extras, because getExtras() is dereferenced directly here.
		mInvoiceOrTransactionId = getIntent().getExtras().getString(
				"invoiceData");
		
		BILL= new String();
		
		// Orders read TelvanoNewOrdersBasic instead of the invoice tracker, so GrandDiscount,
		// ReturnBill and CollectionsBill are not filled on this path.
		allDBOps(mInvoiceOrTransactionId, false);
		// fetching tax number from database
		String taxno = mVisitsModel.getTaxNoFromDb(OutletId);
		// populating the variables
		TAXNO= "TIN no. : " + taxno + NEWLINE;
		if(taxno.equalsIgnoreCase("") && retailinvoice.equalsIgnoreCase("1"))
			TAXINVOICE= " RETAIL INVOICE ";	
		
		// Every branch of this chain assigns TAXINVOICE, so the heading printed for orders always
		// comes from here.
		if(CompanyId.equalsIgnoreCase("161") || applicationModel.getGetCompanyInfoModel().isVishalNatural())
			TAXINVOICE = " Delivery Challan ";
		else if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
			TAXINVOICE = " JOB ORDER ";
		else
			TAXINVOICE = " ORDER ";
		String invoiceText="Ref. No. : ";//transaction id
		
		// The heading gets MIDDLE_FONT and the company name gets BOLD_FONT; these font characters
		// are '\0' for printer type 2.
		TI = NEWLINE + MIDDLE_FONT + TAXINVOICE + NEWLINE + NEWLINE;
		CNAME = BOLD_FONT + Name + NEWLINE + NEWLINE;
		CompanyName = Name;
		CADDRESS = "Address : " + Address + NEWLINE;
		CLBTNO = "Lbt no. : "+ clbtno + NEWLINE;
		PHONE = "Phone : " + Phone + NEWLINE;
		TIN = "TIN : " + Tin + NEWLINE;
		INVOICE = invoiceText + mInvoiceOrTransactionId + NEWLINE;
		
		// An LBT line is added under the reference only when the outlet has a non-null, non-empty
		// number.
		String lbtNo = applicationModel.getBeatWiseOutletModel().getlbtNumber(OutletId);
		if(lbtNo != null && !lbtNo.equalsIgnoreCase("")){			
			INVOICE = INVOICE + "LBT Number: " + lbtNo + NEWLINE;
		}
		UNDERLINE = "------------------------------\n";
		DATE = "DATE : " + Date + NEWLINE;
		TIME = "TIME : " + Time + NEWLINE;
		CODE = "Code : " + OutletId + NEWLINE;
		// The alias is written into a shared static before use, so any other code reading
		// UiAliasConstantValues.OUTLET sees this value.
		UiAliasConstantValues.OUTLET = applicationModel
				.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		OUTLET = (UiAliasConstantValues.OUTLET) + ": " + outletName + NEWLINE;
		ADDRESS = "Address : " + outletAddress + NEWLINE;
		
		// Totals are rounded with Math.round(x*100)/100. For example, 123.456 becomes 12345.6,
		// rounds to 12346 and prints as 123.46, while 120 prints as 120.0.
		if(applicationModel.getGetCompanyInfoModel().isVishalNatural())
			TOTAL_PRICE = TOTAL_VAT = "";
		else if(!CompanyId.equalsIgnoreCase("161"))
			TOTAL_PRICE = "Total Price (incl. VAT) : " + ((Math.round(GrandTotal * 100.0) / 100.0)) + NEWLINE;
		else
			TOTAL_PRICE = "Total Price : " + ((Math.round(GrandTotal * 100.0) / 100.0)) + NEWLINE;
		
		String DATE_TIME=UNDERLINE + DATE + TIME + UNDERLINE;
		// Only some branches assign TOTAL_VAT. Left null, concatenation would print the text
		// "null", so it is blanked.
		if (TOTAL_VAT == null)
			TOTAL_VAT = "";
		
		// When this company flag is set, TIN, date/time, code and outlet address are dropped. In
		// their place come the customer name and mobile, and the totals area gets the delivery
		// time and the salesperson's contact.
		if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter()){
			TIN="";
			DATE_TIME=UNDERLINE;
			CODE="";
			ADDRESS="";
			String ownerName = mVisitsModel.getOwnerNameFromDb(OutletId);
			String PhoneNumber = mVisitsModel.getPhoneNumber(OutletId);
			ADDRESS="Customer Name : " + ownerName.toUpperCase()+NEWLINE +"Mobile No. : "+PhoneNumber+NEWLINE;
			
			// The user is read again without a null check; this path runs only after onCreate
			// found the user present.
			PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			 String name =user.getName().toUpperCase();
			 String pNo = user.getPhoneno();
			 String deliveryDateTime = mVisitsModel.getDeleliveryTimeFromDb(mInvoiceOrTransactionId);
			TOTAL_VAT=UNDERLINE+deliveryDateTime+NEWLINE+NEWLINE+"Contact : " + NEWLINE + "Name : "+ name +NEWLINE+"Phone : "+pNo+NEWLINE; 
				
		}

		// matches("") is true only for an empty string, so tnc counts as present when it is
		// non-null, not "null" and not empty. In every branch the terms are left out when
		// orderretailerpic is "1", and only the tnc branch includes TOTAL_VAT.
		if ((tnc != null && !tnc.equalsIgnoreCase("null") && !tnc.matches(""))) {
			if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getOrderretailerpic().equalsIgnoreCase("1"))
			BILL = TI + CNAME + MIDDLE_FONT + CADDRESS + PHONE + TIN + CLBTNO + INVOICE 
					+DATE_TIME + CODE + TAXNO + BOLD_FONT + OUTLET
					+ ADDRESS +UNDERLINE+Bill.toString()+UNDERLINE+ BOLD_FONT + TOTAL_PRICE + TOTAL_VAT
					+ UNDERLINE;
			else
				BILL = TI + CNAME + MIDDLE_FONT + CADDRESS + PHONE + TIN + CLBTNO + INVOICE 
				+DATE_TIME + CODE + TAXNO + BOLD_FONT + OUTLET
				+ ADDRESS +UNDERLINE+Bill.toString()+UNDERLINE+ BOLD_FONT + TOTAL_PRICE + TOTAL_VAT
				+ UNDERLINE + SMALL_FONT + tnc;
		} else if (applicationModel.getGetCompanyInfoModel()
				.getJsonCompanyInfo().getSetting().getOrderretailerpic()
				.equalsIgnoreCase("1"))
		
			BILL = TI + CNAME + MIDDLE_FONT + CADDRESS + PHONE + TIN + CLBTNO + INVOICE
				+ DATE_TIME + CODE + TAXNO + BOLD_FONT + OUTLET
				+ ADDRESS + UNDERLINE + Bill.toString() + UNDERLINE + BOLD_FONT
				+ TOTAL_PRICE + UNDERLINE ;
		
		else
			BILL = TI + CNAME + MIDDLE_FONT + CADDRESS + PHONE + TIN + CLBTNO + INVOICE 
				+DATE_TIME + CODE + TAXNO + BOLD_FONT + OUTLET
				+ ADDRESS +UNDERLINE+ Bill.toString() +UNDERLINE + BOLD_FONT + TOTAL_PRICE	
				+ UNDERLINE + SMALL_FONT  + TNC;

		
		// The receipt is shown on screen as it is built, before any printer is connected.
		show = (TextView) findViewById(R.id.textViewPrintSpl);
		show.setText(BILL);
		
		mVisitsModel.resetvariables();
	}

	/**
	 * Builds BILL for a sale invoice. A company setting decides which of the sale details, returns
	 * and collections blocks appear.
	 */
	private void PopulateSalesData() {

		// The switch below handles 1 to 7 and treats any other value as sale details only. For
		// example, 5 gives sale details plus returns.
		int saleColltnReturn = NumberUtils.parseInt(applicationModel
				.getGetCompanyInfoModel().getSaleCollectionReturnEnable(),2);
		Logg.i(TAG,"Decimal equivalent of SaleCollectionReturn "+saleColltnReturn);
		String SALE_DETAILS="";
		String RETURNS_DETAILS="";
		String COLLECTIONS_DETAILS="";
		mVisitsModel = applicationModel.getVisitsModel();

		mInvoiceOrTransactionId = getIntent().getExtras().getString(
				"invoiceData");

		allDBOps(mInvoiceOrTransactionId, true);
		BILL = new String();
		String taxno = mVisitsModel.getTaxNoFromDb(OutletId);
		String fssaino = mVisitsModel
				.getFssaiNoFromDb(OutletId);
		TAXNO = "TIN no. : " + taxno + NEWLINE;
		// An empty TIN with the retail flag "1" changes the heading to retail invoice; otherwise
		// the default tax-invoice heading stays unless the next check replaces it.
		if(taxno!=null && taxno.equalsIgnoreCase("") && retailinvoice.equalsIgnoreCase("1"))
			TAXINVOICE= " RETAIL INVOICE ";		
		FSSAINO = "FSSAI No. : " + fssaino + NEWLINE;
		
		if(CompanyId.equalsIgnoreCase("161") || applicationModel.getGetCompanyInfoModel().isVishalNatural())
			TAXINVOICE = " Delivery Challan ";
		
		String invoiceText="Ref. No. : ";
		if(applicationModel.getGetCompanyInfoModel().isVishalNatural())
			invoiceText="Ref. No. : ";
		TI = NEWLINE + MIDDLE_FONT + TAXINVOICE + NEWLINE + NEWLINE;
		CNAME = BOLD_FONT + Name + NEWLINE + NEWLINE;
		CompanyName = Name;
		CADDRESS = "Address : " + Address + NEWLINE;
		CLBTNO = "Lbt no. : "+ clbtno + NEWLINE;
		PHONE = "Phone : " + Phone + NEWLINE;
		TIN = "TIN : " + Tin + NEWLINE;
		INVOICE = invoiceText + mInvoiceOrTransactionId + NEWLINE;
		
		UNDERLINE = "------------------------------\n";
		DATE = "DATE : " + Date + NEWLINE;
		TIME = "TIME : " + Time + NEWLINE;
		CODE = "Code : " + OutletId + NEWLINE;
		UiAliasConstantValues.OUTLET = applicationModel
				.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		OUTLET = (UiAliasConstantValues.OUTLET) + ": " + outletName + NEWLINE;
		ADDRESS = "Address : " + outletAddress + NEWLINE;
		
		if(applicationModel.getGetCompanyInfoModel().isVishalNatural())
			TOTAL_PRICE=TOTAL_VAT="";
		else if(!CompanyId.equalsIgnoreCase("161")) {
			
		// Example: GrandTotal 118.0 and model VAT 18.0 give a base of 100.00, using the rounded
		// total and the rounded VAT.
		double totalPrice=(Math.round(GrandTotal*100.0)/100.0);
		double totalVat=(Math.round((mVisitsModel.getGrandVat())*100.0)/100.0);
		if(GrandDiscount>0){
			TOTAL_PRICE = "Total Price (incl. VAT) : " + totalPrice + NEWLINE;
		}
		else
			TOTAL_PRICE = "Total Price (incl. VAT) : " + totalPrice + NEWLINE;	
		
		TOTAL_VAT = "Total Vat : "+ totalVat + NEWLINE;	
		
		double totalBasePrice = totalPrice - totalVat;
		BigDecimal temp = new BigDecimal(totalBasePrice);
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP rounding to scale 2 is
		// what trims a difference such as 100.39999999999999 to 100.40.
		temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
		TOTAL_BASE_PRICE = "Total Base Price : "+ temp.toString() + NEWLINE;	
		}
		else{
			// On this branch only the total is printed, with two decimals. TOTAL_VAT is blanked
			// and TOTAL_BASE_PRICE keeps its empty start value.
			BigDecimal temp = new BigDecimal(GrandTotal);
			temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
			TOTAL_PRICE = "Total Price : " + (temp.toString()) + NEWLINE;
			TOTAL_VAT = "";
		}		

		if(applicationModel.getGetCompanyInfoModel().isVishalNatural())
			TOTAL_DIS="";
		else{
		TOTAL_DIS = "Total Discount : " + (Math.round(GrandDiscount*100.0)/100.0) + NEWLINE;
		
		double totalPrice=(Math.round(GrandTotal*100.0)/100.0);
		double totalDiscount=(Math.round((mVisitsModel.getGrandDiscount())*100.0)/100.0);
		// The discounted total subtracts the model's discount from the rounded total. For example,
		// 250.00 − 12.50 gives 237.5 before NumberUtils.roundOff.
		double grandTotal=(totalPrice-totalDiscount);
		GRAND_TOTAL = BOLD_FONT + "Total Price(Discounted) : " + NumberUtils.roundOff(grandTotal)+NEWLINE;
		}
		// Returns appear in cases 1, 3, 5 and 7, collections in cases 2, 3, 6 and 7, and sale
		// details in cases 4 to 7 and the default. Each block is added only if its builder has
		// text.
		switch (saleColltnReturn) {
		case 1:	//Returns
			if (ReturnBill != null && ReturnBill.toString().length()>0)
				RETURNS_DETAILS =  UNDERLINE +ReturnBill.toString() ;
			break;
			
		case 2: //Collections
			if (CollectionsBill != null && CollectionsBill.toString().length()>0)
				COLLECTIONS_DETAILS =  UNDERLINE +CollectionsBill.toString()+ UNDERLINE ;
			break;
			
		case 3: //Returns-Collections
			if (ReturnBill != null && ReturnBill.toString().length()>0)
				RETURNS_DETAILS =  UNDERLINE +ReturnBill.toString()+ UNDERLINE ;
			if (CollectionsBill != null && CollectionsBill.toString().length()>0)
				COLLECTIONS_DETAILS =  UNDERLINE +CollectionsBill.toString()+ UNDERLINE ;
			break;
			
		case 4: //Sale_details
			if (Bill != null && Bill.toString().length()>0)
				if(GrandDiscount>0)
					SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_DIS + TOTAL_PRICE +GRAND_TOTAL ;
				else
				SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_PRICE;
			break;
			
		case 5: //Sale_Details-Return
			if (Bill != null && Bill.toString().length()>0)
				if(GrandDiscount>0)
					SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_DIS + TOTAL_PRICE +GRAND_TOTAL;
				else
				SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_PRICE;
			if (ReturnBill != null && ReturnBill.toString().length()>0)
				RETURNS_DETAILS = UNDERLINE + ReturnBill.toString() ;
			break;
		case 6: //Sale_Details-Collections
			if (Bill != null && Bill.toString().length()>0)
				if(GrandDiscount>0)
					SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+  TOTAL_VAT+ TOTAL_DIS + TOTAL_PRICE +GRAND_TOTAL;
				else
				SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_PRICE;
			if (CollectionsBill != null && CollectionsBill.toString().length()>0)
				COLLECTIONS_DETAILS =  UNDERLINE +CollectionsBill.toString()+ UNDERLINE ;
			break;
		case 7: //Sales-Returns-Collections
			if (Bill != null && Bill.toString().length()>0)
				if(GrandDiscount>0)
					SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+  TOTAL_VAT+ TOTAL_DIS + TOTAL_PRICE +GRAND_TOTAL;
				else
				SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+ TOTAL_VAT+ TOTAL_PRICE;
			if (ReturnBill != null && ReturnBill.toString().length()>0)
				RETURNS_DETAILS =  UNDERLINE +ReturnBill.toString() ;
			if (CollectionsBill != null && CollectionsBill.toString().length()>0)
				COLLECTIONS_DETAILS =  UNDERLINE +CollectionsBill.toString()+ UNDERLINE ;
			break;
			
		default:
			if (Bill != null && Bill.toString().length()>0)
				if(GrandDiscount>0)
					SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+  TOTAL_VAT+ TOTAL_DIS + TOTAL_PRICE +GRAND_TOTAL;
				else
				SALE_DETAILS = UNDERLINE + Bill.toString()+ UNDERLINE+ TOTAL_BASE_PRICE+  TOTAL_VAT+ TOTAL_PRICE;
			break;
		}	
		
		
		// Unlike the order receipt, the terms sit between the collections and returns blocks, and
		// only the tnc branch adds MIDDLE_FONT after the company name.
		if ((tnc != null && !tnc.equalsIgnoreCase("null") && !tnc.matches(""))) {
			BILL = TI + CNAME + MIDDLE_FONT + CADDRESS + PHONE + TIN + CLBTNO + INVOICE + UNDERLINE +DATE+TIME+UNDERLINE+
					CODE + TAXNO + FSSAINO+ OUTLET
					+ ADDRESS +SALE_DETAILS+ COLLECTIONS_DETAILS + tnc +RETURNS_DETAILS;
		} else {
			
			BILL = TI + CNAME + CADDRESS + PHONE + TIN + CLBTNO + INVOICE + UNDERLINE +DATE+TIME+UNDERLINE+
					CODE + TAXNO + FSSAINO  + OUTLET
					+ ADDRESS +SALE_DETAILS+ COLLECTIONS_DETAILS + TNC +RETURNS_DETAILS;
		}
		show = (TextView) findViewById(R.id.textViewPrintSpl);
		show.setText(BILL);
		
		// Runs after every value needed from mVisitsModel has been read into this receipt.
		mVisitsModel.resetvariables();
	}

	/** Called when the activity is about to become visible. */
	@Override
	public void onStart() {
		super.onStart();
		Logg.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// setup() will then be called during onActivityResult
		if (mBluetoothAdapter == null)
			return;
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			// The service is created only once; later onStart calls reuse it.
			if (mChatService == null)
				setupChat();
		}
	}

	/** Called when the activity has become visible. */
	@Override
	public synchronized void onResume() {
		super.onResume();
		Logg.e(TAG, "+ ON RESUME +");

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.

		if (mChatService != null) {
			// Only if the service is idle (state 0) do we know that we haven't
			// started already
			if (mChatService.getState() == 0) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	/**
	 * Creates the message list, the send button and the BluetoothSearchService wired to mHandler.
	 * It runs from onStart when Bluetooth is on, or from onActivityResult after it is enabled.
	 */
	private void setupChat() {
        Logg.d(TAG, "setupChat()");
 
        // Initialize the array adapter for the conversation thread
        mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
        mConversationView = (ListView) findViewById(R.id.in);
        mConversationView.setAdapter(mConversationArrayAdapter);
 
        mOutEditText = (EditText) findViewById(R.id.edit_text_out);
        
        // Initialize the send button with a listener that for click events
        mSendButton = (Button) findViewById(R.id.button_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The field is set to one space before it is read, so the message is " " (length
            	// 1) and passes the length check in sendMessage, which prints BILL in any case.
            	mOutEditText.setText(" ");
            	TextView view = (TextView) findViewById(R.id.edit_text_out);
            	String message = view.getText().toString();
                sendMessage(message);
            }
        });
 
        // Initialize the BluetoothChatService to perform bluetooth connections
        mChatService = new BluetoothSearchService(this, mHandler);
        mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the service only if setupChat created it.
		if (mChatService != null)
			mChatService.stop();
		Logg.e(TAG, "--- ON DESTROY ---");
	}

	private void ensureDiscoverable() {
		// A system dialog asks for 300 seconds of discoverability, unless the adapter is already
		// connectable and discoverable.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Sends the bill to the connected printer.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected (state 3) before trying anything
		if (mChatService.getState() != 3) {
			// When not connected, this opens the device picker instead of printing, so the user
			// has to trigger the print again once connected.
			connecttoprinter();
		} else {

			if (message.length() > 0) {
				byte[] send;				
				String tempBill = message + "\r\n";
				String billText = new String();
				int iPrintReady = mVisitsModel.getIntForSqlQuery("select print_ready from TelvanoDSMain where invoice_id="+sqlLiteral(mInvoiceOrTransactionId));
				// print_ready 0 labels the copy Original; any other value labels it Duplicate.
				if(iPrintReady==0){
					billText = BOLD_FONT + BILL + "\n Original"+NEWLINE+UNDERLINE+NEWLINE+NEWLINE+NEWLINE;
				}
				else{
					billText = BOLD_FONT + BILL +  "\n Duplicate"+NEWLINE+UNDERLINE+NEWLINE+NEWLINE+ NEWLINE;
				}
				Bluetooth_Printer_3inch_ThermalAPI preparePrintData = new Bluetooth_Printer_3inch_ThermalAPI();
				if(mprintertype==1) {
					// Only printer type 1 runs the text through the thermal library's Courier
					// formatting; other types get the raw text.
					billText = preparePrintData.font_Courier_52(billText);
					Logg.i(TAG+"Printer 1", billText);
				}

				// Encoded with the platform default charset before it is written to the service.
				send = billText.getBytes();
				
				mChatService.write(send);
				mOutStringBuffer.setLength(0);
				mOutEditText.setText(mOutStringBuffer);
				// After the write, the invoice id is passed to updateDSMainTableDone.
				mVisitsModel.updateDSMainTableDone(mInvoiceOrTransactionId);
				
	        }
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logg.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				try {
					// A missing result intent or a connection failure is caught and printed, and
					// no message is shown to the user.
					String address = data.getExtras().getString(
							DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					// Get the BluetoothDevice object
					BluetoothDevice device = mBluetoothAdapter
							.getRemoteDevice(address);
					// Attempt to connect to the device
					mChatService.connect(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Logg.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}
	
	
	/**
	 * Loads the invoice rows (sales) or order rows for the id. For each row it appends bill,
	 * returns and collections text and overwrites the scalar fields, so the builders hold every
	 * row while the totals and names come from the last row. Sales rows read date and time by
	 * column position 2 and 3, and orders read them by column name.
	 */
	public void allDBOps(String InvoiceId, boolean IsSales) {
		if (IsSales) {
			Cursor c = mVisitsModel.getcursorfromQuery("*",
					"TelvanoDSInvoiceTracker", "invoice_id=" + sqlLiteral(InvoiceId) + ";");
			
			while (c.moveToNext()) {
				OutletId = new String();
				Date = c.getString(2);
				Time = c.getString(3);
				Logg.d(TAG, Date + " " + Time);

				applicationModel.getVisitsModel()
						.updateOutletDetailsForPrinter(mInvoiceOrTransactionId,
								IsSales);
				outletName = mVisitsModel.getActiveVisitData().getOutletName();
				if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
					outletName = outletName.toUpperCase();
				outletAddress = mVisitsModel.getActiveVisitData()
						.getOutletAddress();
				OutletId = mVisitsModel.getActiveVisitData().getOutletId();
				// Bill stores the billDetail for the particular outlet
				String bill = mVisitsModel.getbillDetailsforSku(
						mInvoiceOrTransactionId, OutletId, IsSales);
				Bill.append(bill);
				// If the active visit has no outlet id, the OUTLET_ID intent extra is used
				// instead. This fallback reaches the returns and collections lookups that follow,
				// but not the bill lookup above.
				if (OutletId == null || OutletId.equalsIgnoreCase("")) {
					OutletId = getIntent().getExtras().getString("OUTLET_ID");
				}
				StringBuilder returnProducts = mVisitsModel.getReturnDetails(
						mInvoiceOrTransactionId, OutletId);

				StringBuilder collectionsDetails = mVisitsModel
						.getCollectionsDetails(OutletId);
				CollectionsBill.append(collectionsDetails);
				ReturnBill.append(returnProducts);
				GrandTotal = mVisitsModel.getGrandTotal();
				GrandDiscount = mVisitsModel.getGrandDiscount();
				retrn = mVisitsModel.getRetrn();
				Name = mVisitsModel.getName();
				Address = mVisitsModel.getAddress();
				Phone = mVisitsModel.getPhone();
				Tin = mVisitsModel.getTin();
				tnc = mVisitsModel.getTnc();
				clbtno = mVisitsModel.getLbtNo();
				retailinvoice=mVisitsModel.getRetailInvoice();

			}
		} else {

			Cursor cu = mVisitsModel.getcursorfromQuery("*",
					"TelvanoNewOrdersBasic", "txnid=" + sqlLiteral(InvoiceId) + ";");
			while (cu.moveToNext()) {
				OutletId = new String();
				// This row value is replaced a few lines later by the active visit's outlet id.
				OutletId = cu.getString(cu.getColumnIndex("outlet_id"));

				Date = cu.getString(cu.getColumnIndex("transaction_date"));
				Time = cu.getString(cu.getColumnIndex("transaction_time"));

				applicationModel.getVisitsModel()
						.updateOutletDetailsForPrinter(mInvoiceOrTransactionId,
								false);
				outletName = mVisitsModel.getActiveVisitData().getOutletName();
				outletAddress = mVisitsModel.getActiveVisitData()
						.getOutletAddress();
				OutletId = mVisitsModel.getActiveVisitData().getOutletId();

				String bill = mVisitsModel.getbillDetailsforSku(
						mInvoiceOrTransactionId, OutletId, IsSales);
				Bill.append(bill);

				GrandTotal = mVisitsModel.getGrandTotal();
				retrn = mVisitsModel.getRetrn();
				Name = mVisitsModel.getName();
				Address = mVisitsModel.getAddress();
				Phone = mVisitsModel.getPhone();
				Tin = mVisitsModel.getTin();
				tnc = mVisitsModel.getTnc();
				clbtno = mVisitsModel.getLbtNo();
				retailinvoice=mVisitsModel.getRetailInvoice();

			}
		}
	}
	/**
	 * Public with a View parameter, so it can serve as a click target. It sends whatever BILL
	 * holds at that moment.
	 */
	public void printClick(View v){
		
		sendMessage(BILL);				
		
	}

	private static String sqlLiteral(String value) {
		// String.valueOf turns null into "null" before escaping. sqlEscapeString wraps the value
		// in single quotes and doubles any inner quote, so ab'c becomes 'ab''c'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates op_state, Object output) {
		// This screen takes no action on API updates.
		return;		
	}
	
	@Override
	public void onRecieveMinorUpdate(Api api, OpStates op_state) {
		return;
	}
	
	
	@Override
	protected void showProgress() {
		// An indeterminate dialog, created again each time the connecting state arrives.
		progDailog = ProgressDialog.show(this, "Connecting.. ",
				"In Progress. Please wait....", true);
	}

	@Override
	protected void dismissProgress() {
		// Requires that showProgress ran first, because progDailog is dereferenced without a
		// check.
		progDailog.dismiss();
	}
	
	
	private void connecttoprinter() {
		// Asks for discoverability first, then opens DeviceListActivity, whose chosen address
		// comes back to onActivityResult.
		ensureDiscoverable();

		try {
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent,
					REQUEST_CONNECT_DEVICE);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}	
	
}
