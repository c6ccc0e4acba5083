/*
 * Keeps activity form definitions and filled-in visit form data in SQLite and exchanges both with
 * the server. Definitions come from a GET to users/getuseractivityforms; the raw JSON is cached in
 * TelvanoActivityFormResponseString, every field is stored in TelvanoMultipleActivityForm, and
 * forms are indexed in name-to-id and id-to-position maps. For a visit, insertIntoActivityFormMain
 * copies a form's fields into TelvanoMultipleActivityFormMain, edits go through updateValue, and
 * saveData and submitActivityData move rows from draft to ready. sendForm then posts ready rows,
 * records the returned form data ids, and queues and uploads image files through TelvanoPictures.
 * Progress reaches the UI as major update intents sent by the application.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ActivityFormData;
import telvano.ikya.android.data.ActivityResponse;
import telvano.ikya.android.data.ActivityResponseData;
import telvano.ikya.android.data.GenericActivityFormField;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.MultipleActivityForm;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.FileUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Overrides the BaseModel hooks. Of these, handleDownloadedData, defnParseData and the two
 * notifyProgressUpdate methods do work here, while the file and db hooks return null or do
 * nothing.
 */
public class MultipleActivityFormModel extends BaseModel {

	/**
	 * Log tag built from the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().toString();
	/**
	 * Form name to form id. insertValuesToHashMap fills the first map with forms whose
	 * activity_type is set and is not "activities", and the OnlyForActivity map with the rest.
	 */
	private LinkedHashMap<String, String> mActivityFormsNameIdHashMap, mActivityFormNameIdHashMapOnlyForActivity;
	/**
	 * Form id to its zero-based position within its own group. The two groups are counted
	 * separately, so both maps start at 0.
	 */
	private LinkedHashMap<String, Integer> mActivityFormIdPositionHashMap, mActivityFormIdPositionHashMapOnlyForActivity;
	/**
	 * Parsed definition response. Set from the cached JSON in getData or from the download in
	 * defnParseData, and read by insertValuesToHashMap.
	 */
	private GenericActivityFormField mActivityFormField;
	/**
	 * Field key to display data and field key to value for the form being filled.
	 * addFormActivityDatas and addFormActivityValues store these same map objects, not copies.
	 */
	private LinkedHashMap<String, String> mActivityFormFieldDatas, mActivityFormFieldValues;
	/**
	 * Image id, as a decimal string, to picture key. The AddPictureToDb methods look up the key by
	 * the numeric id.
	 */
	private LinkedHashMap<String, String> mImageIdFieldHashMap;

	/**
	 * Maintains a store to which contains information of all items selected for the visit
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> mFormsActivityDatas;

	/**
	 * Maintains a store to which contains information of all items selected for the visit to be send to server
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> mFormsActivityValues;

	/**
	 * Last parsed submit response, read only inside handleDownloadedData.
	 */
	private PostBasicResponse mBasicresponse;
	/**
	 * Result wrapper from mainJsonParser for the submit response. The operation state is checked
	 * before the DOM object is used.
	 */
	JsonParserReturnObject mJsonParserReturnObject;
	/**
	 * uniqueid of the last TelvanoActivityFormMain row that sendForm read. On a successful submit
	 * response, handleDownloadedData deletes main and detail rows for this id and then resets it
	 * to null.
	 */
	private String mUniqueId;
	/**
	 * Plain flag behind isLocationAvailable and setLocationAvailable. Nothing else in this class
	 * reads it.
	 */
	private boolean mLocationAvailable = false;

	/**
	 * Maintains information for follow on request
	 */
	private String mFollowonTime;
	/**
	 * Next step text, paired with mFollowonTime. saveDataOld reads both through the visits model
	 * into TelvanoLastActivityMain.
	 */
	private String mNextStep;

	/**
	 * Reset to false when a submit response arrives. The class never sets it to true.
	 */
	private boolean mApprunning = false;

	/**
	 * Static counter shared by every instance. The constructor, through init, and clearCache reset
	 * it to 1.
	 */
	private static int IMAGE_ID = 1;

	/**
	 * Required fields of each form, keyed by form id and then by label
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> mFormActivityRequiredFields;

	/**
	 * Restricted fields, keyed by label
	 */
	private LinkedHashMap<String, Integer> mFormActivityRestrictedFields;

	/**
	 * The constructor runs init, so a new instance starts with empty maps and resets the shared
	 * image counter.
	 */
	public MultipleActivityFormModel(ApplicationModel applicationModel) {
		super(applicationModel);
		init();
	}

	/**
	 * Post-increment: after a reset the first call returns 1 and the next returns 2. Not
	 * synchronized, so concurrent callers could receive the same id.
	 */
	public static int getImageId() {
		return IMAGE_ID++;
	}

	/**
	 * Nulls the cached response objects and replaces every map with a new empty one instead of
	 * clearing it, so maps handed out earlier keep their contents.
	 */
	private void init() {
		IMAGE_ID = 1;
		mUniqueId = null;
		mActivityFormField = null;
		mBasicresponse = null;

		mActivityFormsNameIdHashMap = new LinkedHashMap<String, String>();
		mActivityFormNameIdHashMapOnlyForActivity = new LinkedHashMap<String, String>();
		mActivityFormIdPositionHashMap = new LinkedHashMap<String, Integer>();
		mActivityFormIdPositionHashMapOnlyForActivity = new LinkedHashMap<String, Integer>();
		mActivityFormFieldDatas = new LinkedHashMap<String, String>();
		mFormsActivityDatas = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		mFormsActivityValues = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		mActivityFormFieldValues = new LinkedHashMap<String, String>();
		mImageIdFieldHashMap = new LinkedHashMap<String, String>();
		mFormActivityRequiredFields = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
		mFormActivityRestrictedFields = new LinkedHashMap<String, Integer>();
	}

	/**
	 * Clears the restriction required elements from the model
	 */
	public void clearRestrictions() {
		mFormActivityRestrictedFields.clear();
	}

	/**
	 * Returns true at once if the requested name map already holds forms. The argument true checks
	 * the map of forms with a non-"activities" type; false checks the OnlyForActivity map.
	 */
	public boolean getData(boolean isGetActiviyData) {

		if (isGetActiviyData) {
			if (mActivityFormsNameIdHashMap != null && !mActivityFormsNameIdHashMap.isEmpty()) {
				return true;
			}
		} else {
			if (mActivityFormNameIdHashMapOnlyForActivity != null && !mActivityFormNameIdHashMapOnlyForActivity.isEmpty()) {
				return true;
			}
		}
		boolean value = false;
		// Falls back to the cached JSON when the maps are empty, for example after a restart, so
		// the forms are not downloaded again.
		int sizeOfResponse = getIntForSqlQuery("select count(*) from TelvanoActivityFormResponseString");
		if (sizeOfResponse > 0) {
			String response = getStringForSqlQuery("select response from TelvanoActivityFormResponseString");
			Gson gson = new Gson();
			try {
				// Rebuilds the definition object and both map groups from the cached text without
				// touching the network.
				mActivityFormField = gson.fromJson(response, GenericActivityFormField.class);
				insertValuesToHashMap(mActivityFormField);
			} catch (JsonSyntaxException jse) {
				Logg.e(TAG, Log.getStackTraceString(jse));
			}
			// True means a cached response exists, not that it parsed or that its result flag is
			// set. Failures are reported separately through the progress intent.
			value = true;
			if (mActivityFormField == null || !mActivityFormField.getResult()) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mActivityFormField != null ? mActivityFormField.getReason() : null);
			}
		} else {
			// With no cached response, starts the download and returns false. The outcome reaches
			// listeners through the GET_MULTIPLE_ACTIVITY_FORMS progress intents that
			// defnParseData sends.
			downladData();
			value = false;
		}
		return value;
	}

	/**
	 * Get Activity data
	 */
	public boolean getActivityData() {
		// Shorthand for getData(true), the map of forms whose activity_type is set and is not
		// "activities".
		return getData(true);
	}

	public void downladData() {
		// Sends ZERO_OP_STATE, then HTTP_PARAMETERS_SET once the container is filled, and finally
		// either starts the request or reports OPERATION_RESULT_FALSE with the no-network message.
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "users/getuseractivityforms");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.GET_MULTIPLE_ACTIVITY_FORMS);
		apiContainer.setGsonClassOfT(GenericActivityFormField.class);
		// Passes the current definition object, which may be null, along with the class that the
		// response is parsed into.
		apiContainer.setGsonObject(mActivityFormField);
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			String internetcheck = applicationModel.getContext().getResources().getString(R.string.internetcheck);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
		}

	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subOp;
		SubOpState subOpState;
		subOp = apiContainer.getSubModelOperation();
		subOpState = apiContainer.getSubOpState();
		// Uses the non-short-circuit & on plain comparisons, so every comparison runs, but the
		// result matches &&. Only a successful HTTP sub-operation of the definitions download is
		// parsed.
		if (apiContainer.getApiEnum() == Api.GET_MULTIPLE_ACTIVITY_FORMS & subOp == SubApiModelOp.HTTP & subOpState == SubOpState.TRUE) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				stringResponse = apiContainer.getStringResponse();
				apiContainer.setGsonClassOfT(GenericActivityFormField.class);
				// Parsing leads to defnParseData, which expects the parsed
				// GenericActivityFormField in the container's gson object.
				callParseData(apiContainer);
				Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());
			}
		} else if (apiContainer.getApiEnum() == Api.SUBMIT_MULTIPLE_ACTIVITY_FORMS) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				stringResponse = apiContainer.getStringResponse();
				if (stringResponse != null) {
					mApprunning = false;
					Logg.d(TAG, stringResponse);
					try {
						mJsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.SUBMIT_MULTIPLE_ACTIVITY_FORMS, PostBasicResponse.class,
								new PostBasicResponse());
						// When the parser reports HTTP_RESPONSE_PARSER_FAILED, no submit
						// notification is sent at all.
						if (mJsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
							mBasicresponse = (PostBasicResponse) mJsonParserReturnObject.getDomObject();
							if (mBasicresponse != null && mBasicresponse.getResult()) {
								if (mUniqueId != null) {
									Logg.d(TAG, "Submit Response true");
									// Removes only the rows of the form that sendForm read last,
									// keyed by uniqueid, which is the transaction id followed by
									// the form id.
									applicationModel.getDbHelper().delete("TelvanoActivityFormMain", "uniqueid=?", new String[] { mUniqueId });
									applicationModel.getDbHelper().delete("TelvanoActivityFormDetail", "uniqueid=?", new String[] { mUniqueId });
									int size = getIntForSqlQuery("select count(*) from TelvanoActivityFormMain;");
									Logg.d(TAG, "size of form is " + size);
									mUniqueId = null;
								}
								notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBasicresponse.getReason());
							} else {
								notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mBasicresponse != null ? mBasicresponse.getReason() : null);
							}
						}

					} catch (JsonParseException jpe) {
						notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to parse json");
					}
				}
			}
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Every progress update from this model is tagged GET_MULTIPLE_ACTIVITY_FORMS. Submit
		// results go through notifySubmitProgressUpdate instead.
		application.SendMajorUpdateIntent(Api.GET_MULTIPLE_ACTIVITY_FORMS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The extra object is cast to String, so callers must pass a String or null. Any other
		// type throws ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_MULTIPLE_ACTIVITY_FORMS, opStates, (String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// Caches the raw text first, so a later getData can rebuild the forms offline.
		stringResponse = apiContainer.getStringResponse();
		if (stringResponse != null)
			insertStringResponse(stringResponse);
		mActivityFormField = (GenericActivityFormField) apiContainer.getGsonObject();
		if (mActivityFormField != null) {
			// Field rows are stored even when the result flag is false. The name and position maps
			// are filled only when it is true.
			insertToDb(mActivityFormField);
			if (mActivityFormField.getResult()) {
				insertValuesToHashMap(mActivityFormField);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mActivityFormField.getReason());
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mActivityFormField.getReason());
			}
		}
	}

	private void insertToDb(GenericActivityFormField activityFormField) {
		// A null response or a null form list leaves the table untouched.
		if (activityFormField == null || activityFormField.getActivityforms() == null) {
			return;
		}
		for (MultipleActivityForm multipleActivityForm : activityFormField.getActivityforms()) {
			insertToDb(multipleActivityForm);
		}
	}

	/**
	 * Writes one row per field in one transaction per form. If any insert throws, endTransaction
	 * runs without setTransactionSuccessful and the whole form is rolled back.
	 */
	private void insertToDb(MultipleActivityForm multipleActivityForm) {
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
		String sql = getSqlInsert();
		SQLiteStatement sqlStmt = database.compileStatement(sql);
		database.beginTransaction();
		try {
			for (DFields field : multipleActivityForm.getFields()) {
				// Clears the previous field's values, so a column this field does not bind, such
				// as activity_type, is stored as NULL instead of keeping old data.
				sqlStmt.clearBindings();
				bindToDb(sqlStmt, multipleActivityForm, field);
				sqlStmt.executeInsert();
			}

			sqlStmt.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}

	private void bindToDb(SQLiteStatement sqlStmt, MultipleActivityForm multipleActivityForm, DFields field) {
		sqlStmt.bindString(1, multipleActivityForm.getId());
		sqlStmt.bindString(2, multipleActivityForm.getName());
		sqlStmt.bindString(3, field.getName());
		// The label comes from the settings' "en" entry.
		sqlStmt.bindString(4, field.getSettings().getEn().getLabel());
		sqlStmt.bindString(5, field.getType());
		String restricted = "";
		String required = "0";
		String addmore = "0";
		String groupno = "0";

		if (field.getSettings() != null) {
			restricted = field.getSettings().getRestriction();
			required = field.getSettings().getRequired();
			addmore = field.getSettings().getAddmore();

			if (restricted == null)
				restricted = "";

			// Only the exact string "true" maps to "1". Null, "false" or any other text maps to
			// "0". addmore is converted the same way below.
			if (required != null && required.equals("true")) {
				required = "1";
			} else {
				required = "0";
			}

			if (addmore != null && addmore.equals("true")) {
				addmore = "1";
			} else {
				addmore = "0";
			}

			groupno = field.getSettings().getGroupno();
			if (groupno == null)
				groupno = "0";
		}
		sqlStmt.bindString(6, restricted);
		sqlStmt.bindString(7, required);
		sqlStmt.bindString(8, addmore);
		String value = "";
		String separator = "";

		// Default checkbox options are joined with commas, for example ["A","B","C"] becomes
		// "A,B,C". Without options the column holds "".
		List<String> optionList = field.getSettings().getEn().get_checkButtonArrayDefault();

		if (optionList != null) {
			String[] options = new String[optionList.size()];
			for (String option : optionList) {
				value += separator + option;
				separator = ",";
			}
		}
		sqlStmt.bindString(9, groupno);
		sqlStmt.bindString(10, value);

		String dependsonName = "";
		String dependsonValue = "";
		if (field.getSettings().getDependson() != null) {
			if (field.getSettings().getDependson().getName() != null)
				dependsonName = field.getSettings().getDependson().getName();
			if (field.getSettings().getDependson().getValue() != null)
				dependsonValue = field.getSettings().getDependson().getValue();
		}

		sqlStmt.bindString(11, dependsonName);
		sqlStmt.bindString(12, dependsonValue);

		// A missing count is stored as "1".
		String count = field.getSettings().getCount();
		if (count == null)
			count = "1";
		sqlStmt.bindString(13, count);
		// activity_type is bound only when present. Because of clearBindings, a missing value is
		// stored as NULL.
		if (multipleActivityForm.getActivity_type() != null)
			sqlStmt.bindString(14, multipleActivityForm.getActivity_type());

	}

	/**
	 * Builds an insert with 14 columns and 14 placeholders, "INSERT INTO
	 * TelvanoMultipleActivityForm(activityform_id,...,activity_type) VALUES (?,...,?);". bindToDb
	 * uses indexes 1 to 14 in the same order.
	 */
	private String getSqlInsert() {
		String sqlFields[] = { "activityform_id", "activityform_name", "name", "label", "type", "restricted", "required", "addmore", "groupno", "options",
				"dependsonname", "dependsonvalue", "count", "activity_type" };
		String valuesStr = "(?";
		String sqlFieldsStr = "(" + sqlFields[0];
		for (int index = 1; index < sqlFields.length; index++) {
			sqlFieldsStr += "," + sqlFields[index];
			valuesStr += ",?";
		}
		sqlFieldsStr += ")";
		valuesStr += ")";
		return "INSERT INTO TelvanoMultipleActivityForm" + sqlFieldsStr + " VALUES " + valuesStr + ";";
	}

	/**
	 * Reads the mActivityFormField field rather than its argument, so that field must be set
	 * before the call, as both callers do.
	 */
	private void insertValuesToHashMap(GenericActivityFormField multipleActivityFormField) {
		int itemPosition = 0;
		if (mActivityFormField != null && mActivityFormField.getActivityforms() != null) {
			if (mActivityFormsNameIdHashMap == null) {
				mActivityFormsNameIdHashMap = new LinkedHashMap<String, String>();
			}
			// The first map is emptied and its position map replaced. The OnlyForActivity maps are
			// only added to here, and existing keys are overwritten.
			mActivityFormsNameIdHashMap.clear();
			mActivityFormIdPositionHashMap = new LinkedHashMap<String, Integer>();
			// The names table is counted once before the loop, so in a run that starts with an
			// empty table, every form is inserted.
			int nameValueCounnt = getIntForSqlQuery("select count(*) from TelvanoMultipleActivityForms;");
			int activityPosition = 0;
			int nonactivityPosition = 0;
			for (MultipleActivityForm item : mActivityFormField.getActivityforms()) {
				// check if it is activity form or not
				itemPosition = 0;
				// Example with forms typed "activities", "asset", "", "audit": the first and third
				// go to the OnlyForActivity maps at positions 0 and 1, and the second and fourth
				// go to the other maps at positions 0 and 1.
				if (item.getActivity_type() != null && !item.getActivity_type().equalsIgnoreCase("") && !item.getActivity_type().equalsIgnoreCase("activities")) {
					mActivityFormsNameIdHashMap.put(item.getName(), item.getId());
					mActivityFormIdPositionHashMap.put(item.getId(), nonactivityPosition);
					itemPosition = nonactivityPosition;
					nonactivityPosition++;
				} else {
					mActivityFormNameIdHashMapOnlyForActivity.put(item.getName(), item.getId());
					mActivityFormIdPositionHashMapOnlyForActivity.put(item.getId(), activityPosition);
					itemPosition = activityPosition;
					activityPosition++;
				}
				if (nameValueCounnt == 0) {
					insertNames(item.getId(), item.getName(), itemPosition);
				}
			}
		}
	}

	/**
	 * Stores a form's id, name and position within its group in TelvanoMultipleActivityForms.
	 */
	private void insertNames(String id, String name, int position) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("position", position);
		applicationModel.getDbHelper().insert("TelvanoMultipleActivityForms", null, values);
	}

	/**
	 * Inserts a new row on every call. getData reads this table back through getStringForSqlQuery.
	 */
	private void insertStringResponse(String stringResponse) {
		ContentValues values = new ContentValues();
		values.put("response", stringResponse);
		applicationModel.getDbHelper().insert("TelvanoActivityFormResponseString", null, values);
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

	public LinkedHashMap<String, String> getActivityFormsNameHashMap() {
		return mActivityFormsNameIdHashMap;
	}

	public void setActivityFormsNameHashMap(LinkedHashMap<String, String> activityFormsNameHashMap) {
		this.mActivityFormsNameIdHashMap = activityFormsNameHashMap;
	}

	public LinkedHashMap<String, Integer> getActivityFormIdPositionHashMap() {
		return mActivityFormIdPositionHashMap;
	}

	public LinkedHashMap<String, String> getmActivityFormNameIdHashMapOnlyForActivity() {
		return mActivityFormNameIdHashMapOnlyForActivity;
	}

	public void setmActivityFormNameIdHashMapOnlyForActivity(LinkedHashMap<String, String> mActivityFormNameIdHashMapOnlyForActivity) {
		this.mActivityFormNameIdHashMapOnlyForActivity = mActivityFormNameIdHashMapOnlyForActivity;
	}

	public LinkedHashMap<String, Integer> getmActivityFormIdPositionHashMapOnlyForActivity() {
		return mActivityFormIdPositionHashMapOnlyForActivity;
	}

	public void setmActivityFormIdPositionHashMapOnlyForActivity(LinkedHashMap<String, Integer> mActivityFormIdPositionHashMapOnlyForActivity) {
		this.mActivityFormIdPositionHashMapOnlyForActivity = mActivityFormIdPositionHashMapOnlyForActivity;
	}

	public GenericActivityFormField getActivityFormField() {
		return mActivityFormField;
	}

	/**
	 * Sets the list of activity forms downloaded form the internet
	 * 
	 * @param activityFormField
	 */
	public void setActivityFormField(GenericActivityFormField activityFormField) {
		this.mActivityFormField = activityFormField;
	}

	/**
	 * Add values to the forms field data
	 * 
	 * @param field
	 *            field id
	 * @param data
	 *            field data
	 */
	public void addFieldData(String field, String data) {
		mActivityFormFieldDatas.put(field, data);
	}

	/**
	 * Return the forms field data
	 * 
	 * @return field data
	 */
	public LinkedHashMap<String, String> getActivityFormFieldDatas() {
		return mActivityFormFieldDatas;
	}

	/**
	 * sets the form field data
	 * 
	 * @param mActivityFormFieldDatas
	 */
	public void setActivityFormFieldDatas(LinkedHashMap<String, String> mActivityFormFieldDatas) {
		this.mActivityFormFieldDatas = mActivityFormFieldDatas;
	}

	public void clearActivityFormFieldDatas() {
		if (mActivityFormFieldDatas != null)
			mActivityFormFieldDatas.clear();
	}

	public void clearActivityFormFieldValues() {
		if (mActivityFormFieldValues != null)
			mActivityFormFieldValues.clear();
	}

	public boolean isLocationAvailable() {
		return mLocationAvailable;
	}

	public void setLocationAvailable(boolean mLocationAvailable) {
		this.mLocationAvailable = mLocationAvailable;
	}

	/**
	 * Records the TelvanoActivityFormMain row for one form of the active visit and marks that
	 * form's draft rows in TelvanoMultipleActivityFormMain as saved, ready for submitActivityData.
	 */
	public void saveData(String invoiceId, String userId, boolean locationAvailable, String formFieldId, String latitude, String longitude,
			String todaysDate, boolean isDraft, String formType, String assetName) {
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();

		// clear draft has to be called before clearing any data
		clearDraft(outletId, formFieldId);

		// Location comes from the active visit, not from the latitude and longitude parameters.
		String visitLatitude = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getLatitude());
		String visitLongitude = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getLongitude());
		// A visit at 0.0, 0.0 is stored as "NA". sendForm treats "NA" as missing and waits up to
		// five minutes before substituting the map location.
		if (visitLatitude.equalsIgnoreCase("0.0") && visitLongitude.equalsIgnoreCase("0.0")) {
			visitLatitude = "NA";
			visitLongitude = "NA";
		}
		ContentValues values = new ContentValues();
		values.put("transactionid", invoiceId);
		values.put("userid", userId);
		values.put("formid", formFieldId);
		// uniqueid joins the invoice and form ids, for example "INV12" and "7" give "INV127".
		// handleDownloadedData deletes by this key.
		values.put("uniqueid", invoiceId + formFieldId);
		values.put("latitude", visitLatitude);
		values.put("longitude", visitLongitude);
		values.put("outlet_id", outletId);
		values.put("fordate", todaysDate);
		if (isDraft) {
			values.put("draft", "1");
			// For a draft, the most recent task update for this form id, the last entry of the
			// task's list, is copied into the row.
			Task task = applicationModel.getTasksModel().getTask(formFieldId);
			if (task != null) {
				int size = task.getTaskupdate().size();
				if (size > 0) {
					Taskupdate taskUpdate = task.getTaskupdate().get(size - 1);
					values.put("task_status_id", taskUpdate.getStatus_id());
					values.put("task_id", taskUpdate.getTask_id());
					values.put("task_comment", taskUpdate.getDescription());
				}
			}
		}
		applicationModel.getDbHelper().insert("TelvanoActivityFormMain", null, values);

		ContentValues values1 = new ContentValues();
		values1.put("fordate", todaysDate);
		values1.put("saved", "1");
		values1.put("is_activity_form", formType);
		// For a form type other than "1" or "0", the stored form name is replaced with the asset
		// name.
		if (!formType.equalsIgnoreCase("1") && !formType.equalsIgnoreCase("0")) {
			values1.put("activityform_name", assetName);
		}
		// Only draft rows of this transaction and form are flagged saved=1. submitActivityData
		// later promotes saved rows and blanks the values of unsaved ones.
		applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", values1,
				"transactionid=? AND activityform_id=? AND draft=1", new String[] { invoiceId, formFieldId });
	}

	/**
	 * Stores a form from the in-memory maps instead of the per-field table. Writes detail rows,
	 * the main row, an optional last-activity row, and stamps pending pictures with the
	 * transaction.
	 */
	public void saveDataOld(String invoiceId, String userId, boolean locationAvailable, String formFieldId, String latitude, String longitude,
			String todaysDate, boolean isDraft) {
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();

		// clear draft has to be called before clearing any data
		clearDraft(outletId, formFieldId);

		savePictures(invoiceId, formFieldId);
		// Requires that addFormActivityDatas was called for this form id. Otherwise get returns
		// null and the iterator call throws NullPointerException.
		Iterator<Map.Entry<String, String>> it = mFormsActivityDatas.get(formFieldId).entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry<String, String> pairs = it.next();
			// Null and empty values are skipped, so only answered fields become detail rows.
			if (pairs.getValue() != null && !pairs.getValue().equalsIgnoreCase("")) {
				ContentValues values = new ContentValues();
				values.put("transactionid", invoiceId);
				values.put("uniqueid", invoiceId + formFieldId);
				values.put("Field", pairs.getKey());
				values.put("Data", pairs.getValue());
				values.put("outlet_id", outletId);
				values.put("activity_id", invoiceId + formFieldId);
				values.put("activityformfield_id", formFieldId);
				values.put("fordates", todaysDate);
				if (isDraft) {
					values.put("draft", "1");
				}
				applicationModel.getDbHelper().insert("TelvanoActivityFormDetail", null, values);
			}
		}
		ContentValues values = new ContentValues();
		values.put("transactionid", invoiceId);
		values.put("userid", userId);
		values.put("formid", formFieldId);
		values.put("uniqueid", invoiceId + formFieldId);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("outlet_id", outletId);
		values.put("fordate", todaysDate);
		if (isDraft) {
			values.put("draft", "1");
			Task task = applicationModel.getTasksModel().getTask(formFieldId);
			if (task != null) {
				int size = task.getTaskupdate().size();
				if (size > 0) {
					Taskupdate taskUpdate = task.getTaskupdate().get(size - 1);
					values.put("task_status_id", taskUpdate.getStatus_id());
					values.put("task_id", taskUpdate.getTask_id());
					values.put("task_comment", taskUpdate.getDescription());
				}
			}
		}
		applicationModel.getDbHelper().insert("TelvanoActivityFormMain", null, values);

		String comment = applicationModel.getVisitsModel().getActiveVisitData().getNewComment();
		// Follow-on time and next step are read from the visits model's form instance, which may
		// be a different object from this one.
		String followon = applicationModel.getVisitsModel().getMultipleActivityForm().getFollowonTime();
		String nextstep = applicationModel.getVisitsModel().getMultipleActivityForm().getNextStep();

		if (comment == null)
			comment = "";

		if (followon == null)
			followon = "";

		if (nextstep == null)
			nextstep = "";

		// The last-activity row is written only when the user workflow enables activity forms or
		// the visit comment is not empty.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0 || !comment.equalsIgnoreCase("")) {

			/**
			 * Only if activityform is enabled or comment is non empty will this entry be saved
			 */

			String created = applicationModel.getBeatWiseOutletModel().currentTime("yyyy-MM-dd HH:mm:ss");
			Logg.d(TAG, "created" + created);
			ContentValues val = new ContentValues();
			val.put("comment", comment);
			val.put("outlet_id", outletId);
			val.put("followon", followon);
			val.put("nextstep", nextstep);
			val.put("created", created);
			val.put("activity_id", invoiceId + formFieldId);
			applicationModel.getDbHelper().insert("TelvanoLastActivityMain", null, val);
		}
		String draft = "0";
		if (isDraft)
			draft = "1";
		ContentValues values1 = new ContentValues();
		values1.put("draft", draft);
		values1.put("transactionid", invoiceId);
		// Pictures still carrying an empty transactionid are the ones taken for this save. They
		// receive the invoice id and the same draft flag as the form.
		applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values1, "transactionid=''", null);
	}

	private void savePictures(String transactionid, String formid) {
	}

	/**
	 * Reads the blob by position, the third column of the table. If several rows match, the last
	 * one read is returned.
	 */
	public byte[] getPicture(int id, String formid) {
		byte[] pictureByteArray = null;
		if (formid != null) {
			Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList where _id =? and formid =?;",
					new String[] { String.valueOf(id), formid });
			while (cursor.moveToNext()) {
				pictureByteArray = cursor.getBlob(2);

			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return pictureByteArray;
	}

	/**
	 * A null form id deletes nothing.
	 */
	public void deletePicture(int id, String formid) {
		if (formid != null) {
			applicationModel.getDbHelper().delete("TelvanoCustomFormPictureList", "_id =? and formid =?;", new String[] { String.valueOf(id), formid });
		}
	}

	/**
	 * Registers the picture key for an image id. AddPictureToDb looks it up with the id turned
	 * into a string, for example 3 becomes "3".
	 */
	public void addimageKey(String idstring, String key) {
		mImageIdFieldHashMap.put(idstring, key);
	}

	public void clearmImageKey() {
		if (mImageIdFieldHashMap != null) {
			mImageIdFieldHashMap.clear();
		}
	}

	public void clearPictureForFormId(String formId) {

	}

	/**
	 * Counts matching rows, including rows whose picture blob is null. Use getImageCount to count
	 * only stored pictures.
	 */
	public int getTotalImages(String selectedformId) {
		int counter = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select picture from TelvanoCustomFormPictureList where formid =?;", new String[] { selectedformId });
		if (cursor != null && !cursor.isClosed()) {
			counter = cursor.getCount();
			cursor.close();
		}
		return counter;
	}

	/**
	 * Upsert keyed by image id, form and outlet. The count query decides between update and
	 * insert, and the transaction comes from the active visit.
	 */
	public void AddPictureToDb(byte[] pictureByteArray, int id, String selectedformId, String selecteOutlet) {
		int counter = getCountForSqlQuery("select count(*) from TelvanoCustomFormPictureList where _id =? and formid =? AND outlet_id=?;",
				new String[] { String.valueOf(id), selectedformId, selecteOutlet });
		ContentValues values = new ContentValues();
		// When no key was registered for this id, the map returns null and the picture row gets a
		// null key.
		String picturekey = mImageIdFieldHashMap.get("" + id);
		values.put("picture", pictureByteArray);
		values.put("_id", id);
		values.put("pictureKey", picturekey);
		values.put("formid", selectedformId);
		values.put("outlet_id", selecteOutlet);
		values.put("transactionid", applicationModel.getVisitsModel().getActiveVisitData().getInvoiceId());
		if (counter > 0) {
			applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values,
					"_id =? and formid=? AND outlet_id=?", new String[] { String.valueOf(id), selectedformId, selecteOutlet });
			Logg.d(TAG, "..UPDATED..TelvanoCustomFormPictureList where _id ='" + id + "' and formid ='" + selectedformId);
		} else {
			applicationModel.getDbHelper().insert("TelvanoCustomFormPictureList", null, values);
			Logg.d(TAG, "..INSERTED..TelvanoCustomFormPictureList where _id ='" + id + "' and formid ='" + selectedformId);
		}
	}

	/**
	 * Same upsert as AddPictureToDb, but keyed by image id and form only, and it sets neither
	 * outlet nor transaction.
	 */
	public void AddPictureToDbDepend(byte[] pictureByteArray, int id, String selectedformId) {
		int counter = getCountForSqlQuery("select count(*) from TelvanoCustomFormPictureList where _id =? and formid =?;",
				new String[] { String.valueOf(id), selectedformId });
		ContentValues values = new ContentValues();
		String picturekey = mImageIdFieldHashMap.get("" + id);
		values.put("picture", pictureByteArray);
		values.put("_id", id);
		values.put("pictureKey", picturekey);
		values.put("formid", selectedformId);
		if (counter > 0) {
			applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values, "_id =? and formid=?",
					new String[] { String.valueOf(id), selectedformId });
			Logg.d(TAG, "..UPDATED..TelvanoCustomFormPictureList where _id ='" + id + "' and formid ='" + selectedformId);
		} else {
			applicationModel.getDbHelper().insert("TelvanoCustomFormPictureList", null, values);
			Logg.d(TAG, "..INSERTED..TelvanoCustomFormPictureList where _id ='" + id + "' and formid ='" + selectedformId);
		}
	}

	/**
	 * Returns the first column of the first row, or 0 when the query yields no row or no cursor.
	 */
	private int getCountForSqlQuery(String sql, String[] selectionArgs) {
		int count = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * A null form id counts pictures across all forms. Rows with a null blob are not counted.
	 */
	public int getImageCount(String selectedformId) {
		Cursor cursor = null;
		int counter = 0;
		if (selectedformId != null) {
			cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList where formid =?;", new String[] { selectedformId });
		} else {
			cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomFormPictureList;", null);
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("picture"));
				if (bytes != null) {
					counter += 1;
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return counter;
	}

	public void deleteSaveImages() {
	}

	/**
	 * The parameter named TAG hides the log tag field and must be a String, or the cast throws
	 * ClassCastException.
	 */
	public void addFieldToModel(Object TAG, String data) {
		String key = (String) TAG;
		mActivityFormFieldValues.put(key, data);
	}

	public LinkedHashMap<String, String> getActivityFormFieldDataModel() {
		return this.mActivityFormFieldValues;
	}

	/**
	 * Full reset. Empties the in-memory field maps and image keys, both form name maps, and the
	 * response cache, definition and form data tables, so the next getData downloads again.
	 */
	public void clear() {
		clearActivityFormFieldDatas();
		clearActivityFormFieldValues();
		clearmImageKey();
		applicationModel.clearTable("TelvanoActivityFormDetail");
		applicationModel.clearTable("TelvanoActivityFormMain");
		applicationModel.clearTable("TelvanoActivityFormResponseString");
		applicationModel.clearTable("TelvanoActivityFormFieldData");

		if (mActivityFormsNameIdHashMap != null)
			mActivityFormsNameIdHashMap.clear();
		if (mActivityFormNameIdHashMapOnlyForActivity != null)
			mActivityFormNameIdHashMapOnlyForActivity.clear();

		applicationModel.clearTable("TelvanoMultipleActivityForm");
		applicationModel.clearTable("TelvanoMultipleActivityFormMain");
	}

	/**
	 * Clears only the in-memory state of the form being edited and restarts image ids at 1. The
	 * tables are kept.
	 */
	public void clearCache() {
		clearActivityFormFieldDatas();
		clearActivityFormFieldValues();
		clearmImageKey();
		IMAGE_ID = 1;
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getFormsActivityDatas() {
		return mFormsActivityDatas;
	}

	public void setFormsActivityDatas(LinkedHashMap<String, LinkedHashMap<String, String>> mFormsActivityDatas) {
		this.mFormsActivityDatas = mFormsActivityDatas;
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getFormsActivityValues() {
		return mFormsActivityValues;
	}

	public void setFormsActivityValues(LinkedHashMap<String, LinkedHashMap<String, String>> mFormsActivityValues) {
		this.mFormsActivityValues = mFormsActivityValues;
	}

	/**
	 * Clears the current maps before replacing them. A map already registered through
	 * addFormActivityDatas or addFormActivityValues is that same object, so its registered copy is
	 * emptied too.
	 */
	public void setHashMapForPreviousSelectedData(LinkedHashMap<String, String> hasMapDatas, LinkedHashMap<String, String> hasMapValues) {
		this.mActivityFormFieldDatas.clear();
		this.mActivityFormFieldValues.clear();
		this.mActivityFormFieldDatas = hasMapDatas;
		this.mActivityFormFieldValues = hasMapValues;
	}

	/**
	 * The first registration for a form id wins. Later calls keep the map that is already stored.
	 */
	public void addFormActivityValues(String formId) {
		if (!mFormsActivityValues.containsKey(formId)) {
			mFormsActivityValues.put(formId, this.mActivityFormFieldValues);
		}
	}

	/**
	 * Stores a reference to the current data map. Call initializeHashMapObjects before filling the
	 * next form, or both forms share one map.
	 */
	public void addFormActivityDatas(String formId) {
		if (!mFormsActivityDatas.containsKey(formId)) {
			this.mFormsActivityDatas.put(formId, this.mActivityFormFieldDatas);
		}
	}

	/**
	 * Starts fresh maps without clearing the old ones, so maps already registered per form keep
	 * their contents.
	 */
	public void initializeHashMapObjects() {
		this.mActivityFormFieldDatas = new LinkedHashMap<String, String>();
		this.mActivityFormFieldValues = new LinkedHashMap<String, String>();
	}

	public void clearsavedFormDetails() {
		this.mFormsActivityDatas.clear();
		this.mFormsActivityValues.clear();
	}

	public String getFollowonTime() {
		// A null time is returned as "", so callers never receive null.
		return mFollowonTime == null ? "" : mFollowonTime;
	}

	public void setFollowonTime(String mFollowonTime) {
		this.mFollowonTime = mFollowonTime;
	}

	public String getNextStep() {
		return mNextStep == null ? "" : mNextStep;
	}

	public void setNextStep(String mNextStep) {
		this.mNextStep = mNextStep;
	}

	/**
	 * Creates the per-form map on first use. A repeated label replaces its earlier required value.
	 */
	public void putRequiredField(String formLabel, String label, int required) {
		LinkedHashMap<String, Integer> form = this.mFormActivityRequiredFields.get(formLabel);
		if (form == null) {
			form = new LinkedHashMap<String, Integer>();
		}
		form.put(label, required);
		this.mFormActivityRequiredFields.put(formLabel, form);
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getFormActivityRequiredFields() {
		return mFormActivityRequiredFields;
	}

	public LinkedHashMap<String, Integer> getFormActivityRestrictedFields() {
		return mFormActivityRestrictedFields;
	}

	/**
	 * Keyed by label only, so the same label in two forms shares one entry.
	 */
	public void addActivityRestrictedFields(String formLabel, Integer required) {
		mFormActivityRestrictedFields.put(formLabel, required);
	}

	/**
	 * Posts every ready form row to users/addactivityformdata, one multipart request per distinct
	 * outlet and transaction. It then records the returned ids, uploads images, and sends asset
	 * audit and asset data if enabled.
	 */
	public void sendForm() {
		boolean canSendForm = true;
		MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
		// When the user has task workflow and the company uses tabbed activity forms, nothing is
		// sent by this method, including the asset data below.
		if (userInfo != null && userInfo.getUser().getWorkflow().getTasks() > 0 && applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
			canSendForm = false;
		}

		if (canSendForm) {
			Logg.d(TAG, "Sending Activity Form Data");
			Cursor outletIdCursor = applicationModel.getDbHelper().rawQuery(
					"Select distinct outlet_id,transactionid  from TelvanoActivityFormMain where done=0 and draft=0", null);
			if (outletIdCursor != null) {
				while (outletIdCursor.moveToNext()) {
					String outletId = outletIdCursor.getString(outletIdCursor.getColumnIndex("outlet_id"));
					// Rows with an empty outlet id are skipped.
					if (!outletId.equals("")) {
						String transactionid = outletIdCursor.getString(outletIdCursor.getColumnIndex("transactionid"));
						HttpClient client = new DefaultHttpClient();
						String postURL = application.getDomainUrl() + "users/addactivityformdata";
						Logg.d(TAG, "postURL: " + postURL);
						HttpPost post = new HttpPost(postURL);
						post.setHeader("Cookie", application.getDomainCookie());
						post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
						Logg.d(TAG, "User-Agent: " + "Android");

						// Only non-draft, unsent rows with an empty offline_outlet_id are sent.
						// submitActivityData fills offline_outlet_id for offline outlets, which
						// keeps those rows out of this query.
						Cursor mainCursor = applicationModel.getDbHelper().rawQuery(
								"select * from TelvanoActivityFormMain where draft=0 AND done=0 AND offline_outlet_id='' AND outlet_id =? AND transactionid=?;", new String[] { outletId, transactionid });
						if (mainCursor != null) {
							int i = 0;
							// One multipart body carries all forms of this outlet and transaction; i
							// numbers each form in the field keys and in activityformfield_id.
							MultipartEntity paramForMul = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
							while (mainCursor.moveToNext()) {
								String userId = mainCursor.getString(mainCursor.getColumnIndex("userid"));
								String uniqueId = mainCursor.getString(mainCursor.getColumnIndex("uniqueid"));
								// Holds the last row read. A successful submit response handled in
								// handleDownloadedData deletes by this id.
								mUniqueId = uniqueId;
								String formId = mainCursor.getString(mainCursor.getColumnIndex("formid"));
								String latitude = mainCursor.getString(mainCursor.getColumnIndex("latitude"));
								String longitude = mainCursor.getString(mainCursor.getColumnIndex("longitude"));
								String forDate = mainCursor.getString(mainCursor.getColumnIndex("fordate"));
								// A missing location waits: a form saved at 10:00:00 and checked
								// at 10:03:00 gives 180 s, which is at most 300, so the row is
								// skipped. At 10:06:00 it gives 360 s and the map location is
								// used.
								if (latitude == null || latitude.equalsIgnoreCase("NA")) {
									Logg.d(TAG, "location is null , invoiceId:" + transactionid);
									String todaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
									Date savedDate = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", forDate);
									long currentTime = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", todaysDate).getTime();
									long savedTime;
									if (savedDate != null) {
										savedTime = savedDate.getTime();
									} else {
										// An unparsable save date counts as 0, so the difference
										// is large and the row is sent at once with the map
										// location.
										savedTime = 0L;
									}
									long timeDifference = (currentTime - savedTime) / 1000L;
									Logg.d(TAG, "timeDifference is :" + timeDifference);
									// wait up to five minutes for a location before sending without one
									if (timeDifference <= 300L) {
										Logg.d(TAG, "continue transaction id :" + transactionid + ", totalTime: " + timeDifference);
										// Skipping leaves i unchanged, so the next form reuses
										// this index and the numbering has no gaps.
										continue;
									}
									latitude = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getMapLatitude());
									longitude = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getMapLongitude());
									ContentValues values = new ContentValues();
									values.put("latitude", latitude);
									values.put("longitude", longitude);
									// Writes the substituted location to every main row of the
									// transaction, so later forms of the same transaction no
									// longer wait.
									applicationModel.getDbHelper().update("TelvanoActivityFormMain", values, "transactionid=?", new String[] { transactionid });
								}

								/**
								 * Get all the fields in a given activity form
								 */
								Cursor detailCursor = applicationModel.getDbHelper().rawQuery(
										"select * from TelvanoMultipleActivityFormMain where transactionid=? AND activityform_id=? AND outlet_id = ?;",
										new String[] { transactionid, formId, outletId });
								while (detailCursor.moveToNext()) {
									String label = detailCursor.getString(detailCursor.getColumnIndex("label"));
									String type = detailCursor.getString(detailCursor.getColumnIndex("type"));
									String groupno = detailCursor.getString(detailCursor.getColumnIndex("groupno"));
									String addmoreindex = detailCursor.getString(detailCursor.getColumnIndex("addmore_index"));
									String countIndex = "0";
									String value = detailCursor.getString(detailCursor.getColumnIndex("value"));
									// Image values are sent empty here. The file paths are
									// uploaded separately through TelvanoPictures after the server
									// returns a form data id.
									if (type.equals("Image")) {
										value = "";
									}
									// Builds the field key from label, type, group, add-more index
									// and a fixed count index, for example "[Price#Number$0$0$0]"
									// sent as data[Activityformdata][data][0][Price#Number$0$0$0].
									String field = "[" + label + "#" + type.trim() + "$" + groupno + "$" + addmoreindex + "$" + countIndex + "]";
									addPart(paramForMul, "data[Activityformdata][data][" + i + "]" + field, value);
									Logg.i("data[Activityformdata][data][" + i + "]", field + " :" + value);
								}
								if (detailCursor != null && !detailCursor.isClosed()) {
									detailCursor.close();
								}

								try {
									// transactionid, user_id, latitude, longitude, outlet_id and
									// fordate are added once per form under the same unindexed
									// names. Only the form id part carries the index i.
									paramForMul.addPart("data[Activityformdata][transactionid]", new StringBody(transactionid));
									Logg.d(TAG, "data[Activityformdata][transactionid]," + transactionid);
									paramForMul.addPart("data[Activityformdata][activityformfield_id][" + i + "]", new StringBody(formId));
									Logg.d(TAG, "data[Activityformdata][activityformfield_id][" + i + "]," + formId);
									paramForMul.addPart("data[Activityformdata][user_id]", new StringBody(userId));
									Logg.d(TAG, "data[Activityformdata][user_id]," + userId);
									paramForMul.addPart("data[Activityformdata][latitude]", new StringBody(latitude));
									Logg.d(TAG, "data[Activityformdata][latitude]," + latitude);
									paramForMul.addPart("data[Activityformdata][longitude]", new StringBody(longitude));
									Logg.d(TAG, "data[Activityformdata][longitude]," + longitude);
									paramForMul.addPart("data[Activityformdata][outlet_id]", new StringBody(outletId));
									Logg.d(TAG, "data[Activityformdata][outlet_id]," + outletId);
									paramForMul.addPart("data[Activityformdata][fordate]", new StringBody(forDate));
									Logg.d(TAG, "data[Activityformdata][fordate]," + forDate);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								i++;
							}

							post.setEntity(paramForMul);

							try {
								// The request runs even if every row was skipped. Network, parse
								// and other exceptions are caught and printed, leaving rows at
								// done=0 for the next call.
								HttpEntity resEntity = client.execute(post).getEntity();
								if (resEntity != null) {
									String responseStr = EntityUtils.toString(resEntity);
									Logg.i("RESPONSE", responseStr);
									Gson gsonParser = new Gson();
									ActivityResponse jsonResp = gsonParser.fromJson(responseStr, ActivityResponse.class);
									// The response lists one entry per accepted form, carrying the
									// form id and the server's form data id.
									if (jsonResp.getResult() && jsonResp.getActivityResponse() != null) {
										for (ActivityResponseData activityResponseData : jsonResp.getActivityResponse()) {
											Logg.i(TAG, activityResponseData.getId() + "::" + activityResponseData.getActivityformdata_id());
											ContentValues values = new ContentValues();
											values.put("done", "1");
											applicationModel.getDbHelper().update("TelvanoActivityFormMain", values,
													"formid=? AND transactionid=? AND outlet_id=?",
													new String[] { activityResponseData.getId(), transactionid, outletId });

											ContentValues values1 = new ContentValues();
											values1.put("done", "1");
											values1.put("activityformdata_id", activityResponseData.getActivityformdata_id());
											// Stores the server's form data id on the field rows.
											// updateImagesToSend selects by that id, so this
											// update must run before it.
											applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", values1,
													"activityform_id=? AND transactionid=?  AND outlet_id=?",
													new String[] { activityResponseData.getId(), transactionid, outletId });

											ContentValues values2 = new ContentValues();
											values2.put("activityformdata_id", activityResponseData.getActivityformdata_id());
											Logg.i(TAG, "Upading activity form data in asset and audit");
											// Links asset and asset audit rows to the same form
											// data id, keyed by form and transaction.
											applicationModel.getDbHelper().update("TelvanoAssetOutletDetail", values2,
													"activityformfield_id=? AND transaction_id=?", new String[] { activityResponseData.getId(), transactionid });
											applicationModel.getDbHelper().update("TelvanoAssetAuditDetailData", values2,
													"activityformfield_id=? AND transaction_id=?", new String[] { activityResponseData.getId(), transactionid });

											// Queues image paths first and then uploads them,
											// because sendImages only selects rows that already
											// have a form data id.
											updateImagesToSend(transactionid, activityResponseData.getActivityformdata_id());
											sendImages(activityResponseData.getId(), transactionid);
										}
									}
								}
							} catch (ClientProtocolException cpe) {
								cpe.printStackTrace();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							} catch (ParseException pe) {
								pe.printStackTrace();
							} catch (Exception ee) {
								ee.printStackTrace();
								Logg.d(TAG, "DS-DETAIL-EXCEPTION");
							}
						}
						mainCursor.close();
					}
				}
			}
			outletIdCursor.close();

			Logg.i(TAG, "sending Asset Audit");
			if (userInfo != null && userInfo.getUser().getWorkflow().getAssetaudit() > 0) {
				applicationModel.getAssetAuditModel().sendData(application.getDomainUrl() + "assetaudits/add");
			}
			Logg.i(TAG, "sending Asset existing");
			if (userInfo != null && userInfo.getUser().getWorkflow().getAssettrack() > 0) {
				String postUrl = application.getDomainUrl() + "assetorders/add";
				applicationModel.getAssetModel().sendData(postUrl);
			}
		}
	}

	/**
	 * Promotes the outlet's draft rows to sent-ready across all related tables and stamps them
	 * with the transaction. The offlineOutletId argument is matched against outlet_id in every
	 * table.
	 */
	public void submitActivityData(String transactionId, String offlineOutletId) {
		boolean isOfflineOutlet = applicationModel.getOfflineAddOutletModel().isOfflineOutlet(offlineOutletId);
		ContentValues values = new ContentValues();
		values.put("draft", "0");
		values.put("transactionid", transactionId);
		// For an offline outlet the id is recorded in offline_outlet_id, which keeps sendForm from
		// sending these rows.
		if (isOfflineOutlet) {
			values.put("offline_outlet_id", offlineOutletId);
		} else {
			values.put("offline_outlet_id", "");

		}
		applicationModel.getDbHelper().update("TelvanoActivityFormMain", values, "outlet_id=? AND draft=1", new String[] { offlineOutletId });

		ContentValues values1 = new ContentValues();
		values1.put("draft", "0");
		values1.put("transactionid", transactionId);
		applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", values1, "outlet_id=? AND draft=1", new String[] { offlineOutletId });

		ContentValues values2 = new ContentValues();
		values2.put("draft", "0");
		values2.put("transactionid", transactionId);
		// Only field rows that saveData marked saved=1 are promoted.
		applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", values2, "outlet_id=? AND draft=1 AND saved=1", new String[] { offlineOutletId });

		ContentValues values3 = new ContentValues();
		values3.put("draft", "0");
		values3.put("transactionid", transactionId);
		// Task updates also take the visit's new comment.
		values3.put("visit_comment", applicationModel.getVisitsModel().getActiveVisitData().getNewComment());
		applicationModel.getDbHelper().update("TelvanoTaskUpdates", values3, "outlet_id=? AND draft=1", new String[] { offlineOutletId });

		ContentValues values4 = new ContentValues();
		values4.put("draft", "0");
		values4.put("transactionid", transactionId);
		applicationModel.getDbHelper().update("TelvanoActivityFormDetail", values4, "outlet_id=? AND draft=1", new String[] { offlineOutletId });

		ContentValues values5 = new ContentValues();
		values5.put("draft", "0");
		// Tasks only lose their draft flag. No transaction id is written to them.
		applicationModel.getDbHelper().update("TelvanoTasks", values5, "outlet_id=? AND draft=1", new String[] { offlineOutletId });

		// Unsaved draft field rows stay drafts with their value blanked. This runs last, after the
		// saved rows were already promoted.
		ContentValues v = new ContentValues();
		v.put("value", "");
		applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", v, "outlet_id=? AND draft=1 AND saved=0", new String[] { offlineOutletId });
	}

	/**
	 * Adds ready rows for one outlet and form to a caller's multipart entity. Unlike sendForm it
	 * uses no per-form index, leaves Image fields out in the query and trims the label.
	 */
	public void populateForm(MultipartEntity paramForMul, String outletId, String formId) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoActivityFormMain where draft=0 AND done=0 " + "AND outlet_id=? AND formid=?;", new String[] { outletId, formId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String userId = cursor.getString(cursor.getColumnIndex("userid"));
				String transactionid = cursor.getString(cursor.getColumnIndex("transactionid"));
				String uniqueId = cursor.getString(cursor.getColumnIndex("uniqueid"));
				String formid = cursor.getString(cursor.getColumnIndex("formid"));
				String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
				String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
				/**
				 * Get all the fields in a given activity form
				 */
				Cursor cursor3 = applicationModel.getDbHelper().rawQuery(
						"select * from TelvanoMultipleActivityFormMain where transactionid=? AND activityform_id" + "=?"
								+ " AND type!='Image';", new String[] { transactionid, formId });
				while (cursor3.moveToNext()) {
					String label = cursor3.getString(cursor3.getColumnIndex("label"));
					String type = cursor3.getString(cursor3.getColumnIndex("type"));
					String groupno = cursor3.getString(cursor3.getColumnIndex("groupno"));
					String addmoreindex = cursor3.getString(cursor3.getColumnIndex("addmore_index"));
					String countIndex = "0";
					String value = cursor3.getString(cursor3.getColumnIndex("value"));
					// Same key layout as sendForm, for example "[Price#Number$0$0$0]", with the
					// count index fixed at 0.
					String field = "[" + label.trim() + "#" + type.trim() + "$" + groupno + "$" + addmoreindex + "$" + countIndex + "]";
					addPart(paramForMul, "data[Activityformdata][data]" + field, value);
				}
				if (cursor3 != null && !cursor3.isClosed()) {
					cursor3.close();
				}

				addPart(paramForMul, "data[Activityformdata][transactionid]", transactionid);
				Logg.d(TAG, "data[Activityformdata][transactionid]," + transactionid);
				addPart(paramForMul, "data[Activityformdata][activityformfield_id]", formid);
				Logg.d(TAG, "data[Activityformdata][activityformfield_id]," + formid);
				addPart(paramForMul, "data[Activityformdata][user_id]", userId);
				Logg.d(TAG, "data[Activityformdata][user_id]," + userId);
				addPart(paramForMul, "data[Activityformdata][latitude]", latitude);
				Logg.d(TAG, "data[Activityformdata][latitude]," + latitude);
				addPart(paramForMul, "data[Activityformdata][longitude]", longitude);
				Logg.d(TAG, "data[Activityformdata][longitude]," + longitude);
				addPart(paramForMul, "data[Activityformdata][outlet_id]", outletId);
				Logg.d(TAG, "data[Activityformdata][outlet_id]," + outletId);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Submit results are tagged SUBMIT_MULTIPLE_ACTIVITY_FORMS. As in notifyProgressUpdate, the
	 * object must be a String or null.
	 */
	public void notifySubmitProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.SUBMIT_MULTIPLE_ACTIVITY_FORMS, opStates, (String) object);
	}

	/**
	 * Drops every draft main and detail row of the outlet, whatever the form.
	 */
	public void clearDraft(String outletId) {
		applicationModel.getDbHelper().delete("TelvanoActivityFormMain", "outlet_id=? AND draft=1", new String[] { outletId });
		applicationModel.getDbHelper().delete("TelvanoActivityFormDetail", "outlet_id=? AND draft=1", new String[] { outletId });
	}

	/**
	 * Drops the drafts of one form for the outlet, including its task updates. saveData calls this
	 * before inserting, so one draft row per form remains.
	 */
	public void clearDraft(String outletId, String activityFormId) {
		applicationModel.getDbHelper().delete("TelvanoActivityFormMain", "outlet_id=? AND draft=1 AND formid=?", new String[] { outletId, activityFormId });
		applicationModel.getDbHelper().delete("TelvanoActivityFormDetail",
				"outlet_id=? AND draft=1 AND activityformfield_id=?", new String[] { outletId, activityFormId });
		applicationModel.getDbHelper().delete("TelvanoTaskUpdates", "outlet_id=? AND draft=1 AND activityformfield_id=?",
				new String[] { outletId, activityFormId });
	}

	public void sendImages(String activityFormId, String transactionId) {

		// Selects pending images of one form and transaction that have both a server form data id
		// and a file path.
		String selectSql = "select * from TelvanoPictures where done=0 AND transactionid=? AND form_id" + "=?"
				+ " AND formdata_id" + "!='' AND file_path" + "!='';";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSql, new String[] { transactionId, activityFormId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				sendImage(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * Sends all pending images that already have a form data id
	 */
	public void sendImages() {
		// Sends every pending image with a transaction and form data id. Unlike the overload, it
		// does not require a file path.
		String selectSql = "select * from TelvanoPictures where done=0 AND " + "transactionid" + "!='' AND " + " formdata_id" + "!=''"
				+ ";";
		Cursor cursor = application.getRawQueryCursor(selectSql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				sendImage(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * To send images
	 * 
	 * @param cursor
	 *            contains all the information
	 */
	public void sendImage(Cursor cursor) {
		HttpClient client = new DefaultHttpClient();
		String postURL = application.getDomainUrl() + "pictures/Addpicture";
		Logg.d(TAG, "postURL: " + postURL);
		HttpPost post = new HttpPost(postURL);
		post.setHeader("Cookie", application.getDomainCookie());
		post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
		Logg.d(TAG, "User-Agent: " + "Android");

		MultipartEntity paramForMul = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		/**
		 * create data[fieldname]
		 */
		String keynameFieldName = "data[fieldname]";

		String label = cursor.getString(cursor
				.getColumnIndex("label"));
		String type = cursor.getString(cursor
				.getColumnIndex("type"));
		String groupno = cursor.getString(cursor
				.getColumnIndex("groupno"));
		String addmoreindex = cursor.getString(cursor
				.getColumnIndex("addmore_index"));
		String countIndex = cursor.getString(cursor
				.getColumnIndex("count_index"));
		// The field name has no brackets here, for example "Photo#Image$0$1$2".
		String valuesFieldName = label + "#" + type + "$" + groupno + "$" + addmoreindex + "$" + countIndex;
		addPart(paramForMul, keynameFieldName, valuesFieldName);

		/**
		 * create data[picture]
		 */
		String path = cursor.getString(cursor
				.getColumnIndex("file_path"));
		File f = new File(path);
		new ByteArrayOutputStream();
		byte[] b = null;

		try {
			// If the file cannot be read, b stays null and an empty picture part is sent instead.
			b = FileUtil.read(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String keyName = "data[picture]";
		try {
			if (b != null) {
				// The upload name is "pics" plus a random number from 0 to 8846 plus ".jpg", so
				// names can repeat.
				int rand = (int) (Math.random() * 8847);
				ByteArrayBody picBody = new ByteArrayBody(b, "pics" + Integer.toString(rand) + ".jpg");
				if (picBody != null) {
					paramForMul.addPart(keyName, picBody);
					Logg.d(TAG, keyName + picBody);
				}
			} else {
				paramForMul.addPart(keyName, new StringBody(""));
				Logg.d(TAG, keyName + "");
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		/**
		 * 
		 * create data[transactionId]
		 */
		String transactionId = cursor.getString(cursor
				.getColumnIndex("transactionid"));
		String keyNameTransactionId = "data[transactionId]";
		String valueTransactionId = transactionId;
		addPart(paramForMul, keyNameTransactionId, valueTransactionId);

		/**
		 * create data[activityformdata_id]
		 */
		String formDataId = cursor.getString(cursor
				.getColumnIndex("formdata_id"));
		String keyNameActivityFormData = "data[activityformdata_id]";
		String valueActivityFormData = formDataId;
		addPart(paramForMul, keyNameActivityFormData, valueActivityFormData);

		/**
		 * create data[level]
		 */
		String formId = cursor.getString(cursor
				.getColumnIndex("form_id"));
		// The level part is always sent as "1".
		String levelValue = "1";
		String keynameLevel = "data[level]";
		addPart(paramForMul, keynameLevel, levelValue);

		post.setEntity(paramForMul);

		try {
			HttpEntity resEntity = client.execute(post).getEntity();

			if (resEntity != null) {
				String responseStr = EntityUtils.toString(resEntity);

				Logg.i("RESPONSE", responseStr);

				Gson gsonParser = new Gson();

				PostBasicResponse jsonResp = gsonParser.fromJson(responseStr, PostBasicResponse.class);

				if (jsonResp.getResult()) {
					String id = cursor.getString(cursor
							.getColumnIndex("_id"));
					ContentValues values = new ContentValues();
					values.put("done", "1");
					// On success the row is marked done and the local file is deleted, so the
					// image is not sent again.
					applicationModel.getDbHelper().update("TelvanoPictures", values, "_id" + "=?", new String[] { id });
					f.delete();

					// With activity enabled, the order row of the same transaction is also marked
					// done.
					if (applicationModel.isActivityEnabled()) {
						applicationModel.getDbHelper().update("TelvanoNewOrdersBasic", values, "txnid" + "=?", new String[] { transactionId });
					}
				}
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ParseException pe) {
			pe.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();

			Logg.d(TAG, "DS-DETAIL-EXCEPTION");
		}
	}

	/**
	 * to get the image thumbnail for a given label name
	 * 
	 * @param activityFormId
	 * @param label
	 * @return the scaled thumbnail, or null if there is none
	 */
	public Bitmap getImageThumbnail(String activityFormId, String label) {

		Bitmap bitmap = null;

		// LIKE with the label between % signs matches any picture key containing the label, and %
		// or _ inside the label act as wildcards.
		String selectSql = "select * from TelvanoCustomFormPictureList where formid=? AND pictureKey" + " LIKE ?";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSql, new String[] { activityFormId, "%" + label + "%" });
		if (cursor != null) {

			// Uses the last matching row and scales it to exactly 70 by 70 pixels, without keeping
			// the aspect ratio.
			if (cursor.moveToLast()) {
				byte[] b = cursor.getBlob(cursor
						.getColumnIndex("picture"));
				Bitmap bm = b != null ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
				if (bm != null) {
					bitmap = Bitmap.createScaledBitmap(bm, 70, 70, true);
				}

			}
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * Returns "" when no row matches the id. A NULL value column yields null.
	 */
	public String getValue(String id) {
		String value = "";
		String selectSql = "select * from TelvanoMultipleActivityFormMain where _id" + "=?";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor
						.getColumnIndex("value"));
			}
			cursor.close();
		}

		return value;
	}

	public void updateValue(String id, String value) {
		// A position of -1 leaves selected_position unchanged.
		updateValue(id, value, null, -1);
	}

	public void updateValue(String id, String value, int selectedPositionval) {
		updateValue(id, value, null, selectedPositionval);
	}

	public void updateValue(String id, String value, String oldValue, int selectedPositionval) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Only a non-negative position is written, so 0 is stored but -1 is not.
		if (selectedPositionval >= 0)
			values.put("selected_position", selectedPositionval);
		applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", values, "_id" + "=?", new String[] { id });
	}

	public void updateLocation(String invoiceId, String latitude, String longitude, String address) {
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);
		// Sets the location and address on every main row of the transaction.
		applicationModel.getDbHelper().update("TelvanoActivityFormMain", values, "transactionid=?", new String[] { invoiceId });
	}

	/**
	 * Turns each non-empty Image value of the transaction and form data id into TelvanoPictures
	 * rows, one per comma-separated path, ready for sendImages. A null id does nothing.
	 */
	public void updateImagesToSend(String transactionId, String activityFormDataId) {
		if (activityFormDataId != null) {

			String selectSql = "select * from TelvanoMultipleActivityFormMain where type='Image' AND value!='' AND transactionid=?"
					+ " AND activityformdata_id" + "=?";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSql, new String[] { transactionId, activityFormDataId });
			if (cursor != null) {

				while (cursor.moveToNext()) {
					String value = cursor.getString(cursor
							.getColumnIndex("value"));
					// The limit -1 keeps empty entries, so positions stay stable: "a.jpg,,b.jpg"
					// yields rows with count_index 0 and 2, and the empty middle entry is skipped.
					String[] values = value.split(",", -1);
					if (values != null && values.length > 0) {
						for (int i = 0; i < values.length; i++) {

							String path = values[i];
							if (path.length() != 0) {
								ContentValues valueToInsert = new ContentValues();
								valueToInsert.put("transactionid", transactionId);
								valueToInsert.put("form_id", cursor
										.getString(cursor
												.getColumnIndex("activityform_id")));
								valueToInsert.put("label", cursor
										.getString(cursor
												.getColumnIndex("label")));
								valueToInsert.put("type", cursor
										.getString(cursor
												.getColumnIndex("type")));
								valueToInsert.put("outlet_id", cursor
										.getString(cursor
												.getColumnIndex("outlet_id")));
								valueToInsert.put("groupno", cursor
										.getString(cursor
												.getColumnIndex("groupno")));
								valueToInsert.put("addmore_index", cursor
										.getString(cursor
												.getColumnIndex("addmore_index")));
								valueToInsert.put("count_index", "" + i);
								valueToInsert.put("file_path", path);
								valueToInsert.put("level", "1");
								valueToInsert.put("formdata_id", activityFormDataId);
								applicationModel.getDbHelper().insert("TelvanoPictures", null, valueToInsert);
							}
						}
					}
				}
				cursor.close();
			}
		}
	}

	/**
	 * Inserts server-provided form data for an outlet in one transaction. If any row fails, the
	 * whole batch is rolled back.
	 */
	public void insertToDb(String outletId, List<ActivityFormData> activityFormDataList) {
		new HashMap<>();
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
		String sql = getSqlInsertForData();
		SQLiteStatement sqlStmt = database.compileStatement(sql);
		database.beginTransaction();
		try {
			for (ActivityFormData activityFormData : activityFormDataList) {
				bindToDb(sqlStmt, outletId, activityFormData);
			}

			sqlStmt.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Form data without a data map is skipped. Every key of one form shares a single generated
	 * transaction id.
	 */
	private void bindToDb(SQLiteStatement sqlStmt, String outletId, ActivityFormData activityFormData) {
		if (activityFormData.getData() == null) {
			return;
		}
		// get the current transaction id
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		String transactionid = BasicUtil.getInvoiceId(userId);
		String key = null;
		String value = null;
		for (Map.Entry<String, String> entry : activityFormData.getData().entrySet()) {
			key = entry.getKey();
			value = entry.getValue();

			sqlStmt.clearBindings();
			bindToDb(sqlStmt, outletId, activityFormData, key, value, transactionid);
			sqlStmt.executeInsert();
		}
	}

	private void bindToDb(SQLiteStatement sqlStmt, String outletId, ActivityFormData activityFormData, String key, String value, String transactionid) {
		String keyToHandle = key;
		int group = 0;
		int addMore = 0;
		int countIndex = 0;
		String label = "";
		String type = "";
		// Parses keys such as "Price#Number$2$1$3" into label Price, type Number, group 2,
		// add-more 1 and count index 3. Missing trailing parts keep 0.
		String[] details = keyToHandle.split("\\$");
		if (details != null && details.length > 0) {
			label = details[0];
			String[] labels = label.split("#");
			// Without exactly one "#", the whole first part becomes the label and the type stays
			// "".
			if (labels != null && labels.length == 2) {
				label = labels[0];
				type = labels[1];
			}

			if (details.length > 1) {
				group = NumberUtils.parseInt(details[1]);
			}

			if (details.length > 2) {
				addMore = NumberUtils.parseInt(details[2]);
			}

			if (details.length > 3) {
				countIndex = NumberUtils.parseInt(details[3]);
			}
		}

		sqlStmt.bindString(1, activityFormData.getActivityformfield_id());
		sqlStmt.bindString(2, activityFormData.getName());
		// The parsed label fills both the name and label columns.
		sqlStmt.bindString(3, label);
		sqlStmt.bindString(4, label);
		sqlStmt.bindString(5, type);
		sqlStmt.bindString(6, activityFormData.getFordate());
		// Bind order follows getSqlInsertForData: add-more goes to addmore, group to groupno,
		// count index to count.
		sqlStmt.bindString(7, "" + addMore);
		sqlStmt.bindString(8, "" + group);
		sqlStmt.bindString(9, "" + countIndex);
		sqlStmt.bindString(10, outletId);
		// Rows are stored with draft "0" and done "1", so sendForm does not resend them.
		sqlStmt.bindString(11, "0");
		sqlStmt.bindString(12, value);
		sqlStmt.bindString(13, transactionid);
		sqlStmt.bindString(14, "1");
	}

	/**
	 * Builds a 14-column insert for TelvanoMultipleActivityFormMain whose order matches the binds
	 * above.
	 */
	private String getSqlInsertForData() {
		String sqlFields[] = { "activityform_id", "activityform_name", "name", "label", "type", "fordate", "addmore", "groupno", "count", "outlet_id", "draft",
				"value", "transactionid", "done" };
		String valuesStr = "(?";
		String sqlFieldsStr = "(" + sqlFields[0];
		for (int index = 1; index < sqlFields.length; index++) {
			sqlFieldsStr += "," + sqlFields[index];
			valuesStr += ",?";
		}
		sqlFieldsStr += ")";
		valuesStr += ")";
		return "INSERT INTO TelvanoMultipleActivityFormMain" + sqlFieldsStr + " VALUES " + valuesStr + ";";
	}

	/**
	 * Copies the fields of an activity form into the form data of the outlet for the active visit
	 * 
	 * @param outletId
	 * @param activityFormId
	 */
	public void insertIntoActivityFormMain(String outletId, String activityFormId) {
		// Copies a form's field definitions into per-visit rows of
		// TelvanoMultipleActivityFormMain, tied to the active visit's transaction and the given
		// outlet.
		String transactionid = applicationModel.getVisitsModel().getActiveVisitData().getInvoiceId();

		String sqlFields[] = { "activityform_id", "activityform_name", "name", "label", "type", "restricted", "required", "addmore", "groupno", "options",
				"dependsonname", "dependsonvalue", "count", "count_index", "transactionid", "outlet_id" };
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
		String sql = getSqlInsertForMain(sqlFields);
		SQLiteStatement sqlStmt = database.compileStatement(sql);
		database.beginTransaction();
		try {
			Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMultipleActivityForm where activityform_id=?", new String[] { activityFormId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					sqlStmt.clearBindings();
					// Copies the first 13 columns by name from the definition row. bindString
					// rejects null, so each copied column must hold a value.
					for (int index = 0; index < sqlFields.length - 3; index++) {
						int columnIndex = cursor
								.getColumnIndex(sqlFields[index]);
						sqlStmt.bindString(index + 1, cursor
								.getString(columnIndex));

					}
					// The last three columns are count_index "0", the transaction and the outlet.
					sqlStmt.bindString((sqlFields.length - 3) + 1, "0");
					sqlStmt.bindString((sqlFields.length - 2) + 1, transactionid);
					sqlStmt.bindString((sqlFields.length - 1) + 1, outletId);
					sqlStmt.executeInsert();
				}
				cursor.close();
			}

			sqlStmt.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		Logg.d(TAG, "Inserting into Activity form data of Outlet");
	}

	/**
	 * Same builder as getSqlInsert, but the column list is passed in, so the placeholder count
	 * always matches the given fields.
	 */
	private String getSqlInsertForMain(String sqlFields[]) {
		String valuesStr = "(?";
		String sqlFieldsStr = "(" + sqlFields[0];
		for (int index = 1; index < sqlFields.length; index++) {
			sqlFieldsStr += "," + sqlFields[index];
			valuesStr += ",?";
		}
		sqlFieldsStr += ")";
		valuesStr += ")";
		return "INSERT INTO TelvanoMultipleActivityFormMain" + sqlFieldsStr + " VALUES " + valuesStr + ";";
	}

	/**
	 * For the add more display
	 * 
	 * @param outletId
	 * @param activityFormId
	 * @param groupNo
	 * @param addMoreCount
	 */
	public void insertAddMoreGroupToDb(String outletId, String activityFormId, String groupNo, int addMoreCount) {
		String sqlFields[] = { "activityform_id", "activityform_name", "name", "label", "type", "restricted", "required", "addmore", "groupno", "options",
				"dependsonname", "dependsonvalue", "count", "count_index","transactionid", "outlet_id","addmore_index" };
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
		String sql = getSqlInsertForMain(sqlFields);
		SQLiteStatement sqlStmt = database.compileStatement(sql);
		database.beginTransaction();
		try {
			Cursor cursor1 = applicationModel.getDbHelper().rawQuery("select *  from TelvanoMultipleActivityFormMain where outlet_id"
					+ "=? AND activityform_id" + "=? AND groupno" + "=?"
					+ " AND addmore_index=0 AND draft=1", new String[] { outletId, activityFormId, groupNo });

			if (cursor1 != null) {
				while (cursor1.moveToNext()) {
					sqlStmt.clearBindings();
					// All columns except the last are copied from the template row, including its
					// transaction and outlet. bindString rejects null, so every copied column
					// needs a value.
					for (int index = 0; index < sqlFields.length - 1; index++) {
						int columnIndex = cursor1.getColumnIndex(sqlFields[index]);
						sqlStmt.bindString(index + 1, cursor1.getString(columnIndex));

					}
					int i = sqlFields.length - 1;
					// For example addMoreCount 2 stores addmore_index "2", which sendForm puts
					// into the field key as "$2$".
					sqlStmt.bindString(i + 1, ""+addMoreCount);
					sqlStmt.executeInsert();
					
				}

				cursor1.close();
			}

			sqlStmt.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		Logg.d(TAG, "Adding add more elements");
	}

}
