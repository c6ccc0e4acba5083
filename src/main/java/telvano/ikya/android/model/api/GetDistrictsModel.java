/*
 * Submits a bid as a form-encoded POST to the domain URL plus bids/apiSaveBid and reports the
 * outcome under Api.SUBMIT_BID. submitBid refuses a new submission while mProgress is set.
 * defnDownloadData fills the shared apiContainer with the bid fields and sends it.
 * handleDownloadedData hands a successful string response to callParseData. defnParseData then
 * turns the parsed PostBasicResponse into a true or false broadcast and clears mProgress.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.bids.BidData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDistrictsModel extends BaseModel{
	
 	/**
 	 * Holds the class's toString form, which is "class " followed by the full class name.
 	 */
 	private final String TAG = this.getClass().toString();
 	private PostBasicResponse mResponse;
 	
 	private boolean mProgress = false;
	/**
	 * One container is reused for every submission; the Gson target class is fixed in the
	 * constructor and the rest is filled per request.
	 */
	private ApiExecContainer apiContainer = new ApiExecContainer();
	
	public GetDistrictsModel(ApplicationModel applicationModel) {
		super(applicationModel);
		this.apiContainer.setGsonClassOfT(PostBasicResponse.class);
	}
	public boolean submitBid(BidData bid){
		// The API tag is set even when the call is refused; it is always the same value, so a
		// running request sees no change.
		apiContainer.setApiEnum(Api.SUBMIT_BID);
		// Returns false without sending while a submission is in flight; true means a request was
		// started, not that it succeeded.
		if(mProgress)
		{
			return false;
		}else{
			mProgress = true;
			String submitBidUrl = application.getDomainUrl()+"bids/apiSaveBid";
			defnDownloadData(submitBidUrl, bid);
			return true;
		}
	}
	
	private void defnDownloadData(String url, BidData bid)
	{
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		apiContainer.setStringUrl(url);
		apiContainer.setStringCookie(stringCookie);
		apiContainer.setStringUserAgent(stringUserAgent);
		List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
		nameValueList.add(new BasicNameValuePair("data[Bid][id]", bid.getBid().getId()));
		// Every submission sends bid state 2, whatever state the bid already has.
		nameValueList.add(new BasicNameValuePair("data[Bid][bidstate_id]", "2"));
		// When the remark is null, the remark pair is left out entirely rather than sent empty.
		if(null != bid.getBid().getRemark()){
			nameValueList.add(new BasicNameValuePair("data[Bid][remark]", bid.getBid().getRemark()));
		}
		
		// Each detail adds five pairs indexed by its position. A bid with a remark and two details
		// sends 3 + 5×2 = 13 pairs, from data[Biddetail][0][id] to data[Biddetail][1][fieldvalue].
		for(int i=0;i<bid.getBiddetail().size();i++){
			nameValueList.add(new BasicNameValuePair("data[Biddetail]["+i+"][id]", bid.getBiddetail().get(i).getId()));
			nameValueList.add(new BasicNameValuePair("data[Biddetail]["+i+"][bidtypedetail_id]", bid.getBiddetail().get(i).getBidtypedetail_id()));
			nameValueList.add(new BasicNameValuePair("data[Biddetail]["+i+"][fieldname]", bid.getBiddetail().get(i).getFieldname()));
			nameValueList.add(new BasicNameValuePair("data[Biddetail]["+i+"][fieldlabel]", bid.getBiddetail().get(i).getFieldlabel()));
			nameValueList.add(new BasicNameValuePair("data[Biddetail]["+i+"][fieldvalue]", bid.getBiddetail().get(i).getFieldvalue()));
		}
		apiContainer.setListNameValuePairs(nameValueList);
		Logg.d(TAG, "Request details: "+nameValueList.toString());
		downloadData(apiContainer);
	}
	
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		boolean bHttp;
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		bHttp = (subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE);
		// Callbacks for any other API tag are ignored.
		if(apiContainer.getApiEnum() == Api.SUBMIT_BID)
		{
			if(bHttp)
			{
				ResponseType resptype = apiContainer.getResponseType();
				if(resptype == ResponseType.STRING)
				{
					callParseData(apiContainer);
					Logg.d(TAG, "Response received: "+apiContainer.getStringResponse().trim());
				}
			}
			else if(subop == SubApiModelOp.HTTP)
			{
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.SUBMIT_BID, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The object is cast to String, so only a String or null may be passed.
		application.SendMajorUpdateIntent(Api.SUBMIT_BID, opStates, (String)object);		
	}
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
		// A response parsed now counts as success only when its result is true; the reason text is
		// forwarded on success. On a parse failure the container still holds the earlier response.
		mResponse = ((PostBasicResponse)apiContainer.getGsonObject());
		if(apiContainer.getSubOpState() == SubOpState.TRUE && mResponse != null && mResponse.getResult())
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mResponse.getReason());
		else
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		mProgress = false;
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
