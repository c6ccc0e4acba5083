/*
 * Loads a custom contact form definition and holds the values entered into it. getContactform
 * returns the parsed form from memory, or else parses the JSON cached in
 * TelvanoCustomContactsFieldData, or else starts a GET download. The reply comes back through
 * handleDownloadedData, which parses it, caches the raw text in that table and broadcasts the
 * outcome tagged GET_CONTACT_CUSTOM_FORM. Two insertion-ordered maps hold field values, and
 * saveToDb writes a given map to TelvanoOutletContactsCustomForm for one outlet. clear drops the
 * parsed form, the contents of both maps and the cached table, so the next getContactform call
 * reloads.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ContactCustomForm;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactCustomFormModel extends BaseModel {

	/**
	 * Set by every parseJson call, even one whose result field isn't "true"; reset to null by a
	 * failed download and by clear, and checked by getContactform as its in-memory cache.
	 */
	private ContactCustomForm mFormFields = null;
	private LinkedHashMap<String, String> mFieldDatas = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> mFieldDatasModel = new LinkedHashMap<String, String>();
	public ContactCustomFormModel(ApplicationModel mModel) {
		super(mModel);
	}
	
	public void addFieldData(String field, String data) {
		mFieldDatas.put(field, data);
	}
	
	public void saveToDb(LinkedHashMap<String, String> customFormData, String outletId)  {
		// Keys are copied to a list so each pair becomes its own row in
		// TelvanoOutletContactsCustomForm, in the map's insertion order; an empty map inserts
		// nothing and a null map throws.
		final List<String> keys = new ArrayList<String>(customFormData.keySet());
		for (int i = 0; i < keys.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("outlet_id", outletId);
			values.put("keys", keys.get(i));
			values.put("val",customFormData.get(keys.get(i)));
			applicationModel.getDbHelper().insert("TelvanoOutletContactsCustomForm", null,values);
		}
		
	}

	/**
	 * Returns true only when the JSON parses and its result field equals "true", ignoring case.
	 * Any exception is printed and gives false, including the NullPointerException raised when
	 * Gson yields null for null or empty input or when the result field is missing.
	 */
	private boolean parseJson(String formstring){
	    Gson gsonParser = new Gson();
	boolean result = false;
		try {
			mFormFields = gsonParser.fromJson(formstring, ContactCustomForm.class);
			result =    mFormFields.getResult().equalsIgnoreCase("true");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	public ContactCustomForm getContactform(){
		// Only users whose workflow lms value is above zero load a form; for others mFormFields is
		// returned as it stands, which is null unless it was set earlier.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms()>0) {
			if (mFormFields != null) {
				return mFormFields;
			} else {
				int count = getIntForSqlQuery("select count(*) from TelvanoCustomContactsFieldData");
				if (count > 0) {
					// The cached row holds the raw response stored by addfieldstodb; the parse
					// outcome isn't checked here, so mFormFields holds whatever Gson produced.
					String activityformfield  = getStringForSqlQuery("select * from TelvanoCustomContactsFieldData");
					parseJson(activityformfield);
				} else {
					// With no cache a download starts and this call returns null at once, because
					// mFormFields is still null; the form becomes available only after
					// handleDownloadedData parses the reply, so callers wait for
					// OPERATION_RESULT_TRUE and call again.
					notifyProgressUpdate(OpStates.ZERO_OP_STATE);
					ApiExecContainer apiContainer = new ApiExecContainer();
					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);
					apiContainer.setStringUrl(application.getDomainUrl() + "outlets/getcontactcustomforms");
					apiContainer.setStringCookie(application.getDomainCookie());
					apiContainer.setStringUserAgent("Android");
					apiContainer.setApiEnum(Api.GET_CONTACT_CUSTOM_FORM);
					notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
					// Without a network, OPERATION_RESULT_FALSE is reported and no request is
					// made.
					if (application.checkNetwork())
						downloadData(apiContainer);
					else
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			}
		}
	    return mFormFields;
	}
	
	/**
	 * Stores the raw JSON text so later getContactform calls can parse it from the table instead
	 * of downloading.
	 */
	private void addfieldstodb(String res){
		ContentValues values = new ContentValues();
		values.put("custom_contact_string", res);
		applicationModel.getDbHelper().insert("TelvanoCustomContactsFieldData", null, values);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// Only HTTP results are acted on; a TRUE state with a non-STRING response type sends no
		// update.
		if ((subop == SubApiModelOp.HTTP) )
		{
			if(subopst == SubOpState.TRUE) {
				if (apiContainer.getResponseType() == ResponseType.STRING) {
					// The raw response is stored only when parseJson succeeds; otherwise the form
					// is dropped and OPERATION_RESULT_FALSE is sent so a later call downloads again.
					if (parseJson(apiContainer.getStringResponse())) {
						addfieldstodb(apiContainer.getStringResponse());
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
					} else {
						mFormFields = null;
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
					}
				}
			}
			else
				if(SubOpState.FAIL==subopst)
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

		}

		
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

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_CONTACT_CUSTOM_FORM, opStates, 0);		
	}

	/**
	 * The extra object is cast to Integer, so passing any other type throws ClassCastException.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_CONTACT_CUSTOM_FORM, opStates,
				(Integer) object);
	}
	
	/**
	 * Clearing the table and the parsed form makes the next getContactform call download again;
	 * the field map is replaced by a new empty one, while clearFieldsModel empties the model map
	 * in place.
	 */
	public void clear(){
		if(mFieldDatas!=null){
			mFieldDatas.clear();
			mFieldDatas=null;
			mFieldDatas= new LinkedHashMap<String,String>();
			mFieldDatas.size();
		}
		if(mFormFields!=null){
			mFormFields=null;
		}
		applicationModel.clearTable("TelvanoCustomContactsFieldData");
		clearFieldsModel();
	}
	
	/**
	 * The tag is cast to String, so a tag of any other type throws ClassCastException.
	 */
	public void addDataToModel(Object tag, String data) {
		mFieldDatasModel.put((String) tag, data);
	}

	public LinkedHashMap<String, String> getFieldDatasModel() {
		return mFieldDatasModel;
	}

	/**
	 * The caller's map itself is stored, so later changes made through either reference are
	 * shared.
	 */
	public void setFieldDatasModel(LinkedHashMap<String, String> fieldDatasModel) {
		this.mFieldDatasModel = fieldDatasModel;
	}

	public void clearFieldsModel() {
		if(mFieldDatasModel != null && !mFieldDatasModel.isEmpty() )
			mFieldDatasModel.clear();
	}

	public LinkedHashMap<String, String> getFieldDatas() {
		return mFieldDatas;
	}

	public void setFieldDatas(LinkedHashMap<String, String> fieldDatas) {
		this.mFieldDatas = fieldDatas;
	}

}
