/*
 * Loads the list of generic forms from the server, keeps the raw JSON and a flattened per-field
 * table in SQLite, and rebuilds in-memory maps of form names to ids and form ids to list
 * positions. Filled-in values and pictures are staged in memory and in a picture table, saveData
 * stores them under a transaction id, and SendForm later posts each stored transaction as a
 * multipart request. handleDownloadedData routes both the form-list download and the submit
 * response, deleting a transaction's rows once the server accepts it. sendForm is a separate,
 * blocking path that posts rows of TelvanoGenericFormData with its own HTTP client and marks them
 * done. mDownloading guards the download, while apprunning and transactionId tie SendForm to the
 * submit response handler.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ActivityResponse;
import telvano.ikya.android.data.GenericActivityFormField;
import telvano.ikya.android.data.GenericForms;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.FileUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
 * Fills the BaseModel hooks for the form-list download (handleDownloadedData, defnParseData) and
 * reports progress under GENERIC_FORM_FIELDS or SUBMIT_GENERIC_FORM_FIELDS.
 */
public class GenericFormFieldsModel extends BaseModel {
	private final String TAG = getClass().toString();

	/**
	 * Last parsed submit response; SendForm also hands it to the container as the Gson target
	 * object.
	 */
	private PostBasicResponse mBasicresponse;

	/**
	 * Form name to form id, in the server's list order; if two forms share a name, the later id
	 * replaces the earlier one. getData treats a non-empty map as "forms already loaded".
	 */
	private LinkedHashMap<String, String> GenericFormsNameHashMap;
	/**
	 * Form id to its zero-based index in the server's form list.
	 */
	private HashMap<String, Integer> mFormIdPositionHashMap;

	/**
	 * Field key to value staged by addFieldData; saveData writes one detail row per entry.
	 */
	private LinkedHashMap<String, String> mGenericFormFieldDatas;

	/**
	 * Last parsed form list, whether it came from the cached JSON or a fresh download.
	 */
	private GenericActivityFormField mGenericFormField;
	private String mSelectedFormFieldId;
	JsonParserReturnObject jsonParserReturnObject;
	/**
	 * Picture keys in the order they were added; AddPictureToDb maps its 1-based position n to the
	 * key at index n-1.
	 */
	private List<String> mImageKey;

	/**
	 * True while a submit request sent by SendForm has not been answered; SendForm stops its loop
	 * while it is set.
	 */
	private boolean apprunning = false;

	/**
	 * Transaction id of the main-table row SendForm read most recently; a successful submit
	 * response deletes that transaction's rows and sets it back to null.
	 */
	private String transactionId;

	/**
	 * Form id to a map of field label to required value, filled by putRequiredField.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> mFormActivityRequiredFields;
	/**
	 * Values keyed by whatever key addFieldToModel receives.
	 */
	private LinkedHashMap<String, String> mActivityFormFieldValues;

	public GenericFormFieldsModel(ApplicationModel appModel) {
		super(appModel);
		init();
	}

	/**
	 * Starts every collection empty, so the getters do not return null right after construction.
	 */
	private void init() {
		transactionId = null;
		mGenericFormField = null;
		mBasicresponse = null;
		GenericFormsNameHashMap = new LinkedHashMap<String, String>();
		mGenericFormFieldDatas = new LinkedHashMap<String, String>();
		mSelectedFormFieldId = new String();
		mImageKey = new ArrayList<String>();
		mFormActivityRequiredFields = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
		mActivityFormFieldValues = new LinkedHashMap<String, String>();
		mFormIdPositionHashMap = new HashMap<String, Integer>();
	}

	/**
	 * Empties both maps and the three cached form tables, so the next getData finds no cache and
	 * starts a download. mGenericFormField is left as it was.
	 */
	public void clear() {
		if (GenericFormsNameHashMap != null) {
			GenericFormsNameHashMap.clear();
		}
		if (mFormIdPositionHashMap != null) {
			mFormIdPositionHashMap.clear();
		}

		applicationModel
				.clearTable("TelvanoGenericFormResponseString");
		applicationModel
				.clearTable("TelvanoGenericForm");

		if (GenericFormsNameHashMap != null)
			GenericFormsNameHashMap.clear();
		applicationModel
				.clearTable("TelvanoGenericFormData");

	}

	/**
	 * Creates the inner map the first time a form id appears; a repeated label replaces the value.
	 * Example: putRequiredField("7","Name",1) and then ("7","Name",0) leaves {7:{Name:0}}.
	 */
	public void putRequiredField(String formId, String label, int requiredValue) {
		LinkedHashMap<String, Integer> activityForm = mFormActivityRequiredFields
				.get(formId);

		if (activityForm == null) {
			activityForm = new LinkedHashMap<String, Integer>();
		}

		activityForm.put(label, requiredValue);
		mFormActivityRequiredFields.put(formId, activityForm);
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getFormActivityRequiredFields() {
		return mFormActivityRequiredFields;
	}

	/**
	 * Returns true when forms are available right now, either in memory or from the cached
	 * response; returns false after starting a download, whose result arrives later through
	 * handleDownloadedData and the progress intents.
	 */
	public boolean getData() {
		boolean hasData = false;
		if (GenericFormsNameHashMap != null
				&& !GenericFormsNameHashMap.isEmpty()) {
			hasData = true;
		} else {
			// defnParseData adds a row to this table after each download, and clear empties it.
			int sizeOfResponse = getIntForSqlQuery("select count(*) from TelvanoGenericFormResponseString");

			if (sizeOfResponse > 0) {
				String response = getStringForSqlQuery("select response from TelvanoGenericFormResponseString");

				try {
					Gson gson = new Gson();

					// mGenericFormField must be assigned before insertValuesToHashMap runs,
					// because that method walks the field when it rebuilds the maps.
					mGenericFormField = gson.fromJson(response,
							GenericActivityFormField.class);
					insertValuesToHashMap(mGenericFormField);

					// A cached response with result false still counts as data here, but its
					// reason is sent to listeners as a failure.
					if (!mGenericFormField.getResult()) {
						notifyProgressUpdate(
								OpStates.OPERATION_RESULT_FALSE,
								mGenericFormField.getReason());
					}
				} catch (JsonSyntaxException e) {
					// Malformed cached JSON is only logged; the method still returns true and the
					// maps are not rebuilt from it.
					Logg.e(TAG, Log.getStackTraceString(e));
				}
				hasData = true;
			} else {
				// Nothing is cached yet, so a download is started and false is returned.
				downladData();
			}
		}
		return hasData;
	}

	private boolean mDownloading = false;


	/**
	 * Builds a GET container for the form-list API and hands it to downloadData.
	 */
	private void downladData() {
		// The flag stops overlapping downloads; it is reset once the download finishes, fails or
		// cannot start.
		if (mDownloading == false) {
			mDownloading = true;

			// Listeners get ZERO_OP_STATE first and HTTP_PARAMETERS_SET once the container is
			// ready.
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);


			String url = "users/getusergenericforms?fordevice=1";

			// The relative path is appended to the domain URL, so the domain URL needs its
			// trailing separator.
			apiContainer.setStringUrl(application.getDomainUrl() + url);
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.GENERIC_FORM_FIELDS);
			apiContainer.setGsonClassOfT(GenericActivityFormField.class);
			// defnParseData later reads the container's Gson object as the parsed form list.
			apiContainer.setGsonObject(mGenericFormField);
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			// Without a network, the internetcheck string resource is reported as the failure
			// reason.
			if (application.checkNetwork())
				downloadData(apiContainer);
			else {
				String internetcheck = this.applicationModel.getContext()
						.getResources().getString(R.string.internetcheck);
				mDownloading = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						internetcheck);
			}
		}
	}

	/**
	 * Routes three cases: a successful form-list download, a failed form-list download, and any
	 * string response to a form submit.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		// The single & evaluates all three comparisons, but the result is the same as with &&.
		// mDownloading is cleared only at the end of defnParseData, not in this branch.
		if (apiContainer.getApiEnum() == Api.GENERIC_FORM_FIELDS
				& subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				stringResponse = apiContainer.getStringResponse();

				apiContainer.setGsonClassOfT(GenericActivityFormField.class);
				callParseData(apiContainer);
				Logg.d(TAG, "GenericActivityFormField "
						+ apiContainer.getStringResponse().trim());
			}

		} else if (apiContainer.getApiEnum() == Api.GENERIC_FORM_FIELDS
				&& subop == SubApiModelOp.HTTP) {
			// A form-list HTTP result whose state is not TRUE clears the flag, so a later getData
			// can retry.
			mDownloading = false;
		} else if (apiContainer.getApiEnum() == Api.SUBMIT_GENERIC_FORM_FIELDS
				&& apiContainer.getResponseType() == ResponseType.STRING) {
			stringResponse = apiContainer.getStringResponse();
			// Any submit response, even none after a network error, clears the in-flight flag so
			// SendForm can post the next transaction.
			apprunning = false;

			// A null response, as after a network error, sends no submit notification.
			if (stringResponse != null) {
				Logg.d(TAG, stringResponse);

				try {
					jsonParserReturnObject = mainJsonParser.ParseData(
							stringResponse, Api.SUBMIT_GENERIC_FORM_FIELDS,
							PostBasicResponse.class, new PostBasicResponse());

					// Only a response the parser could handle leads to a submit notification.
					if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
						mBasicresponse = ((PostBasicResponse) jsonParserReturnObject
								.getDomObject());

						if (mBasicresponse != null
								&& mBasicresponse.getResult()) {
							// Removing the transaction from all three tables keeps SendForm from
							// posting it again.
							if (transactionId != null) {
								Logg.d(TAG, "Submit Response true");

								applicationModel
										.getDbHelper()
										.delete("TelvanoGenericFormMain",
												"transactionid=?",
												new String[] { transactionId });

								applicationModel
										.getDbHelper()
										.delete("TelvanoGenericFormDetail",
												"transactionid=?",
												new String[] { transactionId });
								applicationModel
										.getDbHelper()
										.delete("TelvanoGenericFormpictureList",
												"transactionid=?",
												new String[] { transactionId });

								// The count of remaining queued transactions is read only to be
								// logged.
								int size = getIntForSqlQuery("select count(*) from TelvanoGenericFormMain;");
								Logg.d(TAG, "size of form is " + size);
								transactionId = null;

							}
							notifySubmitProgressUpdate(
									OpStates.OPERATION_RESULT_TRUE,
									mBasicresponse.getReason());
						} else {
							// A result of false leaves the transaction's rows in place, so a later
							// SendForm posts it again.
							notifySubmitProgressUpdate(
									OpStates.OPERATION_RESULT_FALSE,
									mBasicresponse.getReason());
						}
					}
				} catch (JsonParseException e) {
					// The reason sent is the fixed text rather than a server message.
					notifySubmitProgressUpdate(
							OpStates.OPERATION_RESULT_FALSE,
							"Unable to parse json");
				}
			}
		}
	}

	/**
	 * Reports the stage with a numeric argument of 0 and no reason text.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GENERIC_FORM_FIELDS, opStates, 0);
	}

	/**
	 * The object is cast to String, so callers pass a String or null; any other type throws
	 * ClassCastException.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GENERIC_FORM_FIELDS, opStates,
				(String) object);
	}

	/**
	 * Appends the raw response to the cache table, then the flattened field rows, and rebuilds the
	 * maps only when result is true. Both tables grow on every download until clear empties them.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		stringResponse = apiContainer.getStringResponse();
		if (stringResponse != null) {
			insertStringResponse(stringResponse);
		}

		mGenericFormField = (GenericActivityFormField) apiContainer
				.getGsonObject();

		if (mGenericFormField != null) {
			// The field rows are written even when result is false, as long as a form list was
			// parsed.
			insertToDb(mGenericFormField);

			if (mGenericFormField.getResult()) {
				insertValuesToHashMap(mGenericFormField);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,
						mGenericFormField.getReason());
			} else {
				notifyProgressUpdate(
						OpStates.OPERATION_RESULT_FALSE,
						mGenericFormField.getReason());
			}
		}
		// Clears the download guard whether or not anything was parsed.
		mDownloading = false;
	}

	/**
	 * cb is cast to String, so any other type throws ClassCastException.
	 */
	public void addFieldToModel(Object cb, String data) {

		String key = (String) cb;
		mActivityFormFieldValues.put(key, data);

	}

	public LinkedHashMap<String, String> getActivityFormFieldDataModel() {
		return mActivityFormFieldValues;
	}

	/**
	 * Rebuilds the form name to id and form id to position maps from the
	 * currently loaded forms.
	 */
	private void insertValuesToHashMap(GenericActivityFormField response) {
		// Example: forms [A id 7, B id 9] give names {A:7, B:9} and positions {7:0, 9:1}.
		if (GenericFormsNameHashMap == null) {
			GenericFormsNameHashMap = new LinkedHashMap<String, String>();
		}
		// Both maps are cleared first, so forms dropped from the new list do not linger.
		GenericFormsNameHashMap.clear();
		mFormIdPositionHashMap.clear();

		if (mGenericFormField != null && mGenericFormField.getGenericforms() != null) {

			int position = 0;
			for (GenericForms item : mGenericFormField.getGenericforms()) {
				GenericFormsNameHashMap.put(item.getName(), item.getId());
				mFormIdPositionHashMap.put(item.getId(), position);
				position++;
			}
		}
	}

	/**
	 * Inserts a new row each time; earlier responses are not replaced.
	 */
	private void insertStringResponse(String response) {
		ContentValues values = new ContentValues();
		values.put("response", response);

		applicationModel
				.getDbHelper()
				.insert("TelvanoGenericFormResponseString",
						null, values);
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

	public LinkedHashMap<String, String> getGenericFormsNameHashMap() {
		return GenericFormsNameHashMap;
	}

	/**
	 * Passing null is allowed: getData checks for null, and insertValuesToHashMap creates a new
	 * map.
	 */
	public void setGenericFormsNameHashMap(
			LinkedHashMap<String, String> genericFormsNameHashMap) {
		GenericFormsNameHashMap = genericFormsNameHashMap;
	}

	public GenericActivityFormField getGenericFormField() {
		return mGenericFormField;
	}

	public void setGenericFormField(
			GenericActivityFormField genericFormField) {
		this.mGenericFormField = genericFormField;
	}

	/**
	 * A repeated field key replaces the earlier value.
	 */
	public void addFieldData(String field, String data) {
		mGenericFormFieldDatas.put(field, data);
	}

	public LinkedHashMap<String, String> getGenericFormFieldDatas() {
		return mGenericFormFieldDatas;
	}

	public void setGenericFormFieldDatas(
			LinkedHashMap<String, String> genericFormFieldDatas) {
		this.mGenericFormFieldDatas = genericFormFieldDatas;
	}

	/**
	 * saveData does not clear the staged values, so callers use this between forms.
	 */
	public void clearGenericFormFieldDatas() {
		if (mGenericFormFieldDatas != null) {
			mGenericFormFieldDatas.clear();
		}

	}

	public String getSelectedFormFieldId() {
		return mSelectedFormFieldId;
	}

	/**
	 * saveData stores this id as the form id of the transaction.
	 */
	public void setSelectedFormFieldId(String selectedFormFieldId) {
		this.mSelectedFormFieldId = selectedFormFieldId;
	}

	/**
	 * Walks every queued transaction in TelvanoGenericFormMain and posts it as a multipart
	 * request. If the response is handled before downloadData returns, apprunning is already false
	 * again and the loop moves on; otherwise the next row stops the loop.
	 */
	public void SendForm() {
		Cursor genericformmainCursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoGenericFormMain ;",
						null);

		while (genericformmainCursor.moveToNext()) {
			if (apprunning)
				break;

			String userId = genericformmainCursor.getString(genericformmainCursor
					.getColumnIndex("userid"));
			String transactionid = genericformmainCursor.getString(genericformmainCursor
					.getColumnIndex("transactionid"));
			// The field is set for every row read, and the submit handler deletes rows for
			// whatever value it holds when the response arrives.
			transactionId = transactionid;
			String formid = genericformmainCursor.getString(genericformmainCursor
					.getColumnIndex("formid"));
			String latitude = genericformmainCursor.getString(genericformmainCursor
					.getColumnIndex("latitude"));
			String longitude = genericformmainCursor.getString(genericformmainCursor
					.getColumnIndex("longitude"));
			// Resets the submit progress shown to listeners before the next transaction.
			notifySubmitProgressUpdate(OpStates.ZERO_OP_STATE, "");

			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.POST);
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringUrl(application.getDomainUrl()
					+ "users/addgenericformdata");
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.SUBMIT_GENERIC_FORM_FIELDS);
			MultipartEntity paramForMul = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// Each detail row becomes a text part named by its Field column.
			Cursor genericformDetailCursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoGenericFormDetail where transactionid = ?;",
							new String[] { transactionid });
			while (genericformDetailCursor.moveToNext()) {
				String field = genericformDetailCursor.getString(genericformDetailCursor
						.getColumnIndex("Field"));
				String data = genericformDetailCursor.getString(genericformDetailCursor
						.getColumnIndex("Data"));

				try {
					paramForMul.addPart(field, new StringBody(data));
					Logg.i(TAG, field + "," + data);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			if (genericformDetailCursor != null
					&& !genericformDetailCursor.isClosed()) {
				genericformDetailCursor.close();
			}

			Cursor DataImageCursor = applicationModel
					.getDbHelper()
					.rawQuery("select * from TelvanoGenericFormpictureList where transactionid = ?;",
							new String[] { transactionid });

			while (DataImageCursor.moveToNext()) {
				// The key and blob are read by column index 1 and 2, so the table must keep them
				// at those positions.
				String pictureKey = DataImageCursor.getString(1);
				byte[] picture = DataImageCursor.getBlob(2);

				try {
					if (picture != null) {
						// The random number only names the uploaded file: Math.random() is in
						// [0,1), so the cast gives 0 to 8846. For example, 0.5 gives
						// "pics4423.jpg", and two pictures can share a name.
						int randomNumber = (int) (Math.random() * 8847);
						ByteArrayBody picByteArrayBody = new ByteArrayBody(
								picture, "pics"
										+ Integer.toString(randomNumber)
										+ ".jpg");

						if (picByteArrayBody != null) {
							paramForMul.addPart(pictureKey, picByteArrayBody);
							Logg.d(TAG, pictureKey + picByteArrayBody);
						}
					} else {
						// A row with no picture still sends its key, with an empty text value.
						paramForMul.addPart(pictureKey, new StringBody(""));
						Logg.d(TAG, pictureKey + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (DataImageCursor != null && !DataImageCursor.isClosed()) {
				DataImageCursor.close();
			}

			// The transaction's metadata comes from the main-table row, while the field values
			// come from the detail rows.
			try {
				paramForMul
						.addPart("data[Genericformdata][genericformfield_id]",
								new StringBody(formid));

				Logg.d(TAG, "data[Genericformdata][genericformfield_id]," + formid);

				paramForMul.addPart("data[Genericformdata][transactionid]",
						new StringBody(transactionid));
				Logg.d(TAG, "data[Genericformdata][transactionid]," + transactionid);

				paramForMul.addPart("data[Genericformdata][user_id]",
						new StringBody(userId));

				Logg.d(TAG, "data[Genericformdata][user_id]," + userId);
				paramForMul.addPart("data[Genericformdata][latitude]",
						new StringBody(latitude));

				Logg.d(TAG, "data[Genericformdata][latitude]," + latitude);
				paramForMul.addPart("data[Genericformdata][longitude]",
						new StringBody(longitude));

				Logg.d(TAG, "data[Genericformdata][longitude]," + longitude);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			apiContainer.setMultipartEntity(paramForMul);
			apiContainer.setGsonClassOfT(PostBasicResponse.class);
			apiContainer.setGsonObject(mBasicresponse);
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			// Without a network, apprunning stays false, so the loop goes on to the next row and
			// reports a failure for each one.
			if (application.checkNetwork()) {
				apprunning = true;

				downloadData(apiContainer);
			} else {
				notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						"Network failure.");
			}
		}

		if (genericformmainCursor != null && !genericformmainCursor.isClosed()) {
			genericformmainCursor.close();
		}
	}

	/**
	 * The object is cast to String like notifyProgressUpdate's, but the stage is reported under
	 * the submit API.
	 */
	public void notifySubmitProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.SUBMIT_GENERIC_FORM_FIELDS,
				opStates, (String) object);
	}

	/**
	 * Read only through its getter and setter; saveData's parameter of the same name shadows it.
	 */
	private boolean locationAvailable = false;

	public boolean isLocationAvailable() {
		return locationAvailable;
	}

	public void setLocationAvailable(boolean locationAvailable) {
		this.locationAvailable = locationAvailable;
	}

	/**
	 * Copies the staged pictures, then writes one detail row per staged field, and writes the main
	 * row last. SendForm reads only the main table, so a transaction whose main row was never
	 * written is not sent.
	 */
	public void saveData(String invoiceId, String userId,
			boolean locationAvailable, int ImageCount) {

		// ImageCount only decides whether to copy; when it is positive, every staging picture row
		// is copied.
		if (ImageCount > 0)
			savePictures(invoiceId);

		Set<?> set3 = mGenericFormFieldDatas.entrySet();

		Iterator<?> iterator3 = set3.iterator();
		while (iterator3.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> pairs = (Map.Entry<String, String>) iterator3
					.next();

			ContentValues values = new ContentValues();
			values.put("transactionid", invoiceId);
			values.put("Field", pairs.getKey());

			String builder = pairs.getValue();

			values.put("Data", builder);

			applicationModel
					.getDbHelper().insert("TelvanoGenericFormDetail", null,
							values);
		}

		ContentValues mValues = new ContentValues();

		mValues.put("transactionid", invoiceId);
		mValues.put("userid", userId);
		mValues.put("formid", getSelectedFormFieldId());
		if (locationAvailable) {
			Double lat = applicationModel
					.getGpsLocationModel().getGPSLatitude();
			Double longitude = applicationModel
					.getGpsLocationModel().getGPSLongitude();

			// A GPS coordinate of exactly 0.0 makes both coordinates switch to the network
			// location. Example: GPS 0.0/77.5 becomes the network pair. The comparison unboxes the
			// Doubles, so a null value throws.
			if (lat == 0.0 || longitude == 0.0) {
				lat = applicationModel
						.getGpsLocationModel()
						.getNetworkLatitude();
				longitude = applicationModel
						.getGpsLocationModel()
						.getNetworkLongitude();
			}

			// String.valueOf turns 12.97 into "12.97". Without location, the columns are left out
			// of the insert.
			mValues.put("latitude", String.valueOf(lat));
			mValues.put("longitude", String.valueOf(longitude));
		}
		applicationModel
				.getDbHelper()
				.insert("TelvanoGenericFormMain", null, mValues);
	}

	/**
	 * Copies every staging picture row into the per-transaction table, tagged with transactionid,
	 * reading the key and blob at index 1 and 2.
	 */
	private void savePictures(String transactionid) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoCustomFormPictureList", null);

		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("pictureKey", cursor.getString(1));
			values.put("picture", cursor.getBlob(2));
			values.put("transactionid", transactionid);
			applicationModel.getDbHelper().insert(
					"TelvanoGenericFormpictureList", null, values);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}

	/**
	 * Returns the blob of the last row whose _id matches, or null when no row matches.
	 */
	public byte[] getPicture(int id) {
		byte[] pictureByteArray = null;
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoCustomFormPictureList where _id ='"
								+ id + "';", null);

		while (cursor.moveToNext()) {
			pictureByteArray = cursor.getBlob(2);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return pictureByteArray;
	}

	/**
	 * The order matters: the n-th key added belongs to picture position n.
	 */
	public void addimageKey(String field) {
		mImageKey.add(field);

	}

	public void clearmImageKey() {
		if (mImageKey != null) {
			mImageKey.clear();
		}
	}

	/**
	 * 
	 * @param pictureByteArray
	 * @param position
	 *            of the picture in the list
	 */
	public void AddPictureToDb(byte[] pictureByteArray, int position) {

		// Position is 1-based, and a picture is updated if its _id already exists, otherwise
		// inserted. Example: keys [front, back] and position 2 store key "back" with _id 2.
		// Position 0, or one above the number of keys, throws IndexOutOfBoundsException before
		// anything is written.
		int count = getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList where _id ='"
				+ position + "';");

		ContentValues values = new ContentValues();
		String picturekey = mImageKey.get(position - 1);
		values.put("picture", pictureByteArray);
		values.put("_id", position);
		values.put("pictureKey", picturekey);

		if (count > 0) {
			applicationModel.getDbHelper().update(
					"TelvanoCustomFormPictureList", values, "_id =\""
							+ position + "\"", null);

		} else {
			applicationModel
					.getDbHelper()
					.insert("TelvanoCustomFormPictureList", null, values);

		}
	}

	private int getImageCount() {
		return getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList");
	}

	public void deleteSaveImages() {
		// The delete runs only when the staging table has rows.
		int count = getImageCount();
		if (count > 0) {
			applicationModel.getDbHelper().delete(
					"TelvanoCustomFormPictureList", null, null);
			Logg.d("ActivityFormModel", "SAVED pictures deleted here...");
		}
	}

	public void updateLocation(String transactionId, String latitude,
			String longitude, String address) {
		// Updates every row of the transaction in TelvanoGenericFormData.
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);

		applicationModel.getDbHelper().update(
				"TelvanoGenericFormData", values,
				"transactionid=?", new String[] { transactionId });
	}

	private void insertToDb(GenericActivityFormField response) {
		// Writes the flattened rows form by form; a null response or form list writes nothing.
		if (response != null && response.getGenericforms() != null) {
			for (GenericForms item : response.getGenericforms()) {
				insertToDb(item);
			}
		}
	}

	private void insertToDb(GenericForms form) {
		// Each form gets its own transaction: if binding throws, endTransaction rolls back that
		// form's rows and the exception propagates, while earlier forms stay committed.
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();

		String sql = getSqlInsert();
		SQLiteStatement sqlStmt = database.compileStatement(sql);

		database.beginTransaction();
		try {
			for (DFields item : form.getGenericfields()) {
				// Clearing the bindings lets one compiled statement be reused for every field.
				sqlStmt.clearBindings();
				bindToDb(sqlStmt, form, item);
				sqlStmt.executeInsert();
			}
			sqlStmt.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private void bindToDb(SQLiteStatement sqlStmt, GenericForms form,
			DFields field) {
		// Binds 13 values in the same order as getSqlInsert's columns, from form_id at index 1 to
		// count at index 13.
		sqlStmt.bindString(1, form.getId());
		sqlStmt.bindString(2, form.getName());
		sqlStmt.bindString(3, field.getName());
		sqlStmt.bindString(4, field.getSettings().getEn().getLabel());
		sqlStmt.bindString(5, field.getType());

		String restricted = "", required = "0", addmore = "0", groupno = "0";
		
		if (field.getSettings()  != null) {
			restricted = field.getSettings().getRestriction();
			required = field.getSettings().getRequired();
			addmore = field.getSettings().getAddmore();
			if (restricted == null) {
				restricted = "";
			}

			// Only the exact string "true" becomes "1"; null or any other text becomes "0".
			// addmore follows the same rule.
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
			if (groupno == null) {
				groupno = "0";
			}
		}

		sqlStmt.bindString(6, restricted);
		sqlStmt.bindString(7, required);
		sqlStmt.bindString(8, addmore);

		// Default options are joined with ", ", so [Red, Blue] gives "Red, Blue", and a null or
		// empty list gives "".
		String value = "";

		List<String> optionList = field.getSettings()
				.getEn().get_checkButtonArrayDefault();
		if (optionList != null) {
			String[] ss = new String[optionList.size()];
			String separator = "";

			for (String option : optionList) {
				value = value + separator + option;
				separator = ", ";
			}
		}
		sqlStmt.bindString(9, groupno);
		sqlStmt.bindString(10, value);

		String dependsonName = "";
		String dependsonValue = "";
		
		
		// Without a dependency, both dependson columns are stored as "".
		if (field.getSettings().getDependson() != null) {
			if (field.getSettings().getDependson().getName() != null) {
				dependsonName = field.getSettings().getDependson()
						.getName();
			}
			if (field.getSettings().getDependson().getValue() != null) {
				dependsonValue= field.getSettings().getDependson()
						.getValue();
			}
		}

		sqlStmt.bindString(11, dependsonName);
		sqlStmt.bindString(12, dependsonValue);

		// A missing count is stored as "1".
		String count = field.getSettings().getCount();
		if (count == null) {
			count = "1";
		}
		sqlStmt.bindString(13, count);
	}

	/**
	 * Builds the column list and one "?" per column, so the 13 names give 13 placeholders: INSERT
	 * INTO TelvanoGenericForm(form_id,form_name,...,count) VALUES (?,?,...,?);
	 */
	private String getSqlInsert() {
		String[] sqlFields = new String[] { "form_id", "form_name", "name",
				"label", "type", "restricted", "required", "addmore",
				"groupno", "options", "dependsonname", "dependsonvalue",
				"count" };

		String values = "(?";
		String fields = "(" + sqlFields[(0)];
		for (int i = 1; i < sqlFields.length; i++) {
			fields = fields + "," + sqlFields[i];
			values = values + ",?";
		}
		fields = fields + ")";
		values = values + ")";
		return ("INSERT INTO TelvanoGenericForm" + fields + " VALUES " + values + ";");
	}

	/**
	 * Returns the value column of the first row with this _id, or "" when no row matches.
	 */
	public String getValue(String rowId) {
		Cursor cursor;
		String value = "";

		cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoGenericFormData where _id=?",
						new String[] { rowId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor
						.getString(cursor.getColumnIndex("value"));
			}

			cursor.close();
		}
		return value;
	}

	/**
	 * A position of -1 leaves selected_position untouched; only a position of 0 or more writes it.
	 */
	public void updateValue(String rowId, String newValue) {
		updateValue(rowId, newValue, null, -1);
	}

	public void updateValue(String rowId, String newValue, int position) {
		updateValue(rowId, newValue, null, position);
	}

	public void updateValue(String rowId, String newValue, String oldValue,
			int position) {
		ContentValues values = new ContentValues();
		values.put("value", newValue);

		if (position >= 0) {
			values.put("selected_position", position);
		}

		applicationModel
				.getDbHelper()
				.update("TelvanoGenericFormData", values,
						"_id=?", new String[] { rowId });
	}

	/**
	 * Posts each unsent, non-draft transaction of TelvanoGenericFormData and waits for the answer.
	 * client.execute blocks, and Android throws when network access runs on the main thread, so
	 * this has to be called from a background thread.
	 */
	public void sendForm() {
		boolean canSendForm = true;

		MUserInfo userInfo = applicationModel.getGetUserInfoModel()
				.getJsonUserInfo();
		// Users with workflow tasks get no upload from here when tabbed activity forms are
		// enabled.
		if (userInfo != null && userInfo.getUser().getWorkflow().getTasks() > 0
				&& applicationModel.getGetCompanyInfoModel().isTabbedActivityForms() == true) {
			canSendForm = false;
		}

		if (canSendForm) {

			Logg.d(TAG, "Sending Generic Form Data");
			Cursor formCursor;
			// GROUP BY transactionid gives one row per transaction; SQLite takes the form_id,
			// location and date of that row from one of the grouped rows.
			formCursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoGenericFormData"
									+ " where draft=0 AND done=0 "
									+ " group by transactionid;",
							null);

			if (formCursor != null) {
				while (formCursor.moveToNext()) {
					// Each transaction gets a new client and POST request.
					HttpClient client = new DefaultHttpClient();

					String postURL = application.getDomainUrl()
							+ "users/addgenericformdata";
					HttpResponse responses = null;

					Logg.d(TAG, "postURL: " + postURL);
					HttpPost post = new HttpPost(postURL);

					post.setHeader("Cookie", application.getDomainCookie());
					post.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname
							+ " Android");
					Logg.d(TAG, "User-Agent: " + "Android");

					MultipartEntity paramForMul = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					String userId;
					String transactionId;
					String formId, latitude, longitude, forDate;

					transactionId = formCursor.getString(formCursor
							.getColumnIndex("transactionid"));
					// The user id comes from the current login, not from the stored row.
					userId = applicationModel
							.getGetUserInfoModel()
							.getUserId();

					formId =  formCursor.getString(formCursor
							.getColumnIndex("form_id"));
					latitude = formCursor.getString(formCursor
							.getColumnIndex("latitude"));
					longitude = formCursor.getString(formCursor
							.getColumnIndex("longitude"));
					forDate = formCursor.getString(formCursor
							.getColumnIndex("fordate"));
					//check for location
					if(latitude ==null || latitude.equalsIgnoreCase("NA")){
						Logg.d(TAG, "location is null , invoiceId:" + transactionId);
						long totalTime = 0;
						long todaysTime = 0;
						// calculating time since invoice made
						String getTodaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
						Date timePeriod = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", forDate);
						Date CurrentTimePeriod = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", getTodaysDate);
						// calculate difference
						if(timePeriod != null && CurrentTimePeriod !=null){
							todaysTime= CurrentTimePeriod.getTime();
							totalTime = timePeriod.getTime();
						}
						// Milliseconds to seconds. Example: created at 10:00:00, now 10:04:00
						// gives 240 and the row is skipped; at 10:06:00 it gives 360 and the row
						// is sent.
						totalTime = (todaysTime-totalTime)/1000;
						Logg.d(TAG, "timeDifference is :"+totalTime);
						//if time difference is less than 5 minutes
						// continue the loop
						if(totalTime <= 300){

							Logg.d(TAG, "continue transaction id :"
									+ transactionId + ", totalTime: "
									+ totalTime);
							continue;

						}else{
							// send with blank latitude and longitude
							latitude= "";
							// The blanks are also written to the table, so later runs see ""
							// rather than null or "NA" and do not wait again.
							longitude = "";
							ContentValues values = new ContentValues();
							values.put("latitude", "");
							values.put("longitude", "");

							applicationModel.getDbHelper().update(
									"TelvanoGenericFormData", values,
									"transactionid=?",
									new String[] { transactionId });
						}

					}
					// set api parameters
					try {
						// The transaction's metadata parts go first, then one part per field row.
						paramForMul
						.addPart(
								"data[Genericformdata][transactionid]",
								new StringBody(
										transactionId));
						Logg.d(TAG, "data[Genericformdata][transactionid],"
								+ transactionId);

						paramForMul
						.addPart(
								"data[Genericformdata][genericformfield_id]",
								new StringBody(
										formId));
						Logg.d(TAG,
								"data[Genericformdata][genericformfield_id],"
										+ formId);

						paramForMul
						.addPart(
								"data[Genericformdata][user_id]",
								new StringBody(userId));
						Logg.d(TAG, "data[Genericformdata][user_id],"
								+ userId);
						paramForMul
						.addPart(
								"data[Genericformdata][latitude]",
								new StringBody(latitude));
						Logg.d(TAG,
								"data[Genericformdata][latitude],"
										+ latitude);
						paramForMul
						.addPart(
								"data[Genericformdata][longitude]",
								new StringBody(longitude));

						Logg.d(TAG,
								"data[Genericformdata][longitude],"
										+ longitude);

						paramForMul
						.addPart(
								"data[Genericformdata][fordate]",
								new StringBody(forDate));
						Logg.d(TAG,
								"data[Genericformdata][fordate],"
										+ forDate);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Reads every field row of this transaction and form, including the row the
					// grouped query returned.
					Cursor detailCursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoGenericFormData where transactionid=?"
									+ " AND form_id=?;",
									new String[] { transactionId, formId });

					while (detailCursor.moveToNext()) {
						String label = detailCursor.getString(detailCursor
								.getColumnIndex("label"));
						String type = detailCursor.getString(detailCursor
								.getColumnIndex("type"));
						String groupNo = detailCursor
								.getString(detailCursor
										.getColumnIndex("groupno"));
						String addMoreIndex = detailCursor.getString(detailCursor
								.getColumnIndex("addmore_index"));

						String value = detailCursor.getString(detailCursor
								.getColumnIndex("value"));
						// construct field name
						String field = "[" + label.trim() + "#" + type.trim() + "$"
								+ groupNo + "$" + addMoreIndex + "$" + "]";

						// Field part names join label, type, group number and add-more index.
						// Example: label "Photo ", type "Image", groupno "2", index "0" give
						// "[Photo#Image$2$0$]".
						if (type.equals("Image")) {
							if (value != null) {
								// A value without a comma is read as a file path and sent as
								// bytes; a value with a comma is sent as an empty text part, and a
								// null value sends no part.
								if(!value.contains(",")){
									byte[] picBytes = FileUtil.read(value);
									addPart(paramForMul,
											"data[Genericformdata][genericdata]" + field, picBytes);
								}else{
									value = "";
									addPart(paramForMul,
											"data[Genericformdata][genericdata]" + field, value);
								}

							}
						} else if(type.equalsIgnoreCase("Checkbox")){
							// The -1 limit keeps empty trailing pieces, and each piece goes out
							// trimmed under a 1-based checked index with the label untrimmed.
							// Example: "Red, Blue" gives [label#Checkbox][checked.1]=Red and
							// [checked.2]=Blue.
							String[] selectedValues = value.split(",",-1);
							for(int i=0; i<selectedValues.length;i++){
								field = "["
										+ label +"#"+type.trim()
										+"]"
										+ "[checked."+(i+1)+"]";
								addPart(paramForMul,
										"data[Genericformdata][genericdata]" + field, selectedValues[i].trim());
							}

						} else {
							addPart(paramForMul,
									"data[Genericformdata][genericdata]" + field, value);
						}

					}
					if (detailCursor != null && !detailCursor.isClosed()) {
						detailCursor.close();
					}

					post.setEntity(paramForMul);
					try {
						// Only a response with result true marks the form and transaction done=1
						// with the returned id, which takes them out of the next query. Failures
						// and exceptions, including JSON parse errors, leave done=0, so the next
						// call retries.
						responses = client.execute(post);

						HttpEntity resEntity = responses.getEntity();

						if (resEntity != null) {

							String response = EntityUtils
									.toString(resEntity);
							Logg.i(TAG, response);

							Gson gsonParser = new Gson();
							ActivityResponse jsonResp = gsonParser
									.fromJson(response,
											ActivityResponse.class);
							if (jsonResp.getResult()) {
								Logg.i(TAG, "Generic form ");

								if (jsonResp.getUrl() != null) {
									Logg.i(TAG, jsonResp.getUrl());
								}

								ContentValues values = new ContentValues();

								values.put("done",
										"1");
								values.put(
										"formdata_id",
										jsonResp.getActivityformdata_id());

								applicationModel
								.getDbHelper()
								.update("TelvanoGenericFormData",
										values,
										"form_id=? AND transactionid=?",
												new String[] { formId, transactionId });
							}
						}

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Logg.d(TAG, "DS-DETAIL-EXCEPTION");
					}

				}
				formCursor.close();
			}
		}
	}

	public HashMap<String, Integer> getFormIdPositionHashMap() {
		return mFormIdPositionHashMap;
	}


}
