/*
 * Shows a list of data sets the user can download and starts each download when its row is tapped,
 * showing progress with a spinning icon and a subtitle on that row. getModel builds the rows from
 * the user's workflow flags and the company settings, and gives each row a command id. onItemClick
 * records which list position holds each command id, calls syncApi to start that model's request,
 * and when the request starts it keeps the row view in views and spins the icon. Results come back
 * through onRecieveMajorUpdate, which maps each Api to a command id and updates the row through
 * setSubtitle and clearAnimation. A row stays in views until clearAnimation removes it, and
 * onBackPressed refuses to leave while any row remains.
 */
package telvano.ikya.android.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PCompanySettings;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.CollateralModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomSyncListAdapter;
import telvano.ikya.android.view.custom.CustomSyncListModel;
import telvano.ikya.android.view.mCustomFieldsAddoutlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own row click listener. applicationModel, application, isInternetOn and
 * showToast are not declared here and come from the superclass.
 */
public class SyncApis extends BaseActivity implements AdapterView.OnItemClickListener {


	private ListView listView;
	/**
	 * Backing list for the adapter. getModel appends to it, so it is filled only by the single
	 * getModel call in init.
	 */
	List<CustomSyncListModel> list = new ArrayList<CustomSyncListModel>();

	private Button mClearData;

	ArrayAdapter<CustomSyncListModel> adapter;
	/**
	 * Row views of syncs still in flight, keyed by list position. An entry is added only when
	 * syncApi returns true and is removed by clearAnimation. setSubtitle and clearAnimation ignore
	 * positions that are not in this map, and onBackPressed treats a non-empty map as a download
	 * still running.
	 */
	LinkedHashMap<Integer, View> views = new LinkedHashMap<Integer, View>();

	/**
	 * Maps a command id to the list position of its row, both stored as strings, because callbacks
	 * know only the command. For example, if Collaterals is not shown, Company Info (command 2)
	 * sits at position 1, so the entry is "2" -> "1". Entries are written on each tap and are
	 * never removed.
	 */
	HashMap<String, String> mCommandPositionHashMap = new HashMap<>();

	/**
	 * True when the company info model matches Constant.RSPL_COMPANY_ID. getModel then offers only
	 * the Change Password and User Info rows.
	 */
	private boolean mCompanyRspl;
	/**
	 * Refuses to clear while any outlet added offline is still unsent, and shows the model's alert
	 * instead. Otherwise it asks for confirmation, using a different message when
	 * isOfflineDataPresent reports other pending data.
	 */
	private View.OnClickListener mClearDataClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (applicationModel.getOfflineAddOutletModel().getUnsentOutletCount() > 0) {
				showToast(applicationModel.getOfflineAddOutletModel().getOfflineOutletAlertMessage(),
						Toast.LENGTH_LONG);
			} else {
				String msg = getResources().getString(R.string.clear_data_normal);
				if (applicationModel.isOfflineDataPresent()) {
					msg = getResources().getString(R.string.clear_data_offline_present);
				}
				showConfirmationDialog(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mt_sync_list);
		// Keeps the screen from turning off while this list is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// This must be set before init runs, because getModel reads it while the adapter is being
		// built.
		mCompanyRspl = applicationModel.getGetCompanyInfoModel().isCompany(Constant.RSPL_COMPANY_ID);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.my_list);
		mClearData = (Button) findViewById(R.id.clear_data);
		mClearData.setOnClickListener(mClearDataClickListener);
		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		// The logo is shown only when the company info model already holds a bitmap. Otherwise the
		// view keeps its layout visibility.
		Bitmap bitmap = ((TelvanoApp) this.getApplication()).getApplicationModel()
				.getGetCompanyInfoModel().getLogoBitmap();
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}

		// getModel runs only here, so each row's list position is set once for the life of the
		// activity.
		adapter = new CustomSyncListAdapter(SyncApis.this, getModel());
		listView.setAdapter(adapter);
		ColorDrawable separator = new ColorDrawable(getResources().getColor(R.color.listview_separator));
		listView.setDivider(separator);
		listView.setDividerHeight(2);
		listView.setOnItemClickListener(this);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Reads the row's icon and subtitle views from the tags stored on the row under these ids.
		ImageView imageSync = (ImageView) v.getTag(R.id.imageSync);
		TextView subtittle = (TextView) v.getTag(R.id.sublabel);
		// A running animation means this row's sync is still in flight, so a second tap does
		// nothing until clearAnimation stops the icon.
		if (imageSync.getAnimation() == null) {
			if (isInternetOn()) {
				subtittle.setText("");
				CustomSyncListModel syncModel = adapter.getItem(position);
				syncModel.setPosition(position);
				// The mapping is stored before syncApi runs, because syncApi and the callbacks it
				// triggers find the row through it.
				mCommandPositionHashMap.put("" + syncModel.getCommand(), "" + position);
				// The row is put in views and its icon spun only when a request actually starts.
				// When the start is refused, for example because offline outlets or sales are
				// pending, the row stays idle.
				boolean synced = syncApi(syncModel.getCommand(), position);
				if (synced) {
					views.put(position, v);
					CallAnimation(imageSync);
				}
			} else {
				// Calls CheckInternet.setMobileDataEnabled before telling the user that no
				// connection was found.
				CheckInternet.setMobileDataEnabled(this);
				showToast("Internet connection not found", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Turns the icon one full turn about its centre every 700 ms at a linear rate, and repeats
	 * until clearAnimation clears it.
	 */
	private void CallAnimation(ImageView imageSync) {
		RotateAnimation rAnim;
		rAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAnim.setRepeatCount(Animation.INFINITE);
		rAnim.setInterpolator(new LinearInterpolator());
		rAnim.setDuration(700);
		imageSync.startAnimation(rAnim);
	}

	// Command ids match the ones given to the list items in getModel()
	private boolean syncApi(int command, int position) {
		// Each case clears the model's cached data, starts its download and returns true. The
		// result arrives later through onRecieveMajorUpdate. With no connection, the case calls
		// internetNotFound and returns false.
		boolean synced = false;
		switch (command) {
			case 0:
				if (isInternetOn()) {
					// Change Password opens ChangePassword and finishes this activity. No
					// completion for command 0 is handled in onRecieveMajorUpdate.
					Intent changePasswordIntent = new Intent();
					changePasswordIntent.setClass(this, ChangePassword.class);
					startActivity(changePasswordIntent);
					finish();
					synced = true;
				}
				else {
					internetNotFound();
					setSubtitle(0, "Internet Not Found");
				}
				break;
			case 1:
				if (isInternetOn()) {

					// The collateral result comes back as GET_COMPANIES_COLLATERAL_INFO and is
					// passed on to onUpdateInfo.
					applicationModel.getCollateralModel().clear();
					applicationModel.getCollateralModel().getcollatoralinfo();
					setSubtitle(1, "Downloading collaterals info");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 2:
				if (isInternetOn()) {
					// Company info completes in two steps. A GET_COMPANYINFO success keeps the
					// icon spinning, and only the GET_HEADERLOGO result stops it.
					applicationModel.getGetCompanyInfoModel().clear();
					applicationModel.getGetCompanyInfoModel().sameCompanyCheck();
					setSubtitle(2, "Downloading company info");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 3:
				if (isInternetOn()) {
					applicationModel.getVisitsModel().getMultipleActivityForm().clear();
					applicationModel.getVisitsModel().getMultipleActivityForm().getData(false);
					setSubtitle(3,
							"Downloading Custom Activity Form");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 4:

				if (isInternetOn()) {
					// Clears both forms (clearForm false and true) and the order additional-info
					// form, then requests the additional-info form. GET_COMPANIES_ORDER_FORM and
					// GET_COMPANIES_SALES_FORM each report on row 4. Whichever result clears the
					// row first removes it from views, so the later result changes nothing.
					applicationModel.clearForm(false);
					applicationModel.clearForm(true);
					applicationModel.getVisitsModel().getOrderAdditionalInfoModel().clear();
					applicationModel.getVisitsModel().getOrderAdditionalInfoModel().getAdditionalInfoForm();
					setSubtitle(4, "Downloading Extra Fields Form");
					synced = true;


				} else {

					internetNotFound();
				}

				break;
			case 5:
				if (isInternetOn()) {
					applicationModel.getGetCustomOutletFieldsModel().clear();
					// A successful download opens mCustomFieldsAddoutlet from the callback.
					applicationModel.getGetCustomOutletFieldsModel().defnDownloadData();
					setSubtitle(5, "Downloading Custom Outlet Fields Form");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 6:
				if (isInternetOn()) {

					// getAllOutlets may upload offline outlets first instead of downloading, and
					// returns whether a download began.
					synced = getAllOutlets();
				} else {
					internetNotFound();
				}
				break;
			case 7:
				if (isInternetOn()) {
					applicationModel.getGetOutletTypesModel().clear();
					applicationModel.getGetOutletTypesModel().defnDownloadData();
					setSubtitle(7, "Downloading Outlet Types");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 8:
				if (isInternetOn()) {
					applicationModel.getProductInfoApiModel().clear();
					applicationModel.getProductInfoApiModel().doDownloadDAta();
					setSubtitle(8, "Downloading products info.");

					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 9:
				if (isInternetOn()) {
					applicationModel.getGetAllDiscountsModel().clear();
					applicationModel.getGetAllDiscountsModel().definDownloadData();
					setSubtitle(9, "Downloading all applied discounts");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 10:
				if (isInternetOn()) {
					// Fetches both the general scheme list and the outlet-wise scheme list, but
					// only the GET_SCHEMES result updates row 10.
					applicationModel.getGetSchemesApiModel().clear();
					applicationModel.getGetSchemesApiModel().definedownloadData();
					applicationModel.getGetOutletWiseSchemeApiModel().clear();
					applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
					setSubtitle(10, "Downloading schemes");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 11:
				if (isInternetOn()) {
					applicationModel.getGetUserInfoModel().clear();
					applicationModel.getGetUserInfoModel().getUserInfo();
					setSubtitle(11, "Downloading UserInfo");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 12:
				if (isInternetOn()) {
					// The boolean picks the variant: false for row 12 and true for the distributor
					// row 15. Each variant is reported by its own Api.
					applicationModel.getTargetsAndAcheivements().clear(false);
					applicationModel.getTargetsAndAcheivements().defineDownloadData(false);
					setSubtitle(12, "Downloading Targets and Achievements");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 15:
				if (isInternetOn()) {
					applicationModel.getTargetsAndAcheivements().clear(true);
					applicationModel.getTargetsAndAcheivements().defineDownloadData(true);
					setSubtitle(15, "Downloading Targets and Achievements");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 13:
				if (isInternetOn()) {
					applicationModel.getGetAllAreasForUsersModel().clear();
					applicationModel.getGetAllAreasForUsersModel().defnDownloadData();
					setSubtitle(13, "Downloading Area info");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 14:
				if (isInternetOn()) {
					applicationModel.getGetCompetitorSkunitsModel().clear();
					applicationModel.getGetCompetitorSkunitsModel().doHttp();
					setSubtitle(14, "Downloading Competitor Skunits info.");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 16:
				if (isInternetOn()) {
					applicationModel.getGetEndOfDayModel().clear();
					String toDate;
					String fromDate;
					// Without month-to-date, the range runs from 15 days back to yesterday. With
					// month-to-date, it runs from the first of the month to today.
					if (!applicationModel.getGetUserInfoModel().isMonthToDate()) {
						toDate = DateTimeUtil.getDateBeforeDays(-1);
						fromDate = DateTimeUtil.getDateBeforeDays(-15);
					} else {
						toDate = DateTimeUtil.getTodayFordate();
						fromDate = DateTimeUtil.getFirstDate();
					}
					applicationModel.getGetEndOfDayModel().defnDownloadData(fromDate, toDate);
					setSubtitle(16, "Downloading last 15 days Performance");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 17:
				if (isInternetOn()) {
					// The ReturnReasonModel flags select the reason list: (true, false) for return
					// reasons on row 17, (false, false) for beat reasons on row 18, and (false,
					// true) for order reject reasons on row 19. Each case passes the same pair to
					// clear and to the download.
					applicationModel.getReturnReasonModel().clear(true, false);
					applicationModel.getReturnReasonModel().getReturnReasonApi(true, false);
					setSubtitle(17, "Downloading Return Reason(s)");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 18:
				if (isInternetOn()) {
					applicationModel.getReturnReasonModel().clear(false, false);
					applicationModel.getReturnReasonModel().getReturnReasonApi(false, false);
					setSubtitle(18, "Downloading Beat Reason(s)");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 19:
				if (isInternetOn()) {
					applicationModel.getReturnReasonModel().clear(false, true);
					applicationModel.getReturnReasonModel().getReturnReasonApi(false, true);
					setSubtitle(19, "Downloading Order Reject Reason(s)");
					synced = true;
				} else {
					internetNotFound();
				}
				break;

			case 20:
				if (isInternetOn()) {
					applicationModel.getTasksModel().clear();
					applicationModel.getTasksModel().downladData();
					setSubtitle(20, "Downloading Tasks");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 21:
				if (isInternetOn()) {
					// syncInventories returns false while offline sales or fulfilled orders are
					// still waiting to upload.
					synced = syncInventories();
				} else {
					internetNotFound();
				}
				break;
			case 22:
				if (isInternetOn()) {
					applicationModel.getMyUnfulfilledOrdersModel().doDownloadData();
					setSubtitle(22, "Downloading Unfulfilled Orders");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			case 23:
				if (isInternetOn()) {
					// Two models are refreshed here, but only the WORKFLOWREASON result updates
					// row 23.
					applicationModel.getReasonModel().clear();
					applicationModel.getReasonModel().downloadData();
					applicationModel.getWorkFlowReasonModel().clear();
					applicationModel.getWorkFlowReasonModel().downladData();
					setSubtitle(23, "Downloading Workflow Reasons");
					synced = true;
				} else {
					internetNotFound();
				}
				break;
			// An id that matches no case starts nothing and returns false.
			default:
				break;

		}
		return synced;
	}

	private void internetNotFound() {
		// Uses the application-wide context from ApplicationModel, not this activity.
		CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
		showToast("Internet connection not found\n", Toast.LENGTH_SHORT);
	}

	/**
	 * Receives the outcome of each request started in syncApi and routes it, by Api, to the
	 * command id of the row that asked for it. Usually OPERATION_RESULT_TRUE or FALSE sets the
	 * row's text and stops its icon. Multi-step downloads, such as company info and outlets, keep
	 * spinning through the intermediate states and stop only on the last one. States not listed
	 * for an Api are ignored.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

		switch (api) {
			case GET_PRODUCTINFO:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						String msg = "Products info has been downloaded successfully.";

						setSubtitle(8, msg);
						clearAnimation(8);
						break;

					case OPERATION_RESULT_FALSE:
						setSubtitle(8, "Products info download failed");

						clearAnimation(8);
						break;
				}
				break;
			case GET_COMPETITOR_SKUNITS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						String msg = "Competitor Skunits info has been downloaded successfully.";

						setSubtitle(14, msg);
						clearAnimation(14);
						break;

					case OPERATION_RESULT_FALSE:
						setSubtitle(14, "Competitor Skunits info download failed");
						clearAnimation(14);
						break;
				}
				break;
			case GET_TARGET_AND_ACHIEVEMENT:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						String msg = "Downloaded successfully.";

						setSubtitle(12, msg);
						clearAnimation(12);
						break;

					case OPERATION_RESULT_FALSE:
						setSubtitle(12, "Download failed");

						clearAnimation(12);
						break;
				}
				break;
			case GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						String msg = "Downloaded successfully.";

						setSubtitle(15, msg);
						clearAnimation(15);
						break;

					case OPERATION_RESULT_FALSE:
						setSubtitle(15, "Download failed");

						clearAnimation(15);
						break;
				}
				break;

			case GET_CUSTOMOUTLETSFIELDS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:

						setSubtitle(5, "Custom Fields downloaded successfully");
						clearAnimation(5);
						// On success it opens mCustomFieldsAddoutlet with request code 1. The
						// model's bundle is passed only when it is non-null and non-empty.
						Intent intent = new Intent(this, mCustomFieldsAddoutlet.class);
						if (applicationModel.getGetCustomOutletFieldsModel().getBundle() != null
								&& !applicationModel.getGetCustomOutletFieldsModel().getBundle().isEmpty()) {
							intent.putExtras(applicationModel.getGetCustomOutletFieldsModel().getBundle());
						}
						startActivityForResult(intent, 1);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(5, "Custom Fields not found");
						clearAnimation(5);
						// The bad-response toast appears only when the model holds no custom
						// outlet fields at all.
						if (applicationModel.getGetCustomOutletFieldsModel().getmCustomOutletFields() == null) {
							String badresponse = getResources().getString(R.string.badResponse);
							showToast(badresponse, Toast.LENGTH_SHORT);
						}
						break;
				}
				break;
			case GET_ALLDISCOUNTS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(9, "All discounts have been downloaded");
						clearAnimation(9);

						break;
					case OPERATION_RESULT_FALSE:
						// The failure payload is cast to String and shown as the subtitle.
						setSubtitle(9, (String) object);
						clearAnimation(9);
						break;
				}
				break;
			case GET_OUTLETTYPES:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(7, "Outlet type recieved");
						clearAnimation(7);
						try {
							// After new outlet types arrive, any cached area ids or names are
							// cleared along with the area map. An exception here is only logged,
							// so the row still reports success.
							if (!applicationModel.getGetAllAreasForUsersModel().isemptyArea_id_List()

									|| !applicationModel.getGetAllAreasForUsersModel()
									.isemptyArea_name_List()) {
								applicationModel.getGetAllAreasForUsersModel().clearArea_id_List();
								applicationModel.getGetAllAreasForUsersModel().clearArea_name_List();
								applicationModel.getGetAllAreasForUsersModel().isAreapresent();
								applicationModel.getGetAllAreasForUsersModel().getAreaListHAshMap()
										.clear();
							}

						} catch (Exception e) {
							e.printStackTrace();
							Logg.d("SyncApis", "outlettype Exceptin-" + e.getMessage()
									+ "cause-" + e.getCause());
						}
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(7, "Network Failure");
						clearAnimation(7);
						break;
				}
				break;
			case GET_BEATWISEOUTLETS:
				switch (opStates) {
					// A beatwise success only updates the text. The icon keeps spinning until
					// OPERATION_INSERTION_COMPLETED reports that the outlets are stored.
					case OPERATION_RESULT_TRUE:
						setSubtitle(6, "Recieved Response for beatwise outlets");

						break;
					case OPERATION_RESULT_FALSE:
						// With a connection, a failure means no beats are set for the user.
						// Without one, it is reported as a network error.
						if (isInternetOn()) {
							setSubtitle(6, "No outlets and beats listed as beats are not set for this user");
						} else {
							setSubtitle(6, "Request did not complete. Network error!");
							internetNotFound();
						}
						clearAnimation(6);
						break;
					case HTTP_PARAMETERS_SET:
						setSubtitle(6, "Requesting for Beatwise Outlets list...");
						break;
					case OPERATION_INSERTION_COMPLETED:
						setSubtitle(6, "Beatwise Outlets stored locally");
						clearAnimation(6);
						break;
				}
				break;
			case GET_TODAYBEATINFO:
				switch (opStates) {
					// Row 6 runs as a chain: today's beat info comes first, then the beatwise
					// outlets. Both results of the beat info, when online, go on to
					// getBeatWiseOutlets. Only an offline failure ends the row at this step.
					case OPERATION_RESULT_TRUE:
						setSubtitle(6, "Todays beat info has been saved");
						applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets();
						break;
					case OPERATION_RESULT_FALSE:
						if (isInternetOn()) {
							setSubtitle(6, "Today's beat is not set");
							applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets();
						} else {
							setSubtitle(6, "Request did not complete. Network error!");
							internetNotFound();
							clearAnimation(6);
						}
						break;
				}
				break;
			case OFFLINE_ADD_OUTLET:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						// After an offline outlet upload, any outlets still unsent stop the row.
						// Once none remain, it clears the beatwise data and starts the same
						// beat-info chain that getAllOutlets starts.
						if (applicationModel.getOfflineAddOutletModel().getUnsentOutletCount() > 0) {
							setSubtitle(6, "Trying to find location for " +
									UiAliasConstantValues.OUTLET +
									". Please try again after a minute");
							clearAnimation(6);
						} else {
							setSubtitle(6, "All " +
									UiAliasConstantValues.OUTLET +
									" uploaded. Downloading Beats and Outlets");
							applicationModel.getBeatWiseOutletModel().clear();
							applicationModel.getTodaysBeatModel().getTodaysBeatInfo();
						}
						break;
					case OPERATION_RESULT_FALSE:
						if (isInternetOn()) {
							setSubtitle(6, "Trying to find location for " +
									UiAliasConstantValues.OUTLET +
									". Please try again after a minute");
						} else {
							setSubtitle(6, "Request did not complete. Network error!");
							internetNotFound();
						}
						clearAnimation(6);
						break;
					case OPERATION_RESULT_INPROGESS:
						setSubtitle(6, UiAliasConstantValues.OUTLET +
								" upload is in progress.");
						break;

				}
				break;
			case GET_COMPANIES_ORDER_FORM:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(4, "Order form has been successfully downloaded");

						clearAnimation(4);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(4, "Order form not found for this user");
						clearAnimation(4);
						break;
				}
				break;
			case GET_COMPANIES_SALES_FORM:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(4, "Payment form has been successfully downloaded");

						clearAnimation(4);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(4, "Payment form not found for this user");
						clearAnimation(4);
						break;
				}
				break;
			case GET_MULTIPLE_ACTIVITY_FORMS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(3, "Activity form has been successfully downloaded");

						clearAnimation(3);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(3, "Activity form not found for this user");
						clearAnimation(3);
						break;
				}


				break;
			case GET_COMPANIES_COLLATERAL_INFO:
				switch (opStates) {
					case OPERATION_RESULT_TRUE: {
						// Collateral results go through onUpdateInfo, which is public and can also
						// be called with a DlReturnState directly.
						onUpdateInfo(CollateralModel.DlReturnState.DOWNLOAD_DONE);

						break;
					}
					case OPERATION_RESULT_FALSE: {
						onUpdateInfo(CollateralModel.DlReturnState.DOWNLOAD_FAILED);
						break;
					}
				}
				break;

			case GET_COMPANYINFO:

				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(2, "Company Info received. Downloading logo info.");
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(2, "Company Info not found");
						clearAnimation(2);
						break;
				}
				break;
			case GET_HEADERLOGO:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(2, "Logo info received");
						clearAnimation(2);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(2, "Logo info not found");
						clearAnimation(2);
						break;
				}
				break;
			case GET_ALLAREAS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(13, "Area info found");
						clearAnimation(13);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(13, "Area info not found");
						clearAnimation(13);
						break;
				}
				break;
			case RETURN_REASON:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(17, "Data downloaded successfully");
						clearAnimation(17);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(17, "Return Reason(s) not found");
						clearAnimation(17);
						break;
				}
				break;

			case REASON_BEAT_JUMP:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(18, "Data downloaded successfully");
						clearAnimation(18);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(18, "Beat Jump Reason(s) not found");
						clearAnimation(18);
						break;
				}
				break;

			case GET_EOD_API:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(16, "Data downloaded successfully");
						clearAnimation(16);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(16, "Data Not Available");
						clearAnimation(16);
						break;
				}
				break;
			case GET_SCHEMES:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(10, "Schemes downloaded");
						clearAnimation(10);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(10, "Schemes not found");
						clearAnimation(10);
						break;
				}
				break;

			case GET_TASKS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(20, "Tasks downloaded");
						clearAnimation(20);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(20, "Tasks not found");
						clearAnimation(20);
						break;
				}
				break;

			case GET_USERINFO:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(11, "User Info Updated");
						clearAnimation(11);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(11, "User Info not updated");
						clearAnimation(11);
						break;
				}
				break;
			case GET_STOCK_INVENTORIES:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(21, "Inventories Updated");
						clearAnimation(21);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(21, "Inventories not updated");
						clearAnimation(21);
						break;
				}
				break;
			case UNFULFILLED_ORDERS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(22, "Unfulfilled Orders downloaded");
						clearAnimation(22);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(22, "Unfulfilled Orders not found");
						clearAnimation(22);
						break;
				}
				break;
			case WORKFLOWREASON:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						setSubtitle(23, "Workflow Reasons downloaded");
						clearAnimation(23);
						break;
					case OPERATION_RESULT_FALSE:
						setSubtitle(23, "Workflow Reasons not found");
						clearAnimation(23);
						break;
				}
				break;
		}
	}

	/**
	 * Minor progress updates are ignored on this screen.
	 */
	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}


	/**
	 * Finds the row by command through mCommandPositionHashMap, removes it from views and stops
	 * its icon. Removing the row is what lets onBackPressed leave. It also makes later setSubtitle
	 * calls for that command do nothing until the row is tapped again.
	 */
	private void clearAnimation(int command) {
		int position = NumberUtils.parseInt(mCommandPositionHashMap.get("" + command));
		if (views.containsKey(position)) {
			ImageView imageSync = (ImageView) views.get(position).getTag(R.id.imageSync);
			views.remove(position);
			if (imageSync.getAnimation() != null) {
				imageSync.clearAnimation();
			}
		}
	}

	private void setSubtitle(int command, String msg) {
		int position = NumberUtils.parseInt(mCommandPositionHashMap.get("" + command));
		// Only rows with a sync in flight get their text changed; a negative position, a row never
		// tapped and a finished row are all left alone.
		if (position >= 0 && views.containsKey(position)) {
			TextView subtittle = (TextView) views.get(position).getTag(R.id.sublabel);
			subtittle.setText(msg);
		}
	}

	/**
	 * Builds the rows in display order, each with the command id that syncApi switches on, so a
	 * row's list position depends on which earlier rows were shown. Change Password (0) is added
	 * first. When mCompanyRspl is set, only User Info follows.
	 */
	private List<CustomSyncListModel> getModel() {

		list.add(new CustomSyncListModel("Change Password", 0));
		if (mCompanyRspl) {
			list.add(new CustomSyncListModel("User Info", 11));
			return list;
		}
		PUser user = null;
		// When no user info is loaded, user stays null and none of the workflow rows below are
		// added.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		}
		PCompanySettings companysettings = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting();
		// When company settings are missing, a toast is shown and null is returned instead of the
		// list.
		if (companysettings == null) {
			showToast("CompanyInfo is null", Toast.LENGTH_SHORT);
			return null;
		}
		if (user != null && user.getWorkflow() != null) {

			if (user.getWorkflow().getCollaterals() > 0) {
				list.add(new CustomSyncListModel("Collaterals",
						1));
			}

			list.add(new CustomSyncListModel("Company Info",
					2));
			if (user.getWorkflow().getActivityform() > 0) {
				list.add(new CustomSyncListModel("Custom Activity Fields",
						3));
			}
			// The company settings flags are strings, and "1" in any case enables the custom order
			// field row or the custom outlet field row.
			if (companysettings.getIsordercustomized() != null && companysettings.getIsordercustomized()
					.equalsIgnoreCase("1")) {

				list.add(new CustomSyncListModel("Custom Extra Fields",
						4));
			}
			if (companysettings.getIsoutletcustomized() != null && companysettings.getIsoutletcustomized()
					.equalsIgnoreCase("1")) {

				list.add(new CustomSyncListModel(CustomSyncListModel.CUSTOMOUTLETFIELDS,
						5));
			}
			// Role id "13" gets neither the Outlets row nor the Area row.
			if (!applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")) {
				list.add(new CustomSyncListModel(CustomSyncListModel.OUTLETS, 6));
			}

			if (user.getWorkflow().getAddoutlet() > 0) {
				list.add(new CustomSyncListModel(CustomSyncListModel.OUTLETTYPES,
						7));
			}
			// Products Info and Get Inventories use the same rule: order, sale, order fulfil or
			// stock at warehouse enabled. Discounts and Schemes need order or sale.
			if (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0 || user.getWorkflow().getOrderfulfil() > 0 || user.getWorkflow().getStockatwarehouse() > 0) {
				list.add(new CustomSyncListModel("Products Info",
						8));
			}
			// Competitor Products needs the compstk setting at "1" and stock-at-outlet enabled in
			// the workflow.
			if (companysettings.getCompstk().equalsIgnoreCase("1") && user.getWorkflow().getStockatoutlet() > 0) {
				list.add(new CustomSyncListModel("Competitor Products",
						14));
			}
			if (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0) {
				list.add(new CustomSyncListModel("Discounts",
						9));
			}
			if (companysettings.getApplyscheme().equalsIgnoreCase("1") && (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0)) {
				list.add(new CustomSyncListModel("Schemes",
						10));
			}
			if (user.getWorkflow().getTasks() > 0) {
				list.add(new CustomSyncListModel("Get Tasks",
						20));
			}
			list.add(new CustomSyncListModel("User Info",
					11));
			// Inside this order-or-sale block, rows 12, 15, 16 and 18 are added. Row 23 repeats
			// the order-or-sale test through the model, and row 17 also needs sale return.
			if (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0) {
				list.add(new CustomSyncListModel("Targets and Achievements",
						12));
				list.add(new CustomSyncListModel("Targets and Achievements (Distributor)",
						15));
				list.add(new CustomSyncListModel("Last 15 days Performance",
						16));
				if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0 || applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
					list.add(new CustomSyncListModel("Get Workflow Reasons",
							23));
				}
				if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSalereturn() > 0) {
					list.add(new CustomSyncListModel("Get Return Reason(s)",
							17));
				}
				list.add(new CustomSyncListModel("Get Beat jump Reason(s)", 18));
			}

			if (!applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")) {
				list.add(new CustomSyncListModel("Area",
						13));
			}
			if (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0 || user.getWorkflow().getOrderfulfil() > 0 || user.getWorkflow().getStockatwarehouse() > 0) {
				list.add(new CustomSyncListModel("Get Inventories",
						21));
			}
			if (user.getWorkflow().getOrderfulfil() > 0) {
				list.add(new CustomSyncListModel("Get Unfulfilled Orders",
						22));
			}
		}


		return list;
	}


	/**
	 * Maps the collateral result onto row 1. DOWNLOAD_DONE gives the finished text and any other
	 * state gives the failure text, and both stop the icon.
	 */
	public void onUpdateInfo(CollateralModel.DlReturnState dlstate) {
		if (CollateralModel.DlReturnState.DOWNLOAD_DONE == dlstate) {
			setSubtitle(1, "Finished downloading collaterals information");
			clearAnimation(1);

		} else {
			setSubtitle(1, "Sorry Download failed.Please try again later");
			clearAnimation(1);
		}
	}

	/**
	 * Yes clears the application data, kills this process through killProcess on its own pid, then
	 * builds a LoginActivity intent with cleardata set. No only closes the dialog. Since
	 * setCancelable is false, the user must press one of the two buttons.
	 */
	private void showConfirmationDialog(String msg) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Message
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				applicationModel.clearApplicationData();
				android.os.Process.killProcess(android.os.Process.myPid());
				Intent i = new Intent(SyncApis.this, LoginActivity.class);
				i.putExtra("cleardata", true);
				SyncApis.this.startActivity(i);
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Leaving is allowed only when no row is left in views.
		if (views.isEmpty()) {
			super.onBackPressed();
		} else {
			showToast("Download in progress. Please wait till all of your data gets downloaded\n\n", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Pending offline outlets are uploaded first to the domain URL plus "outlets/add", and the
	 * method returns false so the row does not spin. The OFFLINE_ADD_OUTLET callback then decides
	 * whether to start the download. With nothing pending, it clears the beatwise outlets and
	 * requests today's beat info, the first step of the chain handled in onRecieveMajorUpdate.
	 */
	private boolean getAllOutlets() {
		boolean synced = false;
		if (applicationModel.getOfflineAddOutletModel().getUnsentOutletCount() > 0) {
			showToast(applicationModel.getOfflineAddOutletModel().getOfflineOutletAlertMessage(),
					Toast.LENGTH_LONG);
			applicationModel.getOfflineAddOutletModel().sendDataAsync(application
					.getDomainUrl() + "outlets/add");
		} else {
			applicationModel.getBeatWiseOutletModel().clear();
			applicationModel.getTodaysBeatModel().getTodaysBeatInfo();
			setSubtitle(6, "Downloading Beats and Outlets");
			synced = true;
		}
		return synced;
	}

	/**
	 * Stock is downloaded only when there are no offline sales and no fulfilled orders waiting.
	 * Otherwise it shows the alert, starts uploading sales and approved orders, and returns false.
	 * Nothing here starts the download after those uploads, so the row must be tapped again.
	 */
	private boolean syncInventories() {
		boolean synced = false;
		if (!applicationModel.getSendOfflineSales().hasOfflineData()
				&& !applicationModel.getMyUnfulfilledOrdersModel()
				.hasFulfilledOrdersToSync()) {
			applicationModel.getGetStockAtWareHouseModel().defnDownloadData("", false);
			setSubtitle(21, "Downloading Inventories");
			synced = true;
		} else {
			showToast(applicationModel.getSendOfflineSales()
					.getOfflineSalesAlertMessage(), Toast.LENGTH_LONG);
			applicationModel.getSendOfflineSales().sendSalesAsync();
			applicationModel.getSendOfflineSales().sendApproveOrdersAsync();
		}
		return synced;
	}


}
