/*
 * Fetches the list of outlet types from the server's outlets/getoutlettypes endpoint and keeps it
 * both in memory and in two local tables. defnDownloadData sets up the shared ApiExecContainer for
 * a GET with a string response and starts the download, or reports failure when there is no
 * network. handleDownloadedData passes a successful, non-null HTTP response to callParseData and
 * turns parse results into progress broadcasts. defnParseData reads the parsed MOUTLETTYPES,
 * rewrites TelvanoOutletTypeDetails from the id map and rewrites TelvanoOutlet_type from the
 * display list. clear() wipes the list, both tables and the container, so defnDownloadData has to
 * run again before the data is available.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outlettypes.MOUTLETTYPES;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GetOutletTypes extends BaseModel {

	String TAG = "GetOutletTypes";
	/**
	 * Starts as null and is handed to the container as its Gson object; defnParseData later
	 * replaces it with the container's parsed object.
	 */
	MOUTLETTYPES mOutletTypes = null;
	boolean result_for_outlet_type = false;
	/**
	 * Reused by every download; the HTTP mode, URL, cookie and user agent are set again on each
	 * defnDownloadData call.
	 */
	ApiExecContainer apiContainer = null;
	String fileName = "TelvanoGetOutletTypes";
	/**
	 * A download is only started while this is false; defnParseData resets it to false when
	 * parsing finishes.
	 */
	private boolean mProgress;

	// spinner/list adapter
	private ArrayList<String> add_new_outlet = new ArrayList<String>();

	public GetOutletTypes(ApplicationModel applicationModel) {
		super(applicationModel);
		mOutletTypes = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_OUTLETTYPES);
		apiContainer.setGsonClassOfT(MOUTLETTYPES.class);
		apiContainer.setGsonObject(mOutletTypes);
		apiContainer.setFileName(fileName);
		mProgress = false;

	}

	public void defnDownloadData() {
		if (mProgress == false) {
			mProgress = false;
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);

			// Cookie and domain are read from the application on every call, so a changed login or
			// server takes effect on the next download.
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			apiContainer.setStringUrl(stringDomain
					+ "outlets/getoutlettypes");
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);

			// Without a network no request is made, and listeners get OPERATION_RESULT_FALSE right
			// after ZERO_OP_STATE.
			if (application.checkNetwork()) {
				downloadData(apiContainer);
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// Only three cases act: a successful HTTP string response goes on to parsing, and a
		// successful or failed PARSETODOM step becomes a TRUE or FALSE broadcast; every other
		// combination is ignored.
		if ((SubApiModelOp.HTTP == subop) & (SubOpState.TRUE == subopst)) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				String value = apiContainer.getStringResponse();
				if (value != null) {
					callParseData(apiContainer);
				} else {
					Logg.d(TAG, "Value is Null");
					mProgress = false;
				}
			}
		} else if ((SubApiModelOp.PARSETODOM == subop)
				& (SubOpState.TRUE == subopst)) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

		} else if ((SubApiModelOp.PARSETODOM == subop)
				& (SubOpState.FAIL == subopst)) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_OUTLETTYPES, opStates,
				(String) object);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Sends 0 as the extra value, where the two-argument overload sends a String.
		application.SendMajorUpdateIntent(Api.GET_OUTLETTYPES, opStates, 0);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mOutletTypes = (MOUTLETTYPES) apiContainer.getGsonObject();

			// The result is compared ignoring case, so "TRUE" passes as well; for any other result
			// nothing is broadcast and the list and tables keep their old contents.
			if (mOutletTypes.getResult().equalsIgnoreCase("true")) {
				result_for_outlet_type = true;

				Map<String, String> adding_outlettypes = mOutletTypes
						.getOutlettypes();
				Map<String, String> outletTypeDetails = mOutletTypes
						.getOutletTypesId();

				saveOutletTypeDetails(outletTypeDetails);

				add_new_outlet.clear();

				// The header is added only when there is a choice to make: 3 types give 4 entries
				// ("Please Select" plus 3), while 1 type gives just that one entry.
				if (adding_outlettypes.size() > 1) {
					add_new_outlet.add("Please Select");
				}

				Iterator<Map.Entry<String, String>> it = adding_outlettypes
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pairs = it.next();
					Logg.d(TAG, "Key: " + pairs.getKey());
					Logg.d(TAG, "CHECKOUT" + pairs.getValue().toString().replace("'", ""));
					// Single quotes are stripped from the display text only; saveOutletTypeDetails
					// stores the id map's values unchanged.
					add_new_outlet.add(pairs.getValue().toString().replace("'", ""));
				}

				Logg.d(TAG, "RESULT_OUTLETTYPE" + mOutletTypes.getResult());

				// The header entry is stored too, so the table rows mirror the spinner list
				// exactly.
				addtodatabase(add_new_outlet);

				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}

		mProgress = false;

	}

	/**
	 * Replaces every row of TelvanoOutletTypeDetails, but only when the map has entries, so a null
	 * or empty map leaves the old rows in place.
	 */
	private void saveOutletTypeDetails(Map<String, String> outletTypeDetails) {
		if (outletTypeDetails != null && outletTypeDetails.size() > 0) {
			// The whole table is emptied first, so ids missing from the new response do not
			// survive.
			applicationModel.getDbHelper().delete("TelvanoOutletTypeDetails",
					null, null);
			String outletType;
			String outletTypeId;
			Iterator<Map.Entry<String, String>> it = outletTypeDetails
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pairs = it
						.next();

				outletTypeId = pairs.getKey().toString();
				// The map key is the id and the value is the display name.
				outletType = pairs.getValue().toString();

				Logg.d(TAG, "Outlet Type Id: " + pairs.getKey());
				Logg.d(TAG,
						"OutletType :"
								+ pairs.getValue().toString().replace("'", ""));

				if (outletTypeId != null && outletType != null) {

					ContentValues values = new ContentValues();
					values.put("outlet_type_id", outletTypeId);
					values.put("outlet_type", outletType);

					applicationModel.getDbHelper().insert(
							"TelvanoOutletTypeDetails", null, values);
				}

			}

		}
	}

	// setter getter methods

	public boolean isResult_for_outlet_type() {
		return result_for_outlet_type;
	}

	public void setResult_for_outlet_type(boolean result_for_outlet_type) {
		this.result_for_outlet_type = result_for_outlet_type;
	}

	public ArrayList<String> getAdd_new_outlet() {
		return add_new_outlet;
	}

	public void setAdd_new_outlet(ArrayList<String> add_new_outlet) {
		this.add_new_outlet = add_new_outlet;
	}

	public void addDataToList(String object) {
		add_new_outlet.add(object);
	}

	public void removeatAdd_new_outlet_List(int i) {
		add_new_outlet.remove(i);
	}

	public String getAdd_new_outlet_List(int i) {
		return add_new_outlet.get(i);
	}

	public boolean isemptyAdd_new_outlet_List() {
		return add_new_outlet.isEmpty();
	}

	public int sizeOutlet_type() {
		// This is the only list accessor that guards against a null list, which setAdd_new_outlet
		// can install.
		return (add_new_outlet != null) ? add_new_outlet.size() : 0;

	}

	public void clearAdd_new_outlet_List() {
		add_new_outlet.clear();
	}

	// clear all data stored
	public void clear() {
		clearAdd_new_outlet_List();
		// Both tables are emptied, so getoutletTypeCount returns 0 until the next successful
		// parse.
		applicationModel.getDbHelper().delete("TelvanoOutlet_type", null, null);
		applicationModel.getDbHelper().delete("TelvanoOutletTypeDetails", null,
				null);

		mOutletTypes = null;
		apiContainer = null;
		// Rebuilt with the same Gson settings as in the constructor; the HTTP settings are filled
		// in again by defnDownloadData.
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_OUTLETTYPES);
		apiContainer.setGsonClassOfT(MOUTLETTYPES.class);
		apiContainer.setGsonObject(mOutletTypes);
		apiContainer.setFileName(fileName);
		result_for_outlet_type = false;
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

	/**
	 * store the outlet type list (add_new_outlet) in db
	 * 
	 */
	private void addtodatabase(ArrayList<String> add_new_outlet) {
		applicationModel.getDbHelper().delete("TelvanoOutlet_type", null, null);
		ContentValues values = new ContentValues();
		for (int i = 0; i < add_new_outlet.size(); i++) {
			// One ContentValues is reused, and put replaces the single key each pass, so every
			// insert carries only the current entry.
			values.put("outlets_spinner", add_new_outlet.get(i));
			applicationModel.getDbHelper().insert("TelvanoOutlet_type", null,
					values);

		}

	}
	
	public int getoutletTypeCount() {
		// The count includes the "Please Select" row when one was stored, so 3 types give 4.
		return getIntForSqlQuery("select count(*) from TelvanoOutlet_type;");	
		
	}

}
