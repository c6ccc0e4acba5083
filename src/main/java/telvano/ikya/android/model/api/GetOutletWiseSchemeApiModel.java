/*
 * Downloads the schemes attached to each outlet in pages of up to 50 outlet ids, stores each raw
 * page response in TelvanoAllOutletSchemes and builds an outlet-id-to-schemes map for lookups.
 * OutletPaging counts the rows of TelvanoBeatWiseOutlets, derives the page count and remainder,
 * then calls downloadData, which builds the holderId list from a LIMIT offset,count query.
 * insertToDatabase receives each response, saves it, merges its schemes into SchemesOutletDetails
 * and asks for the next page by calling OutletPaging again. parseStringValue rebuilds the same map
 * from the stored rows without the network, and showScheme reads it to list schemes that have not
 * expired.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DScheme;
import telvano.ikya.android.data.MScheme;
import telvano.ikya.android.data.PSchemes;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class GetOutletWiseSchemeApiModel extends BaseModel {

	MScheme mScheme = null;

	/**
	 * Keyed by holder (outlet) id; a later page that repeats an id replaces that id's scheme list.
	 */
	LinkedHashMap<String, ArrayList<PSchemes>> SchemesOutletDetails; // <Outlet
																		// id,schemes>
	LinkedList<MScheme> mTotalSchemeList; // Total Outletwise
																	// Scheme

	int mFirstOutletId = 0;
	/**
	 * Despite the name, this is the row count passed to LIMIT, while mFirstOutletId is the row
	 * offset.
	 */
	int mLastOutletId = 50;
	/**
	 * Numbers the full page being handled; it is compared with mQue to decide whether another full
	 * page follows.
	 */
	int i = 1;
	/**
	 * Lets the shorter remainder page be requested only once per paging run.
	 */
	Boolean onlyOnceCall = true;
	ApiExecContainer apiContainer = null;

	String TAG = "GetOutletSchemes";

	MScheme JsonScheme;
	/**
	 * mQue is the number of full 50-row pages and mRem the rows left over, both set by
	 * OutletPaging.
	 */
	int mQue, mRem;
	String mtotaloutlet;
	int mTotalOutlet1;
	private boolean mFirstTime = true;

	LinkedHashMap<String, String> ProductDetails;// <id,type>
	LinkedHashMap<String, String> freeProductsSchemes;// <id,quantity>

	public GetOutletWiseSchemeApiModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mScheme = null;
		SchemesOutletDetails = new LinkedHashMap<String, ArrayList<PSchemes>>(); // <Outlet
																					// id,schemes>
		mTotalSchemeList = new LinkedList<MScheme>(); // Total Outletwise
																				// Scheme
		ProductDetails = new LinkedHashMap<String, String>();
		freeProductsSchemes = new LinkedHashMap<String, String>();
		init();

		i = 1;
		mFirstOutletId = 0; // Outlet first index
		mLastOutletId = 50; // Last INdex

		mTotalSchemeList.clear();

	}
	
	public boolean init() {
		JsonScheme = new MScheme();
		return true;
	}

	/**
	 * SQLite's LIMIT a,b skips a rows and returns up to b, so (50, 50) reads rows 51 to 100; rows
	 * 7, 9 and 12 give "7,9,12", and a null or empty cursor gives null.
	 */
	public String getOutletIdCommaSeprated(int mFirstOutletId,
			int mLastOutletId) {
		StringBuffer outletid = new StringBuffer("");
		Cursor outletidCursor = applicationModel
				.getApplication()
				.getRawQueryCursor(
						"select outlet_id from TelvanoBeatWiseOutlets Limit"
								+ " " + mFirstOutletId + "," + mLastOutletId
								+ " ;");
		String s = null;
		int lastcommaposition;

		if (outletidCursor != null && outletidCursor.getCount() != 0) {

			while (outletidCursor.moveToNext()) {
				outletid.append(outletidCursor.getString(0));
				outletid.append(",");
			}
			// Every id is followed by a comma, so the text is cut at the last comma: "7,9,12,"
			// becomes "7,9,12".
			lastcommaposition = outletid.lastIndexOf(",");
			s = outletid.substring(0, lastcommaposition);

		}
		return s;
	}

	/**
	 * Puts paging back at offset 0 with a count of 50 and allows the remainder page again, as well
	 * as emptying the stored responses and both maps.
	 */
	public void clear() {
		stringCookie = new String();
		stringDomain = new String();
		stringResponse = new String();
		stringURL = new String();
		stringUserAgent = new String();
		applicationModel.clearTable("TelvanoAllOutletSchemes");
		JsonScheme = new MScheme();
		mScheme = null;
		SchemesOutletDetails.clear();
		mTotalSchemeList.clear();
		mFirstOutletId = 0;
		mLastOutletId = 50;
		i = 1;
		onlyOnceCall = true;
		ProductDetails.clear();
		freeProductsSchemes.clear();
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
	}

	/**
	 * Recounts the outlets on every page. With 120 outlets, mQue = 2 and mRem = 20; with 40
	 * outlets, mQue = 0 and the single LIMIT 0,50 request returns all 40.
	 */
	public void OutletPaging() {

		mtotaloutlet = getStringForSqlQuery("select count(outlet_id) from TelvanoBeatWiseOutlets ;");
		mTotalOutlet1 = NumberUtils.parseInt(mtotaloutlet);

		mQue = mTotalOutlet1 / 50;
		mRem = mTotalOutlet1 % 50;

		downloadData(mFirstOutletId, mLastOutletId);

	}

	public void downloadData(int firstId, int LastId) {
		this.notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		// Each page uses a new container, so page requests do not share a URL or response.
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl()
				+ "schemes/getschemeforholder?holderId="
				+ getOutletIdCommaSeprated(firstId, LastId)
				+ "&holderType=outlet");
		Logg.i(TAG + "OutletScheme:", firstId + ":" + LastId);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.GET_OUTLET_WISE_SCHEME);
		apiContainer.setGsonClassOfT(MScheme.class);
		apiContainer.setGsonObject(mScheme);
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);

		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			// When there is no network, the failure broadcast carries the localized message from
			// the app resources.
			String internetcheck=ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		Logg.d(TAG, "stringresponse->" + this.stringResponse);
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		if ((SubApiModelOp.HTTP == subop) & (SubOpState.TRUE == subopst)) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				this.stringResponse = apiContainer.getStringResponse();
				callParseData(apiContainer);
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
		// The extra object is cast to String, so callers must pass a String or null.
		application.SendMajorUpdateIntent(Api.GET_OUTLET_WISE_SCHEME, opStates,
				(String) object);
		// for MM Sync Msg
		if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_TRUE) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
							opStates,
							"Outlet Scheme INFO has been updated from the server. The App will restart.");

		} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opStates, "Outlet Schemes sync failed");

		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_OUTLET_WISE_SCHEME, opStates,
				0);
		// for MM Sync Msg
		if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_TRUE) {
			mFirstTime = true;
			application
					.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
							opStates,
							"Outlet Scheme INFO has been updated from the server. The App will restart.");

		} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opStates, "Outlet Schemes sync failed");

		}

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			this.mScheme = (MScheme) apiContainer.getGsonObject();
			String result = "true";
			if (mScheme != null && mScheme.getResult() != null
					&& (mScheme.getResult()).equalsIgnoreCase(result)) {
			}
		}

		// The raw response string is stored and parsed again here whatever the sub-operation state
		// was.
		insertToDatabase(apiContainer.getStringResponse(), false);
	}

	/**
	 * When isFromDb is false, the response is saved as a new row and may trigger the next page.
	 * When it is true, the map and the total list are rebuilt from every stored row and no paging
	 * happens.
	 */
	public void insertToDatabase(String response, boolean isFromDb) {
		if (response != null || isFromDb) {
			ContentValues values = new ContentValues();
			if (response != null
					&& (!response.equalsIgnoreCase("") || isFromDb)) {
				Gson gsonViewer = new Gson();
				try {
					mScheme = gsonViewer.fromJson(response,
							MScheme.class);
					if (mScheme != null) {
						// Offset 0 marks the first page of a run, so the accumulated list and the
						// page counter start over.
						if (mFirstOutletId == 0) {
							mTotalSchemeList.clear();
							i = 1;
						}

					}

					if (!isFromDb) {
						mTotalSchemeList.add(mScheme);
						setTotalScheme(mTotalSchemeList);
						values.put("response", response);
						applicationModel.getDbHelper().insert(
								"TelvanoAllOutletSchemes", null, values);
					} else {
						// Reads every stored row on each call, so the map reflects the whole table
						// no matter which row triggered the call.
						mTotalSchemeList.clear();
						Cursor resultTotalSchemeCursor = applicationModel.getApplication().getRawQueryCursor("select * from  TelvanoAllOutletSchemes;");
						if (resultTotalSchemeCursor != null) {
							SchemesOutletDetails.clear();
							while (resultTotalSchemeCursor.moveToNext()) {
								String response1 = resultTotalSchemeCursor.getString(resultTotalSchemeCursor.getColumnIndex("response"));
								MScheme gsonviewer = gsonViewer.fromJson(response1, MScheme.class);
								// Only holders that actually have schemes get an entry, so an
								// outlet with an empty list is reported as having none.
								if (gsonviewer != null && gsonviewer.getScheme() != null && gsonviewer.getScheme().size() > 0) {
									for (DScheme dscheme : gsonviewer.getScheme()) {
										if (dscheme.getSchemes() != null && dscheme.getSchemes().size() > 0) {
											SchemesOutletDetails.put(dscheme.getHolderid(), dscheme.getSchemes());
										}
									}
								}
								mTotalSchemeList.add(gsonviewer);
								
							}

						}
					}

					if (mScheme != null&& mScheme.getScheme() != null&& mScheme.getScheme().size() > 0) {
						for (DScheme dScheme : mScheme.getScheme()) {
							if (dScheme.getSchemes() != null && dScheme.getSchemes().size() > 0) {
								SchemesOutletDetails.put(dScheme.getHolderid(), dScheme.getSchemes());
							}
						}
					}
					// Full pages continue while i is below mQue; after them one remainder page is
					// fetched, since onlyOnceCall is only reset to true by creating a new model or by clear().
					if (i < mQue && !isFromDb) {

						// With 120 outlets the requests are LIMIT 0,50, then 50,50 (i becomes 2),
						// then the remainder branch sends 100,20; after that i equals mQue and
						// onlyOnceCall is false, so paging stops.
						mFirstOutletId = mFirstOutletId + mLastOutletId;
						// Moves the offset forward by one page and keeps the count at 50 rows.
						mLastOutletId = 50;
						i = i + 1;
						Logg.i(TAG + "if", mFirstOutletId + "," + mLastOutletId);
						OutletPaging();
					} else if (mQue > 0 && mRem > 0 && onlyOnceCall && !isFromDb) {

						mFirstOutletId = mFirstOutletId + mLastOutletId;
						// The remainder count is set to mRem alone.
						mLastOutletId = mRem;
						Logg.i(TAG + "else", mFirstOutletId + "," + mLastOutletId);
						onlyOnceCall = false;
						OutletPaging();
					}

				} catch (JsonSyntaxException e) {
					// Malformed JSON is only logged; the paging step sits inside the try, so no
					// further page is requested after such a response.
					Logg.e(TAG, "OutletSchemeInsertto db error ");
				}

			}
			Logg.d(TAG, "Outlet Scheme Response " + response);
		}
		// Hands the same map object back to the setter, so the field keeps its current reference.
		setSchemesOutletDetails(SchemesOutletDetails);
	}

	public MScheme PopulateOutletScheme() {
		return mScheme;
	}
	
	public LinkedHashMap<String, ArrayList<PSchemes>> getSchemesOutletDetails() {
		return SchemesOutletDetails;
	}

	public void setSchemesOutletDetails(
			LinkedHashMap<String, ArrayList<PSchemes>> schemesAreaDetails) {
		SchemesOutletDetails = schemesAreaDetails;
	}

	public LinkedList<MScheme> getTotalScheme() {
		return mTotalSchemeList;
	}

	public void setTotalScheme(LinkedList<MScheme> totalScheme) {
		mTotalSchemeList = totalScheme;
	}

	/**
	 * Returns the number of stored page responses, one row per page saved from the network.
	 */
	public int IsAllScemesPresent() {
		int SchemesCount = applicationModel
				.getTableSize("TelvanoAllOutletSchemes");
		return SchemesCount;
	}

	/**
	 * Schemes that have expired, and those whose formatted string is null or empty, are left out;
	 * an outlet with no entry gives an empty list.
	 */
	public ArrayList<String> showScheme(String outletId) {

		PSchemes currentScheme = null;
		ArrayList<String> list = new ArrayList<String>();

		ArrayList<PSchemes> schemesDetails = applicationModel
				.getGetOutletWiseSchemeApiModel().isOutletMatchedSchemes(
						outletId);

		if (schemesDetails != null) {
			for (int scheme = 0; scheme < schemesDetails.size(); scheme++) {
				currentScheme = schemesDetails.get(scheme);
				// do not display scheme in  spinner if it has expired
				if (!currentScheme.isExpired()) {
					String schemeString = applicationModel
							.getGetSchemesApiModel().getSchemeString(
									currentScheme);
					if (schemeString != null && !schemeString.equals("")) {
						list.add(schemeString);
					}
					Logg.d(TAG, "Scheme: " + schemeString);
				}
			}
		}
		return list;

	}

	/**
	 * Returns null rather than an empty list when the outlet has no entry.
	 */
	public ArrayList<PSchemes> isOutletMatchedSchemes(String outId) {

		LinkedHashMap<String, ArrayList<PSchemes>> schemesDetails = getSchemesOutletDetails();
		if (schemesDetails.containsKey(outId)) {
			return schemesDetails.get(outId);
		} else
			return null;
	}

	/**
	 * Returns the last stored response, or null when the table is empty; each row's call to
	 * insertToDatabase rebuilds the map from all rows.
	 */
	public String parseStringValue() {
		Cursor mCursor = null;
		String StringResultQuery = "select response from TelvanoAllOutletSchemes;";
		String outletResponse = null;
		mCursor = applicationModel.getApplication().getRawQueryCursor(StringResultQuery);
		if ((mCursor != null) && (mCursor.getCount() != 0)) {
			while (mCursor.moveToNext()) {
				outletResponse = mCursor.getString(0);
				boolean fromdb = true;
				insertToDatabase(outletResponse, fromdb);
			}
		}
		return outletResponse;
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

}
