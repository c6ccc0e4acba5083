/*
 * Lets outlets created or edited without a connection reach the server, then updates the local
 * database so the rest of the app uses the server's outlet id. sendData reads each pending
 * TelvanoAddOutlet row. It builds a multipart form from the row's columns and from side tables
 * keyed by the same transaction_id, posts it, and parses the JSON reply into MAddOutlet. On an
 * accepted reply it stores any returned discounts and calls updateTables, which rewrites location
 * and id columns across many tables and the active visit. mSyncInProgress turns away overlapping
 * uploads, and every outcome is broadcast as a progress update under the OFFLINE_ADD_OUTLET api
 * key.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Uploads outlets that were added or edited offline, one multipart POST per unsent row of
 * TelvanoAddOutlet. After a successful upload it swaps the local transaction id for the server
 * outlet id across the dependent tables.
 */
public class SendOfflineAddOutlet extends BaseModel {
	private final String TAG = "SendOfflineAddOutlet";
	private final String TABLE_ADDOUTLET_MAIN = "TelvanoAddOutlet";

	/**
	 * Pending rows are those with done=0; updateAddOutletTableAsDone sets done=1 only when an
	 * outlet id is known, so rows without one stay in this query.
	 */
	private final String QUERY_GET_UN_SENT_ADDOUTLET = "select * from "
			+ TABLE_ADDOUTLET_MAIN + " where done=0;";
	/**
	 * Left without a trailing semicolon so getUnsentOutletCount can append an optional fordate
	 * condition before closing the statement.
	 */
	private final String QUERY_GET_UNSENT_OUTLET_COUNT = "select count(*) from "
			+ TABLE_ADDOUTLET_MAIN + " where done=0";

	/**
	 * Turned on when the first pending row is being processed and turned off at the end of
	 * sendData; while it is on, a new sendData call only repeats the in-progress notification.
	 */
	private boolean mSyncInProgress;
	/**
	 * Replaced by each parsed response; it starts as an empty MAddOutlet, so it is non-null before
	 * the first upload.
	 */
	private MAddOutlet jsonResp;

	/**
	 * Rebuilt for every row in sendData from that row's custom-form image keys.
	 */
	private List<String> mKeys;

	public SendOfflineAddOutlet(ApplicationModel appModel) {
		super(appModel);
		jsonResp = new MAddOutlet();
	}

	/**
	 * Returns true when at least one row was accepted in this call. It returns false when none
	 * was, when a sync is already running, or when an exception ends the loop, which resets an
	 * earlier true. New outlets post to addOutletApi; edited ones post to the domain's
	 * outlets/edit/ path with their outlet_id.
	 */
	public boolean sendData(String addOutletApi) {
		boolean result = false;
		if (mSyncInProgress) {

			// No rows are read on this path, so the caller gets false.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_INPROGESS);
		} else {

			notifyProgressUpdate(OpStates.OPERATION_RESULT_INPROGESS);

			String postUrl = null;
			try {

				Cursor mainCursor = this.application
						.getRawQueryCursor(QUERY_GET_UN_SENT_ADDOUTLET);

				while (mainCursor.moveToNext()) {

					// Set only once a row exists; with no pending rows the flag stays false
					// throughout.
					mSyncInProgress = true;
					String longitude = mainCursor.getString(mainCursor
							.getColumnIndex("longitude"));
					String latitude = mainCursor.getString(mainCursor
							.getColumnIndex("latitude"));
					String address = mainCursor.getString(mainCursor.getColumnIndex("address"));

					String transactionId = mainCursor.getString(mainCursor.getColumnIndex("transaction_id"));
					String edit = mainCursor.getString(mainCursor.getColumnIndex("edit"));
					String outletId = null;
					String editLocation = mainCursor.getString(mainCursor.getColumnIndex("edit_location"));
					// Edited rows already hold the server outlet_id and keep it for updateTables.
					// New rows leave outletId null until the reply supplies one.
					if (edit.equals("1")) {
						outletId = mainCursor.getString(mainCursor.getColumnIndex("outlet_id"));
						postUrl = application.getDomainUrl() + "outlets/edit/" + outletId;
					} else {
						postUrl = addOutletApi;
					}

					// A missing or NA location gets a grace period measured from the row's
					// timestamp. Example: saved at 10:00:00 and checked at 10:04:30 gives 270
					// seconds, so the row is skipped this round. Checked at 10:05:01 it gives 301,
					// and the row is sent without coordinates.
					if (longitude == null || longitude.equalsIgnoreCase("NA") || latitude == null || latitude.equalsIgnoreCase("NA")) {

						String submissionTime = mainCursor.getString(mainCursor.getColumnIndex("timestamp"));
						String getTodaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
						Date timePeriod = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", submissionTime);
						Date CurrentTimePeriod = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", getTodaysDate);
						long currentTime = CurrentTimePeriod.getTime();
						long savedTime = timePeriod.getTime();
						long timeDifference = (currentTime - savedTime) / 1000;
						Logg.d(TAG, "timeDifference is :" + timeDifference);
						if (timeDifference <= 300) {
							Logg.d(TAG, "continue AddOutlet invoice :" + transactionId + ", totalTime: " + timeDifference);
							continue;
						}

						// Past the grace period the NA markers become empty strings, both here and
						// in the beat-wise outlet list. The blank checks below then leave the
						// location parts out of the request.
						latitude = "";
						longitude = "";
						address = "";
						ContentValues editLocationValue = new ContentValues();

						editLocationValue.put("longitude", "");
						editLocationValue.put("latitude", "");
						editLocationValue.put("address", address);
						applicationModel.getDbHelper().update(TABLE_ADDOUTLET_MAIN, editLocationValue, "transaction_id=?", new String[] { transactionId });
						applicationModel.getBeatWiseOutletModel().updateLocation(transactionId, latitude, longitude, address);

					}

					String areaId = mainCursor.getString(mainCursor.getColumnIndex("area_id"));
					String outlet_type = mainCursor.getString(mainCursor.getColumnIndex("type"));
					String beat_id = mainCursor.getString(mainCursor.getColumnIndex("beat_id"));
					String beat_name = mainCursor.getString(mainCursor.getColumnIndex("beat_name"));
					String outletStage = mainCursor.getString(mainCursor.getColumnIndex("outletstage"));
					String outletCategory = mainCursor.getString(mainCursor.getColumnIndex("outletcategory"));

					// A fresh client is made per row; the domain cookie supplies the session, and
					// the User-Agent carries the app version.
					HttpClient client = new DefaultHttpClient();

					Logg.d(TAG, "Post URL: " + postUrl);
					HttpPost post = new HttpPost(postUrl);

					post.setHeader("Cookie", this.application.getDomainCookie());
					post.setHeader("User-Agent", "Telvano/"+ TelvanoApp.versionname +" Android");

					MultipartEntity params = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					String key, val;

					// Location is sent only for rows flagged edit_location=1. Address is attached
					// inside the longitude check, so it goes out whenever longitude is present,
					// even without a latitude.
					if (editLocation.equalsIgnoreCase("1")) {
						if (latitude != null && !latitude.trim().equalsIgnoreCase("")) {
							key = "data[Outlet][latitude]";
							val = latitude;
							params.addPart(key, new StringBody(val));
							Logg.d(TAG, key + val);
						}

						if (longitude != null && !longitude.trim().equalsIgnoreCase("")) {
							key = "data[Outlet][longitude]";
							val = longitude;
							params.addPart(key, new StringBody(val));
							Logg.d(TAG, key + val);

							key = "data[Outlet][address]";
							val = address;
							// Address is the one built-in field given an explicit UTF-8 charset;
							// the other StringBody parts use the library's default.
							params.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
							Logg.d(TAG, key + val);

						}
					}

					// Each optional field is added only when non-blank, so blank columns are
					// omitted rather than sent as empty parts.
					if (outletCategory != null && !outletCategory.trim().equalsIgnoreCase("")) {
						key = "data[Outlet][outletcategory_id]";
						val = outletCategory;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + val);
					}

					if (outletStage != null && !outletStage.trim().equalsIgnoreCase("")) {
						key = "data[Outlet][outletstage_id]";
						val = outletStage;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + val);
					}

					if (beat_id != null && !beat_id.trim().equalsIgnoreCase("")) {
						key = "data[Beat][id]";
						val = beat_id;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + "," + val);
					}

					if (outlet_type != null && !outlet_type.trim().equalsIgnoreCase("")) {
						key = "data[Outlet][outlet_type]";
						val = outlet_type;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + " " + val);
					}

					if (areaId != null && !areaId.trim().equalsIgnoreCase("")) {
						key = "data[Outlet][area_id]";
						val = areaId;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + val);
					}

					if (transactionId != null && !transactionId.trim().equalsIgnoreCase("")) {
						key = "data[Outlet][transactionid]";
						val = transactionId;
						params.addPart(key, new StringBody(val));
						Logg.d(TAG, key + val);
					}

					// Adding form data
					Cursor addOutletFormCursor = applicationModel
							.getDbHelper()
							.rawQuery(
									"select * from TelvanoAddOutletForm"
											+ " where transaction_id=?",
									new String[] { transactionId });
					// Each form row's keys column is used verbatim as the multipart field name,
					// with vals as its text.
					while (addOutletFormCursor != null
							&& addOutletFormCursor.moveToNext()) {

						key = addOutletFormCursor.getString(addOutletFormCursor
								.getColumnIndex("keys"));
						val = addOutletFormCursor.getString(addOutletFormCursor
								.getColumnIndex("vals"));

						params.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
						Logg.d(TAG, key + "," + val);
					}
					if (addOutletFormCursor != null
							&& !addOutletFormCursor.isClosed()) {
						addOutletFormCursor.close();
					}

					// Custom form images; their keys are skipped in the text custom form below
					mKeys = new ArrayList<String>();

					Cursor bizomaddCustomFormImageCur = applicationModel
							.getDbHelper()
							.rawQuery(
									"select * from TelvanoOutletCustomFormImages"
											+ " where transaction_id=?",
									new String[] { transactionId });
					while (bizomaddCustomFormImageCur != null
							&& bizomaddCustomFormImageCur.moveToNext()) {

						key = bizomaddCustomFormImageCur
								.getString(bizomaddCustomFormImageCur
										.getColumnIndex("keys"));
						mKeys.add(key);

						byte[] paramImg = bizomaddCustomFormImageCur
								.getBlob(bizomaddCustomFormImageCur
										.getColumnIndex("vals"));
						// Gives 0 to 8846, so two images in one request can end up with the same
						// file name.
						int paramContentRand = (int) (Math.random() * 8847);

						// The key was already recorded above, so a null blob still suppresses any
						// text custom-form entry with the same key.
						if (paramImg != null) {
							ByteArrayBody bab = new ByteArrayBody(paramImg,
									"outletCustomFormImage"
											+ Integer.toString(paramContentRand)
											+ ".jpg");
							params.addPart(key, bab);
							// Logs the array's identity string, not its bytes.
							Logg.d(TAG, key + "," + paramImg.toString());
						}

					}
					if (bizomaddCustomFormImageCur != null
							&& !bizomaddCustomFormImageCur.isClosed()) {
						bizomaddCustomFormImageCur.close();
					}

					Cursor telvanoAddOutletCustomForm = applicationModel
							.getDbHelper()
							.rawQuery(
									"select * from TelvanoAddOutletCustomForm"
											+ " where transaction_id=?",
									new String[] { transactionId });
					while (telvanoAddOutletCustomForm != null
							&& telvanoAddOutletCustomForm.moveToNext()) {

						key = telvanoAddOutletCustomForm
								.getString(telvanoAddOutletCustomForm
										.getColumnIndex("keys"));
						val = telvanoAddOutletCustomForm
								.getString(telvanoAddOutletCustomForm
										.getColumnIndex("vals"));
						// A null text value is sent as an empty part and logged as an error
						// instead of being dropped.
						if (null == val) {
							val = "";
							Logg.e(TAG, "Value null for keys : " + key);
						}

						if (!mKeys.contains(key)) {
							params.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
							Logg.d(TAG, key + "," + val);
						}
					}
					if (telvanoAddOutletCustomForm != null
							&& !telvanoAddOutletCustomForm.isClosed()) {
						telvanoAddOutletCustomForm.close();
					}

					// The contact custom form is attached only when the cached user info reports a
					// workflow lms value above 0; that chain needs the user info already loaded.
					if (applicationModel.getGetUserInfoModel()
							.getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {

						// ######### outlet contact custom form added here
						// ###########//

						Cursor addOutletContactFormCur = applicationModel
								.getDbHelper()
								.rawQuery(
										"select * from TelvanoAddoutletContactcustomForm"
												+ " where transaction_id=?",
										new String[] { transactionId });
						while (addOutletContactFormCur != null
								&& addOutletContactFormCur.moveToNext()) {

							key = addOutletContactFormCur
									.getString(addOutletContactFormCur
											.getColumnIndex("keys"));
							val = addOutletContactFormCur
									.getString(addOutletContactFormCur
											.getColumnIndex("vals"));

							params.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
							Logg.d(TAG, key + "," + val);
						}
						if (addOutletContactFormCur != null
								&& !addOutletContactFormCur.isClosed())
							addOutletContactFormCur.close();

					}
					post.setEntity(params);

					// Start time is reused to hold the elapsed milliseconds, which are only
					// logged.
					long start = System.currentTimeMillis();

					Logg.d(TAG, "Adding Outlet: Start time: " + start);
					HttpResponse res = client.execute(post);

					HttpEntity resEntity = res.getEntity();

					Logg.d(TAG, "Adding Outlet: End time: " + System.currentTimeMillis());
					start = System.currentTimeMillis() - start;

					Logg.d(TAG, "Total time for Outlet_Add: " + start);
					// The row stays at done=0 and is retried on a later call when there is no
					// entity, the reason is null, or result is not the text true (trimmed, any
					// case).
					if (resEntity != null) {
						String r = EntityUtils.toString(resEntity);
						Logg.i("RESPONSE in addoutlet", r);
						Gson gsonParser = new Gson();
						try {
							jsonResp = gsonParser.fromJson(r, MAddOutlet.class);

							if (jsonResp != null && jsonResp.getReason() != null) {
								Logg.d(TAG, "jsonResp, Result: " + jsonResp.getResult() + ", Response: " + jsonResp.getReason());
								if (jsonResp.getResult() != null && jsonResp.getResult().trim().equalsIgnoreCase("true")) {
									// Discounts sent with the new outlet are stored before the ids
									// are rewritten; the returned flag is only logged.
									boolean isDiscountPresent = applicationModel.getGetAllDiscountsModel().addDiscountToFromAddOutlet(jsonResp);
									Logg.d(TAG, "isDiscountPresent:" + isDiscountPresent);

									// If the server's outletid is null or empty, updateTables
									// still writes the location but leaves done=0, so the row is
									// sent again next time.
									if (outletId == null) {
										outletId = jsonResp.getOutletid();
									}

									// Passes the possibly blanked location, so local rows match
									// what was sent.
									updateTables(transactionId, outletId, latitude, longitude, address);
									result = true;

								}
							}
						} catch (JsonParseException e) {
							Logg.d(TAG, "JSON-PARSE-EXCEPTION");
							e.printStackTrace();
						}
					}

				}
				if (mainCursor != null && !mainCursor.isClosed()) {

					mainCursor.close();
				}
				// Sent after the loop even when no row was accepted; the return value is what
				// tells success apart.
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}

			// Runs after the catch as well, so the in-progress flag is always cleared. The TRUE
			// notification is sent only when no exception occurred.
			mSyncInProgress = false;
		}
		return result;
	}

	/**
	 * Used after an accepted upload, so the TelvanoAddOutlet row is marked done when an id exists.
	 */
	private void updateTables(String transactionId, String outletId, String latitude, String longitude, String address) {
		updateTables(transactionId, outletId, latitude, longitude, true, address);
	}

	/**
	 * done=false updates the dependent tables without marking the TelvanoAddOutlet row as sent. The
	 * private overload always passes true.
	 */
	public void updateTables(String transactionId, String outletId, String latitude, String longitude, boolean done, String address) {
		if (done) {
			updateAddOutletTableAsDone(transactionId, outletId, latitude, longitude, address);
		}

		// Other tables are matched on the transaction id held in their outlet_id or
		// offline_outlet_id, which is how offline-created records point at this outlet until now.
		updateBeatWiseOutletTable(transactionId, outletId, latitude, longitude, address);
		updateCustomOutletInfoTable(transactionId, outletId);
		updateTrasnsactionTable(transactionId, outletId);
		applicationModel.getTasksModel().updateTables(transactionId, outletId, latitude, longitude, address);
		// An active visit opened on the offline outlet is switched to the server id and its
		// offline id is cleared, so the visit carries on under the new outlet.
		if (outletId != null && outletId.length() != 0) {
			String oldOutlet = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			if (oldOutlet != null
					&& oldOutlet.equalsIgnoreCase(transactionId)) {
				applicationModel.getVisitsModel().getActiveVisitData()
						.setOutletId(outletId);
				applicationModel.getVisitsModel().getActiveVisitData()
						.setOfflineAddedOutletId("");
			}
		}
	}

	/**
	 * Does nothing when outletId is empty. The first five tables are found by offline_outlet_id,
	 * which is then blanked. Activity forms and collections are found by outlet_id but get the
	 * same two columns set.
	 */
	private void updateTrasnsactionTable(String transactionId, String outletId) {
		ContentValues values2 = new ContentValues();
		if (outletId != null && outletId.length() != 0) {
			String[] whereArgs = new String[] { transactionId };
			values2.put("offline_outlet_id", "");
			values2.put("outlet_id", outletId);
			applicationModel.getDbHelper().update(
					"TelvanoNewOrdersBasic",
					values2,
					"offline_outlet_id=?", whereArgs);
			applicationModel.getDbHelper().update(
					"TelvanoDSMain",
					values2,
					"offline_outlet_id=?", whereArgs);
			applicationModel.getDbHelper().update(
					"TelvanoStockTaking",
					values2,
					"offline_outlet_id=?", whereArgs);
			applicationModel.getDbHelper().update(
					"TelvanoDSReturns",
					values2,
					"offline_outlet_id=?", whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoAssetOrderMain",
							values2,
							"offline_outlet_id=?", whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoActivityFormMain",
							values2,
							"outlet_id=?",
							whereArgs);

			applicationModel
					.getDbHelper()
					.update("TelvanoCollections",
							values2,
							"outlet_id=?",
							whereArgs);

			// The remaining tables only have outlet_id rewritten from the transaction id to the
			// server id.
			ContentValues values = new ContentValues();

			values.put("outlet_id", outletId);
			applicationModel.getDbHelper().update(
					"TelvanoLastSaleMain", values,
					"outlet_id=?", whereArgs);
			applicationModel.getDbHelper()
					.update("TelvanoLastSaleDetail", values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoLastActivityMain",
							values,
							"outlet_id=?",
							whereArgs);

			applicationModel
					.getDbHelper()
					.update("TelvanoLastOrderMain",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoLastOrderDetail",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoPendingOrderMain",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoPendingOrderDetail",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoLastFewCollections",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoAgeingReports",
							values,
							"outlet_id=?",
							whereArgs);

			applicationModel
					.getDbHelper()
					.update("TelvanoEnrolementPictureList",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoEnrolementDataList",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoEnrolementDetailList",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoEnrolementMainList",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoActivityFormDetail",
							values,
							"outlet_id=?",
							whereArgs);

			applicationModel
					.getDbHelper()
					.update("TelvanoOutletContactsCustomForm",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoOutletContacts",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoOrdersDraft",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoNotvisiteddetails",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoOutletWiseTargetAchievement",
							values,
							"outlet_id=?",
							whereArgs);

			applicationModel
					.getDbHelper()
					.update("TelvanoCollectionWiseTargetAcheivement",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoAssetOutletDetail",
							values,
							"outlet_id=?",
							whereArgs);
			applicationModel
					.getDbHelper()
					.update("TelvanoMultipleActivityFormMain",
							values,
							"outlet_id=?",
							whereArgs);

		}
	}

	private void updateCustomOutletInfoTable(String transactionId,
			String outletId) {
		// Skipped for an empty id, so custom info keeps the transaction id until a real id
		// arrives.
		if (outletId != null && outletId.length() != 0) {
			ContentValues values = new ContentValues();
			values.put("outlet_id", outletId);
			applicationModel.getDbHelper().update(
					"TelvanoCustomOutletInfo",
					values,
					"outlet_id=?", new String[] { transactionId });
		}
	}

	private void updateBeatWiseOutletTable(String transactionId,
			String outletId, String latitude, String longitude, String address) {
		ContentValues values = new ContentValues();
		// Location columns are written even without an id. outlet_id and isOutletinOffline=1 are
		// set only when a real id is given.
		if (outletId != null && outletId.length() > 0) {
			values.put("outlet_id", outletId);
			values.put("isOutletinOffline", 1);
		}
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);
		applicationModel.getDbHelper().update(
				"TelvanoBeatWiseOutlets", values,
				"outlet_id=?", new String[] { transactionId });

		ContentValues values1 = new ContentValues();
		values1.put("outlet_id", outletId);
		applicationModel.getDbHelper().update(
				"TelvanoAssetOutletDetailsNew", values1,
				"outlet_id=?", new String[] { transactionId });
	}

	private void updateAddOutletTableAsDone(String transactionId,
			String outletId, String latitude, String longitude, String address) {
		ContentValues values = new ContentValues();
		// Location is always rewritten, but done=1 and the server id are set only when an id
		// exists, so a row without one stays pending.
		if (outletId != null && outletId.length() > 0) {
			values.put("outlet_id", outletId);
			values.put("done", 1);
		}
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);
		applicationModel.getDbHelper().update(
				TABLE_ADDOUTLET_MAIN, values,
				"transaction_id=?", new String[] { transactionId });
	}

	/**
	 * None of these ApiExecContainer callbacks is used by sendData; the nullable ones return null.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// Not to be used

	}

	@Override
	public void notifyProgressUpdate(OpStates state) {
		// The one-argument form always sends an empty payload string.
		this.application.SendMajorUpdateIntent(Api.OFFLINE_ADD_OUTLET, state,
				"");
	}

	@Override
	public void notifyProgressUpdate(OpStates state, Object results) {
		// results is cast to String, so it must be a String or null.
		this.application.SendMajorUpdateIntent(Api.OFFLINE_ADD_OUTLET, state,
				(String) results);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// Not to be used

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		// Not to be used

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null; // not to be used
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	/**
	 * Runs the order/sale location update first, then the upload, on AsyncTask's background
	 * thread, with params[0] as the add-outlet URL. sendData's return value is dropped, so the
	 * outcome is known only through progress notifications.
	 */
	private class SendDataAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			application.upDateLocationInOrderSale();
			sendData(params[0]);
			return null;
		}
	}

	public int getUnsentOutletCount() {
		// A null date leaves out the fordate filter, so all pending rows are counted.
		return getUnsentOutletCount(null);
	}

	public int getUnsentOutletCount(String forDate) {
		int count = 0;
		String query = QUERY_GET_UNSENT_OUTLET_COUNT;
		if (null != forDate) {
			// forDate is placed between quotes and compared as text with the stored fordate
			// column.
			query += " AND fordate='" + forDate + "'";
		}
		query += ";";
		Cursor dbCursor = this.application.getRawQueryCursor(query);
		// A null cursor or an empty result gives 0.
		if (null != dbCursor) {
			if (dbCursor.moveToNext()) {
				count = dbCursor.getInt(0);
			}

			dbCursor.close();
		}

		return count;
	}

	public String getOfflineOutletAlertMessage() {
		// Built from the configured outlet alias, so the wording follows that label.
		String message = "! There is Offline " + UiAliasConstantValues.OUTLET
				+ " data. !\n\nPlease wait as " + UiAliasConstantValues.OUTLET
				+ "(s) are uploaded.";
		return message;
	}

	public boolean isSyncInProgress() {
		// Reads true only while sendData is working through rows; before the first pending row is
		// found it is still false.
		return this.mSyncInProgress;
	}

	public void sendDataAsync(String addOutlet) {
		// Each call starts a new task; overlapping runs are turned away by the flag inside
		// sendData, not here.
		new SendDataAsync().execute(addOutlet);
	}

	/**
	 * Returns true only when a TelvanoAddOutlet row with this outlet_id exists and is not done. No
	 * match returns false.
	 */
	public boolean isOfflineOutlet(String outletId) {
		boolean isOffline = false;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select done from "
						+ TABLE_ADDOUTLET_MAIN + " where "
						+ "outlet_id=?", new String[] { outletId });
		if (cursor != null) {
			// If several rows share this outlet_id, only the first one returned decides the
			// answer.
			if (cursor.moveToNext()) {
				int done = cursor.getInt(cursor
						.getColumnIndex("done"));
				if (done == 0) {
					isOffline = true;
				} else {
					isOffline = false;
				}
			}
			cursor.close();
		}
		return isOffline;
	}

}
