/*
 * Builds and sends three loadout HTTP requests (sync, upload and transfer) through the BaseModel
 * download pipeline, and records the request in mCurrentApi so handleDownloadedData parses the
 * reply with the matching class. It also keeps the local TelvanoStartingLoadout table in step with
 * the server. After a successful sync the table is cleared and refilled from the response, then
 * saveToDB adds offline invoice sales and any offline returns not yet marked done.
 * UpdateLoadTableWithHashMap applies the active visit's sales and returns to the same rows.
 * Quantities typed in the UI arrive through updateText and collect in mModifiedLoadouts, which
 * callers can pass to sendLoadout.
 */
package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apiresp.jsontodb.StartingLoadoutsDb;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.Setboolean;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.loadout.DInsufficientInventory;
import telvano.ikya.android.data.loadout.MStartingLoadout;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loadout sync, upload and transfer for the current user. The TelvanoStartingLoadout table holds the
 * per-SKU loadout state: quantity, sold, and returned stock split into notselling, nonpayment,
 * damaged and expired. The in-memory map from getLoadoutHashMap mirrors that table after
 * populateLoadout.
 */
@SuppressLint("SimpleDateFormat")
public class LoadoutModel extends BaseModel implements IProductQtyModel {

	/**
	 * Log tag for Logg calls, taken from the runtime class name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * When set, setLoadouts copies this category's id and name onto every skunit edited through
	 * updateText.
	 */
	private Category mLoadoutCategory;
	private int mLoadoutCategoryIndex;

	private PSubCategory mLoadoutSubCategory;
	private int mLoadoutSubCategoryIndex;

	private LinkedHashMap<String, List<Product>> mProductsToDisplay;

	private ApplicationModel mApplicationModel;
	/**
	 * Writes a parsed sync response into TelvanoStartingLoadout and rebuilds the in-memory map
	 * from that table in populateLoadout.
	 */
	StartingLoadoutsDb mStartingLoadoutsDb;
	/**
	 * Last parsed sync response; it is passed back into ParseData on the next sync.
	 */
	MStartingLoadout startingLoadout;
	/**
	 * Collection from the last sendLoadout call; after a successful upload, handleDownloadedData
	 * blanks units, cases and quantity on each item.
	 */
	public Collection<PPSkunit> list;

    /**
     * Last parsed upload or transfer response, shared by both branches of handleDownloadedData and
     * passed back into ParseData.
     */
    PostBasicResponse loadoutresp;
	JsonParserReturnObject jsonParserReturnObject;

	private List<PPSkunit> mLoadoutList;
	/**
	 * Keyed by skunit id; filled by populateLoadout and updateLoadoutTable, emptied by clear.
	 */
	private HashMap<String, LoadoutData> mLoadoutProducts;
	/**
	 * Date that getDate returns for IDS companies and for those that add load into the next day;
	 * it stays empty until setDate is called.
	 */
	private String mDate;
	/**
	 * Skunits edited with a positive value, keyed by id, so editing the same skunit again replaces
	 * its entry instead of adding a duplicate.
	 */
	private HashMap<String, PPSkunit> mModifiedLoadouts;
    /**
     * Maps warehouse user name to user id, in insertion order; getWarehouseUsersList fills it and
     * getUserId reads it.
     */
    LinkedHashMap<String, String> mUserIds = new LinkedHashMap<String, String>();
    private String mUsername;
    CategorizedProducts mCategorizedProducts;
    /**
     * Names of SKUs the server reported as having insufficient inventory; each failed upload
     * appends to this list and nothing here clears it.
     */
    public List<String> productname;
    /**
     * Stock per skunit id as a string; updateTransferredStock subtracts the transferred amounts
     * from these values.
     */
    HashMap<String,String> currentStock=new HashMap<String, String>();
    /**
     * Request in flight. handleDownloadedData branches on it and both notifyProgressUpdate
     * overloads tag their intent with it, so a reply is read as the type of the most recently
     * started request.
     */
    private Api mCurrentApi;
	public LoadoutModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mApplicationModel = applicationModel;
		mStartingLoadoutsDb = new StartingLoadoutsDb(mApplicationModel);
		mLoadoutList = new ArrayList<PPSkunit>();
		mLoadoutProducts = new HashMap<String, LoadoutData>();
		mDate = new String();
		mModifiedLoadouts = new HashMap<String, PPSkunit>();

		mUserIds = new LinkedHashMap<String, String>();
		currentStock=new HashMap<String, String>();
		 productname=new ArrayList<String>();
	}

	/**
	 * Empties the table and the in-memory map together so the two stay in step.
	 */
	public void clear() {
		applicationModel.clearTable("TelvanoStartingLoadout");
		getLoadoutHashMap().clear();
	}
    public List<String> getProductname() {
        return productname;
    }
	/**
	 * Downloads the server's loadout with a GET. mCurrentApi is set before the first progress
	 * update so that update is tagged SYNC_LOADOUT. With no network, failure is reported and no
	 * request is made.
	 */
	public void syncLoadouts() {
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "loadouts/getloadininfo");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.SYNC_LOADOUT);
		mCurrentApi = Api.SYNC_LOADOUT;
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		mCurrentApi = Api.SYNC_LOADOUT;
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network Failure");
		}
	}

	/**
	 * Uploads quantities for the loading date returned by getDate. The collection is kept in list
	 * so its entries can be cleared when the server accepts the upload.
	 */
	public void sendLoadout(Collection<PPSkunit> loadoutList) {

		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		list = loadoutList;
		apiContainer.setStringUrl(application.getDomainUrl() + "loadouts/addmultiple");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.LOADOUT);
		mCurrentApi = Api.LOADOUT;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String fDate = getDate();
		Logg.d(TAG, "Loadout Date: " + fDate);
		int i = 0;
		if (loadoutList != null) {
			for (PPSkunit item : loadoutList) {
				String zSkunit_id = item.getId();
				String zUnits = item.getUnits();
				String zCaseString = item.getCases();
				double iUnits = NumberUtils.parseDouble(zUnits);
				double iCases = NumberUtils.parseDouble(zCaseString);
				// Rows with zero cases and zero units are skipped, and i counts only rows sent, so
				// the indices stay contiguous. Example: three items where the second is all zero
				// are posted as indices 0 and 1.
				if (iUnits != 0 || iCases != 0) {
					params.add(new BasicNameValuePair("data[Loadout][" + i + "][fordate]", fDate));
					Logg.d(TAG, "data[Loadout][" + i + "][fordate] " + fDate);
					params.add(new BasicNameValuePair("data[Loadout][" + i + "][cases]", zCaseString));
					Logg.d(TAG, "data[Loadout][" + i + "][cases] " + zCaseString);
					params.add(new BasicNameValuePair("data[Loadout][" + i + "][units]", zUnits));
					Logg.d(TAG, "data[Loadout][" + i + "][units] " + zUnits);
					params.add(new BasicNameValuePair("data[Loadout][" + i + "][skunit_id]", zSkunit_id));
					Logg.d(TAG, "data[Loadout][" + i + "][skunit_id] " + zSkunit_id);
					i++;
				}
			}
		}

		apiContainer.setListNameValuePairs(params);
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Newtwork Failure");
		}
	}

	/**
	 * Posts a stock transfer from the logged-in user to the warehouse user chosen through
	 * setmUsername and resolved by getUserId.
	 */
	public void sendTransferLoadout(Collection<PPSkunit> loadoutList) {

		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "loadouts/transferLoadout");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.TRANSFER);
		mCurrentApi = Api.TRANSFER;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String fromUserId = applicationModel.getGetUserInfoModel().getUserId();
		// Null when no user name has been set or the name was not loaded by getWarehouseUsersList.
		String toUserId = getUserId();
		int i = 0;
		// With a null collection, neither user id is added and an empty parameter list is posted.
		if (loadoutList != null) {
			params.add(new BasicNameValuePair("data[fromuser_id]", fromUserId));
			params.add(new BasicNameValuePair("data[touser_id]", toUserId));
			Logg.d(TAG, "data[fromuser_id]" + fromUserId);
			Logg.d(TAG, "data[touser_id]" + toUserId);
			for (PPSkunit item : loadoutList) {
				String zSkunit_id = item.getId();
				String zUnits = item.getUnits();
				String zCaseString = item.getCases();
				double iUnits = NumberUtils.parseDouble(zUnits);
				double iCases = NumberUtils.parseDouble(zCaseString);
				// Transfer quantity in units, computed as cases times units per case plus units,
				// using integer parsing. Example: 2 cases of 12 with 5 loose units gives "29".
				String zQuantity = String.valueOf(NumberUtils.parseInt(zCaseString)
						* NumberUtils.parseInt(item.getUnitspercase()) + NumberUtils.parseInt(zUnits));
				if (iUnits != 0 || iCases != 0) {
					params.add(new BasicNameValuePair("data[skunits][" + i + "][quantity]", zQuantity));
					params.add(new BasicNameValuePair("data[skunits][" + i + "][skunit_id]", zSkunit_id));
					Logg.d(TAG, "data[skunits][" + i + "][quantity]" + zQuantity);
					Logg.d(TAG, "data[skunits][" + i + "][skunit_id]" + zSkunit_id);
					i++;
				}
			}
		}

		apiContainer.setListNameValuePairs(params);
		if (application.checkNetwork()) {
			downloadData(apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Newtwork Failure");
		}
	}

	public HashMap<String, LoadoutData> getLoadoutHashMap() {
		return mLoadoutProducts;
	}

	/**
	 * Returns every row of the loadout table; the caller must close the cursor.
	 */
	public Cursor getStartingLoadoutCursor() {
		StringBuilder query = new StringBuilder();
		query.append("select * from ").append("TelvanoStartingLoadout").append(";");
		return applicationModel.getDbHelper().rawQuery(query.toString(), null);
	}

	public List<PPSkunit> getLoadoutList() {
		return mLoadoutList;
	}

	/**
	 * Returns 0 without querying when the user's workflow sale flag is not above 0; otherwise it
	 * returns the number of loadout rows.
	 */
	public int getLoadoutCount() {
		int i = 0;
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
			StringBuilder query = new StringBuilder();
			query.append("select count (").append("TelvanoStartingLoadout").append("._id) from ")
					.append("TelvanoStartingLoadout").append(";");
			i = getIntForSqlQuery(query.toString());
		}
		return i;
	}

	public boolean isLoadoutPresent(String skunitid) {
		StringBuilder query = new StringBuilder();
		query.append("select count(*) from ").append("TelvanoStartingLoadout").append(" where ")
				.append("skunit_id").append(" =?");
		return getIntForQuery(query.toString(), new String[] { skunitid }) > 0;
	}

	/**
	 * Adds the notselling and nonpayment values of every row for the skunit. Example: "3" and "2"
	 * give 5.0. With no matching row the result is 0.
	 */
	public double getRecycledReturnPdt(String skunitId) {
		double returnrecycledQty = 0;
		StringBuilder query = new StringBuilder();
		query.append("select ").append("notselling").append(", ")
				.append("nonpayment").append(" from ").append(" ")
				.append("TelvanoStartingLoadout").append(" where skunit_id =?;");

		Cursor loadoutcursor = applicationModel.getDbHelper().rawQuery(query.toString(), new String[] { skunitId });
		while (loadoutcursor != null && loadoutcursor.moveToNext()) {
			String nonselling = loadoutcursor.getString(0);
			String nonpayment = loadoutcursor.getString(1);

			returnrecycledQty += NumberUtils.parseDouble(nonselling) + NumberUtils.parseDouble(nonpayment);
		}
		if(loadoutcursor!=null &&!loadoutcursor.isClosed()){
		loadoutcursor.close();
		}

		return returnrecycledQty;
	}

	/**
	 * Applies the active visit's sold items and returns to existing loadout rows. Rows of the
	 * table with no entry in either visit map are left unchanged.
	 */
	public void UpdateLoadTableWithHashMap() {

		int loadoutCount = 0;
		StringBuilder query = new StringBuilder();
		query.append("select count (").append("TelvanoStartingLoadout").append("._id) from ")
				.append("TelvanoStartingLoadout").append(";");
		loadoutCount = getIntForSqlQuery(query.toString());
		if (loadoutCount > 0) {
			StringBuilder viewQuery = new StringBuilder();
			viewQuery.append("select * from ").append("TelvanoStartingLoadout").append(";");
			Cursor viewCursor = applicationModel.getDbHelper().rawQuery(viewQuery.toString(), null);
			String name;
			String skunitId;
			String quantity;
			String temp_sold;
			String nonPayment;
			String notSelling;
			String damaged;
			double current_stock;
			HashMap<String, PPSkunit> finalProductsHashMap = applicationModel.getVisitsModel().getActiveVisitData()
					.getFinalProductsAfterScheme();
			HashMap<String, PPSkunit> returnHashMap = applicationModel.getVisitsModel().getActiveVisitData()
					.getModifiedReturnsHashmap();
			while (viewCursor.moveToNext()) {
				// Name, skunit id, quantity and sold are read by column position, so this depends
				// on the table's column order; the return buckets are read by column name.
				name = viewCursor.getString(1);
				skunitId = viewCursor.getString(2);
				quantity = viewCursor.getString(3);
				temp_sold = viewCursor.getString(5);
				nonPayment = viewCursor.getString(viewCursor.getColumnIndex("nonpayment"));
				notSelling = viewCursor.getString(viewCursor.getColumnIndex("notselling"));
				damaged = viewCursor.getString(viewCursor.getColumnIndex("damaged"));
				double Sold;
				Logg.d(TAG, "loadoutCount  Name " + name + skunitId + quantity);
				PPSkunit item;
				if (finalProductsHashMap != null && finalProductsHashMap.containsKey(skunitId)) {
					item = finalProductsHashMap.get(skunitId);
					double tempAmount = item.getAmount();
					Logg.d(TAG, "item.setAmount()" + tempAmount);
					ContentValues values = new ContentValues();

					double quantities = NumberUtils.parseDouble(item.getQuantity());
					// current_stock is only logged; the quantity column is not changed here.
					current_stock = NumberUtils.parseDouble(quantity) - quantities;
					Logg.d(TAG, "current_stock" + current_stock);

					// The new sold value is the stored sold plus the visit quantity. Example:
					// stored "4" and visit quantity "3" write "7.0", because a double is turned
					// into a string.
					Sold = quantities + NumberUtils.parseDouble(temp_sold);
					Logg.d(TAG, "Sold" + Sold);
					values.put("sold",String.valueOf(Sold));
					applicationModel.getDbHelper().update(	"TelvanoStartingLoadout", values,"skunit_id" + "=?", new String[] { item.getId() });

				}
				if (returnHashMap != null && returnHashMap.containsKey(skunitId)) {
					double mDamaged;
					double quantities;
					item = returnHashMap.get(skunitId);
					item.calculateAmount();
					item.getAmount();
					ContentValues values = new ContentValues();

					 // Return quantity in units, as cases times units per case plus units.
					 // Example: 1 case of 6 and 2 units gives 8.
					 quantities = (NumberUtils.parseDouble(item.getCases())*NumberUtils.parseDouble(item.getUnitspercase()))+NumberUtils.parseDouble(item.getUnits());
				
					double nonPaymentVal = NumberUtils.parseDouble(nonPayment);
					double notSellingVal = NumberUtils.parseDouble(notSelling);
					mDamaged = NumberUtils.parseDouble(damaged);
					// Without return-as-replacement, the return is added to the bucket named by
					// its reason and damaged and expired are reset to 0. Any other reason writes
					// both buckets back unchanged.
					if (!applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
						if (item.getReason().equalsIgnoreCase("nonpayment")) {
							nonPaymentVal = nonPaymentVal + quantities;
						} else if (item.getReason().equalsIgnoreCase("notselling")) {
							notSellingVal = notSellingVal + quantities;

						}
						values.put("damaged", 0);
						values.put("expired", 0);
						values.put("notselling",notSellingVal + "");
						values.put("nonpayment",nonPaymentVal + "");
					} else {
						// This branch runs only when return-as-replacement is on, so the condition
						// holds for every reason: each return adds to damaged and the other three
						// buckets are reset to "0".
						if (item.getReason().equalsIgnoreCase("damaged")|| applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
							mDamaged = mDamaged + quantities;
						}
						values.put("damaged",mDamaged);
						values.put("expired","0");
						values.put("notselling","0");
						values.put("nonpayment","0");
					}

					applicationModel.getDbHelper().update(	"TelvanoStartingLoadout", values,"skunit_id" + "=?", new String[] { item.getId() });
				}
			}
			if(viewCursor !=null && !viewCursor.isClosed()){
				viewCursor.close();
			}
		}
		// The flag is reset even when the table has no rows.
		Setboolean.CHECK_RETURN_SALE = false;
	}

	/**
	 * Inserts a new loadout row for a returned SKU and mirrors it into the in-memory map. The name
	 * and units per case come from columns 7 and 12 of the product info row. If several rows
	 * match, the last one wins; if none match, the defaults stay. A reason other than notselling
	 * or nonpayment sets neither bucket.
	 */
	public void updateLoadoutTable(String skunit_id, String returnreason, String units) {

		ContentValues values = new ContentValues();
		String skuName = "";
		String skunit_unitpercase = "0";
		String sql = "select * from " + "TelvanoCategoriesProductInfo" + " where " + "skunit_id" + " ==?"
				+ ";";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, new String[] { skunit_id });
		while (cursor.moveToNext()) {
			skuName = cursor.getString(7);
			skunit_unitpercase = cursor.getString(12);
		}
		if (returnreason.equalsIgnoreCase("notselling")) {
			values.put(returnreason, units);
			values.put("nonpayment", "0");
		} else if (returnreason.equalsIgnoreCase("nonpayment")) {
			values.put("quantity", "0");
			values.put(returnreason, units);
		}
		values.put("skunit_id", skunit_id);
		values.put("name", skuName);
		// Written after the reason branch, so quantity is stored as "0" whatever the reason.
		values.put("quantity", "0");

		values.put("damaged", "0");
		values.put("expired", "0");
		values.put("sold", "0");
		values.put("unitspercase", skunit_unitpercase);
		LoadoutData loadoutdata = new LoadoutData();
		loadoutdata.setQuantity(0);
		loadoutdata.setReturns(NumberUtils.parseDouble(units));

		loadoutdata.setSkunitId(skunit_id);
		loadoutdata.setSold(0);

		// The map entry records the return amount but not its reason.
		applicationModel.getLoadoutModel().getLoadoutHashMap().put(skunit_id, loadoutdata);
		applicationModel.getDbHelper().insert("TelvanoStartingLoadout", null, values);
		values.clear();

	}

	/**
	 * Handles the HTTP result for whichever request mCurrentApi names. Each branch reports the
	 * parse end and then either OPERATION_RESULT_TRUE or OPERATION_RESULT_FALSE with a message.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		if (subop == SubApiModelOp.HTTP) {
			if (subopst == SubOpState.TRUE) {
				String stringResponse = apiContainer.getStringResponse();
				Logg.d(TAG, "Response : " + stringResponse);
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);
				if (mCurrentApi == Api.LOADOUT) {
					// All three branches parse with the same Api key and differ only in the target
					// class.
					jsonParserReturnObject = mainJsonParser.ParseData(stringResponse.trim(), Api.GET_PDALOGING,
							PostBasicResponse.class, loadoutresp);
					notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
					loadoutresp = (PostBasicResponse) jsonParserReturnObject.getDomObject();
					if (loadoutresp != null && loadoutresp.getResult()) {
						// Blanking the uploaded entries leaves the entry fields empty after a
						// successful upload.
						if (list != null) {
							for (PPSkunit item : list) {
								item.setUnits("");
								item.setCases("");
								item.setQuantity("");

							}
						}
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
					} else {
						// On a rejected upload, the product names of the insufficient SKUs are
						// collected for display, and the server's reason is reported. SKU names
						// are added only when product info is available.
						mCategorizedProducts = mApplicationModel.getProductInfoApiModel().getProductInfo();
						if (loadoutresp!=null&&loadoutresp.getInsufficientSku() != null && !loadoutresp.getResult()) {
							for (DInsufficientInventory dInsufficientInventory : loadoutresp.getInsufficientSku()) {
                                if (mCategorizedProducts != null) {
                                    productname.add(mCategorizedProducts.getProductName(dInsufficientInventory.getId()));
                                    Logg.i(TAG + "SKU id: ", dInsufficientInventory.getId());
                                }
                            }
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, loadoutresp.getReason());
						} else {
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No response received");
						}
					}
				} else if(mCurrentApi==Api.SYNC_LOADOUT){
					
					jsonParserReturnObject = mainJsonParser.ParseData(stringResponse.trim(), Api.GET_PDALOGING,
							MStartingLoadout.class, startingLoadout);
					notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
					startingLoadout = (MStartingLoadout) jsonParserReturnObject.getDomObject();
					// The order matters: the table is cleared, refilled from the server, and only
					// then are offline sales and returns added on top. Running saveToDB before the
					// clear would lose those additions.
					if (startingLoadout != null && startingLoadout.getResult()) {
						applicationModel.clearTable("TelvanoStartingLoadout");
						mStartingLoadoutsDb.insert(startingLoadout);
						saveToDB();
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
					} else {
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Loadout sync failed");
					}
				}else if (mCurrentApi == Api.TRANSFER) {
                        jsonParserReturnObject = mainJsonParser.ParseData(stringResponse.trim(), Api.GET_PDALOGING,
                                PostBasicResponse.class, loadoutresp);
                        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
                        loadoutresp = (PostBasicResponse) jsonParserReturnObject.getDomObject();
                        // A rejected transfer reports the server's reason; a reply that could not
                        // be parsed reports "No response received".
                        if (loadoutresp != null && loadoutresp.getResult()) {
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

                        }
                       else if(loadoutresp != null){

                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, loadoutresp.getReason());

                        }
                        else {
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No response received");
                        }
                    }
					}

			else if (SubOpState.FAIL == subopst) {
				// A failed HTTP call is reported as a network failure; other sub-operations and
				// states send no result.
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network Failure");
			}
		}

	}

	public HashMap<String, PPSkunit> getModifiedLoadoutsHashmap() {
		return mModifiedLoadouts;
	}

	public Collection<PPSkunit> getModifiedLoadoutsList() {
		return mModifiedLoadouts.values();
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Progress without a message is sent with 0 as its extra value.
		application.SendMajorUpdateIntent(mCurrentApi, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The object is cast to String, so callers must pass a String or null.
		application.SendMajorUpdateIntent(mCurrentApi, opStates, (String) object);
	}

	/**
	 * This and the other pipeline hooks below do nothing or return null; parsing and storage
	 * happen in handleDownloadedData.
	 */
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

	/**
	 * Adds offline sales and then offline returns to the freshly synced loadout table.
	 */
	public void saveToDB() {
		updateIfAnySalesAvialable();
		updateIfAnyReturnAvailable();
	}

	/**
	 * Goes through returns not marked done. Reason, skunit id and quantity are read from columns
	 * 4, 5 and 6 by position.
	 */
	private void updateIfAnyReturnAvailable() {
		StringBuilder returnQuery = new StringBuilder();
		returnQuery.append("select * from ").append("TelvanoDSReturns").append(" where ")
				.append("done").append("=0;");
		String OfflineReturn;
		String skuId;
		String returnreason;
		int count;
		Cursor returnCursor = applicationModel.getDbHelper().rawQuery(returnQuery.toString(), null);
		while (returnCursor.moveToNext()) {
			returnreason = returnCursor.getString(4);
			skuId = returnCursor.getString(5);
			OfflineReturn = returnCursor.getString(6);
			StringBuilder querycount = new StringBuilder();
			querycount.append("select count(*) from ").append("TelvanoStartingLoadout")
					.append(" where skunit_id =?;");
			count = getIntForQuery(querycount.toString(), new String[] { skuId });
			// With return-as-replacement on, damaged returns always update the row, and other
			// reasons do so only for non-IDS companies. updateLoadOutReturn then changes only the
			// damaged column.
			if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
				if (returnreason.equalsIgnoreCase("damaged")) {
					updateLoadOutReturn(OfflineReturn, skuId);
				} else if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()&& !applicationModel.getGetCompanyInfoModel().isIDS()) {

					updateLoadOutReturn(OfflineReturn, skuId);
				}
			} else {
				// Without replacement, a notselling or nonpayment return is added to the existing
				// row's bucket, or a new row is inserted when the skunit has no row. Returns with
				// other reasons are ignored.
				if ((returnreason.equalsIgnoreCase("notselling")|| returnreason.equalsIgnoreCase("nonpayment"))&& count > 0) {
					addReturnToBucket(returnreason.equalsIgnoreCase("notselling") ? "notselling" : "nonpayment", OfflineReturn, skuId);
				} else if (returnreason.equalsIgnoreCase("notselling")|| returnreason.equalsIgnoreCase("nonpayment")) {
					InsertLoadoutReturn(skuId, OfflineReturn, returnreason);
				}
			}
		}
		if(returnCursor !=null && !returnCursor.isClosed()){
		returnCursor.close();
		}
	}

	/**
	 * Creates a loadout row holding only this return. The name and units per case come from
	 * product info and are "" when the skunit is not found there.
	 */
	private void InsertLoadoutReturn(String skuId, String offlineReturn,String returnreason) {

		String name = "";
		String unitpercase = "0";
		StringBuilder queryname = new StringBuilder();
		queryname.append("select skunit_name from ").append("TelvanoCategoriesProductInfo")
				.append(" where skunit_id =?;");
		name = getStringForQuery(queryname.toString(), new String[] { skuId });

		StringBuilder queryunitper = new StringBuilder();
		queryunitper.append("select skunit_unitpercase from ").append("TelvanoCategoriesProductInfo")
				.append(" where skunit_id =?;");
		unitpercase = getStringForQuery(queryunitper.toString(), new String[] { skuId });

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("skunit_id", skuId);
		values.put("quantity", "0");
		values.put("unitspercase", unitpercase);
		values.put("sold", "0");
		values.put("damaged", "0");
		values.put("expired", "0");
		if (returnreason.equalsIgnoreCase("notselling")) {
			values.put("notselling",offlineReturn);
			values.put("nonpayment", "0");
		} else if (returnreason.equalsIgnoreCase("nonpayment")) {
			values.put("notselling","0");
			values.put("nonpayment",offlineReturn);

		}
		applicationModel.getDbHelper().insert("TelvanoStartingLoadout", null, values);
		
	}

	/**
	 * Adds the return to the named bucket column. The column is always one of two literals chosen
	 * by the caller, so concatenating it into the SQL stays fixed. Example: stored "2" plus a
	 * return of "3" writes 5.0.
	 */
	private void addReturnToBucket(String column, String offlineReturn, String skuId) {
		String stored = getStringForQuery("select " + column + " from TelvanoStartingLoadout where skunit_id =?;", new String[] { skuId });
		ContentValues values = new ContentValues();
		values.put(column, NumberUtils.parseDouble(offlineReturn) + NumberUtils.parseDouble(stored));
		applicationModel.getDbHelper().update("TelvanoStartingLoadout", values, "skunit_id =?", new String[] { skuId });
	}

	/**
	 * With return-as-replacement on, only damaged is read. The other two values stay empty, so the
	 * sum goes to damaged, and only if the row has a non-empty damaged value.
	 */
	private void updateLoadOutReturn(String offlineReturn, String skuId) {

		String loadoutNotselling = "";
		String loadoutNonpayment = "";
		String loadoutDamaged = "";

		StringBuilder queryDamage = new StringBuilder();
		queryDamage.append("select ").append("damaged").append(" from ")
				.append("TelvanoStartingLoadout").append(" where ")
				.append("skunit_id").append(" =?;");

		if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
			loadoutDamaged = getStringForQuery(queryDamage.toString(), new String[] { skuId });
		} else {
			StringBuilder queryNotselling = new StringBuilder();
			queryNotselling.append("select ").append("notselling")
					.append(" from ").append("TelvanoStartingLoadout").append(" where ")
					.append("skunit_id").append(" =?;");
			loadoutNotselling = getStringForQuery(queryNotselling.toString(), new String[] { skuId });
			StringBuilder queryDatas = new StringBuilder();
			queryDatas.append("select ").append("nonpayment")
					.append(" from ").append("TelvanoStartingLoadout").append(" where ")
					.append("skunit_id").append(" =?;");
			loadoutNonpayment = getStringForQuery(queryDatas.toString(), new String[] { skuId });
		}
		// The sum is the offline return plus every stored bucket that was read.
		double returnvalue = NumberUtils.parseDouble(offlineReturn) + NumberUtils.parseDouble(loadoutNotselling)
				+ NumberUtils.parseDouble(loadoutNonpayment) + NumberUtils.parseDouble(loadoutDamaged);

		ContentValues values = new ContentValues();
		// The first non-empty bucket in the order notselling, nonpayment, damaged receives the
		// whole sum. If all are empty, the values are empty and nothing is updated.
		if (!loadoutNotselling.trim().equalsIgnoreCase("")) {
			values.put("notselling", returnvalue);
		} else if (!loadoutNonpayment.trim().equalsIgnoreCase("")) {
			values.put("nonpayment", returnvalue);
		} else if (!loadoutDamaged.trim().equalsIgnoreCase("")) {
			values.put("damaged", returnvalue);
		}
		if (values.size() > 0) {
			applicationModel.getDbHelper().update("TelvanoStartingLoadout", values,
					"skunit_id" + " =?", new String[] { skuId });
		}
		
	}

	/**
	 * For each invoice not marked done, adds the units sold in each of its detail rows to the
	 * loadout's sold column. The invoice id, skunit, cases and units are read by column position.
	 */
	private void updateIfAnySalesAvialable() {

		String invoice_id;
		StringBuilder queryInvoice = new StringBuilder();
		queryInvoice.append("select * from ").append("TelvanoDSInvoiceTracker").append(" where ")
				.append("done").append(" = 0 ;");
		String skuId;
		String OfflineSalecases;
		String OfflineSaleUnits;
		String unitpercase;
		String loadoutSale;

		Cursor viewcursor = applicationModel.getDbHelper().rawQuery(queryInvoice.toString(), null);
		while (viewcursor.moveToNext()) {
			invoice_id = viewcursor.getString(1);

			StringBuilder queryInvoicedetail = new StringBuilder();
			queryInvoicedetail.append("select * from ").append("TelvanoDSDetail")
					.append(" where ").append("invoice_id").append(" = ?;");
			Cursor viewCursor2 = applicationModel.getDbHelper().rawQuery(queryInvoicedetail.toString(),
					new String[] { invoice_id });

			while (viewCursor2.moveToNext()) {
				skuId = viewCursor2.getString(2);
				OfflineSalecases = viewCursor2.getString(3);
				OfflineSaleUnits = viewCursor2.getString(4);

				StringBuilder queryunitpercase = new StringBuilder();
				queryunitpercase.append("select skunit_unitpercase from ")
						.append("TelvanoCategoriesProductInfo").append(" where ")
						.append("skunit_id").append(" =?;");
				unitpercase = getStringForQuery(queryunitpercase.toString(), new String[] { skuId });
				// Units sold, as cases times units per case plus units; units per case is parsed
				// as an integer. Example: 2 cases of 6 and 3 units gives 15.0.
				double sale = NumberUtils.parseDouble(OfflineSalecases) * NumberUtils.parseInt(unitpercase)+ NumberUtils.parseDouble(OfflineSaleUnits);

				StringBuilder querysold = new StringBuilder();
				querysold.append("select sold from ").append("TelvanoStartingLoadout")
						.append(" where ").append("skunit_id").append(" =?;");
				loadoutSale = getStringForQuery(querysold.toString(), new String[] { skuId });

				// An empty string means there is no row for the skunit, or its sold value is NULL,
				// because getStringForQuery returns "" in both cases. A new row with quantity 0 is
				// then inserted.
				if (loadoutSale.trim().equalsIgnoreCase("")) {
					insertNewRowTelvanoStartingLoadoutSold(skuId, unitpercase, sale);
				} else {
					ContentValues values = new ContentValues();
					values.put("sold",sale + NumberUtils.parseDouble(loadoutSale));
					applicationModel.getDbHelper().update("TelvanoStartingLoadout", values,"skunit_id" + " =?", new String[] { skuId });
					
				}
			}
			if(viewCursor2 !=null && !viewCursor2.isClosed()){
                viewCursor2.close();
            }
		}if(viewcursor !=null && !viewcursor.isClosed()){
			viewcursor.close();
		}
	}

    /**
     * Inserts a row carrying only the offline sale, with every other amount set to 0.
     */
    private void insertNewRowTelvanoStartingLoadoutSold(String skuId, String unitpercase, double sale) {
        String name;
        StringBuilder queryname = new StringBuilder();
        queryname.append("select skunit_name from ").append("TelvanoCategoriesProductInfo")
                .append(" where skunit_id =?;");
        name = getStringForQuery(queryname.toString(), new String[] { skuId });

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("skunit_id", skuId);
        values.put("quantity", "0");
        values.put("unitspercase", unitpercase);
        values.put("sold", sale);
        values.put("damaged", "0");
        values.put("expired", "0");
        values.put("notselling", "0");
        values.put("nonpayment", "0");
        applicationModel.getDbHelper().insert("TelvanoStartingLoadout", null, values);

    }
	/**
	 * The map is cleared before it is refilled, so skunits that were removed from the table do not
	 * stay in memory.
	 */
	public void populateLoadout() {
		HashMap<String, LoadoutData> loadoutHashMap = getLoadoutHashMap();
		loadoutHashMap.clear();
		mStartingLoadoutsDb.addLoadoutsToHashMap(loadoutHashMap);
		Logg.d(TAG, "Loadout products size: " + getLoadoutHashMap().keySet().size());
	}

	/**
	 * Reads the count before rebuilding the map. The map is rebuilt even when the count is 0
	 * because the sale workflow is off.
	 */
	public int checkLoadoutForSale() {
		int loadoutCount = getLoadoutCount();
		populateLoadout();
		return loadoutCount;
	}

	/**
	 * IDS and add-load-into-next-day companies use the date stored through setDate. All other
	 * companies use today's device date as yyyy-MM-dd.
	 */
	public String getDate() {
		String s;
		if (applicationModel.getGetCompanyInfoModel().isIDS()|| applicationModel.getGetCompanyInfoModel().isAddloadintonextday()) {
			s = mDate;
		} else {
			Date cDate = new Date();
			String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
			s = fDate;
		}
		return s;
	}

	public void setDate(String date) {
		mDate = date;
	}

	/**
	 * Routes typed text by column and case mode. In column 0, modes 0 and 1 set cases and mode 2
	 * sets units; column 1 sets units only in mode 0. Other combinations change no quantity, but
	 * the category and total are still refreshed.
	 */
	private void setLoadouts(PPSkunit skunit, int col, String text, int qtyInCases) {
		switch (col) {
		case 0:
			switch (qtyInCases) { 
			case 0:
			case 1:
				skunit.setCases(text);
				break;
			case 2:
				skunit.setUnits(text);
				break;
			}
			break;
		case 1:
			if (qtyInCases == 0)
				skunit.setUnits(text);
			break;
		default:
			break;
		}
		if (mLoadoutCategory != null) {
			skunit.setCategoryId(mLoadoutCategory.getCategory().getId());
			skunit.setCategoryName(mLoadoutCategory.getCategory().getName());
		}
		skunit.calculateTotalQuantity();
	}

	@Override
	public void updateText(int row, int col, String text, int qtyInCases) {

	}

	/**
	 * Only a text that parses above 0 records the skunit, and entries are never removed. A skunit
	 * edited back to 0 keeps its entry with the new value, and sendLoadout skips it when both
	 * cases and units are zero.
	 */
	@Override
	public void updateText(EditTextIndex index, String text) {
		PPSkunit skunit = index.getSkunit();
		if (skunit != null) {
			setLoadouts(skunit, index.getCol(), text, index.getQtyInCases());
			if (NumberUtils.parseInt(text) > 0) {
				getModifiedLoadoutsHashmap().put(skunit.getId(), skunit);
			}
		}
	}

	@Override
	public void updateText(int row, int col, String text, int qtyInCases, int discountType, String discount) {

	}

	@Override
	public void updateDiscount(PPSkunit skunit, String discount, int discountType) {

	}

	@Override
	public Object getItem(int row, int col) {
		return null;
	}

	public int getLoadoutCategoryIndex() {
		return mLoadoutCategoryIndex;
	}

	public void setLoadoutCategoryIndex(int loadoutCategoryIndex) {
		this.mLoadoutCategoryIndex = loadoutCategoryIndex;
	}

	public PSubCategory getLoadoutSubCategory() {
		return mLoadoutSubCategory;
	}

	public void setLoadoutSubCategory(PSubCategory loadoutSubCategory) {
		this.mLoadoutSubCategory = loadoutSubCategory;
	}

	public Category getLoadoutCategory() {
		return mLoadoutCategory;
	}

	public void setLoadoutCategory(Category loadoutCategory) {
		this.mLoadoutCategory = loadoutCategory;
	}

	/**
	 * Returns warehouse user names in table order and records each name's id (column 0) in
	 * mUserIds. A repeated name appears twice in the list and keeps the later id. mUserIds is not
	 * cleared first.
	 */
	public List<String> getWarehouseUsersList() {
		List<String> result = new ArrayList<String>();

		StringBuilder query = new StringBuilder();
		query.append("select * from ").append("TelvanoWarehouseUsers");
		
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query.toString(), null);
		while (cursor != null && cursor.moveToNext()) {
			String userId = cursor.getString(0);
			String userName = cursor.getString(1);

			mUserIds.put(userName, userId);
			result.add(userName);
		}
		if(cursor !=null && !cursor.isClosed()){
		cursor.close();
		}

		return result;

	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	/**
	 * Looks up the id of the name set through setmUsername.
	 */
	public String getUserId() {
		return mUserIds.get(mUsername);
	}

    /**
     * After a transfer, writes the remaining stock into each skunit's existing loadout row. A
     * transfer larger than the stock leaves the row unchanged. Example: stock 30 minus 2 cases of
     * 12 plus 5 units leaves 1.
     */
    public void updateTransferredStock(Collection<PPSkunit> loadoutList) {


        if (loadoutList != null) {
            for (PPSkunit item : loadoutList) {
                String Skunit_name = item.getName();
                String Skunit_id = item.getId();

                String Units = item.getUnits();
                String CaseString = item.getCases();
                String unitspercase = item.getUnitspercase();
                int iUnits = NumberUtils.parseInt(Units);
                int iCases = NumberUtils.parseInt(CaseString);
                int upc = NumberUtils.parseInt(unitspercase);
                int stock = NumberUtils.parseInt(getCurrentStock().get(Skunit_id));
                int quantity = iCases * upc + iUnits;
                int finalQuantity = stock - quantity;
                if (finalQuantity >= 0)
                {
                    ContentValues values = new ContentValues();
                    values.put("name", Skunit_name);
                    values.put("skunit_id", Skunit_id);
                    values.put("quantity", finalQuantity + "");
                    values.put("unitspercase", unitspercase);
                    applicationModel.getDbHelper().update("TelvanoStartingLoadout", values,
                            "skunit_id" + " =?", new String[] { Skunit_id });
                }

            }
        }
    }

    public HashMap<String,String> getCurrentStock() {
        return  currentStock;
    }

    public void setCurrentStock(HashMap<String,String> currentStock) {
        this.currentStock = currentStock;
    }

	/**
	 * Returns the first column of the first row as an int, or 0 when there is no row.
	 */
	private int getIntForQuery(String sql, String[] args) {
		int result = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the first column of the first row, or "" when there is no row or the value is NULL.
	 */
	private String getStringForQuery(String sql, String[] args) {
		String result = null;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result != null ? result : "";
	}
}
