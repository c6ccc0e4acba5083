/*
 * Runs an outlet name search with a GET to the domain URL plus
 * /companies/getsearchresult?term=outlet: and the URL-encoded name, then hands the matches to the
 * beat-wise outlet model's search store. A search moves through three stages, HTTP, parsing and
 * database storage, and each one comes back through handleDownloadedData with its sub-operation
 * and state. Only one search runs at a time under mProgress. A name asked for meanwhile is parked
 * in mQueuedQuery, and at the next stage boundary it replaces the running search. Every status is
 * broadcast under Api.GET_DUPLICATES_OUTLETS with a message string.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MDuplicateOutlets;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;

public class GetDuplicateOutletsModel extends BaseModel {
	
	ApiExecContainer apiContainer = null;
	MDuplicateOutlets mDuplicateOutlets;
	private boolean mProgress;
	String mOutletName = null;
	private String TAG = "GetDuplicateOutletsModel";
	/**
	 * Guards only the hand-off of mQueuedQuery between doDownloadData and callApiIfRequestQueued.
	 */
	private Object mLock = new Object();
	/**
	 * Holds at most one pending name, and each call made while busy overwrites it. Calls with a,
	 * ab and abc during one search leave only abc to run.
	 */
	private String mQueuedQuery;
	
	public GetDuplicateOutletsModel(ApplicationModel applicationModel) {
		super(applicationModel);
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_DUPLICATES_OUTLETS);
		apiContainer.setGsonClassOfT(MDuplicateOutlets.class);
		apiContainer.setGsonObject(mDuplicateOutlets);
		mQueuedQuery = null;
	}
	
	public void doDownloadData(String outletname) {
		if(mProgress)
		{
			synchronized (mLock) {
				mQueuedQuery = outletname;
			}
		}
		else
		{
			// Encoding happens only on this path; a queued name is stored raw and encoded when it
			// is started.
			outletname = BasicUtil.getUrlEncodedStr(outletname);
			Logg.d(TAG, "Searching outlet: "+outletname);
			mProgress = true;
			// The previous search's results are cleared before the new request, so a search that
			// fails leaves the list empty.
			applicationModel.getBeatWiseOutletModel().clearSearchApiOutlets();
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			apiContainer.setStringUrl(stringDomain+"/companies/getsearchresult?term=outlet:"+outletname);
			Logg.d(TAG, "Url:-"+stringDomain+"/companies/getsearchresult?term=outlet:"+outletname);
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);
			notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_START);
			if(application.checkNetwork())
				downloadData(apiContainer);
			else
			{
				mProgress = false;
				// The no-network failure carries the text of the internetcheck string resource.
				String internetCheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetCheck);
			}
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		boolean bHttp, bParser,bDbStore;
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		bHttp = (subop == SubApiModelOp.HTTP);
		bDbStore = (subop == SubApiModelOp.DB_STORAGE);
		bParser = (subop == SubApiModelOp.PARSETODOM);
		
		// Both messages hold the same text, so HTTP, parse and storage failures all show the same
		// wording.
		String timeout = "No matching outlets found..";
		String contactSupport = "No matching outlets found..";
		
		
		if(bHttp)
		{
			if(subopst == SubOpState.TRUE)
			{
				ResponseType resptype = apiContainer.getResponseType();
				if(resptype == ResponseType.STRING)
				{
					// The trimmed body goes into the inherited stringResponse field, while the
					// container keeps the untrimmed one.
					stringResponse = apiContainer.getStringResponse().trim();
					Logg.d(TAG, "Response: "+stringResponse);
					// If a newer name is waiting, it is started and this response is dropped
					// without parsing.
					if(!callApiIfRequestQueued())
					{
						callParseData(apiContainer);
					}
				}
			}
			else if(SubOpState.FAIL == subopst)
			{
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, timeout);
				// After the failure is reported, a waiting name, if any, is started.
				callApiIfRequestQueued();
			}
		}
		else if(bParser){
			if(subopst == SubOpState.TRUE)
			{
				// A waiting name likewise takes priority over storing these parsed results.
				if(!callApiIfRequestQueued())
					callDbStore(apiContainer);	
			}
			else if(SubOpState.FAIL == subopst)
			{
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, contactSupport);
				callApiIfRequestQueued();
			}
		}
		else if(bDbStore)
		{
			if(subopst == SubOpState.TRUE)
			{
				if(mDuplicateOutlets!=null)
					if(mDuplicateOutlets.getData()!=null)
					{
					// Zero rows and a null data list both report success with the no-match
					// message; any rows give "Search completed".
					if(mDuplicateOutlets.getData().size()==0)
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,"No matching outlets found!");
					else
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,"Search completed");
					}
					else
					{
						notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,"No matching outlets found!");
					}
			}
			else if(SubOpState.FAIL == subopst)
			{
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, timeout);
			}
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Every one-argument update, including the ZERO_OP_STATE and parser-start notices, carries
		// the fixed text "Search completed..".
		application.SendMajorUpdateIntent(Api.GET_DUPLICATES_OUTLETS, opStates, "Search completed..");	
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_DUPLICATES_OUTLETS, opStates, (String)object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		if(apiContainer.getSubOpState() == SubOpState.TRUE)
		{
			mDuplicateOutlets = (MDuplicateOutlets)apiContainer.getGsonObject();
			// A null object, or a result other than "true" ignoring case, reports failure with a
			// message that points to support.
			if(mDuplicateOutlets==null || !mDuplicateOutlets.getResult().equalsIgnoreCase("true") )
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No matching outlets found! Please contact support");
		}
	}

	public MDuplicateOutlets getmDuplicateOutlets() {
		return mDuplicateOutlets;
	}

	public void setmDuplicateOutlets(MDuplicateOutlets mDuplicateOutlets) {
		this.mDuplicateOutlets = mDuplicateOutlets;
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		// handleDownloadedData chooses its storage branch by this tag.
		apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
		if(mDuplicateOutlets!=null)
			applicationModel.getBeatWiseOutletModel().insertSearchApiOutlets(mDuplicateOutlets.getData(),"","");
		
		// The search counts as finished once storage is requested, even when the parsed object was
		// null.
		mProgress=false;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}


	// Starts the most recent query that arrived while a search was running, if any
	private boolean callApiIfRequestQueued()
	{
		boolean bCall = false;
		String param;

		// Reading and clearing under the lock makes each queued name run only once.
		synchronized (mLock) {
			param = mQueuedQuery;
			mQueuedQuery = null;
		}
		
		if(null != param)
		{
			// The flag must be cleared first, or doDownloadData would only queue the name again.
			mProgress = false;
			doDownloadData(param);
			bCall = true;
		}

		return bCall;
	
	}		

}
