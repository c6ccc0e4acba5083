/*
 * A settings screen that loads a user's stored manual settings into toggle buttons and saves them
 * when the user presses back. Each toggle's change listener records its choice in a matching int
 * field, and onBackPressed writes those ints to the user-info model and the beat-wise outlet
 * model. onCreate runs init, then instantiateViewFromDb, then setOnToggleChangeListners. Because
 * listeners are attached last, the setChecked calls made while loading don't run them. Three
 * buttons share the log file by email, export a copy of the database and mail it, or copy a backup
 * file from external storage over the app database.
 */
package telvano.ikya.android.sync;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.NumberUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.List;

/*
 * Custom settings Activity for Telvano
 */
public class CustomSettings extends BaseActivity {

	/**
	 * Rows that are shown or hidden depending on the user's order/sale workflow and the stored
	 * settings.
	 */
	private RelativeLayout mOrderSalesLayout;
	private RelativeLayout mOutletInfoLayout;
	private RelativeLayout mOrderKeyPadLayout;
	private RelativeLayout mAndroidKeyPadLayout;
	private RelativeLayout mOutletPerformanceLayout;
	private RelativeLayout mOutletMonthsLayout;
	private RelativeLayout mBeatSearchLayout;
	private RelativeLayout mProductPerformanceLayout;
	private RelativeLayout mBeatPerformanceLayout;
	private RelativeLayout mSkuSearchLayout;

	/**
	 * Label and toggle pairs, one per setting, looked up in init.
	 */
	private TextView mOrderSaleText;
	private ToggleButton mOrderSaleToggle;
	private TextView mOutletInfoText;
	private ToggleButton mOutletInfoToggle;
	private TextView mOrderKeypadText;
	private ToggleButton mOrderKeypadToggle;
	private TextView mAndroidKeypadText;
	private ToggleButton mAndroidToggle;
	private TextView mOutletPerformanceText;
	private ToggleButton mOutletPerformanceToggle;
	private TextView mOutletMonthsText;
	private ToggleButton mOutletMonthsToggle;
	private TextView mBeatSearchText;
	private ToggleButton mBeatSearchToggle;
	private TextView mProductPerformanceText;
	private ToggleButton mProductPerformanceToggle;
	private TextView mBeatPerformanceText;
	private ToggleButton mBeatPerformanceToggle;
	private TextView mSkuSearchText;
	private ToggleButton mSkuSearchToggle;
	private TextView mMonthToDateText;
	private ToggleButton mMonthToDateToggle;

	/**
	 * Current choice for each setting, which onBackPressed saves. mOrderInt is 1 for orders and 2
	 * for sales, and stays 0 (nothing saved) while the order row is hidden. mOutletInfoInt is 0
	 * for new and 1 for classic. mOrderKeypadInt is 0 for custom, 1 for numeric and 2 for phone.
	 * Outlet performance and months start at 1, and the remaining settings use 1 for on and 0 for
	 * off.
	 */
	private int mOrderInt, mOutletInfoInt, mOrderKeypadInt, mOutletPerformanceInt = 1, mOutletMonthsInt = 1, mBeatSearchInt;
	private int mProductPerformanceInt, mBeatPerformanceInt, mMonthToDateInt;
	private Button mShareLogButton;
	private Button mSaveDBButton;
	private Button mImport;
	/**
	 * Not read from the stored list; init sets it from the user-info model's category/subcategory
	 * search flag.
	 */
	private int mSkuSearchInt;
	/**
	 * Recipients used by both sendEmail and sendMail; mBcc is added as blind copy to both.
	 */
	private String[] mEmails = new String[] { "support@vendor.example", "devteam@vendor.example" };
	private String[] mBcc = new String[] { "lead@vendor.example" };

	/**
	 * Checked means orders (1) and unchecked means sales (2); onBackPressed turns this into an
	 * updateOrder call.
	 */
	private OnCheckedChangeListener mOrderSaleToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mOrderSaleText.setText("Orders");
				mOrderInt = 1;
			} else {
				mOrderSaleText.setText("Sales");
				mOrderInt = 2;
			}
		}
	};
	
	/**
	 * The encoding is inverted compared with the other toggles: checked means the new layout and
	 * stores 0, unchecked means classic and stores 1.
	 */
	private OnCheckedChangeListener mOutletInfoToggleChangeListner = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mOutletInfoText.setText("OutletInfo New");
				mOutletInfoInt = 0;
			} else {
				mOutletInfoText.setText("OutletInfo Classic");
				mOutletInfoInt = 1;
			}
		}
	};

	/**
	 * Checked selects the custom keypad (0) and hides the Android keypad row. Unchecked shows that
	 * row and takes the numeric or phone choice from the Android toggle: numeric (1) if it is
	 * checked, otherwise phone (2). When the previous value was 2 the phone branch is always
	 * taken.
	 */
	private OnCheckedChangeListener mOrderKeypadToggedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mAndroidKeyPadLayout.setVisibility(View.GONE);
				mOrderKeypadInt = 0;
				mOrderKeypadText.setText("Custom KeyPad");
			} else {
				mOrderKeypadText.setText("Default KeyPad");
				mAndroidKeyPadLayout.setVisibility(View.VISIBLE);
				if (mOrderKeypadInt!=2 && mAndroidToggle.isChecked()) {
					mOrderKeypadInt = 1;

					mAndroidKeypadText.setText("Numeric Keypad");
					mAndroidToggle.setChecked(true);
				}
				else {
					mAndroidKeypadText.setText("Phone Keypad");
					mOrderKeypadInt = 2;
					// Unchecking a checked toggle here also fires mAndroidToggleChangeListner,
					// which stores the same value 2.
					mAndroidToggle.setChecked(false);	
				}
			}
		}
	};

	/**
	 * Numeric keypad stores 1 and phone keypad stores 2. Calling setChecked with the state the
	 * button already has does not notify listeners again, so the calls inside this callback do not
	 * recurse.
	 */
	private OnCheckedChangeListener mAndroidToggleChangeListner = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mAndroidKeypadText.setText("Numeric Keypad");
				mAndroidToggle.setChecked(true);
				mOrderKeypadInt = 1;
			}
			else {
				mAndroidKeypadText.setText("Phone Keypad");
				mAndroidToggle.setChecked(false);
				mOrderKeypadInt = 2;
			}
		}
	};

	/**
	 * The label is the same in both states; only the stored flag changes (1 shown, 0 hidden).
	 * onBackPressed turns it into a boolean.
	 */
	private OnCheckedChangeListener mOutletPerformanceToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mOutletPerformanceText.setText("Outlet Performance");
				mOutletPerformanceInt = 1;
			} else {
				mOutletPerformanceText.setText("Outlet Performance");
				mOutletPerformanceInt = 0;
			}
		}
	};

	/**
	 * Same pattern as outlet performance: 1 when checked and 0 when not. onBackPressed turns it
	 * into the months-visible boolean.
	 */
	private OnCheckedChangeListener mOutletMonthsToggleChangeListner = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mOutletMonthsText.setText("Outlet Months");
				mOutletMonthsInt = 1;
			} else {
				mOutletMonthsText.setText("Outlet Months");
				mOutletMonthsInt = 0;
			}
		}
	};

	/**
	 * This toggle and the product performance, beat performance, SKU search and month-to-date
	 * toggles below store 1 when checked and 0 when not.
	 */
	private OnCheckedChangeListener mBeatSearchToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mBeatSearchInt = 1;
			} else {
				mBeatSearchInt = 0;
			}
		}
	};

	private OnCheckedChangeListener mPerformanceToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mProductPerformanceInt = 1;
			} else {
				mProductPerformanceInt = 0;
			}
		}
	};

	private OnCheckedChangeListener mBeatPerformanceToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mBeatPerformanceInt = 1;
			} else {
				mBeatPerformanceInt = 0;
			}
		}
	};

	/**
	 * Reads the log file fully into a string, writes it to the debug log, then emails the file
	 * itself. The email goes out even if reading failed, in which case the logged content is
	 * empty.
	 */
	private OnClickListener mShareLogClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// initActivity from BaseActivity is called when the shared model has not been set yet,
			// because sendEmail reads from it.
			if (applicationModel == null) {
				initActivity();
			}
			File logFile = BasicUtil.getFile("Logg.text");
			final String filePath = logFile.getAbsolutePath().toString();
			FileInputStream fstream = null;
			DataInputStream in = null;
			String fileContent = "";
			try {
				// Open the file
				fstream = new FileInputStream(new File(filePath));
				in = new DataInputStream(fstream);
				InputStreamReader isr = new InputStreamReader(in, "UTF-8");
				BufferedReader br = new BufferedReader(isr, 8);
				StringBuilder strLine = new StringBuilder();
				String line;
				// Read File Line By Line
				while ((line = br.readLine()) != null) {
					// readLine strips line terminators, so a newline is added back to keep the
					// logged text line by line.
					strLine.append(line + "\n");
				}
				in.close();
				fileContent = strLine.toString();
				isr.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				fileContent = "";
			} catch (IOException ioe) {
				fileContent = "";
				ioe.printStackTrace();
			} finally {
				// Closes the streams here as well, so they are released when an exception stops
				// the read before the close calls in the try block.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fstream != null) {
					try {
						fstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			Log.d("CustomSettings", fileContent);
			// The attachment is the file on disk, not the string read above.
			sendEmail(logFile);
		}
	};

	private OnCheckedChangeListener mSkuSearchToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mSkuSearchInt = 1;
			} else {
				mSkuSearchInt = 0;
			}
		}
	};

	private OnCheckedChangeListener mMonthToDateToggleChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mMonthToDateInt = 1;
			} else {
				mMonthToDateInt = 0;
			}
		}
	};

	/**
	 * Copies the database through DbUtil.copyDir and mails the returned path. The button is
	 * disabled for the length of the copy and re-enabled afterwards, including after an
	 * IOException.
	 */
	private OnClickListener mSaveDBClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (applicationModel == null) {
				initActivity();
			}
			mSaveDBButton.setEnabled(false);
			String username = applicationModel.getPdaLoginModel().getUsername();
			String comanyId = applicationModel.getGetCompanyInfoModel().getCompanyId();
			String companyName = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getCompany().getName();
			String displayName = applicationModel.getGetUserInfoModel().getUserName();
			try {
				String filePath = DbUtil.copyDir(comanyId, username, true);
				// The toast shows the copy's path only when copyDir returned one.
				if (filePath != null)
					Toast.makeText(CustomSettings.this.getBaseContext(), filePath, Toast.LENGTH_LONG).show();
				// An IOException from copyDir skips this call, so no mail is started.
				sendMail(username, companyName, comanyId, displayName, filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSaveDBButton.setEnabled(true);
		}
	};
	/**
	 * Overwrites the app's database file for this user with a backup from external storage. The
	 * backup's name is built from the company id and user name. Nothing happens when external
	 * storage is not writable, and any exception, such as a missing backup, is shown as a toast.
	 */
	private OnClickListener mImportDBClickListener = new OnClickListener() {

		public void onClick(View v) {

			String username = applicationModel.getPdaLoginModel().getUsername();
			String comanyId = applicationModel.getGetCompanyInfoModel().getCompanyId();
			applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getCompany().getName();
			applicationModel.getGetUserInfoModel().getUserName();

			try {
				File sd = Environment.getExternalStorageDirectory();
				File data = Environment.getDataDirectory();

				if (sd.canWrite()) {
					String currentDBPath = "/data/telvano.ikya.android/databases/telvano_" + username;
					String backupDBPath = "/Telvano/telvano_" + comanyId + "_" + username;
					File currentDB = new File(data, currentDBPath);
					File backupDB = new File(sd, backupDBPath);

					FileChannel src = new FileInputStream(backupDB).getChannel();
					FileChannel dst = new FileOutputStream(currentDB).getChannel();
					// Copies src.size() bytes from the backup, starting at position 0 of the
					// destination.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
					Toast.makeText(CustomSettings.this.getBaseContext(), currentDB.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(CustomSettings.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_setting);
		init();
		instantiateViewFromDb();
		setOnToggleChangeListners();
	}

	/**
	 * Attaching the listeners at this point means later setChecked calls, whether by the user or
	 * by other listeners, update the int fields.
	 */
	private void setOnToggleChangeListners() {
		mOrderSaleToggle.setOnCheckedChangeListener(mOrderSaleToggleChangeListener);
		mOutletInfoToggle.setOnCheckedChangeListener(mOutletInfoToggleChangeListner);
		mOrderKeypadToggle.setOnCheckedChangeListener(mOrderKeypadToggedListener);
		mAndroidToggle.setOnCheckedChangeListener(mAndroidToggleChangeListner);
		mOutletPerformanceToggle.setOnCheckedChangeListener(mOutletPerformanceToggleChangeListener);
		mOutletMonthsToggle.setOnCheckedChangeListener(mOutletMonthsToggleChangeListner);
		mBeatSearchToggle.setOnCheckedChangeListener(mBeatSearchToggleChangeListener);
		mProductPerformanceToggle.setOnCheckedChangeListener(mPerformanceToggleChangeListener);
		mBeatPerformanceToggle.setOnCheckedChangeListener(mBeatPerformanceToggleChangeListener);
		mSkuSearchToggle.setOnCheckedChangeListener(mSkuSearchToggleChangeListener);
		mMonthToDateToggle.setOnCheckedChangeListener(mMonthToDateToggleChangeListener);
	}

	/**
	 * Applies the stored settings list to the toggles and fields. Indexes 0–5 hold order/sale,
	 * outlet info, order keypad, beat search, product performance and beat performance, and index
	 * 6 holds month-to-date, which defaults to 0 when absent. With fewer than six entries the
	 * method changes nothing, so every field keeps its initial value. Outlet performance and
	 * months are read from the beat-wise outlet model, not from the list.
	 */
	private void instantiateViewFromDb() {
		List<String> customManualSettings = applicationModel.getGetUserInfoModel().getDataFromUserManualSettings();

		// Only apply the stored settings when enough values are present
		if (customManualSettings.size() >= 6) {

			int orderSale = NumberUtils.parseInt(customManualSettings.get(0));
			int outletInfo = NumberUtils.parseInt(customManualSettings.get(1));
			int orderKeypad = NumberUtils.parseInt(customManualSettings.get(2));
			int beatSearch = NumberUtils.parseInt(customManualSettings.get(3));
			int productPerformance = NumberUtils.parseInt(customManualSettings.get(4));
			int beatPerformance = NumberUtils.parseInt(customManualSettings.get(5));
			int monthDate = customManualSettings.size() > 6 ? NumberUtils.parseInt(customManualSettings.get(6)) : 0;

			mOutletInfoInt = outletInfo;
			mOrderKeypadInt = orderKeypad;
			mBeatSearchInt = beatSearch;
			mProductPerformanceInt = productPerformance;
			mBeatPerformanceInt = beatPerformance;
			mMonthToDateInt = monthDate;

		// Check order value.
			if (orderSale > 0) {
				mOrderSalesLayout.setVisibility(RelativeLayout.VISIBLE);
				if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {

					mOrderSaleText.setText("Orders");
					mOrderSaleToggle.setChecked(true);
					mOrderInt = 1;
				} else {
					mOrderInt = 2;
					mOrderSaleText.setText("Sales");
					mOrderSaleToggle.setChecked(false);
				}
			} else {
				mOrderSalesLayout.setVisibility(RelativeLayout.GONE);
			}

		// check outlet info value.
			
			if (outletInfo == 0) {
				mOutletInfoText.setText("OutletInfo New");
				mOutletInfoToggle.setChecked(true);
			} else {
				mOutletInfoText.setText("OutletInfo Classic");
				mOutletInfoToggle.setChecked(false);
			}
			
			// Check beat search value.
			if (mBeatSearchInt == 0) {
				mBeatSearchToggle.setChecked(false);
			} else
				mBeatSearchToggle.setChecked(true);
			
			//check beat performance value.
			if (mBeatPerformanceInt == 0) {
				mBeatPerformanceToggle.setChecked(false);
			} else
				mBeatPerformanceToggle.setChecked(true);
			
			//check productperformance value.
			if (mProductPerformanceInt == 0) {
				mProductPerformanceToggle.setChecked(false);
			} else
				mProductPerformanceToggle.setChecked(true);
			
			//check month to date value.
			if (mMonthToDateInt == 0) {
				mMonthToDateToggle.setChecked(false);
			} else
				mMonthToDateToggle.setChecked(true);
			
			//check order keypad
			if (orderKeypad == 0) {
				mOrderKeypadText.setText("Custom Keypad");
				mOrderKeypadToggle.setChecked(true);
				mAndroidKeyPadLayout.setVisibility(RelativeLayout.GONE);
			} else {
				mOrderKeypadText.setText("Default Keypad");
				mOrderKeypadToggle.setChecked(false);
				mAndroidKeyPadLayout.setVisibility(RelativeLayout.VISIBLE);

				if (orderKeypad == 1) {
					mAndroidKeypadText.setText("Numeric Keypad");
					mAndroidToggle.setChecked(true);

				}

				else {

					mAndroidKeypadText.setText("Phone Keypad");
					mAndroidToggle.setChecked(false);
				}
			}

			boolean isOutletPerformanceVisible = applicationModel.getBeatWiseOutletModel().isOutletPerFormanceVisible();
			boolean isOutletMonthsVisble = applicationModel.getBeatWiseOutletModel().isOutletMonthsVisible();

			if (isOutletPerformanceVisible) {
				mOutletPerformanceInt = 1;
				mOutletPerformanceText.setText("Outlet Performance");
				mOutletPerformanceToggle.setChecked(true);
			}

			else {
				mOutletPerformanceInt = 0;
				mOutletPerformanceText.setText("Outlet Performance");
				mOutletPerformanceToggle.setChecked(false);
			}

			if (isOutletMonthsVisble) {
				mOutletMonthsInt = 1;
				mOutletMonthsText.setText("Outlet Months");
				mOutletMonthsToggle.setChecked(true);
			}

			else {
				mOutletMonthsInt = 0;
				mOutletMonthsText.setText("Outlet Months");
				mOutletMonthsToggle.setChecked(false);
			}

			// The keypad and outlet rows are shown only when the workflow has orders or sales.
			// This check runs only when the stored list had at least six entries.
			if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0
					|| applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
				mOrderKeyPadLayout.setVisibility(RelativeLayout.VISIBLE);
				mOutletPerformanceLayout.setVisibility(RelativeLayout.VISIBLE);
				mOutletMonthsLayout.setVisibility(RelativeLayout.VISIBLE);
			} else {
				mOutletMonthsLayout.setVisibility(RelativeLayout.GONE);
				mOutletPerformanceLayout.setVisibility(RelativeLayout.GONE);
				mOrderKeyPadLayout.setVisibility(RelativeLayout.GONE);

			}
		}
	}

	/**
	 * Looks up every view, wires the three buttons, shows the company logo, and sets the SKU
	 * search toggle and the performance rows from the user info.
	 */
	private void init() {
		mShareLogButton = (Button) findViewById(R.id.share_log);
		mShareLogButton.setOnClickListener(mShareLogClickListener);

		mSaveDBButton = (Button) findViewById(R.id.saveDB);
		mSaveDBButton.setOnClickListener(mSaveDBClickListener);

		mImport = (Button) findViewById(R.id.importDB);
		mImport.setOnClickListener(mImportDBClickListener);

		mOrderSalesLayout = (RelativeLayout) findViewById(R.id.order_sales_layout);
		mOutletInfoLayout = (RelativeLayout) findViewById(R.id.outletinfo_layout);
		mOrderKeyPadLayout = (RelativeLayout) findViewById(R.id.orderkeypad_layout);
		mAndroidKeyPadLayout = (RelativeLayout) findViewById(R.id.androidkeypad_layout);
		mOutletPerformanceLayout = (RelativeLayout) findViewById(R.id.Outletperformance_layout);
		mOutletMonthsLayout = (RelativeLayout) findViewById(R.id.Outletmonths_layout);
		mBeatSearchLayout = (RelativeLayout) findViewById(R.id.beatsearch_layout);
		mProductPerformanceLayout = (RelativeLayout) findViewById(R.id.productperformance_layout);
		mBeatPerformanceLayout = (RelativeLayout) findViewById(R.id.beatperformance_layout);
		mSkuSearchLayout = (RelativeLayout) findViewById(R.id.skusearch_layout);

		mOrderSaleText = (TextView) findViewById(R.id.order_textview);
		mOrderSaleToggle = (ToggleButton) findViewById(R.id.order_toggle);
		mOutletInfoText = (TextView) findViewById(R.id.outletinfo_textview);
		mOutletInfoToggle = (ToggleButton) findViewById(R.id.outletinfo_toggle);
		mOrderKeypadText = (TextView) findViewById(R.id.orderkeypad_textview);
		mOrderKeypadToggle = (ToggleButton) findViewById(R.id.orderkeyboard_toggle);
		mAndroidKeypadText = (TextView) findViewById(R.id.androidkeypad_textview);
		mAndroidToggle = (ToggleButton) findViewById(R.id.androidkeypad_toggle);
		mOutletPerformanceText = (TextView) findViewById(R.id.outletPerformance_textview);
		mOutletPerformanceToggle = (ToggleButton) findViewById(R.id.outletperformance_toggle);
		mOutletMonthsText = (TextView) findViewById(R.id.outletmonths_textview);
		mOutletMonthsToggle = (ToggleButton) findViewById(R.id.outletmonths_toggle);
		mBeatSearchText = (TextView) findViewById(R.id.beatsearch_textview);
		mBeatSearchToggle = (ToggleButton) findViewById(R.id.beatsearch_toggle);
		mProductPerformanceText = (TextView) findViewById(R.id.productperformance_textview);
		mProductPerformanceToggle = (ToggleButton) findViewById(R.id.productperformance_toggle);
		mBeatPerformanceText = (TextView) findViewById(R.id.beatperformance_textview);
		mBeatPerformanceToggle = (ToggleButton) findViewById(R.id.beatperformance_toggle);
		mSkuSearchText = (TextView) findViewById(R.id.skusearch_textview);
		mSkuSearchToggle = (ToggleButton) findViewById(R.id.skusearch_toggle);
		mMonthToDateText = (TextView) findViewById(R.id.monthtodate_textview);
		mMonthToDateToggle = (ToggleButton) findViewById(R.id.monthtodate_toggle);

		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getLogoBitmap();
		// Without a bitmap the logo view keeps whatever visibility the layout gives it.
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);

		}

		MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
		// User info or its user may be absent; in that case the SKU search toggle and the
		// performance rows keep their layout defaults.
		if (userInfo != null && userInfo.getUser() != null) {
			int order = userInfo.getUser().getWorkflow().getOrder();
			int sale = userInfo.getUser().getWorkflow().getSale();
			if (applicationModel.getGetUserInfoModel().issearchAcrossCategorySubCategory()) {
				mSkuSearchInt = 1;
				mSkuSearchToggle.setChecked(true);
			}

			else {
				mSkuSearchInt = 0;
				mSkuSearchToggle.setChecked(false);
			}

			// Product and beat performance rows are shown only when the workflow has orders or
			// sales, matching the rule used for the keypad rows in instantiateViewFromDb.
			if (order > 0 || sale > 0) {
				mProductPerformanceLayout.setVisibility(RelativeLayout.VISIBLE);
				mBeatPerformanceLayout.setVisibility(RelativeLayout.VISIBLE);
			} else {
				mProductPerformanceLayout.setVisibility(RelativeLayout.GONE);
				mBeatPerformanceLayout.setVisibility(RelativeLayout.GONE);
			}

		}
	}

	/**
	 * Empty override: this screen does not react to major updates.
	 */
	@Override
	public void onRecieveMajorUpdate(Api response, OpStates opStates, Object extras) {

	}

	/**
	 * Empty override: minor updates are ignored as well.
	 */
	@Override
	public void onRecieveMinorUpdate(Api minorState, OpStates state) {
		
	}

	/**
	 * Saves every setting before handing on to the base class. Fields the user never changed keep
	 * the values loaded on entry.
	 */
	@Override
	public void onBackPressed() {
		// mOrderInt of 0 (order row hidden) skips updateOrder entirely, leaving the order setting
		// unchanged.
		if (mOrderInt == 1)
			applicationModel.getGetUserInfoModel().updateOrder(true);
		else if (mOrderInt == 2)
			applicationModel.getGetUserInfoModel().updateOrder(false);

		// The argument order differs from the stored list's index order, and SKU search is
		// included here even though it is not read from that list.
		applicationModel.getGetUserInfoModel().setManualsetting(mOutletInfoInt, mOrderKeypadInt, mBeatSearchInt,
				mProductPerformanceInt, mBeatPerformanceInt, mSkuSearchInt, mMonthToDateInt);

		boolean isOutletPerformanceVisible = false;
		boolean isOutletMonthVisible = false;

		// Any positive flag counts as visible; both flags start false and become true only when
		// their int is above 0.
		if (mOutletPerformanceInt > 0) {
			isOutletPerformanceVisible = true;
		}
		if (mOutletMonthsInt > 0) {
			isOutletMonthVisible = true;
		}
		((TelvanoApp) getApplication())
				.getApplicationModel()
				.getBeatWiseOutletModel()
				.updateBeatWiseOutlets(isOutletMonthVisible, isOutletPerformanceVisible);
		super.onBackPressed();
	}

	/**
	 * Starts an email chooser with the given file attached. The subject is built from company
	 * name, company id, user name and display name. When no app can handle the intent, a short
	 * toast is shown instead.
	 */
	public void sendEmail(File response) {

		String username = applicationModel.getPdaLoginModel().getUsername();
		String comanyId = applicationModel.getGetCompanyInfoModel().getCompanyId();
		String companyName = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getCompany().getName();
		String displayName = applicationModel.getGetUserInfoModel().getUserName();

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setData(Uri.parse("mailto:"));
		String[] to = mEmails;
		String[] bcc = mBcc;
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, to);
		i.putExtra(Intent.EXTRA_BCC, bcc);
		i.putExtra(Intent.EXTRA_SUBJECT, ("Telvano Android Logcat" + " - " + companyName + "(" + comanyId + ") -  "
				+ username + " (" + displayName + ")"));
		// Builds a new File from the absolute path and uses its file Uri as the attachment.
		File toAttach = new File(response.getAbsolutePath());
		Uri uri = Uri.fromFile(toAttach);

		i.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts an email chooser that attaches the file at filePath. The subject holds company name,
	 * user name and display name, without the company id. The body carries the app version from
	 * the manifest and DbHelper.DATABASE_VERSION. When no app can handle the intent, a long toast
	 * is shown.
	 */
	public void sendMail(String username, String comanyName, String comanyId, String displayName, String filePath) {
		String db_version = Integer.toString(DbHelper.DATABASE_VERSION);
		String telvano_version = applicationModel.getVersionFromManifest();

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setData(Uri.parse("mailto:"));
		String[] to = mEmails;
		String[] bcc = mBcc;
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, to);
		i.putExtra(Intent.EXTRA_BCC, bcc);
		i.putExtra(Intent.EXTRA_SUBJECT, ("Telvano Database" + " - " + comanyName + " -  " + username + " (" + displayName
				+ ")"));
		i.putExtra(Intent.EXTRA_TEXT, "Telvano Android Version - " + telvano_version + ",  DB_Version - " + db_version + " "
				+ "http://vendor.example/");
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		i.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(CustomSettings.this.getBaseContext(), "There are no email clients installed.",
					Toast.LENGTH_LONG).show();
		}

	}

}
