/*
 * Fetches the areas assigned to the user and exposes them as parallel id and name lists plus a
 * name-to-id map. isAreapresent checks the TelvanoArea table first and calls defnDownloadData only
 * when the table is empty; that method sends a GET request on a container set up in the
 * constructor. handleDownloadedData passes a non-null string reply to callParseData. defnParseData
 * then reads the parsed MAreaForOutlet from the container, hands it to the add-outlet model via
 * setAreaJsonDb and rebuilds the lists. Each stage reports its state through broadcasts tagged
 * GET_ALLAREAS, and clear resets both the table and the recorded API state so a fresh download can
 * run.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.area.DAreas;
import telvano.ikya.android.data.area.MAreaForOutlet;
import telvano.ikya.android.data.area.PAreas;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetAllAreasForUsers extends BaseModel {

	/**
	 * Set in defnParseData whenever the parse state is TRUE, even if its result field isn't
	 * "true".
	 */
	MAreaForOutlet mAreaForOutlet = null;
	/**
	 * One container is reused for every download; its API enum, Gson target class and file name
	 * are fixed in the constructor, and defnDownloadData fills in the HTTP details each time.
	 */
	ApiExecContainer apiContainer = null;
	String fileName = "TelvanoGetAllAreasForUsers";
	/**
	 * Becomes true after a successful parse or when isAreapresent finds stored rows; only
	 * setResult_for_area sets it back, since clear leaves it unchanged.
	 */
	boolean result_for_area = false;
	List<String> Area_id = null;
	List<String> Area_name = null;
	/**
	 * Maps area name to id in response order; defnParseData refills it together with the two
	 * lists.
	 */
	private LinkedHashMap<String, String> areaListHAshMap = null;

	public GetAllAreasForUsers(ApplicationModel applicationModel) {
		super(applicationModel);
		Area_id = new ArrayList<String>();
		Area_name = new ArrayList<String>();
		areaListHAshMap = new LinkedHashMap<String, String>();
		mAreaForOutlet = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_ALLAREAS);
		apiContainer.setGsonClassOfT(MAreaForOutlet.class);
		apiContainer.setGsonObject(mAreaForOutlet);
		apiContainer.setFileName(fileName);

	}

	public void defnDownloadData() {
		// The request starts only when no state is recorded for GET_ALLAREAS or the state is
		// ZERO_OP_STATE; any other recorded state blocks a new request until clear sets it back to
		// ZERO_OP_STATE.
		if (application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) == null
				|| application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) == OpStates.ZERO_OP_STATE) {
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			apiContainer.setStringUrl(stringDomain
					+ "areas/getallareasforuser");
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);
			notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);
			downloadData(apiContainer);
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		// An HTTP success with a non-STRING response type sends no update.
		if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE))) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				String value = apiContainer.getStringResponse();

				if (value != null) {
					callParseData(apiContainer);
				} else {
					Logg.d("GetAllAreasForUsers", "Value is Null");
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			}

		} else if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.FAIL))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		} else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.TRUE))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		}else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.FAIL))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_ALLAREAS, opStates, 0);
	}

	/**
	 * The extra object is cast to String, so passing any other type throws ClassCastException.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_ALLAREAS, opStates,
				(String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mAreaForOutlet = (MAreaForOutlet) apiContainer.getGsonObject();
			// A response whose result isn't "true" leaves the lists and map as they were and sends
			// no update.
			if (mAreaForOutlet != null
					&& mAreaForOutlet.getResult().equalsIgnoreCase("true")) {
				applicationModel.getmAddOutletModel().setAreaJsonDb(
						mAreaForOutlet);
				// The lists and map are emptied before refilling so a repeated parse doesn't
				// duplicate entries. Example: areas (7, North) and (9, North) give id list [7, 9],
				// name list [North, North] and a map with the single entry North to 9, since a
				// repeated name keeps its first position but takes the later id.
				Area_id.clear();
				Area_name.clear();
				areaListHAshMap.clear();
				if (mAreaForOutlet.getAreas() != null) {
					for (DAreas areas : mAreaForOutlet.getAreas()) {

						// Entries without an area object are skipped, so the lists can be shorter
						// than the response array; both lists grow by one for each kept entry.
						if (areas.getArea() != null) {
							PAreas parea = areas.getArea();
							Logg.d("GetAllAreasForUsers", "AREA ID"
									+ parea.getId() + "AREA NAME"
									+ parea.getName());
							Area_id.add(parea.getId());
							Area_name.add(parea.getName());
							areaListHAshMap.put(parea.getName(), parea.getId());
						}

					}
				}
				result_for_area=true;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}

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

	public List<String> getArea_id_List() {
		return Area_id;
	}

	/**
	 * The caller's list itself is stored, so later changes made through either reference are
	 * shared.
	 */
	public void setArea_id_List(ArrayList<String> area_id) {
		Area_id = area_id;
	}

	public void addtoArea_id_List(String object) {
		Area_id.add(object);
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException; ids and names stay paired by
	 * index only if both lists are edited together.
	 */
	public void addtoArea_id_List(int index, String object) {
		Area_id.add(index, object);
	}

	public void removeatArea_id_List(int index) {
		Area_id.remove(index);
	}

	public String getArea_id_List(int index) {
		return Area_id.get(index);
	}

	public boolean isemptyArea_id_List() {
		return Area_id.isEmpty();
	}

	public void clearArea_id_List() {
		Area_id.clear();
	}

	public List<String> getArea_name_List() {
		return Area_name;
	}

	public void setArea_name_List(List<String> areaNameList) {
		Area_name = areaNameList;
	}

	public void addtoArea_name_List(String object) {
		Area_name.add(object);
	}

	public void addtoArea_name_List(int index, String object) {
		Area_name.add(index, object);
	}

	public void removeatArea_name_List(int index) {
		Area_name.remove(index);
	}

	public String getArea_name_List(int index) {
		return Area_name.get(index);
	}

	public boolean isemptyArea_name_List() {
		return Area_name.isEmpty();
	}

	public void clearArea_name_List() {
		Area_name.clear();
	}

	public boolean isResult_for_area() {
		return result_for_area;
	}

	public void setResult_for_area(boolean result_for_area) {
		this.result_for_area = result_for_area;
	}

	/**
	 * Returns the row count of TelvanoArea, which is zero when the table is empty.
	 */
	public int getTableTelvanoAreaSize() {
		int count = getIntForSqlQuery("select count(*) from TelvanoArea;");
		if (count > 0) {
			// A non-empty TelvanoArea table is reported as success at once, so listeners see
			// OPERATION_RESULT_TRUE without any download.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			return count;
		} else {
			return count;
		}
	}

	/**
	 * Returns true and reports success when TelvanoArea has rows. Otherwise it starts a download,
	 * subject to the state check in defnDownloadData, and returns false; the outcome arrives later
	 * as a broadcast.
	 */
	public boolean isAreapresent() {
		boolean result = false;
		int size = getIntForSqlQuery("select count(*) from TelvanoArea;");
		if (size > 0) {
			result = true;
			setResult_for_area(true);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		} else {
			defnDownloadData();
		}
		return result;

	}

	/**
	 * Sends ZERO_OP_STATE, empties both lists and the table, and records ZERO_OP_STATE so that
	 * defnDownloadData runs again. The name-to-id map, mAreaForOutlet and result_for_area are left
	 * as they were.
	 */
	public void clear() {
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		clearArea_id_List();
		clearArea_name_List();
		applicationModel.clearTable("TelvanoArea");
		application.ApiStateChecker().setApiForIntent(Api.GET_ALLAREAS, OpStates.ZERO_OP_STATE);
	}

	public LinkedHashMap<String, String> getAreaListHAshMap() {
		return areaListHAshMap;
	}

	public void setAreaListHAshMap(LinkedHashMap<String, String> areaListHAshMap) {
		this.areaListHAshMap = areaListHAshMap;
	}
	/**
	 * Returns the last parsed response, or null before any parse.
	 */
	public MAreaForOutlet getAreaForOutlet(){
		return mAreaForOutlet;
	}

}
