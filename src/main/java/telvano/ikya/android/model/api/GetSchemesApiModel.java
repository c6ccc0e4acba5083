/*
 * Downloads the user's scheme list from the server, keeps the raw JSON as the single row of a
 * local table, parses it with Gson into an MScheme and indexes its schemes by area id. Lookups try
 * schemes held by the outlet itself (from the outlet-wise scheme model) first and fall back to
 * schemes mapped to the outlet's area. During a visit, applySchemes gathers the schemes that match
 * the entered skus, wraps each in a SchemeDetails ranked by value, and picks a set that does not
 * overlap in best-value or slabwise mode. It then records the winners in the active visit's
 * applied-scheme maps and rebuilds the visit's free products. The mFirstTime flag links a forced
 * re-sync to the push-sync notice sent when it finishes.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.DScheme;
import telvano.ikya.android.data.MScheme;
import telvano.ikya.android.data.PFreeSkus;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSchemes;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SchemeAppliedInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Download flow: definedownloadData or definedownloadDatas fills apiContainer and calls
 * downloadData. handleDownloadedData gets the HTTP result and passes string responses to
 * callParseData. defnParseData then stores the raw response, and insertToDatabase re-parses it
 * through parseStringValue and insertToLocal.
 */
public class GetSchemesApiModel extends BaseModel {

	/**
	 * Reset to an empty MScheme by init and clear and replaced only through setJsonDiscount; the
	 * scheme lookups in this class read mScheme instead.
	 */
	MScheme JsonScheme;
	/**
	 * Set to the parsed MScheme once insertToLocal finds a non-empty scheme list; cleared to null
	 * by clear.
	 */
	MScheme dSchemeModel;
	JsonParserReturnObject jsonParserReturnObject;
	String mStringDomain;
	/**
	 * Set to true by the three-argument getOutletScheme when any outlet-wise holder matches the
	 * outlet. getFlag reads it and resets it, so getApplicableSchemes skips the area fallback once
	 * after an outlet match.
	 */
	boolean mOnlyForScheme = false;
	String TAG = "GetSchemes";
	/**
	 * Parsed download used by every lookup here; null until a response is parsed and again after
	 * clear. Most readers also require its result to be "true".
	 */
	MScheme mScheme = null;

	/**
	 * Area id (as text) mapped to the scheme list of a holder that lists that area. When several
	 * holders list the same area, the one parsed last wins.
	 */
	LinkedHashMap<String, ArrayList<PSchemes>> SchemesAreaDetails;
	/**
	 * Area id mapped to area name, both read by column position from the local area table.
	 */
	LinkedHashMap<String, String> GetAllAreas;
	/**
	 * Holder id mapped to an area id of that holder; a holder with several areas ends up mapped to
	 * the last one.
	 */
	LinkedHashMap<String, String> mSchemeHolderIdAreaIdHashmap;
	/**
	 * Sku unit id mapped to sku unit name. It is filled lazily by setProductsHashMap and used by
	 * getProductsName, so names resolve only after it has been filled.
	 */
	LinkedHashMap<String, String> ProductDetails;
	LinkedHashMap<String, String> freeProductsSchemes;

	/**
	 * One container reused for every scheme download. The constructor fixes its API and Gson
	 * target type, and each download resets its URL, mode and cookie.
	 */
	ApiExecContainer apiContainer = null;
	/**
	 * True when no forced re-sync is pending. definedownloadDatas sets it to false, and the next
	 * final true/false progress update sets it back and sends the push-sync message.
	 */
	private boolean mFirstTime = true;

	/**
	 * The container is set up and the maps are created before init, because later calls expect the
	 * maps to be non-null; the apply mode starts at best value.
	 */
	public GetSchemesApiModel(ApplicationModel am) {
		super(am);

		mScheme = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_SCHEMES);
		apiContainer.setGsonClassOfT(MScheme.class);
		// mScheme is null at this point, so the container starts with no Gson object.
		apiContainer.setGsonObject(mScheme);

		GetAllAreas = new LinkedHashMap<String, String>();
		SchemesAreaDetails = new LinkedHashMap<String, ArrayList<PSchemes>>();
		mSchemeHolderIdAreaIdHashmap = new LinkedHashMap<String, String>();
		ProductDetails = new LinkedHashMap<String, String>();
		freeProductsSchemes = new LinkedHashMap<String, String>();
		init();

		mApplySchemeType = APPLY_BESTVALUE_SCHEME;
	}

	/**
	 * Scans every holder's schemes in order and returns the first whose id matches ignoring case.
	 * Returns null when nothing has been parsed, the result is not "true", or no id matches.
	 */
	public PSchemes getSchemeForId(String schemeid) {
		if (mScheme != null && mScheme.getResult().equalsIgnoreCase("true")) {
			List<DScheme> DScheme = mScheme.getScheme();
			for (DScheme item : DScheme) {
				List<PSchemes> sItem = item.getSchemes();
				for (PSchemes s : sItem) {
					if (s.getScheme_id().equalsIgnoreCase(schemeid))
						return s;
				}

			}
		}
		return null;
	}

	/**
	 * Returns whether an unexpired scheme of a holder matching the outlet covers the sku.
	 */
	public boolean getOutletSchemeexst(String outletId, String skuid) {
		boolean flag = false;
		boolean sFlag = false;
		MScheme mSchemeq = null;
		// The outlet-wise model can hold several MScheme responses, and each one is searched in
		// turn.
		int len = applicationModel.getGetOutletWiseSchemeApiModel()
				.getTotalScheme().size();
		for (int i = 0; i < len; i++) {
			mSchemeq = applicationModel.getGetOutletWiseSchemeApiModel()
					.getTotalScheme().get(i);
			if (mSchemeq != null
					&& mSchemeq.getResult().equalsIgnoreCase("true")) {
				List<DScheme> DScheme = mSchemeq.getScheme();
				for (DScheme item : DScheme) {
					// Outlet id and holder id are compared after integer parsing, not as text;
					// only holders equal to the outlet are searched.
					if (NumberUtils.parseInt(outletId) == NumberUtils
							.parseInt(item.getHolderid()))
						flag = true;
					else
						flag = false;
					if (flag) {
						List<PSchemes> sItem = item.getSchemes();
						for (PSchemes s : sItem) {
							if (mSchemeq != null && !s.isExpired()) {
								// A scheme names its sku either by one skunit id or by a list of
								// for-skus; when the single id is present the list is not
								// consulted.
								if (s.getSkunit_id() != null) {
									if (s.getSkunit_id().equalsIgnoreCase(
											skuid)) {
										sFlag = true;
										// The break leaves only the scheme loop, and the outer
										// loops keep scanning. sFlag is never reset to false, so
										// one hit fixes the result as true.
										break;
									}
								} else if (s.getFor_skunit_id() != null) {
									List<String> forSkus = s
											.getFor_skunit_id();
									for (String forSkuId : forSkus) {
										if (forSkuId.equalsIgnoreCase(skuid)) {
											sFlag = true;
											break;
										}
									}

									if (sFlag) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return sFlag;
	}

	/**
	 * Returns true when an outlet-held scheme covers the sku. Otherwise it checks area schemes
	 * whose holder lists the outlet's area and equals the active visit's own warehouse id; expired
	 * schemes are ignored in both paths.
	 */
	public boolean schemesExist(String skuid, String outletid) {
		boolean flag = false;
		boolean sFlag = false;
		if (mScheme != null && mScheme.getResult().equalsIgnoreCase("true")) {
			// The outlet's area id is parsed to an int so it can be compared with the holders'
			// Integer area ids.
			int outletareaid = NumberUtils.parseInt(applicationModel
					.getBeatWiseOutletModel().getAreaIdForOutletScheme(
							outletid));
			// Outlet schemes take priority, and the area lists are searched only when no outlet
			// scheme covers the sku.
			sFlag = getOutletSchemeexst(outletid, skuid);

			if (!sFlag) {

				List<DScheme> DScheme = mScheme.getScheme();
				for (DScheme item : DScheme) {
					// Reset for each holder so that a match on one holder does not open the
					// schemes of the next.
					flag = false;

					List<Integer> sItem = item.getArea_id();
					for (Integer areaId : sItem) {
						// Comparing an int with an Integer unboxes it, so the ids are compared by
						// value. The search stops at the first equal area whether or not the
						// warehouse matches.
						if (outletareaid == areaId) {
							String warehouseId = applicationModel
									.getVisitsModel().getActiveVisitData()
									.getSelfWarehouseId();
							if (warehouseId.equalsIgnoreCase(item
									.getHolderid()))
								flag = true;
							break;
						}
					}
					if (flag) {
						// skip area if outlet is not mapped to it
						List<PSchemes> sItemq = item.getSchemes();
						for (PSchemes s : sItemq) {

							if (s != null && !s.isExpired()) {
								if (s.getSkunit_id() != null) {
									if (s.getSkunit_id().equalsIgnoreCase(
											skuid)) {
										sFlag = true;
										break;
									}
								} else if (s.getFor_skunit_id() != null) {
									List<String> forSkus = s
											.getFor_skunit_id();
									for (String forSkuId : forSkus) {
										if (forSkuId.equalsIgnoreCase(skuid)) {
											sFlag = true;
											break;
										}
									}

									if (sFlag) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return sFlag;
	}

	/**
	 * Resets JsonScheme to an empty MScheme and always returns true.
	 */
	public boolean init() {

		JsonScheme = new MScheme();

		return true;
	}

	/**
	 * Normal download, done only when nothing is stored yet. It fails with a message when user
	 * info or the user is missing. It returns without any notification when the user's workflow
	 * allows neither sale nor order.
	 */
	public void definedownloadData() {

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null)
			// no scheme download if user is not found
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
					"UserInfo not found");
		else {
			PUser user = applicationModel.getGetUserInfoModel()
					.getJsonUserInfo().getUser();
			if (user == null)
				// no scheme download if no user found (probably failed earlier)
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						"User not found");
			else if (user.getWorkflow().getSale() <= 0
					&& user.getWorkflow().getOrder() <= 0) {
				// Scheme is required only if order and sale is required
			} else {
				// A row count above zero means a stored response exists; IsAllScemesPresent then
				// parses it into memory when needed, and no network call is made.
				int IsAllSchemePresent = IsAllScemesPresent();
				if (IsAllSchemePresent <= 0) {
					notifyProgressUpdate(OpStates.ZERO_OP_STATE);
					mStringDomain = application.getDomainUrl();
					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);
					// The server path is appended to the domain URL, which therefore has to end
					// with a separator.
					apiContainer
							.setStringUrl(mStringDomain
									+ "schemes/getschemesforuser?topMappedDepoData=true");
					apiContainer.setStringCookie(application.getDomainCookie());
					notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
					// Without network the download is reported as failed right away, and
					// handleDownloadedData never runs.
					if (application.checkNetwork())
						downloadData(apiContainer);
					else
						notifyProgressUpdate(
								OpStates.OPERATION_RESULT_FALSE,
								"Internet not found");
				}
			}
		}

	}

	/**
	 * Called for each stage of the base download/parse pipeline. An HTTP success with a string
	 * response starts parsing; parse success or failure becomes the final progress state.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer api) {

		// Logs the response held before this call; for the HTTP stage it is replaced a few lines
		// below.
		Logg.d(TAG, "stringresponse->" + stringResponse);
		SubApiModelOp subop = api.getSubModelOperation();
		SubOpState subopst = api.getSubOpState();
		if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {
			if (api.getResponseType() == ResponseType.STRING) {
				stringResponse = api.getStringResponse();
				callParseData(api);
			}
		} else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		} else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.FAIL) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
		// Runs for every stage, whatever its outcome, so the "scheme" auto-sync entry is removed
		// as soon as any stage reports back.
		applicationModel.getPdaLoginModel().deleteAutoSyncFor("scheme");
	}

	/**
	 * Every state is broadcast under GET_SCHEMES. Only the final true and false states end a
	 * pending forced re-sync, by resetting mFirstTime and sending the push-sync message;
	 * intermediate states leave it pending.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opstate) {

		application.SendMajorUpdateIntent(Api.GET_SCHEMES, opstate, 0);
		if (!mFirstTime && opstate == OpStates.OPERATION_RESULT_TRUE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opstate,
					"Scheme INFO has been updated from the server. The App will restart.");
		} else if (!mFirstTime && opstate == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opstate, "Schemes sync failed");
		}
	}

	public MScheme getJsonScheme() {
		// Returns the empty placeholder MScheme unless setJsonDiscount has replaced it.
		return JsonScheme;
	}

	public void setJsonDiscount(MScheme jsonDiscount) {
		// Replaces JsonScheme and does not touch mScheme.
		this.JsonScheme = jsonDiscount;
	}

	/**
	 * Keeps the Gson object when parsing succeeded. The raw response is stored in every case, and
	 * storing re-parses it, so mScheme ends up holding the result of parseStringValue.
	 */
	@Override
	public void defnParseData(ApiExecContainer api) {
		MScheme SchemeResult = null;
		if (api.getSubOpState() == SubOpState.TRUE) {
			SchemeResult = (MScheme) api.getGsonObject();
			this.mScheme = SchemeResult;
			if (this.mScheme != null) {
				if (this.mScheme.getResult() != null) {
					if (this.mScheme.getResult().equalsIgnoreCase("true")) {
					}
				}
			}
		}
		insertToDatabase(api.getStringResponse());
	}

	/**
	 * Deleting first keeps at most one stored response. A null response leaves the table empty and
	 * triggers no parse and no notification.
	 */
	private void insertToDatabase(String strResponse) {

		applicationModel.getDbHelper().delete("TelvanoAllSchemes", null, null);
		if (strResponse != null) {
			ContentValues cv = new ContentValues();
			cv.put("response", strResponse);
			applicationModel.getDbHelper().insert(
					"TelvanoAllSchemes", null, cv);
			parseStringValue();
		}

	}

	/**
	 * Rebuilds mScheme from the stored response. If the JSON is malformed, mScheme keeps its
	 * previous value, and insertToLocal still runs with that value.
	 */
	public void parseStringValue() {

		String strValue = getStringForSqlQuery("select response from TelvanoAllSchemes;");

		if (strValue != null && !strValue.equalsIgnoreCase("")) {
			Gson gsonViewer = new Gson();
			try {
				mScheme = gsonViewer.fromJson(strValue, MScheme.class);
			} catch (JsonSyntaxException e) {
				Logg.e(TAG, "Scheme ");
			}
			insertToLocal(mScheme);
		}
	}

	/**
	 * Rebuilds the area-to-schemes and holder-to-area indexes from the parsed holders. It sends
	 * OPERATION_RESULT_TRUE when the list is non-empty and OPERATION_RESULT_FALSE when it is null
	 * or empty.
	 */
	private void insertToLocal(MScheme mScheme2) {
		SchemesAreaDetails.clear();
		mSchemeHolderIdAreaIdHashmap.clear();
		if (mScheme2 != null && mScheme2.getScheme() != null
				&& mScheme2.getScheme().size() > 0) {
			List<DScheme> DScheme = mScheme2.getScheme();

			for (DScheme item : DScheme) {
				Logg.d(TAG, "Again Here");
				for (int i = 0; i < item.getArea_id().size(); i++) {

					int area_id = item.getArea_id().get(i);

					ContentValues cv = new ContentValues();

					cv.put("holderid", item.getHolderid());
					cv.put("area_id", String.valueOf(area_id));

					if (item.getSchemes() != null
							&& item.getSchemes().size() > 0) {
						// Only holders with at least one scheme are indexed. For example, if
						// holder A lists areas 3 and 5 and holder B, parsed later, lists 5, then
						// "5" maps to B's schemes and "3" to A's.
						SchemesAreaDetails.put(String.valueOf(area_id),
								item.getSchemes());
						mSchemeHolderIdAreaIdHashmap.put(item.getHolderid(),
								String.valueOf(area_id));
					}

				}
				setSchemesAreaDetails(SchemesAreaDetails);
			}
			setdSchemeModel(mScheme2);
			// Success is reported even if every holder had an empty scheme list, because only the
			// outer list is checked.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			int countSizeOfAreas = applicationModel
					.getGetAllAreasForUsersModel().getTableTelvanoAreaSize();
			// The area name map is loaded only once: when the area table has rows and the map held
			// by the application model's scheme model is still empty.
			if (countSizeOfAreas > 0) {
				int IsAreaModelPresent = applicationModel
						.getGetSchemesApiModel().getGetAllAreas().size();
				if (IsAreaModelPresent <= 0) {
					initialisizeGetallAreas();
				}
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	/**
	 * This model stores its data through insertToDatabase, and this base hook returns null.
	 */
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer api) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer api) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer api) {
	}

	public LinkedHashMap<String, String> getSchemeHolderIdAreaIdHashmap() {
		// Returns the live map, so callers see later rebuilds and changes made by insertToLocal.
		return mSchemeHolderIdAreaIdHashmap;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer api) {
		return null;
	}

	/**
	 * Same as the one-argument version but sends a message with the state. The object is cast to
	 * String, so callers must pass a String or null.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opstate, Object object) {
		application.SendMajorUpdateIntent(Api.GET_SCHEMES, opstate,
				(String) object);
		if (!mFirstTime && opstate == OpStates.OPERATION_RESULT_TRUE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opstate,
					"Scheme INFO has been updated from the server. The App will restart.");
		} else if (!mFirstTime && opstate == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC,
					opstate, "Schemes sync failed");
		}
	}

	/**
	 * Resets the inherited request strings, the stored response row, both MScheme references and
	 * the area, name and product maps. It then reports ZERO_OP_STATE, which is not a final state
	 * and leaves mFirstTime unchanged.
	 */
	public void clear() {
		stringCookie = new String();
		stringDomain = new String();
		stringResponse = new String();
		stringURL = new String();
		stringUserAgent = new String();
		applicationModel.clearTable("TelvanoAllSchemes");
		JsonScheme = new MScheme();
		mScheme = null;
		dSchemeModel = null;
		SchemesAreaDetails.clear();
		GetAllAreas.clear();
		ProductDetails.clear();
		freeProductsSchemes.clear();
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
	}

	/**
	 * Returns the stored row count. When rows exist and mScheme is null it also parses the stored
	 * response, so schemes come back from the table without a download.
	 */
	public int IsAllScemesPresent() {
		int rowCount = applicationModel.getTableSize("TelvanoAllSchemes");
		if (rowCount > 0) {
			if (mScheme == null) {
				parseStringValue();
			}
		}
		return rowCount;
	}

	public MScheme getdSchemeModel() {
		return dSchemeModel;
	}

	public void setdSchemeModel(MScheme dSchemeModel) {
		this.dSchemeModel = dSchemeModel;
	}

	/**
	 * Rebuilds the area map from every row of the area table, taking the id from column 0 and the
	 * name from column 1. The cursor is closed in finally even if a read throws.
	 */
	public void initialisizeGetallAreas() {
		Cursor cursor = null;
		try {
			GetAllAreas.clear();
			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoArea;", null);
			while (cursor.moveToNext()) {
				String areaId;
				String areaName;
				areaId = cursor.getString(0);
				areaName = cursor.getString(1);
				GetAllAreas.put(areaId, areaName);
			}
			setGetAllAreas(GetAllAreas);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Walks every stored-scheme row reading columns 0 to 10 by position; the cursor is closed in
	 * finally even if a read throws.
	 */
	public void getSchemeFromDb() {
		Cursor cursor = null;
		try {
			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoAllSchemes;", null);
			while (cursor.moveToNext()) {
				cursor.getString(0);
				cursor.getString(1);
				cursor.getString(2);
				cursor.getString(3);
				cursor.getString(4);
				cursor.getString(5);
				cursor.getString(6);
				cursor.getString(7);
				cursor.getString(8);
				cursor.getString(9);
				cursor.getString(10);
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	/**
	 * Returns the area's live scheme list from the index, or null when the area id has no entry.
	 */
	public ArrayList<PSchemes> isAreaMatchedSchemes(String areaId) {
		ArrayList<PSchemes> plist = null;
		getSchemesAreaDetails();
		if (SchemesAreaDetails.containsKey(areaId)) {
			plist = SchemesAreaDetails.get(areaId);
		}
		return plist;
	}

	/**
	 * Falls back to "New Product" only when product info is not loaded; otherwise it returns
	 * whatever the product catalogue gives for the id.
	 */
	public String getProductName(String skunitId) {
		CategorizedProducts mProductInfoModel = applicationModel
				.getProductInfoApiModel().getProductInfo();
		String ProductName = "New Product";
		if (mProductInfoModel != null) {
			ProductName = mProductInfoModel.getProductName(skunitId);
		}
		return ProductName;
	}

	public static final int APPLY_NONE = 0;
	public static final int APPLY_DISCOUNT = 1;

	public static final int APPLY_SCHEME = 2;
	/**
	 * Slabwise and plain scheme share the value 2. Best value is 1, the same value as
	 * APPLY_DISCOUNT, so those two cannot be told apart in mApplySchemeType.
	 */
	public static final int APPLY_SLABWISE_SCHEME = APPLY_SCHEME;
	public static final int APPLY_BESTVALUE_SCHEME = 1;
	public static final int APPLY_DISCOUNT_SCHEME = 3;
	/**
	 * Set to best value by the constructor and initSchemeType. getSchemesToApply and
	 * changeAppliedSchemes apply nothing for any value other than 1 or 2.
	 */
	private int mApplySchemeType;

	public static final int SCHEME_CASH = 1;
	public static final int SCHEME_FOC = 2;

	/**
	 * Builds the HTML text shown for one scheme, or "" when the scheme is null, has no product
	 * name, or offers neither free goods nor a positive saving. Example: name Summer, for-quantity
	 * 10, unit-case flag 1, product Soap, 2 free Shampoo, saving 5 gives
	 * "<b><u>Summer</u></b><br>Buy 10 units Soap and get <b> 2 units Shampoo</b> free and save
	 * Rs.5 also.".
	 */
	public String getSchemeString(PSchemes item) {
		String Result = "";
		if (item == null) {
			Result = "";
		} else {
			// Product names load lazily on first use; if the company setting blocks loading, the
			// map stays empty and getProductsName finds no names.
			if (ProductDetails.size() <= 0) {
				setProductsHashMap();
			}
			String unitCaseStr = " ";

			// The unit label appears only when unit-case calculation is positive, and it is plural
			// when the for-quantity is above 1; otherwise a single space separates quantity and
			// name.
			if (NumberUtils.parseInt(item.getUnitcasecalculation()) > 0) {
				if(NumberUtils.parseInt(item.getForquantity()) > 1){
					unitCaseStr = " units ";
				}else{
					unitCaseStr = " unit ";
				}
			}
			String ForQuantity = item.getForquantity();
			String skunitId = item.getSkunit_id();
			String ProductName;
			// Multi-sku schemes get a bracketed group name from getProductsName; single-sku
			// schemes use the catalogue name.
			if (item.getFor_skunit_id() != null) {
				ProductName = getProductsName(item.getFor_skunit_id());
			} else {
				ProductName = getProductName(skunitId);
			}

			if (ProductName != null && ProductName.length() != 0) {
				StringBuilder productsDetails = new StringBuilder();
				List<PFreeSkus> freeData = item.getFree_skus();
				if (freeData != null) {
					for (int i = 0; i < freeData.size(); i++) {
						String freeSkunitId = freeData.get(i).getSkunit_id();
						String productName;
						if (freeSkunitId != null)
							productName = getProductName(freeSkunitId);
						else {
							productName = getProductsName(freeData.get(i)
									.getFree_skunit_id());
						}
						// Free skus that resolve to an empty name are left out of the text.
						if (productName.length() == 0)
							continue;

						String freeUnitCaseStr = " ";
						// The free label's plural is chosen from the scheme's for-quantity, the
						// same test as the buy side, not from the free quantity.
						if (NumberUtils.parseInt(item
								.getUnitcasecalculation()) > 0) {
							if(NumberUtils.parseInt(item.getForquantity()) > 1 ){
								freeUnitCaseStr = " units ";
							}else{
								freeUnitCaseStr = " unit ";
							}
						}

						// Every free entry except the last is followed by a comma, giving "<b> 2
						// units A</b>,<b> 1 units B</b>".
						if (i == (freeData.size() - 1))
							productsDetails
									.append("<b> "
											+ freeData.get(i)
													.getFreequantity()
											+ freeUnitCaseStr + productName
											+ "</b>");
						else
							productsDetails
									.append("<b> "
											+ freeData.get(i)
													.getFreequantity()
											+ freeUnitCaseStr + productName
											+ "</b>,");
					}
				}

					String saveRupee = item.getSaverupee();
					double saveRupeeVal = NumberUtils.parseDouble(saveRupee);
					String rupees = "Rs.";
					// "Re." is used only when the saving is exactly 1; every other amount,
					// including 0 and 1.5, gets "Rs.".
					if (saveRupeeVal == 1.000) {
						rupees = "Re.";
					} else
						rupees = "Rs.";

					String productDetailsStr = "", saveRupeeStr = ".";
					setFreeProductsSchemes(freeProductsSchemes);

					if (productsDetails.length() > 0) {
						productDetailsStr = " and get "
								+ productsDetails.toString() + " free";
						// With free goods the saving is added with " also."; a zero or negative
						// saving leaves only the closing ".".
						if (saveRupeeVal > 0)
							saveRupeeStr = " and save " + rupees + saveRupee
									+ " also.";

					} else {
						if (saveRupeeVal > 0)
							saveRupeeStr = " and save " + rupees + saveRupee
									+ ".";
					}

					Result = "<b><u>" + item.getName() + "</u></b>" + "<br>Buy "
							+ ForQuantity + unitCaseStr + ProductName
							+ productDetailsStr + saveRupeeStr;
					if (ProductName.length() != 0) {
						// An offer with no free text and no positive saving has nothing to show,
						// so the text is dropped.
						if ((productDetailsStr.length() == 0)
								&& saveRupeeVal <= 0) {
							// if no valid savings options
							Result = "";
						}
					} else {
						// if no valid product names
						Result = "";
					}

			} else {
				Result = "";
			}

		}
		return Result;

	}

	/**
	 * When the company-info table gives "0", the map is rebuilt from the product catalogue as sku
	 * unit id to name. For "1" or any other value the map is left unchanged.
	 */
	public void setProductsHashMap() {
		String fbvarszForm = getStringForSqlQuery("select fbvar from TelvanoCompanyInfo;");
		if (fbvarszForm != null && fbvarszForm.equalsIgnoreCase("0")) {
			ProductDetails.clear();
			CategorizedProducts mProductinfoModel = applicationModel
					.getProductInfoApiModel().getProductInfo();
			if (mProductinfoModel != null
					&& mProductinfoModel.getProducts() != null) {
				for (Product product : mProductinfoModel.getProducts()) {
					ProductDetails.put(product.getSkunit().getId(), product
							.getSkunit().getName());
				}
			}
		} else if (fbvarszForm != null && fbvarszForm.equalsIgnoreCase("1")) {
		}
	}

	/**
	 * Describes the unexpired outlet-held schemes for the outlet; schemes whose description comes
	 * out empty are dropped.
	 */
	public ArrayList<String> getOutletScheme(String outletId) {
		ArrayList<String> schemes = new ArrayList<String>();
		ArrayList<PSchemes> pSchemes = applicationModel
				.getGetOutletWiseSchemeApiModel().isOutletMatchedSchemes(
						outletId);
		if (pSchemes != null) {
			for (int i = 0; i < pSchemes.size(); i++) {
				PSchemes item = pSchemes.get(i);
				if (item.isExpired()) {
					continue;
				}
				String schemeDesc = applicationModel
						.getGetSchemesApiModel().getSchemeString(item);
				if (schemeDesc != null && !schemeDesc.equals("")) {
					schemes.add(schemeDesc);
				}
				Logg.d(TAG, "Outlet Scheme: " + schemeDesc);
			}
		}
		return schemes;
	}

	/**
	 * Area schemes are described only when the outlet has no describable scheme, so outlet schemes
	 * hide area schemes completely.
	 */
	public ArrayList<String> showScheme(String AreaId, String outletId) {
		ArrayList<PSchemes> pschemes = new ArrayList<PSchemes>();
		ArrayList<String> schemes = getOutletScheme(outletId);
		if (schemes.size() <= 0) {
			pschemes = applicationModel.getGetSchemesApiModel()
					.isAreaMatchedSchemes(AreaId);
			if (pschemes != null) {
				for (int i = 0; i < pschemes.size(); i++) {
					PSchemes item = pschemes.get(i);
					if (item.isExpired()) {
						continue;
					}
					String schemeDesc = applicationModel
							.getGetSchemesApiModel().getSchemeString(item);
					if (schemeDesc != null && !schemeDesc.equals("")) {
						schemes.add(schemeDesc);
					}
					Logg.d(TAG, "Scheme: " + schemeDesc);
				}
			}
		}
		return schemes;

	}

	public LinkedHashMap<String, ArrayList<PSchemes>> getSchemesAreaDetails() {
		return SchemesAreaDetails;
	}

	public void setSchemesAreaDetails(
			LinkedHashMap<String, ArrayList<PSchemes>> schemesAreaDetails) {
		SchemesAreaDetails = schemesAreaDetails;
	}

	public LinkedHashMap<String, String> getGetAllAreas() {
		return GetAllAreas;
	}

	public void setGetAllAreas(LinkedHashMap<String, String> getAllAreas) {
		GetAllAreas = getAllAreas;
	}

	/**
	 * Returns the current free-product map; the shown code only reassigns it and never adds
	 * entries.
	 */
	public LinkedHashMap<String, String> getFreeProductsSchemes() {
		return freeProductsSchemes;
	}

	public void setFreeProductsSchemes(
			LinkedHashMap<String, String> freeProductsSchemes) {
		this.freeProductsSchemes = freeProductsSchemes;
	}

	/**
	 * Joins names with ", " and includes all matched skus, not only those entered in the visit.
	 */
	public String getProductsName(List<String> skunitIds) {
		return getProductsName(skunitIds, ", ", false);
	}
	
	public String getProductsName(List<String> skunitIds, boolean modifiedProductsOnly) {
		return getProductsName(skunitIds, ", ", modifiedProductsOnly);
	}

	/**
	 * Returns "NA" for a null list and "" when no sku has a known name (or, with
	 * modifiedProductsOnly, none was entered). Names containing "/" after position 0 are split,
	 * and the category comes from the first such name only. For example, "Soap/Lime" and
	 * "Soap/Rose" give "Soap [Lime, Rose]", while "Oil" alone gives "[Oil]".
	 */
	public String getProductsName(List<String> skunitIds, String delim,
			boolean modifiedProductsOnly) {
		String productName = "NA";
		String categoryName = "";
		// Read even when not filtering, so an active visit must exist for this call.
		HashMap<String, PPSkunit> modifiedProducts = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		if (skunitIds != null) {
			boolean first = true;
			productName = "";
			for (String skunit : skunitIds) {
				if (ProductDetails.containsKey(skunit)
						&& (!modifiedProductsOnly || modifiedProducts
								.containsKey(skunit))) {
					String name = ProductDetails.get(skunit);
					int index = name.indexOf("/");
					if (index > 0) {
						if (first) {
							categoryName = name.substring(0, index) + " ";
							first = false;
						}
						productName += delim + name.substring(index + 1);
					} else {
						productName += delim + name;
					}
				}
			}

			// Each name was added with a leading delimiter, and the first one is cut off here
			// before the brackets are added.
			if (productName.length() > 0)
				productName = categoryName + "["
						+ productName.substring(delim.length()) + "]";
		}

		return productName;
	}

	/**
	 * Pairs a scheme with the area ids of its holder. getSchemesForSku fills only the scheme and
	 * the area ids, so mQuantity stays 0.
	 */
	public class SchemeSimilarProducts {
		public PSchemes mScheme;
		public List<Integer> mAreaId;
		public Integer mQuantity = 0;
	}

	/**
	 * Collects every scheme of every holder whose for-sku list contains the sku, expired ones
	 * included. A scheme listed under several holders appears once per holder.
	 */
	public List<SchemeSimilarProducts> getSchemesForSku(String skuId) {
		List<SchemeSimilarProducts> schemeSimilarProducts = new ArrayList<SchemeSimilarProducts>();
		if (mScheme != null && mScheme.getResult().equalsIgnoreCase("true")) {
			for (DScheme item : mScheme.getScheme()) {
				for (PSchemes scheme : item.getSchemes()) {
					if (scheme.isSkuInForSkus(skuId)) {
						SchemeSimilarProducts similarProducts = new SchemeSimilarProducts();
						similarProducts.mScheme = scheme;
						similarProducts.mAreaId = item.getArea_id();
						schemeSimilarProducts.add(similarProducts);
					}
				}
			}
		}

		return schemeSimilarProducts;
	}

	/**
	 * Forced re-sync that runs only when no forced sync is pending and the network is up. It wipes
	 * the stored schemes first and marks the sync pending, so the final result sends the push-sync
	 * message.
	 */
	public void definedownloadDatas() {
		if (mFirstTime && application.checkNetwork()) {
			clear();
			mFirstTime = false;
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			// The check uses the domain from the previous download, before it is refreshed below.
			// A blank domain or cookie cancels the pending mark, so no push-sync message follows.
			if (mStringDomain == null || mStringDomain.equalsIgnoreCase("")
					|| application.getDomainCookie() == null
					|| application.getDomainCookie().equalsIgnoreCase("")) {
				mFirstTime = true;
			}
			mStringDomain = application.getDomainUrl();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer
					.setStringUrl(mStringDomain
							+ "schemes/getschemesforuser?topMappedDepoData=true");
			apiContainer.setStringCookie(application.getDomainCookie());
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			if (application.checkNetwork())
				downloadData(apiContainer);
			else
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
						"Internet not found");
		}
	}

	/**
	 * Appends matching outlet-held schemes to pschemes and returns the same list. skuId does not
	 * change inside the call, so once preSkuID is set to it no later match is added, and a
	 * non-empty skuId adds at most one scheme.
	 */
	public List<PSchemes> getOutletScheme(String outletId,
			List<PSchemes> pschemes, String skuId) {

		boolean flag = false;
		String preSkuID = "";
		int len = applicationModel.getGetOutletWiseSchemeApiModel()
				.getTotalScheme().size();
		for (int i = 0; i < len; i++) {
			MScheme mSchemeq = applicationModel.getGetOutletWiseSchemeApiModel()
					.getTotalScheme().get(i);
			if (mSchemeq != null
					&& mSchemeq.getResult().equalsIgnoreCase("true")) {
				List<DScheme> DScheme = mSchemeq.getScheme();
				for (DScheme item : DScheme) {
					flag = false;
					if (NumberUtils.parseInt(outletId) == NumberUtils
							.parseInt(item.getHolderid())) {
						flag = true;
						// The outlet-only flag is raised for any holder equal to the outlet, even
						// if none of its schemes covers the sku, and nothing here lowers it.
						setOnlyForOutletScheme(flag);
					}
					if (flag) {
						// skip outlet if outlet is not mapped to it
						List<PSchemes> sItem = item.getSchemes();
						for (PSchemes s : sItem) {
							if (s.isSkuInForSkus(skuId) && !s.isExpired()) {
								if (!preSkuID.equalsIgnoreCase(skuId)) {
									pschemes.add(s);
								}
								preSkuID = skuId;
							}
						}
					}
				}
			}
		}
		return pschemes;
	}

	public boolean getOnlyForOutletScheme() {
		return mOnlyForScheme;
	}

	public void setOnlyForOutletScheme(Boolean outletScheme) {
		this.mOnlyForScheme = outletScheme;
	}

	/**
	 * Returns the given value and, when it is true, clears the outlet-only flag, so the flag is
	 * consumed by the first read that sees it set.
	 */
	public boolean getFlag(Boolean flag) {
		if (flag) {
			setOnlyForOutletScheme(false);
		}
		return flag;
	}

	/**
	 * Returns the outlet schemes for the sku. Failing those, it returns unexpired area schemes of
	 * holders that list the outlet's area and equal the visit's own warehouse.
	 */
	public List<PSchemes> getApplicableSchemes(String outletId, String skuId) {
		List<PSchemes> pschemes = new ArrayList<PSchemes>();
		boolean flag = false;
		int outletareaid = NumberUtils.parseInt(applicationModel
				.getBeatWiseOutletModel().getAreaIdForOutletScheme(outletId));
		pschemes = getOutletScheme(outletId, pschemes, skuId);
		// The && conditions stop early, so getFlag runs and clears the flag only when no outlet
		// scheme was found and a valid parsed list exists.
		if (pschemes.size() <= 0
				&& mScheme != null
				&& mScheme.getResult().equalsIgnoreCase("true")
				&& !getFlag(getOnlyForOutletScheme())) {
			List<DScheme> DScheme = mScheme.getScheme();
			for (DScheme item : DScheme) {
				flag = false;

				List<Integer> sItem = item.getArea_id();
				for (Integer areaId : sItem) {
					if (outletareaid == areaId) {
						String warehouseId = applicationModel
								.getVisitsModel().getActiveVisitData()
								.getSelfWarehouseId();
						if (warehouseId
								.equalsIgnoreCase(item.getHolderid()))
							flag = true;
						break;
					}
				}
				if (flag) {
					// skip area if outlet is not mapped to it
					List<PSchemes> sItemq = item.getSchemes();
					for (PSchemes s : sItemq) {
						if (s.isSkuInForSkus(skuId) && !s.isExpired()) {
							pschemes.add(s);
						}
					}
				}
			}
		}

		return pschemes;
	}

	/**
	 * Returns the live key set of the visit's entered products, so it follows any later changes to
	 * that map.
	 */
	private Set<String> getModifiedSkuKey() {
		Set<String> modifiedSkuIds = applicationModel.getVisitsModel()
				.getActiveVisitData().getModifiedProductsHashmap().keySet();

		return modifiedSkuIds;
	}

	/**
	 * For every outlet-held holder and every entered sku, collects schemes that are unexpired,
	 * valid, cover the sku and whose sku allows schemes. Each scheme id is kept once, the first
	 * time it is met.
	 */
	public List<PSchemes> getAllOutletApplicableScheme(String outletId) {

		HashMap<String, String> alreadyUpdatedScheme = new HashMap<String, String>();
		List<PSchemes> pschemes = new ArrayList<PSchemes>();
		boolean isMapped;

		Set<String> modifiedSkuKey = getModifiedSkuKey();
		int len = applicationModel.getGetOutletWiseSchemeApiModel()
				.getTotalScheme().size();
		for (int i = 0; i < len; i++) {
			MScheme mSchemeq = applicationModel.getGetOutletWiseSchemeApiModel()
					.getTotalScheme().get(i);

			if (mSchemeq != null
					&& mSchemeq.getResult().equalsIgnoreCase("true")) {
				List<DScheme> DScheme = mSchemeq.getScheme();
				for (DScheme item : DScheme) {
					isMapped = (NumberUtils.parseInt(outletId) == NumberUtils
							.parseInt(item.getHolderid())) ? true : false;

					if (isMapped) {
						// skip outlet if outlet is not mapped to it
						for (String skuId : modifiedSkuKey) {

							List<PSchemes> sItem = item.getSchemes();
							for (PSchemes schemeItem : sItem) {
								if (!schemeItem.isExpired() && canApplyScheme(skuId)
										&& schemeItem.isSkuInForSkus(skuId)
										&& schemeItem.isValid()) { 
									if (!alreadyUpdatedScheme
											.containsKey(schemeItem.getScheme_id())) {
										pschemes.add(schemeItem);
										alreadyUpdatedScheme.put(
												schemeItem.getScheme_id(),
												schemeItem.getScheme_id());
									}
								}

							}
						}
					}
				}
			}

		}

		return pschemes;
	}

	/**
	 * With group type "Outlet", outlet schemes are used whenever any apply. Otherwise (or when
	 * none apply) it returns area schemes of holders listing the outlet's area, without the
	 * warehouse check of getApplicableSchemes. groupType must be non-null.
	 */
	public List<PSchemes> getAllApplicableSchemes(String outletId,
			String groupType) {

		List<PSchemes> pschemes = new ArrayList<PSchemes>();
		HashMap<String, String> alreadyUpdatedScheme = new HashMap<String, String>();
		Set<String> modifiedSkuKey = getModifiedSkuKey();
		boolean flag = false;

		int outletareaid = NumberUtils.parseInt(applicationModel
				.getBeatWiseOutletModel().getAreaIdForOutletScheme(outletId));

		if (groupType.equals("Outlet")) {
			pschemes = getAllOutletApplicableScheme(outletId);
			if (pschemes.size() > 0) {
				return pschemes;
			}
		}

		if (mScheme != null && mScheme.getResult().equalsIgnoreCase("true")) {
			List<DScheme> DScheme = mScheme.getScheme();
			for (DScheme item : DScheme) {

				// Skip area if outlet is not mapped to it
				flag = false;
				List<Integer> sItem = item.getArea_id();
				for (Integer areaId : sItem) {
					if (outletareaid == areaId) {
						flag = true;
						break;
					}
				}
				if (flag) {
					for (String skuId : modifiedSkuKey) {
						List<PSchemes> sItemq = item.getSchemes();
						for (PSchemes schemeItem : sItemq) {
							if (!schemeItem.isExpired() && canApplyScheme(skuId)
									&& schemeItem.isSkuInForSkus(skuId)
									&& schemeItem.isValid()) {
								// Several entered skus can match the same scheme, and the id map
								// keeps each scheme in the result only once.
								if (!alreadyUpdatedScheme.containsKey(schemeItem
										.getScheme_id())) {
									pschemes.add(schemeItem);
									alreadyUpdatedScheme.put(
											schemeItem.getScheme_id(),
											schemeItem.getScheme_id());
								}
							}
						}
					}
				}
			}
		}

		return pschemes;
	}

	/**
	 * Runs the full pipeline for the active visit: collect, rank and choose schemes, then write
	 * the winners and free products into the visit.
	 */
	public void applySchemes(String groupType) {
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		List<SchemeDetails> schemesToApply = getSchemesToApply(outletId, groupType);
		updateSchemesForVisit(schemesToApply);
	}

	/**
	 * Applies the given schemes to the active visit and rebuilds its free products.
	 * @param schemesToApply
	 */
	private void updateSchemesForVisit(List<SchemeDetails> schemesToApply) {
		// free products
		HashMap<String, PPSkunit> freeProducts = applicationModel
				.getVisitsModel().getActiveVisitData().getFreeProductsHashmap();
		HashMap<String, SchemeDetails> appliedSchemes = applicationModel
				.getVisitsModel().getActiveVisitData().getAppliedSchemes();
		HashMap<String, List<String>> skuAndAppliedSchemes = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getSkuAndAppliedSchemes();

		// Free products are always rebuilt from scratch, from every scheme left in the applied
		// map.
		freeProducts.clear();

		if (schemesToApply != null) {
			for (SchemeDetails schemeToApply : schemesToApply) {
				boolean apply = false;
				for (String skunitId : schemeToApply.mForSkuIdList) {
					SchemeDetails schemeDetails = null;
					// Each sku's list holds a single scheme id, because it is cleared before each
					// add, and only that first id is compared.
					List<String> schemes = skuAndAppliedSchemes.get(skunitId);
					if (schemes == null) {
						schemes = new ArrayList<String>();
					} else {
						String schemeId = schemes.get(0);
						schemeDetails = appliedSchemes.get(schemeId);
					}
					// check if schemes not applied for any of the sku or scheme
					// is better
					if (schemeToApply.compare(schemeDetails) > 0) {
						apply = true;
						if (schemeDetails != null) {
							appliedSchemes.remove(schemeDetails.mSchemeId);
						}
						schemes.clear();
						schemes.add(schemeToApply.mSchemeId);
						skuAndAppliedSchemes.put(skunitId, schemes);
					}
				}
				if (apply) {
					// Only schemes that won at least one sku get a description and enter the
					// applied map.
					schemeToApply.buildSchemeDescription();
					appliedSchemes.put(schemeToApply.mSchemeId, schemeToApply);
				}
			}
			
			removeDuplicateSchemes(appliedSchemes);
		}

		for (SchemeDetails appliedScheme : appliedSchemes.values()) {
			updateFreeSkusInVisit(freeProducts, appliedScheme);
		}
	}

	private void removeDuplicateSchemes(HashMap<String, SchemeDetails> appliedSchemes) {
		HashMap<String, PPSkunit> modifiedProducts = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		if(appliedSchemes != null){
			for(SchemeDetails scheme : appliedSchemes.values()){
				
			}
		}
	}

	/**
	 * Rebuilds the visit's free products from the schemes already applied, without choosing
	 * schemes again.
	 */
	public void recalculateFreeSkus() {
		// free products
		HashMap<String, PPSkunit> freeProducts = applicationModel
				.getVisitsModel().getActiveVisitData().getFreeProductsHashmap();
		HashMap<String, SchemeDetails> appliedSchemes = applicationModel
				.getVisitsModel().getActiveVisitData().getAppliedSchemes();

		freeProducts.clear();

		for (SchemeDetails appliedScheme : appliedSchemes.values()) {
			updateFreeSkusInVisit(freeProducts, appliedScheme);
		}
	}

	/**
	 * Ranks the applicable schemes and chooses among them by the current mode; an empty ranking or
	 * an unknown mode yields an empty list.
	 */
	private List<SchemeDetails> getSchemesToApply(String outletId,
			String groupType) {
		List<PSchemes> applicableSchemes = getAllApplicableSchemes(outletId, groupType);
		List<SchemeDetails> sortedSchemes = sortSchemes(applicableSchemes);

		List<SchemeDetails> schemesToApply = new ArrayList<SchemeDetails>();
		if (sortedSchemes != null && sortedSchemes.size() > 0) {
			if (mApplySchemeType == APPLY_SLABWISE_SCHEME) {
				schemesToApply = applySchemeSlabwise(sortedSchemes);
			} else if (mApplySchemeType == APPLY_BESTVALUE_SCHEME) {
				schemesToApply = applySchemeBestValue(sortedSchemes);
			}
		}

		return schemesToApply;
	}

	/**
	 * Builds a SchemeDetails for each scheme whose entered quantity reaches its for-quantity and
	 * inserts it into a list sorted by value from high to low. A scheme already applied in the
	 * visit reuses its stored SchemeDetails as is, without recomputing it.
	 */
	private List<SchemeDetails> sortSchemes(List<PSchemes> applicableSchemes) {
		List<SchemeDetails> schemesToApply = new ArrayList<SchemeDetails>();
		HashMap<String, SchemeDetails> appliedSchemes = applicationModel
				.getVisitsModel().getActiveVisitData().getAppliedSchemes();
		HashMap<String, PPSkunit> modifiedProducts = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		for (PSchemes scheme : applicableSchemes) {
			SchemeDetails newScheme, appliedScheme = appliedSchemes.get(scheme
					.getScheme_id());
			EnteredSkusQuantityAndValue skusQuantityAndValue = getEnteredQuantity(
					scheme.getFor_skunit_id(), scheme.getUnitcasecalculation());
			double enteredQuantity = skusQuantityAndValue.getSkusQuantity();

			double schemeQuantity = NumberUtils.parseDouble(scheme
					.getForquantity());
			if (enteredQuantity < schemeQuantity) {
				continue;
			}
			// Example: 25 entered against a for-quantity of 10 gives 2.5, which slabwise mode cuts
			// to 2.
			double multiplier = enteredQuantity / schemeQuantity;

			if (mApplySchemeType == APPLY_SLABWISE_SCHEME) {
				multiplier = (int) multiplier;
			}
			if (appliedScheme != null) {
				newScheme = appliedScheme;
			} else {
				newScheme = new SchemeDetails(scheme, enteredQuantity,
						multiplier);
				newScheme.mSchemeId = scheme.getScheme_id();
				newScheme.mScheme = scheme;
				newScheme.mForSkuIdList = scheme.getFor_skunit_id();
				newScheme.mSaveRupees = NumberUtils.parseDouble(scheme
						.getSaverupee()) * multiplier;
				newScheme.mQuantity = enteredQuantity;
				newScheme.mMultiplier = multiplier;
				newScheme.mForSkusAmount = skusQuantityAndValue
						.getSkusAmount();
				// With the lowest-price option, free goods are limited to the cheapest entered
				// for-skus (ties are all kept), and only the scheme's first free group is used.
				if (applicationModel.getGetCompanyInfoModel()
						.isFreeSkuLowestPrice()) {
					List<String> lowestPriceSkuIds = new ArrayList<String>();
					PPSkunit lowestPriceSku = null;
					for (String skuId : scheme.getFor_skunit_id()) {
						PPSkunit skunit = modifiedProducts.get(skuId);
						if (skunit != null) {
							if (lowestPriceSkuIds.size() == 0) {
								lowestPriceSku = skunit;
								lowestPriceSkuIds.add(skuId);
							} else {
								double lowestSkuPrice = NumberUtils
										.parseDouble(lowestPriceSku.getPrice());
								double skuPrice = NumberUtils
										.parseDouble(skunit.getPrice());
								if (skuPrice < lowestSkuPrice) {
									lowestPriceSku = skunit;
									lowestPriceSkuIds.clear();
									lowestPriceSkuIds.add(skuId);
								} else if (skuPrice == lowestSkuPrice) {
									lowestPriceSkuIds.add(skuId);
								}
							}
						}
					}
					if (scheme.getFree_skus() != null
							&& scheme.getFree_skus().size() > 0) {
						PFreeSkus freeSkus = scheme.getFree_skus().get(0);
						List<FreeSkuList> freeSkusGroup = new ArrayList<FreeSkuList>();
						FreeSkuList freeSkuList = new FreeSkuList();
						freeSkuList.populateFreeSkus(freeSkus, multiplier,
								lowestPriceSkuIds);
						freeSkusGroup.add(freeSkuList);
						newScheme.mFreeSkus = freeSkusGroup;
					}
				} else {
					if (scheme.getFree_skus() != null) {
						List<FreeSkuList> freeSkusGroup = new ArrayList<FreeSkuList>();
						for (PFreeSkus freeSkus : scheme.getFree_skus()) {
							FreeSkuList freeSkuList = new FreeSkuList();
							freeSkuList.populateFreeSkus(freeSkus, multiplier);
							freeSkusGroup.add(freeSkuList);
						}
						newScheme.mFreeSkus = freeSkusGroup;
					}
				}
				newScheme.calculateValue();
			}

			int index;
			for (index = 0; index < schemesToApply.size(); index++) {
				SchemeDetails schemeDetail = schemesToApply.get(index);
				schemeDetail.mIndex = index;
				// The new scheme goes before the first entry it equals or beats, so ties go ahead
				// of earlier ones. For example, inserting 30 into [50, 30] gives [50, new 30, 30];
				// mIndex is then renumbered to match each position.
				if (newScheme.compare(schemeDetail) >= 0) {
					break;
				}
			}
			newScheme.mIndex = index;
			schemesToApply.add(index, newScheme);
			for (index = index + 1; index < schemesToApply.size(); index++) {
				SchemeDetails schemeDetail = schemesToApply.get(index);
				schemeDetail.mIndex = index;
			}
		}
		return schemesToApply;
	}

	private List<SchemeDetails> applySchemeBestValue(
			List<SchemeDetails> sortedSchemes) {
		return applySchemeBestValue(sortedSchemes, 0);
	}

	/**
	 * Clears the visit's sku-to-scheme map, then applies schemes from startIndex to the end and
	 * wraps around to the ones before it. Choosing startIndex therefore gives that scheme first
	 * claim on its skus.
	 */
	private List<SchemeDetails> applySchemeBestValue(
			List<SchemeDetails> sortedSchemes, int startIndex) {
		int index = startIndex;
		List<SchemeDetails> schemesApplied = new ArrayList<SchemeDetails>();
		HashMap<String, SchemeDetails> skuSchemesApplied = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getAppliedSkuSchemeHashmap();

		double totalAppliedQuantity = 0;
		skuSchemesApplied.clear();
		for (index = startIndex; index < sortedSchemes.size(); index++) {
			totalAppliedQuantity += applySortedScheme(sortedSchemes, index,
					schemesApplied);
		}
		for (index = 0; index < startIndex; index++) {
			totalAppliedQuantity += applySortedScheme(sortedSchemes, index,
					schemesApplied);
		}
		return schemesApplied;
	}

	/**
	 * Recomputes one ranked scheme against the entered quantities. It applies the scheme only if
	 * it reaches its for-quantity and none of its skus is already claimed in this pass, then
	 * records its related schemes. Returns the applied quantity.
	 */
	private double applySortedScheme(List<SchemeDetails> sortedSchemes,
			int startIndex, List<SchemeDetails> schemesApplied) {
		double appliedQuantity;
		HashMap<String, SchemeDetails> skuSchemesApplied = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getAppliedSkuSchemeHashmap();
		SchemeDetails schemeDetail = sortedSchemes.get(startIndex);

		EnteredSkusQuantityAndValue skusQuantityAndValue = getEnteredQuantity(
				schemeDetail.mScheme.getFor_skunit_id(),
				schemeDetail.mScheme.getUnitcasecalculation());
		double enteredQuantity = skusQuantityAndValue.getSkusQuantity();

		double schemeQuantity = NumberUtils
				.parseDouble(schemeDetail.mScheme.getForquantity());
		// The multiplier is fractional here. For example, 25 entered against 10 gives 2.5, an
		// applied quantity of 25 and saving × 2.5 rounded to 2 decimals; the free quantity is
		// later cut to 2.
		double multiplier = enteredQuantity / schemeQuantity;
		if (multiplier < 1) {
			multiplier = 0;
		}
		
		appliedQuantity = NumberUtils
				.parseDouble(schemeDetail.mScheme.getForquantity())
				* multiplier;

		if (appliedQuantity > 0
				&& !isSchemeAppliedForSkus(skuSchemesApplied,
						schemeDetail.mForSkuIdList)) {
			schemeDetail.mMultiplier = multiplier;
			schemeDetail.mForSkusAmount = skusQuantityAndValue.getSkusAmount();
			schemeDetail.mQuantity = appliedQuantity;
			schemeDetail.mSaveRupees = NumberUtils.roundOffDouble(NumberUtils
					.parseDouble(schemeDetail.mScheme.getSaverupee())
					* multiplier, 2);

			// with the lowest price option the free skus were already set while sorting
			if (!applicationModel.getGetCompanyInfoModel()
					.isFreeSkuLowestPrice()) {
				if (schemeDetail.mScheme.getFree_skus() != null) {
					List<FreeSkuList> freeSkusGroup = new ArrayList<FreeSkuList>();
					for (PFreeSkus freeSkus : schemeDetail.mScheme
							.getFree_skus()) {
						FreeSkuList freeSkuList = new FreeSkuList();
						freeSkuList.populateFreeSkus(freeSkus, multiplier);
						freeSkusGroup.add(freeSkuList);
					}
					schemeDetail.mFreeSkus = freeSkusGroup;
				}
			}
			schemeDetail.calculateValue();
			schemesApplied.add(schemeDetail);
			// Claiming every for-sku stops any lower-ranked scheme that shares a sku from being
			// applied in the same pass.
			for (String skuId : schemeDetail.mForSkuIdList) {
				skuSchemesApplied.put(skuId, schemeDetail);
			}
		}
		schemeDetail.mRelatedSchemes = getRelatedSchemes(sortedSchemes,
				schemeDetail);
		int index = 0;
		for (SchemeDetails scheme : schemeDetail.mRelatedSchemes) {
			scheme.mIndex = index;
			index++;
		}
		return appliedQuantity;
	}

	/**
	 * Finds ranked schemes linked to this one through shared skus, restricted to skus entered in
	 * the visit, and returns them in ranked order. For example, if the current scheme covers A,B,
	 * S2 covers B,C and S3 covers C,D in that order, the pass grows the sku set to A–D.
	 */
	private List<SchemeDetails> getRelatedSchemes(
			List<SchemeDetails> sortedSchemes, SchemeDetails schemeDetail) {
		HashMap<String, List<SchemeDetails>> skuSchemes = new HashMap<String, List<SchemeDetails>>();
		HashMap<String, String> relatedForSkuids = new HashMap<String, String>();
		HashMap<String, PPSkunit> modifiedProducts = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		for (String skuId : schemeDetail.mForSkuIdList) {
			relatedForSkuids.put(skuId, skuId);
		}
		List<String> allForSkus = new ArrayList<String>();
		for (SchemeDetails sortedScheme : sortedSchemes) {
			boolean related = false;
			for (String skuId : sortedScheme.mForSkuIdList) {
				List<SchemeDetails> schemes = skuSchemes.get(skuId);
				if (schemes == null) {
					schemes = new ArrayList<SchemeDetails>();
				}
				schemes.add(sortedScheme);
				skuSchemes.put(skuId, schemes);
				if (relatedForSkuids.get(skuId) != null) {
					related = true;
				}
			}
			if (related) {
				for (String skuId : sortedScheme.mForSkuIdList) {
					relatedForSkuids.put(skuId, skuId);
				}
			}
		}

		HashMap<String, SchemeDetails> schemesApplied = new HashMap<String, SchemeDetails>();
		for (String skuId : relatedForSkuids.keySet()) {
			// only related skus that were entered in the visit
			if (modifiedProducts.get(skuId) != null) {
				List<SchemeDetails> schemeDetails = skuSchemes.get(skuId);
				if (schemeDetails != null) {
					for (SchemeDetails relatedScheme : schemeDetails) {
						if (schemesApplied.get(relatedScheme.mSchemeId) == null) {
							schemesApplied.put(relatedScheme.mSchemeId,
									relatedScheme);
						}
					}
				}
			}
		}

		List<SchemeDetails> relatedSchemes = new ArrayList<SchemeDetails>();
		for (SchemeDetails scheme : sortedSchemes) {
			if (schemesApplied.get(scheme.mSchemeId) != null) {
				relatedSchemes.add(scheme);
			}
		}

		return relatedSchemes;
	}

	/**
	 * Returns true as soon as any of the given skus already has a scheme in the map.
	 */
	private boolean isSchemeAppliedForSkus(
			HashMap<String, SchemeDetails> skuSchemesApplied,
			List<String> forSkuIds) {
		for (String skuId : forSkuIds) {
			if (skuSchemesApplied.get(skuId) != null) {
				return true;
			}
		}
		return false;
	}

	private List<SchemeDetails> applySchemeSlabwise(
			List<SchemeDetails> sortedSchemes) {
		return applySchemeSlabwise(sortedSchemes, 0);
	}

	/**
	 * Applies schemes in ranked order from startIndex. Each one takes whole multiples of its
	 * for-quantity from what earlier schemes left, and schemes before startIndex are not
	 * processed. For example, with 25 entered, a 20-pack takes 20 and a following 5-pack takes the
	 * other 5.
	 */
	private List<SchemeDetails> applySchemeSlabwise(
			List<SchemeDetails> sortedSchemes, int startIndex) {
		double totalAppliedQuantity = 0;

		List<SchemeDetails> schemesApplied = new ArrayList<SchemeDetails>();
		for (int i = startIndex; i < sortedSchemes.size(); i++) {
			SchemeDetails schemeDetail = sortedSchemes.get(i);
			EnteredSkusQuantityAndValue skusQuantityAndValue = getEnteredQuantity(schemeDetail.mScheme.getFor_skunit_id(), schemeDetail.mScheme.getUnitcasecalculation());
			// The used quantity is subtracted across all schemes in the list, whatever skus they
			// cover.
			double enteredQuantity = skusQuantityAndValue.getSkusQuantity() - totalAppliedQuantity;
			
			double schemeQuantity = NumberUtils.parseDouble(schemeDetail.mScheme.getForquantity());
			double multiplier = (int) (enteredQuantity / schemeQuantity);
			double appliedQuantity = NumberUtils.parseDouble(schemeDetail.mScheme.getForquantity()) * multiplier;
			totalAppliedQuantity += appliedQuantity;

			if (appliedQuantity > 0) {
				schemeDetail.mMultiplier = multiplier;
				schemeDetail.mQuantity = appliedQuantity;
				schemeDetail.mSaveRupees = NumberUtils.roundOffDouble(NumberUtils.parseDouble(schemeDetail.mScheme.getSaverupee()) * multiplier, 2);

				if (schemeDetail.mScheme.getFree_skus() != null) {
					List<FreeSkuList> freeSkusGroup = new ArrayList<FreeSkuList>();
					for (PFreeSkus freeSkus : schemeDetail.mScheme
							.getFree_skus()) {
						FreeSkuList freeSkuList = new FreeSkuList();
						freeSkuList.populateFreeSkus(freeSkus, multiplier);
						freeSkusGroup.add(freeSkuList);
					}
					schemeDetail.mFreeSkus = freeSkusGroup;
				}
				schemeDetail.calculateValue();

				schemesApplied.add(schemeDetail);
			}
			// Every scheme gets its index and the full list as related schemes, applied or not.
			schemeDetail.mIndex = i;
			// set related scheme for details display
			schemeDetail.mRelatedSchemes = sortedSchemes;
		}
		return schemesApplied;
	}

	/**
	 * Adds the scheme's free quantities into the visit's free-product map and skips zero entries.
	 * A sku already present has its quantity added to and its amount recomputed. For example, at a
	 * free-sku price of 1, grants of 2 and then 3 give quantity 5 and amount 5.
	 */
	private void updateFreeSkusInVisit(HashMap<String, PPSkunit> freeProducts,
			SchemeDetails schemeToApply) {
		String warehouseId = applicationModel.getVisitsModel()
				.getActiveVisitData().getWarehouseId();
		CategorizedProducts categorizedProducts = applicationModel
				.getProductInfoApiModel().getProductInfo();

		// One company-wide price per free unit is used for the amount, not the sku's own price.
		float freeSkuPrice = NumberUtils.parseFloat(applicationModel
				.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
				.getFreeskuprice());
		if (schemeToApply.mFreeSkus != null) {
			for (FreeSkuList freeSkuList : schemeToApply.mFreeSkus) {
				for (Map.Entry<String, SchemeFreeSkuDetails> freeSkuDetail : freeSkuList.mFreeSkus
						.entrySet()) {
					if (freeSkuDetail.getValue().mFreeQuantity <= 0) {
						continue;
					}
					String freeSkuId = freeSkuDetail.getKey();
					PPSkunit freeSku = freeProducts.get(freeSkuId);
					if (freeSku == null) {
						PPSkunit skunit = categorizedProducts
								.getSkunit(freeSkuId);
						PPSkunit warehouseSkunit = categorizedProducts
								.getWarehouseSkunit(warehouseId, freeSkuId);

						freeSku = new PPSkunit();
						freeSku.setId(skunit.getId());
						freeSku.setName(skunit.getName());
						freeSku.setAmount((float) (freeSkuPrice * freeSkuDetail
								.getValue().mFreeQuantity));
						// Quantities are stored as whole-number text, so fractions are cut off.
						freeSku.setQuantity(((int) freeSkuDetail.getValue().mFreeQuantity)
								+ "");
						freeSku.setUnitcase(skunit.getUnitcase());
						freeSku.setUnitspercase(skunit.getUnitspercase());
						freeSku.setMrp(skunit.getMrp());
						// Stock is copied only when the visit's warehouse carries the sku.
						if(warehouseSkunit != null){
							freeSku.setAvailableinventory(warehouseSkunit.getAvailableinventory());
						}
					} else {
						double freeQuantity = NumberUtils.parseDouble(freeSku
								.getQuantity()) + freeSkuDetail.getValue().mFreeQuantity;
						freeSku.setAmount((float) (freeSkuPrice * freeQuantity));
						freeSku.setQuantity(((int) freeQuantity)+"");
					}
					freeProducts.put(freeSkuId, freeSku);
				}
			}
		}
	}

	/**
	 * Holds the summed entered quantity and amount of a scheme's skus.
	 */
	private class EnteredSkusQuantityAndValue {
		private double mSkusAmount;
		private double mSkusQuantity;

		public double getSkusQuantity() {
			return mSkusQuantity;
		}

		public void setSkusQuantity(double skusQuantity) {
			this.mSkusQuantity = skusQuantity;
		}

		public double getSkusAmount() {
			return mSkusAmount;
		}

		public void setSkusAmount(double skusAmount) {
			this.mSkusAmount = skusAmount;
		}

	}

	/**
	 * Sums quantity and amount over the entered skus that allow schemes. Unit-case flag "1"
	 * converts units to cases by dividing by the sku's unit case when it is positive; for example,
	 * 30 units with a unit case of 12 count as 2.5, while the amount stays raw.
	 */
	private EnteredSkusQuantityAndValue getEnteredQuantity(List<String> skuIds,
			String unitCaseCalculation) {
		EnteredSkusQuantityAndValue enteredSkusQuantityAndValue = new EnteredSkusQuantityAndValue();
		double quantity = 0;
		double amount = 0;
		boolean useUnitCase = false;
		if (unitCaseCalculation != null && unitCaseCalculation.equals("1")) {
			useUnitCase = true;
		}
		HashMap<String, PPSkunit> modifiedProducts = applicationModel
				.getVisitsModel().getActiveVisitData()
				.getModifiedProductsHashmap();
		if (skuIds != null) {
			for (String skuId : skuIds) {
				PPSkunit skunit = modifiedProducts.get(skuId);
				// count only skus that allow schemes
				if (skunit != null && canApplyScheme(skunit.getId())) {
					double skuQuantity = NumberUtils.parseDouble(skunit
							.getQuantity());
					double skuAmount = skunit.getAmount();
					if (useUnitCase) {
						double skuUnitcase = NumberUtils.parseDouble(skunit
								.getUnitcase());
						if (skuUnitcase > 0) {
							skuQuantity /= skuUnitcase;
						}
					}
					quantity += skuQuantity;
					amount += skuAmount;
				}
			}
		}
		enteredSkusQuantityAndValue.setSkusQuantity(quantity);
		enteredSkusQuantityAndValue.setSkusAmount(amount);
		return enteredSkusQuantityAndValue;
	}

	public void initSchemeType() {
		// Puts the apply mode back to best value.
		mApplySchemeType = APPLY_BESTVALUE_SCHEME;
	}

	/**
	 * Removes every listed scheme from the applied map, then chooses again starting at startIndex
	 * and writes the result to the visit. sortedSchemes must be non-null.
	 */
	public void changeAppliedSchemes(List<SchemeDetails> sortedSchemes,
			int startIndex) {
		HashMap<String, SchemeDetails> appliedSchemes = applicationModel
				.getVisitsModel().getActiveVisitData().getAppliedSchemes();

		for (SchemeDetails schemeDetail : sortedSchemes) {
			appliedSchemes.remove(schemeDetail.mSchemeId);
		}
		List<SchemeDetails> schemesToApply = new ArrayList<SchemeDetails>();
		if (sortedSchemes != null && sortedSchemes.size() > 0) {
			if (mApplySchemeType == APPLY_SLABWISE_SCHEME) {
				schemesToApply = applySchemeSlabwise(sortedSchemes, startIndex);
			} else if (mApplySchemeType == APPLY_BESTVALUE_SCHEME) {
				schemesToApply = applySchemeBestValue(sortedSchemes, startIndex);
			}
		}
		updateSchemesForVisit(schemesToApply);
	}

	/**
	 * One free group of a scheme: the quantities after the multiplier and ceiling, and the
	 * free-sku entries keyed by sku id.
	 */
	public class FreeSkuList {
		public double mValue;
		public double mFreeQuantity;
		public double mMaxQuantity;
		public double mCeiling;
		public HashMap<String, SchemeFreeSkuDetails> mFreeSkus = new HashMap<String, SchemeFreeSkuDetails>();

		public void populateFreeSkus(PFreeSkus freeSkus, double multiplier) {
			populateFreeSkus(freeSkus, multiplier, freeSkus.getFree_skunit_id());
		}

		/**
		 * Free and maximum quantities are multiplied and cut to whole numbers, then capped by a
		 * positive ceiling. For example, free 1, max 3, multiplier 2.5 and ceiling 2 give free 2
		 * and max 2. Only the first listed sku found in the catalogue receives the free quantity;
		 * the others get 0 but share the maximum.
		 */
		public void populateFreeSkus(PFreeSkus freeSkus, double multiplier,
				List<String> freeSkuIds) {
			// use only allowed multiples
			mFreeQuantity = (int) (NumberUtils.parseDouble(freeSkus
					.getFreequantity()) * multiplier);
			mMaxQuantity = (int) (NumberUtils.parseDouble(freeSkus
					.getMax_quantity()) * multiplier);

			mCeiling = (int) NumberUtils.parseDouble(freeSkus.getCeiling());
			if (mCeiling > 0) {
				if (mFreeQuantity > mCeiling) {
					mFreeQuantity = mCeiling;
				}
				if (mMaxQuantity > mCeiling) {
					mMaxQuantity = mCeiling;
				}
			}
			boolean first = true;
			for (String freeSkuId : freeSkuIds) {
				PPSkunit skunit = applicationModel
						.getProductInfoApiModel().getProductInfo()
						.getSkunit(freeSkuId);
				if (skunit != null) {
					SchemeFreeSkuDetails freeSku = new SchemeFreeSkuDetails();
					if (first) {
						freeSku.mFreeQuantity = mFreeQuantity;
						first = false;
					}
					freeSku.mMaxQuantity = mMaxQuantity;
					mFreeSkus.put(freeSkuId, freeSku);
				}
			}
		}

		/**
		 * The group's value is the highest of free quantity × price over its skus. For example, 2
		 * free at prices 10 and 15 is worth 30.
		 */
		public double calculateValue() {
			double maxValue = 0;
			for (String skunitId : mFreeSkus.keySet()) {
				PPSkunit skunit = applicationModel
						.getProductInfoApiModel().getProductInfo()
						.getSkunit(skunitId);
				if (skunit != null) {
					double price = NumberUtils.parseDouble(skunit.getPrice());
					double value = mFreeQuantity * price;
					if (maxValue < value) {
						maxValue = value;
					}
				}
			}
			mValue = maxValue;
			return mValue;
		}

		public double getValue() {
			return mValue;
		}

		public void setValue(double value) {
			this.mValue = value;
		}

		/**
		 * Lists the named free skus as "2 [Lime, Rose]" with the summed free quantity in front.
		 * Ids that parse to 0 or less are skipped, and the order follows the map's iteration.
		 */
		@Override
		public String toString() {
			String description = "";
			boolean first = true;
			double quantity = 0;
			for (Map.Entry<String, SchemeFreeSkuDetails> freeSkuDetail : mFreeSkus
					.entrySet()) {
				if (NumberUtils.parseDouble(freeSkuDetail.getKey()) <= 0) {
					continue;
				}
				quantity += freeSkuDetail.getValue().mFreeQuantity;
			}
			for (Map.Entry<String, SchemeFreeSkuDetails> freeSkuDetail : mFreeSkus
					.entrySet()) {
				if (NumberUtils.parseDouble(freeSkuDetail.getKey()) <= 0) {
					continue;
				}
				String productName = getProductName(freeSkuDetail.getKey());
				if (productName != null && productName.length() != 0) {
					if (first) {
						description += ((int) quantity) + " [";
						first = false;
					} else {
						description += ", ";
					}
					description += productName;
				}
			}
			if (description.length() > 0) {
				description += "]";
			}
			return description;
		}
	}

	/**
	 * Per-sku share of a free group; a free quantity of 0 or less is skipped when free products
	 * are built.
	 */
	public class SchemeFreeSkuDetails {
		public String mSkuId;
		public String mTag;
		public double mFreeQuantity;
		public double mMaxQuantity;
	}

	/**
	 * One scheme as evaluated for the active visit: quantities, multiplier, cash saving, free
	 * groups and mSchemeValue, which sets its rank. mIndex is its position in the ranked or
	 * related list.
	 */
	public class SchemeDetails {
		public PSchemes mScheme;
		public String mSchemeId;
		public List<SchemeDetails> mRelatedSchemes;
		public double mQuantity;
		public double mMultiplier;
		public double mForSkusAmount;
		public double mToQuantity;
		public double mFromQuantity;
		public double mSchemeValue;
		public List<String> mForSkuIdList;
		public double mTotalPrice;
		public List<FreeSkuList> mFreeSkus;
		public int mIndex;
		public double mSaveRupees;
		public double mMaxSaveRupees;
		public double mSaveRupeesPercent;
		public int mCashDiscountType = SchemeDetails.CASH_SCHEME_ABSOLUTE;
		public String mSchemeDescription;

		public static final int CASH_SCHEME_ABSOLUTE = 1, CASH_SCHEME_PERCENT = 2;

		/**
		 * Cash saving and maximum saving are multiplied and rounded to 2 decimals; for example, a
		 * saving of 3.333 with multiplier 2 becomes 6.67.
		 */
		public SchemeDetails(PSchemes scheme, double enteredQuantity,
				double multiplier) {
			mScheme = scheme;
			mSchemeId = scheme.getScheme_id();
			mSaveRupees = NumberUtils.parseDouble(NumberUtils.roundOff(
					NumberUtils.parseDouble(scheme.getSaverupee()) * multiplier,
					2));
			mMaxSaveRupees = NumberUtils.parseDouble(NumberUtils.roundOff(
					NumberUtils.parseDouble(scheme.getMaxsavecash())
							* multiplier, 2));
			mQuantity = enteredQuantity;
			mMultiplier = multiplier;
		}

		/**
		 * Returns 1 when the other is null; otherwise it returns the sign of the value difference,
		 * with exact double equality giving 0.
		 */
		public int compare(SchemeDetails compareTo) {
			int val = 1;
			if (compareTo != null) {
				if (mSchemeValue == compareTo.mSchemeValue) {
					val = 0;
				} else if (mSchemeValue > compareTo.mSchemeValue) {
					val = 1;
				} else {
					val = -1;
				}
			}
			return val;
		}

		/**
		 * Value is the cash saving plus each free group's highest value; for example, a saving of
		 * 5 and a group worth 30 give 35.
		 */
		public void calculateValue() {
			mSchemeValue = mSaveRupees;
			if (mFreeSkus != null) {
				for (FreeSkuList skuList : mFreeSkus) {
					mSchemeValue += skuList.calculateValue();
				}
			}
		}

		/**
		 * Example text: "You got 2 [Lime] and Rs. 5.0 free for buying 25 of Soap [Lime,Rose]";
		 * product names include only entered skus.
		 */
		public void buildSchemeDescription() {

			boolean freeOfCost = false;
			mSchemeDescription = "You got ";
			if (mFreeSkus != null && mFreeSkus.size() > 0) {
				int index = 0;
				for (index = 0; index < mFreeSkus.size(); index++) {
					String freeSkuStr = mFreeSkus.get(index).toString();
					if (freeSkuStr.length() > 0) {
						freeOfCost = true;
						mSchemeDescription += freeSkuStr;
						// The index is stepped past the first non-empty group before breaking,
						// because the break skips the loop's own increment, so the next loop
						// starts after it.
						index++;
						break;
					}
				}
				for (; index < mFreeSkus.size(); index++) {
					String freeSkuStr = mFreeSkus.get(index).toString();
					if (freeSkuStr.length() > 0) {
						mSchemeDescription += ", " + freeSkuStr;
					}
				}
				if (freeOfCost) {
					mSchemeDescription += " ";
				}
			}
			if (mSaveRupees > 0) {
				if (freeOfCost) {
					mSchemeDescription += "and ";
				}
				mSchemeDescription += "Rs. " + mSaveRupees + " ";
			}
			mSchemeDescription += "free for buying ";
			mSchemeDescription += ((int) mQuantity) + " of ";
			mSchemeDescription += getProductsName(mForSkuIdList, ",", true);
		}

		public String getSchemeDescription() {
			return mSchemeDescription;
		}

		/**
		 * Fits the scheme to a quantity window and does nothing when from exceeds to. For example,
		 * from 5 to 30 with a for-quantity of 10 gives multiplier 2 and quantity 20.
		 */
		public void recalculate(double fromQuantity, double toQuantity) {
			if (fromQuantity > toQuantity) {
				return;
			}
			mQuantity = toQuantity - fromQuantity;
			mMultiplier = (int) (mQuantity / NumberUtils
					.parseDouble(mScheme.getForquantity()));
			mSaveRupees = NumberUtils.parseDouble(NumberUtils.roundOff(
					mMultiplier
							* NumberUtils.parseDouble(mScheme.getSaverupee()),
					2));
			mQuantity = mMultiplier * NumberUtils.parseDouble(mScheme.getForquantity());
			mFromQuantity = fromQuantity;
			mToQuantity = toQuantity;
		}
	}

	/**
	 * This method checks whether scheme is applicable of not for a sku. if user
	 * not enable sku option to apply scheme we cannot apply scheme for that sku
	 */

	private boolean canApplyScheme(String skuId) {
		int optionToApply = applicationModel.getVisitsModel()
				.getActiveVisitData().optionToApply(skuId);
		// 2 is the apply-scheme option bit
		return ((optionToApply & 2) > 0);
	}

	// Check is Scheme already sync or not

	public boolean isSynced() {
		return mScheme == null ? false : true;
	}

	/**
	 * Returns the saved scheme rows of one transaction, read by column name and ordered by sku
	 * with free rows first. The id is bound as a query parameter.
	 */
	public List<SchemeAppliedInfo> getSavedSchemeDetails(String transactionId) {
		HashMap<String, List<SchemeAppliedInfo>> appliedSchemes = new HashMap<String, List<SchemeAppliedInfo>>();
		List<SchemeAppliedInfo> appliedSchemeInfoList = new ArrayList<SchemeAppliedInfo>();
		
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoAppliedSchemes where transactionid=? order by skunit_id, is_free DESC;",
				new String[] { String.valueOf(transactionId) });
		if(cursor != null){
			while (cursor.moveToNext()) {
				String skunitId  = cursor.getString(cursor.getColumnIndex("skunit_id"));
				String free      = cursor.getString(cursor.getColumnIndex("is_free"));
				String schemeId  = cursor.getString(cursor.getColumnIndex("scheme_id"));
				
				String forSkunitId  = cursor.getString(cursor.getColumnIndex("for_skunit_id"));
				String forQuantity = cursor.getString(cursor.getColumnIndex("for_quantity"));
				String freeQuantity = cursor.getString(cursor.getColumnIndex("free_quantity"));
				String freeCash = cursor.getString(cursor.getColumnIndex("free_cash"));
				
				SchemeAppliedInfo appliedSchemeInfo = new SchemeAppliedInfo();
				appliedSchemeInfo.setSkunitId(skunitId);
				appliedSchemeInfo.setFree(free);
				appliedSchemeInfo.setSchemeId(schemeId);
				
				appliedSchemeInfo.setForSkunitId(forSkunitId);
				appliedSchemeInfo.setForQuantity(forQuantity);
				appliedSchemeInfo.setFreeQuantity(freeQuantity);
				appliedSchemeInfo.setFreeCash(freeCash);
				
				// Rows are also grouped by sku here, but the method returns the flat list.
				List<SchemeAppliedInfo> schemes = appliedSchemes.get(skunitId);
				if (schemes == null) {
					schemes = new ArrayList<SchemeAppliedInfo>();
				}
				schemes.add(appliedSchemeInfo);
				appliedSchemes.put(skunitId, schemes);
				
				appliedSchemeInfoList.add(appliedSchemeInfo);
			}
		}
		return appliedSchemeInfoList;
	}
}
