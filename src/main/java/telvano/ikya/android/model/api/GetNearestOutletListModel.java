/*
 * Fetches the outlets nearest to a coordinate from the server, parses the reply into an
 * MNearestOutletList, then flattens it into parallel string lists of display names, addresses,
 * distances, area ids and approval values. defnDownloadData clears the lists, builds the GET URL
 * and starts the download, or reports a no-network failure. handleDownloadedData sends a good HTTP
 * string to parsing, and defnParseData rebuilds the lists through getOutletDetails(null), which
 * also stores each outlet's id and name in a database table. Name-based lookups rely on list index
 * i matching outlet index i in the parsed response. Progress goes out as intents tagged
 * GET_NEAREST_OUTLETS_LIST.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DNearestOutlet;
import telvano.ikya.android.data.MNearestOutletList;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

public class GetNearestOutletListModel extends BaseModel {

	/**
	 * One container is reused for every request; its API enum and Gson target class are set once
	 * in the constructor, and the URL, mode and cookie are set again on each download.
	 */
	ApiExecContainer apiContainer=null;
	
	private String TAG = "GetNearestOutletListModel";
	private ArrayList<String> outletNames = new ArrayList<String>();
	private ArrayList<String> outletAddress = new ArrayList<String>();
	private ArrayList<String> outletDistance = new ArrayList<String>();
	private ArrayList<String> outletArea= new ArrayList<String>();
	private ArrayList<String> outletApprove= new ArrayList<String>();
	/**
	 * Only read and written through isCanSendData and setCanSendData; nothing in this class sets
	 * it to true on its own.
	 */
	private boolean CanSendData = false;
	
	/**
	 * Replaced on every successful parse with the container's Gson object, which can be null; the
	 * name lookups read outlet ids, area ids and approvals from it by index.
	 */
	MNearestOutletList mMNearestOutletList;
	
	public GetNearestOutletListModel(ApplicationModel applicationModel) {
		super(applicationModel);
		
		apiContainer = new ApiExecContainer();
		mMNearestOutletList = null;
		
		apiContainer.setApiEnum(Api.GET_NEAREST_OUTLETS_LIST);
		apiContainer.setGsonClassOfT(MNearestOutletList.class);
		apiContainer.setGsonObject(mMNearestOutletList);
		CanSendData = false;
		outletNames = new ArrayList<String>();
		outletAddress = new ArrayList<String>();
		outletDistance = new ArrayList<String>();
		outletArea = new ArrayList<String>();	
		outletApprove = new ArrayList<String>();	
	}

	/**
	 * Example: lat "12.9", lng "77.6", discrim "x" gives domain +
	 * "outlets/getNearestOutletsWithoutConditions/12.9/77.6/x/10"; the last segment is always
	 * "10". The lists are cleared first, so callers see empty lists while the request runs.
	 */
	public void defnDownloadData(String lat, String lng, String discrim) {
		resetoutletList();
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		apiContainer.setStringUrl(stringDomain + "outlets/getNearestOutletsWithoutConditions/"+lat+"/"+lng+"/"+discrim+"/"+"10");
		Logg.d(TAG,"Url:-"+stringDomain + "outlets/getNearestOutletsWithoutConditions/"+lat+"/"+lng+"/"+discrim+"/"+"10");
		apiContainer.setStringCookie(stringCookie);
		apiContainer.setStringUserAgent(stringUserAgent);
		notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);
		// With no network no request is made, and the failure carries the localized internetcheck
		// text.
		if(application.checkNetwork())
		{
		    downloadData(apiContainer);
		}
		else
		{
		    String internetcheck=applicationModel.getContext().getResources().getString(R.string.internetcheck);
		    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,internetcheck);
		}
	}

	/**
	 * Clears the lists in place instead of replacing them, so a list a caller got earlier from a
	 * getter is emptied too. The null checks matter because the setters can store null.
	 */
	private void resetoutletList() {
		if (outletAddress != null && !outletAddress.isEmpty()) {
			Logg.d(TAG,"outletAddress size"+outletAddress.size());
			outletAddress.clear();
		}
		if (outletNames != null && !outletNames.isEmpty()) {
			Logg.d(TAG,"outletNames size"+outletNames.size());
			outletNames.clear();
		}
		if (outletDistance != null && !outletDistance.isEmpty()) {
			Logg.d(TAG,"outletDistance size"+outletDistance.size());
			outletDistance.clear();
		}
		if (outletArea != null && !outletArea.isEmpty()) {
			Logg.d(TAG,"outletArea size"+outletArea.size());
			outletArea.clear();
		}
		if (outletApprove != null && !outletApprove.isEmpty()) {
			outletApprove.clear();
		}
	}
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		
		// The single & evaluates both comparisons, but the result matches &&. A successful HTTP
		// call with a null string only logs and sends no progress update, and a non-STRING
		// response type does nothing. Any FAIL state, whatever the sub-operation, is reported with
		// the connection-timed-out text.
		if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				String value = apiContainer.getStringResponse();
				if (value != null) {
					callParseData(apiContainer);
					} else {
					Logg.d(TAG, "Value is Null");
				}
			}
		} else if(subop==SubApiModelOp.PARSETODOM & subopst==SubOpState.TRUE){			
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		}else if(subopst==SubOpState.FAIL){
			String connection=applicationModel.getContext().getResources().getString(R.string.connection_timed_out);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,connection);
		}
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates){		
		application.SendMajorUpdateIntent(Api.GET_NEAREST_OUTLETS_LIST, opStates,0);		
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object obj) {
		// obj must be a String, or the cast throws ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_NEAREST_OUTLETS_LIST, opStates,(String)obj);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
		if(apiContainer.getSubOpState()==SubOpState.TRUE){
			mMNearestOutletList=(MNearestOutletList)apiContainer.getGsonObject();
			// The lists are rebuilt only when the result reads "true" ignoring case. Otherwise
			// they stay as defnDownloadData left them, which is empty.
			if(mMNearestOutletList!=null && mMNearestOutletList.getResult().equalsIgnoreCase("true"))
			{
				getOutletDetails(null);
			}
				
		}		
	}

	/**
	 * This API has no file cache or database store: these hooks return null or do nothing.
	 */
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
	
	public MNearestOutletList getMNearestOutletList() {
		return mMNearestOutletList;
	}

	public void setMNearestOutletList(MNearestOutletList mMNearestOutletList) {
		this.mMNearestOutletList = mMNearestOutletList;
	}
	
	/**
	 * A null argument rebuilds every list from the stored response and returns null. A name looks
	 * up the outlet id at the same index. The name must be in the built form: id "7" with name
	 * "Alpha" gives "7. Alpha", and passing that returns "7". With duplicate names, indexOf picks
	 * the first.
	 */
	public String getOutletDetails(String outletName){
		 if(outletName==null){
			 mMNearestOutletList=getMNearestOutletList();
			 if(mMNearestOutletList!=null && mMNearestOutletList.getResult().equalsIgnoreCase("true")){			
				resetoutletList();
				if(mMNearestOutletList.getData() != null )
				{
					// Every outlet also inserts a row into TelvanoShowNearestOutlets, so each
					// rebuild adds rows again for outlets already stored.
					for(int i=0;i<mMNearestOutletList.getData().getOutlets().size();i++){
						DNearestOutlet outlet=mMNearestOutletList.getData().getOutlets().get(i);
						outletNames.add(outlet.getId()+". "+outlet.getName());
						outletAddress.add(mMNearestOutletList.getData().getOutlets().get(i).getAddress());
						outletDistance.add(mMNearestOutletList.getData().getOutlets().get(i).getDistance());	
						outletArea.add(mMNearestOutletList.getData().getOutlets().get(i).getArea_id());	
						outletApprove.add(mMNearestOutletList.getData().getOutlets().get(i).getApproved());
						
						saveOutletIdAndName(outlet.getId(),outlet.getName());
					}
					// These setters store the same list objects the fields already hold. The
					// approval list is filled in the loop but not passed to its setter.
					setOutletNames(outletNames);
					setOutletAddress(outletAddress);
					setOutletDistance(outletDistance);
					setOutletArea_id(outletArea);
				}
			 }
		 }else{
			 // The index is valid only while the lists still match the outlet order of the stored
			 // response.
			 if(outletNames.contains(outletName) && mMNearestOutletList!=null){
				 int position = outletNames.indexOf(outletName);
				 return mMNearestOutletList.getData().getOutlets().get(position).getId();
				}
		 }
		return null;
	}
	
	
	/**
	 * Rebuilds only when the field is null, which happens only after a setter stored null.
	 * Otherwise it returns the current list, possibly empty.
	 */
	public ArrayList<String> getOutletNames() {
		if(outletNames==null){
			getOutletDetails(null);
			}
		return outletNames;
	}

	public void setOutletNames(ArrayList<String> outletNames) {
		this.outletNames = outletNames;
	}

	public ArrayList<String> getOutletAddress() {
		if(outletAddress==null){
			getOutletDetails(null);
			}
		return outletAddress;
	}

	public void setOutletAddress(ArrayList<String> outletAddress) {
		this.outletAddress = outletAddress;
	}

	public ArrayList<String> getOutletDistance() {
		if(outletDistance==null){
			getOutletDetails(null);
			}
		return outletDistance;
	}

	public void setOutletDistance(ArrayList<String> outletDistance) {
		this.outletDistance = outletDistance;
	}
	
	public ArrayList<String> getOutletArea_id() {
		if(outletArea==null){
			getOutletDetails(null);
			}
		return outletArea;
	}

	public void setOutletArea_id(ArrayList<String> outletAreaId) {
		this.outletArea = outletAreaId;
	}
	
	/**
	 * Returns "" when the name is not in outletNames or no response is stored.
	 */
	public String getOutletArea(String name) {
		String Area_Id = "";
		 if(outletNames.contains(name) && mMNearestOutletList!=null){
			 int position = outletNames.indexOf(name);
			 Area_Id= mMNearestOutletList.getData().getOutlets().get(position).getArea_id();
			}
		return Area_Id;
	}
	public ArrayList<String> getOutletApproved() {
		if(outletApprove==null){
			getOutletDetails(null);
			}
		return outletApprove;
	}

	public void setOutletApproved(ArrayList<String> outletAreaId) {
		this.outletApprove = outletAreaId;
	}
	public String getOutletApprove(String name) {
		String Approve = "";
		 if(outletNames.contains(name) && mMNearestOutletList!=null){
			 int position = outletNames.indexOf(name);
			 Approve= mMNearestOutletList.getData().getOutlets().get(position).getApproved();
			}
		return Approve;
	}
	
	public boolean isCanSendData() {
		return CanSendData;
	}

	public void setCanSendData(boolean canSendData) {
		CanSendData = canSendData;
		// Whatever value is passed, this also marks GET_GPS_BASED_LOCATION as
		// OPERATION_RESULT_TRUE in the API state checker.
		application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION,
        		OpStates.OPERATION_RESULT_TRUE);
	}
	/**
	 * Writes one row with columns outletname and outlet_id into TelvanoShowNearestOutlets.
	 */
	private void saveOutletIdAndName(String oultetId,String outletName){
		   
	        ContentValues values = new ContentValues();
	        values.put("outletname", outletName);
	        values.put("outlet_id",oultetId);
	        applicationModel.getDbHelper().insert("TelvanoShowNearestOutlets", null, values);
	           }

}
