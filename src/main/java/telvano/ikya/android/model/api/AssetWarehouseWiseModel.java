/*
 * Loads the signed-in user's warehouse-wise asset list and indexes the assets for lookup,
 * preferring a locally stored copy and fetching from the network when that copy cannot be used.
 * doDownloadData starts the chain with callDomFromFile. defnDomFromFile reads the file and marks
 * the container FILE_TO_DOM with TRUE or FAIL, and handleDownloadedData routes on that
 * sub-operation: FAIL triggers defnDownloadData, an HTTP success goes to callParseData, and a
 * successful PARSETODOM writes the file and broadcasts success. Both load paths rebuild the lookup
 * maps through arrangeAssetByWarehouseId, and every broadcast goes out under
 * GET_ASSETS_WAREHOUSE_WISE.
 */
package telvano.ikya.android.model.api;

import android.util.Log;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Asset;
import telvano.ikya.android.data.PAssetAuditForm;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.data.WarehouseWiseAssets;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class AssetWarehouseWiseModel extends BaseModel {

	String TAG = "ProductInfo";
	/**
	 * Last successfully parsed response. It is null until a load succeeds, and again after
	 * clearFiles or a rejected server response. doDownloadData treats a non-null value as already
	 * loaded.
	 */
	WarehouseWiseAssets mWarehouseWiseAssets = null;
	/**
	 * Shared container carried through the read, fetch, parse and write steps; clear() replaces
	 * it.
	 */
	ApiExecContainer apiContainer = null;
	/**
	 * True only while defnDomFromFile runs; doDownloadData will not start another load while it is
	 * set.
	 */
	private boolean mRunning = false;
	/**
	 * Starts true, and is set true again after each push-sync notice and when defnDownloadData
	 * finds no cookie. The push-sync broadcast in notifyProgressUpdate is sent only while it is
	 * false.
	 */
	private boolean mFirstTime;

	/**
	 * The index maps are rebuilt by arrangeAssetByWarehouseId on each load; clear() leaves them
	 * in place until the next load.
	 */
	private LinkedHashMap<String, List<Asset>> mWarehouseIdAssetListHashMap = new LinkedHashMap<>();
	/**
	 * Maps asset id to Asset across all warehouses; an id found in several warehouses keeps the
	 * Asset seen last.
	 */
	private LinkedHashMap<String, Asset> mAssetIdObjectHashMap = new LinkedHashMap<>();
	/**
	 * Maps asset name to asset id; when two assets share a name, only the later id is kept.
	 */
	private LinkedHashMap<String, String> mAssetNameIdHashMap = new LinkedHashMap<>();
	/**
	 * Maps asset id to the activityformfield_id of the first add-form entry, present only when
	 * that entry and its id are non-null.
	 */
	private LinkedHashMap<String, String> mAssetAddIdActivityFormIdHashMap = new LinkedHashMap<>();
	/**
	 * Same as the add-form map, but built from the first audit-form entry.
	 */
	private LinkedHashMap<String,String> mAssetAuditIdActivityFormIdHashMap = new LinkedHashMap<>();
	/**
	 * Maps asset id to the whole audit form list, recorded only for non-empty lists.
	 */
	private LinkedHashMap<String,List<PAssetAuditForm>> mAssetIdAssetAuditListMap = new LinkedHashMap<>();

	/**
	 * Prepares the container for the warehouse-assets API with WarehouseWiseAssets as the Gson
	 * target class, so the parse and file-read steps can build that type; the starting object is
	 * null.
	 */
	public AssetWarehouseWiseModel(ApplicationModel model) {
		super(model);
		mWarehouseWiseAssets = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_ASSETS_WAREHOUSE_WISE);
		apiContainer.setGsonClassOfT(WarehouseWiseAssets.class);
		apiContainer.setGsonObject(mWarehouseWiseAssets);
		mFirstTime = true;
	}

	/**
	 * The file name is built from the login model's username, not from the user argument.
	 */
	public void updateFilestore(String user) {
		apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());
	}

	public static final String FILENAME_PREFIX = "TelvanoAssetPdtInfo_";

	/**
	 * Does nothing unless the user's workflow has assettrack above zero. With data already in
	 * memory it only re-broadcasts success; otherwise it reads the stored file, and a failed read
	 * leads on to a network fetch.
	 */
	public void doDownloadData() {
		PUser puser = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		if(puser.getWorkflow().getAssettrack() > 0) {
			if (isRunning()) {
				Logg.d(TAG, "Task already in progress please wait...");

			} else {
				if (mWarehouseWiseAssets != null) {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

				} else {
					callDomFromFile(apiContainer);
				}
			}
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		Logg.i(TAG, "StringResponse" + apiContainer.getStringResponse());
		// Read on every callback, but used only to decide whether a successful file read is
		// announced a second time.
		int fbvar = getIntForSqlQuery("select fbvar from TelvanoCompanyInfo;");

		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		// A missing, empty or unsuccessful stored file leads straight to a network download.
		if (subop == SubApiModelOp.FILE_TO_DOM & subopst == SubOpState.FAIL) {
			Logg.d(TAG, "failded to dom");
			defnDownloadData();
		} else if (subop == SubApiModelOp.FILE_TO_DOM & subopst == SubOpState.TRUE) {
			// defnDomFromFile has already broadcast success, so this repeats it only when fbvar is
			// 1.
			if (fbvar == 1)
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

		} else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE) {
			// Only a result of "true" (any case, surrounding spaces ignored) is written to the
			// file, so on this path a rejected response does not replace the stored copy.
			if (mWarehouseWiseAssets != null && mWarehouseWiseAssets.getResult() != null && mWarehouseWiseAssets.getResult().trim().equalsIgnoreCase("true")) {
				callFileStore(apiContainer);
				resetmodelData();
				Logg.d(TAG, "parse to dom, subops true");
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else {
				String reason = (mWarehouseWiseAssets != null && mWarehouseWiseAssets.getReason() != null) ? mWarehouseWiseAssets.getReason() : "Response is null";
				// Dropping the object means the next doDownloadData reads the file again instead
				// of reporting success.
				mWarehouseWiseAssets = null;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, reason);
			}

		} else if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE && (apiContainer.getResponseType() == ResponseType.STRING)) {
			Logg.d(TAG, "call parsedata,call file store");
			callParseData(apiContainer);
		}
	}



	/**
	 * Removes the login model's auto-sync entry keyed "price" once fresh asset data has been
	 * stored.
	 */
	private void resetmodelData() {
		applicationModel.getPdaLoginModel().deleteAutoSyncFor("price");
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Always broadcasts the state for this API first. The push-sync notice follows only when
		// mFirstTime is false, and sending it sets mFirstTime back to true so the notice goes out
		// once.
		application.SendMajorUpdateIntent(Api.GET_ASSETS_WAREHOUSE_WISE, opStates, 0);

		if (opStates == OpStates.OPERATION_RESULT_TRUE && !mFirstTime) {
			mFirstTime = true;
				application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC, opStates, "Asset INFO has been updated from the server. The App will restart.");
			} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC, opStates, "Asset INFO sync failed.");
		}

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// Works like the one-argument form but passes object as the message, so object must be a
		// String or null or the cast throws.
		application.SendMajorUpdateIntent(Api.GET_ASSETS_WAREHOUSE_WISE, opStates, (String) object);

		if (opStates == OpStates.OPERATION_RESULT_TRUE && !mFirstTime) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC, opStates, "Asset INFO has been updated from the server. The App will restart.");
		} else if (!mFirstTime && opStates == OpStates.OPERATION_RESULT_FALSE) {
			mFirstTime = true;
			application.SendMajorUpdateIntent(Api.PUSH_NOTIFICATION_SYNC, opStates, "Asset INFO sync failed.");
		}

	}

	public int getCount() {
		// Number of warehouses in the loaded response; 0 when nothing is loaded or the list is
		// absent.
		return (mWarehouseWiseAssets != null && mWarehouseWiseAssets.getWarehouses() != null) ? mWarehouseWiseAssets.getWarehouses().size() : 0;
	}

	public WarehouseWiseAssets getProductInfo() {
		return mWarehouseWiseAssets;
	}

	public ApiExecContainer getApiContainer() {
		return apiContainer;
	}

	public void defnDownloadData() {

		// Resets listeners to the zero state before the request goes out.
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();

		if(stringCookie != null && !stringCookie.equalsIgnoreCase("")) {
		}
		else{
			mFirstTime = true;
		}

		// The URL is the domain URL followed by the path and the user id; a user id of 42, for
		// example, ends the URL with getwarehouseassets/42.
		apiContainer.setStringUrl(stringDomain + "warehouseassets/getwarehouseassets/" + applicationModel.getGetUserInfoModel().getUserId());

		Log.d(TAG, "response: " + stringDomain + "warehouseassets/getwarehouseassets/" + applicationModel.getGetUserInfoModel().getUserId());


		apiContainer.setStringCookie(stringCookie);
		apiContainer.setStringUserAgent(stringUserAgent);
		// Without a network the request is not sent, and failure is broadcast at once.
		if (application.checkNetwork()){
			downloadData(apiContainer);
		}else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// The sub-operation is set before the check, so handleDownloadedData sees PARSETODOM
		// whether or not Gson succeeded. When parsing fails, mWarehouseWiseAssets keeps its
		// previous value.
		apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mWarehouseWiseAssets = (WarehouseWiseAssets) apiContainer.getGsonObject();

			if (mWarehouseWiseAssets != null && (mWarehouseWiseAssets.getResult() != null && mWarehouseWiseAssets.getResult().trim().equalsIgnoreCase("true"))) {
				// Indexes are rebuilt only for a successful result, so a rejected response leaves
				// the previous indexes in place.
				arrangeAssetByWarehouseId(mWarehouseWiseAssets.getWarehouses());
			}
		}

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		// A container reset by clear() has no file name, so the name is rebuilt from the current
		// username before writing.
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());

		}

		return genericWriteFile(apiContainer);
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		// Marks the model busy for the whole read so doDownloadData will not start a second load.
		setRunning(true);
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());

		}
		ApiExecContainer apiExecCont = genericReadFile(apiContainer);

		// Empty file content counts as no stored data and is marked FAIL, which
		// handleDownloadedData turns into a download.
		if (apiExecCont.getStringResponse().trim().length() != 0) {
			mWarehouseWiseAssets = (WarehouseWiseAssets) apiExecCont.getGsonObject();

			// The result is matched ignoring case but without trimming, unlike the parse path.
			if ((mWarehouseWiseAssets != null && (mWarehouseWiseAssets.getResult() != null && mWarehouseWiseAssets.getResult().equalsIgnoreCase("true")))
					|| (mWarehouseWiseAssets != null && (mWarehouseWiseAssets.getResult() != null && mWarehouseWiseAssets.getResult().equalsIgnoreCase("True")))) {
				arrangeAssetByWarehouseId(mWarehouseWiseAssets.getWarehouses());
				apiExecCont.setSubModelOperation(SubApiModelOp.FILE_TO_DOM);
				apiExecCont.setSubOpState(SubOpState.TRUE);
				
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

			} else {
				// A parsed but unsuccessful response gets a default reason before failure is
				// reported. Either way FAIL is marked, so a download follows.
				if (mWarehouseWiseAssets != null) {
					if (mWarehouseWiseAssets.getReason() == null) {
						mWarehouseWiseAssets.setReason("Response is null");
					}
				}
				if (mWarehouseWiseAssets != null) {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mWarehouseWiseAssets.getReason());
				}
				apiExecCont.setSubModelOperation(SubApiModelOp.FILE_TO_DOM);
				apiExecCont.setSubOpState(SubOpState.FAIL);
			}

		} else {
			apiExecCont.setSubModelOperation(SubApiModelOp.FILE_TO_DOM);
			apiExecCont.setSubOpState(SubOpState.FAIL);

		}
		setRunning(false);
		return apiExecCont;
	}


	public void clearFiles() {
		// Deletes the stored file for the current username and drops the loaded object.
		File file = ApplicationModel.getContext().getFileStreamPath(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());
		file.delete();
		mWarehouseWiseAssets = null;

	}

	public void clear() {
		clearFiles();
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		// The new container is built the same way as in the constructor. With the object now null
		// and the file gone, the next doDownloadData fails the file read and downloads.
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_ASSETS_WAREHOUSE_WISE);
		apiContainer.setGsonClassOfT(WarehouseWiseAssets.class);
		apiContainer.setGsonObject(mWarehouseWiseAssets);

	}

	public boolean isModelReady() {
		// Ready only when getActiveTasksCount returns zero or less.
		int count = getActiveTasksCount();
		return (count > 0) ? false : true;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void setRunning(boolean running) {
		this.mRunning = running;
	}

	public WarehouseWiseAssets getWarehouseWiseAssets(){
		// Returns the same object as getProductInfo.
		return mWarehouseWiseAssets;
	}

	/**
	 * This method will arrange all the data into a HashMap in which
	 * warehouseId is the key and assets are list of Asset object
	 * @param wareHouseArrayList
	 */
	public void arrangeAssetByWarehouseId(List<WareHouse> wareHouseArrayList){
		// All six maps are cleared first so assets no longer in the response do not linger. This
		// clears the current instances, so a map passed in through a setter is emptied as well.
		mWarehouseIdAssetListHashMap.clear();
		mAssetIdObjectHashMap.clear();
		mAssetNameIdHashMap.clear();
		mAssetAddIdActivityFormIdHashMap.clear();
		mAssetAuditIdActivityFormIdHashMap.clear();
		mAssetIdAssetAuditListMap.clear();
		// Suppose warehouses W1 and W2 both hold asset 7. The warehouse map lists asset 7 under
		// both keys. The id map keeps W2's Asset, in the slot W1 first took, because LinkedHashMap
		// keeps a key's original position when the key is put again.
		for(WareHouse wareHouse : wareHouseArrayList){
			mWarehouseIdAssetListHashMap.put(wareHouse.getWarehouse_id(), wareHouse.getAssets());
			for(Asset asset : wareHouse.getAssets()){
				mAssetIdObjectHashMap.put(asset.getWarehouseasset().getAsset_id(),asset);
				mAssetNameIdHashMap.put(asset.getAsset().getName(),asset.getWarehouseasset().getAsset_id());
				// Only the field id of the first form entry is recorded.
				if(asset.getAsset().getAssetAddForm() != null && asset.getAsset().getAssetAddForm().size() > 0  && asset.getAsset().getAssetAddForm().get(0) != null && asset.getAsset().getAssetAddForm().get(0).getActivityformfield_id() != null){
					mAssetAddIdActivityFormIdHashMap.put(asset.getWarehouseasset().getAsset_id(), asset.getAsset().getAssetAddForm().get(0).getActivityformfield_id());
				}
				if(asset.getAsset().getAssetAuditForm() != null && asset.getAsset().getAssetAuditForm().size() > 0 && asset.getAsset().getAssetAuditForm().get(0) != null && asset.getAsset().getAssetAuditForm().get(0).getActivityformfield_id() != null){
					mAssetAuditIdActivityFormIdHashMap.put(asset.getWarehouseasset().getAsset_id(), asset.getAsset().getAssetAuditForm().get(0).getActivityformfield_id());
				}
				if(asset.getAsset().getAssetAuditForm() != null && asset.getAsset().getAssetAuditForm().size() > 0) {
					mAssetIdAssetAuditListMap.put(asset.getWarehouseasset().getAsset_id(), asset.getAsset().getAssetAuditForm());
				}
			}
		}
	}

	/**
	 * Getters hand out the model's own map instances, so callers see each rebuild and any change
	 * they make.
	 */
	public LinkedHashMap<String,List<Asset>> getWarehouseIdAssetListHashMap(){
		return mWarehouseIdAssetListHashMap;
	}

	public LinkedHashMap<String,Asset> getAssetIdObjectHashMap(){
		return mAssetIdObjectHashMap;
	}

	/**
	 * Replaces the map used for lookups; the next arrangeAssetByWarehouseId clears and refills
	 * this same instance.
	 */
	public void setAssetIdObjectHashMap(LinkedHashMap<String,Asset> map){
		mAssetIdObjectHashMap = map;
	}

	public LinkedHashMap<String,String> getAssetNameIdHashMap(){
		return mAssetNameIdHashMap;
	}

	public void setAssetNameIdHashMap(LinkedHashMap<String,String> assetIdNameHashMap){
		mAssetNameIdHashMap = assetIdNameHashMap;
	}

	public LinkedHashMap<String,List<PAssetAuditForm>> getAssetIdAssetAuditListMap(){
		return mAssetIdAssetAuditListMap;
	}

	public LinkedHashMap<String,String> getAssetAuditIdActivityFormIdHashMap(){
		return mAssetAuditIdActivityFormIdHashMap;
	}

	public void setAssetAuditIdActivityFormIdHashMap(LinkedHashMap<String,String> mAssetAuditIdActivityFormIdHashMap){
		this.mAssetAuditIdActivityFormIdHashMap = mAssetAuditIdActivityFormIdHashMap;
	}

	public LinkedHashMap<String,String> getAssetAddIdActivityFormIdHashMap(){
		return mAssetAddIdActivityFormIdHashMap;
	}

	public void setAssetAddIdActivityFormIdHashMap(LinkedHashMap<String,String> mAssetAddIdActivityFormIdHashMap){
		this.mAssetAddIdActivityFormIdHashMap = mAssetAddIdActivityFormIdHashMap;
	}
}
