/*
 * Uploads target enrolments queued locally and maintains their rows. sendEnrolWithTarget walks
 * every pending row, posts its fields as a multipart form, and marks the row sent only when the
 * JSON reply has a true result. Rows whose reply is false, null or malformed stay pending and are
 * posted again on the next call. The clear methods delete only sent rows, and updateAchievement
 * adds sale amounts to rows whose period covers a given date. handleDownloadedData moves a request
 * through its parse and store stages and reports each outcome tagged GET_REPORT_URLS.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.OutletEnrolledTarget;
import telvano.ikya.android.data.Response;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Sends target enrolments queued in the TelvanoEnrolWithTarget table; a row is pending while done=0
 * and is marked done=1 once the server accepts it.
 */
public class OutletEnrolWithTargetModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();

	private final String UNSENT_ENROL_WITH_TARGETS = "select * from "
			+ "TelvanoEnrolWithTarget"
			+ " where " + "done" + "=0;";

	public OutletEnrolWithTargetModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	public void clear() {
		// Only rows already accepted by the server are deleted; pending rows survive so they can
		// still be sent.
		applicationModel.getDbHelper().delete(
				"TelvanoEnrolWithTarget",
				"done" + "=1", null);
	}
	public void clear(String outlet_id) {
		// Same as clear() but limited to a single outlet's sent rows.
		applicationModel.getDbHelper().delete(
				"TelvanoEnrolWithTarget",
				"done" + "=1 AND "
						+"outlet_id"+"=?", new String[] { outlet_id });
	}

	public void downloadData() {

	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		// Dispatches by stage: a successful HTTP reply goes to parsing, a successful parse goes to
		// DB storage, and the storage result is the final outcome; a failure at any stage reports
		// a false result.
		if (subop == SubApiModelOp.HTTP) {
			if (subopst == SubOpState.TRUE) {
				if (apiContainer.getResponseType() == ResponseType.STRING) {
					stringResponse = apiContainer.getStringResponse().trim();
					Logg.i("OutletEnrolWithTargetModel", "Response : "+stringResponse);
					
					callParseData(apiContainer);
				}
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {
			if (subopst == SubOpState.TRUE) {
				callDbStore(apiContainer);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		} else if (subop == SubApiModelOp.DB_STORAGE) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(
				Api.GET_REPORT_URLS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(
				Api.GET_REPORT_URLS, opStates, (String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	public void sendEnrolWithTarget() {
		Cursor c = applicationModel.getDbHelper().rawQuery(
				UNSENT_ENROL_WITH_TARGETS, null);
		if (c != null) {
			// Each pending row is posted in its own request, and its transaction_id is captured so
			// that the reply can mark that same row.
			while (c.moveToNext()) {
				MultipartEntity multipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				String trans_id = c.getString(c
						.getColumnIndex("transaction_id"));
				populateEnrolWithTargetInfo(c, multipartEntity);
				String restUrl = application.getDomainUrl()
						+ "outlettargets/addenrolledtarget";

				String response = sendHttpPost(restUrl, multipartEntity);
				handleResponse(response, trans_id);
			}
			c.close();
		}
	}

	private void populateEnrolWithTargetInfo(Cursor c,
			MultipartEntity multipartEntity) {
		String fromDate = c.getString(c
				.getColumnIndex("from_date"));
		String toDate = c.getString(c
				.getColumnIndex("to_date"));
		String targetAmount = c.getString(c
				.getColumnIndex("target_amount"));
		String outletId = c.getString(c
				.getColumnIndex("outlet_id"));
		String transactionId = c.getString(c
				.getColumnIndex("transaction_id"));

		// The data[Outlettarget][...] names form the server's form fields; every value is read as
		// a string from the current cursor row.
		addPart(multipartEntity, "data[Outlettarget][fromdate]", fromDate);
		addPart(multipartEntity, "data[Outlettarget][todate]", toDate);
		addPart(multipartEntity, "data[Outlettarget][amount]", targetAmount);
		addPart(multipartEntity, "data[Outlettarget][outlet_id]", outletId);
		addPart(multipartEntity, "data[Outlettarget][transaction_id]",
				transactionId);
	}

	private void handleResponse(String response, String trans_id) {
		Gson gsonParser = new Gson();
		try {
			// Gson returns null for a null or empty reply, which leaves the row pending; a
			// malformed reply throws JsonSyntaxException, which is logged and likewise leaves the
			// row pending.
			Response gson = gsonParser.fromJson(response, Response.class);
			if (gson != null) {
				if (gson.isResult()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("done", 1);
					// Matching is by transaction_id, so every row that shares that id is marked
					// sent.
					applicationModel.getDbHelper().update(
							"TelvanoEnrolWithTarget",
							contentValues,
							"transaction_id" + "=?",
							new String[] { trans_id });
				}
			}
		} catch (JsonSyntaxException e) {
			Logg.e(TAG, Log.getStackTraceString(e));
		}
	}

	public void updateAchievement(String outletId, String gross,
			String todayDate) {
		// Adds gross to achievement on each row of the outlet whose from_date to to_date range
		// contains todayDate; the comparisons run on the stored values, so todayDate must use the
		// same format. Example: achievement 500 and gross "120" gives 620.
		applicationModel.getDbHelper().getDatabase().execSQL(
				"update " + "TelvanoEnrolWithTarget" + " set "
						+ "achievement" + "="
						+ "achievement" + " + ?"
						+ " where " + "from_date" + "<=?"
						+ " AND " + "to_date"
						+ ">=? "
						+ " AND " + "outlet_id" + "=?",
				new Object[] { gross, todayDate, todayDate, outletId });
	}

	public void insertEnrolledTarget(DOutletsItem outlet_id,
			OutletEnrolledTarget outletEnrolledTarget) {

	}

	/**
	 * Binds one enrolment with done set to "1", so a row inserted this way counts as already sent
	 * and is never picked up by sendEnrolWithTarget.
	 */
	public void bindEnrolledTarget(DatabaseUtils.InsertHelper ih,
			String outlet_id, OutletEnrolledTarget outletEnrolledTarget) {
		ih.bind(ih.getColumnIndex("from_date"),
				outletEnrolledTarget.getFromdate());
		ih.bind(ih.getColumnIndex("to_date"),
				outletEnrolledTarget.getTodate());
		ih.bind(ih.getColumnIndex("target_amount"),
				outletEnrolledTarget.getTarget_amount());
		ih.bind(ih.getColumnIndex("achievement"),
				outletEnrolledTarget.getAchievement_amount());
		ih.bind(ih.getColumnIndex("outlet_id"), outlet_id);
		ih.bind(ih.getColumnIndex("done"), "1");
	}

}
