/*
 * Manages expense claims on the device: it loads the claim-type catalogue from a cached JSON row
 * or from the server, sends new or updated claims as multipart POSTs, fetches the claims awaiting
 * approval and posts approve or reject decisions. Each request is described by an ApiExecContainer
 * tagged with an Api value, and handleDownloadedData branches on that tag; each flow reports
 * progress through its own notify method, which broadcasts under the matching tag. The claim types
 * in mClaims must be loaded before approval lists are arranged or claims are built, because both
 * look up claim-type names and ids there. The postdata entity is filled by populateHttpRequest,
 * then handed off and replaced in sendData. My-claims and approval lists are written to and read
 * back from per-user files.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ApprovalClaimsList;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimApproValDetailField;
import telvano.ikya.android.data.ClaimApproval;
import telvano.ikya.android.data.ClaimApprovalDetail;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.ClaimList;
import telvano.ikya.android.data.ClaimStatus;
import telvano.ikya.android.data.Mclaims;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.mApprovalClaimData;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class ClaimsModel extends BaseModel
{
	/**
	 * Claim-type catalogue parsed from the claimtypes response. It is null until populateData or a
	 * successful CLAIMS download sets it, and arrangeItemsToClaims dereferences it directly.
	 */
	private Mclaims mClaims = null;
	private Claim mSelectedClaim;
	/**
	 * Prefix for the approvals file name; saveToApproval and setupAfterLogin both append "_" plus
	 * the login username, so the two must keep building the name the same way.
	 */
	public static final String APPROVALS_CONFIG = "mgr_approvals";
	private boolean mApprovalEnabled;
	private ClaimItem mClaimItemToEdit;
	
	/**
	 * Last parsed approval list; it is passed as the gson object of the approval-list request and
	 * replaced in defnParseData.
	 */
	private ApprovalClaimsList mClaimApproval = null;
	private boolean mEditClaim;
	JsonParserReturnObject jsonParserReturnObject;
	/**
	 * Last parsed basic response, shared by the submit and approve flows; whichever response is
	 * handled last overwrites it.
	 */
	private PostBasicResponse mBasicresponse;
	
	/**
	 * Multipart body built up by addPart. insertbasicValuesToHashMap starts a fresh one, and
	 * sendData swaps in a new one after giving the filled one to the container, so parts from one
	 * claim do not carry into the next request.
	 */
	private MultipartEntity postdata = new MultipartEntity(
			HttpMultipartMode.BROWSER_COMPATIBLE);

	public ClaimsModel (ApplicationModel applicationModel)
	{
		super(applicationModel);
		// Do nothing
	}

	/**
	 * Resets only the selected claim of the active visit and the two flags; the claim-type
	 * catalogue and the claim lists are left as they are.
	 */
	public void clear()
	{
		applicationModel.getVisitsModel().getActiveVisitData().setSelectedClaim(null);
		mApprovalEnabled = false;
		mEditClaim = false;
		
	}

	/**
	 * Returns true only when a cached response row existed and was parsed here, so mClaims is
	 * ready on return. False means a download was started, or the missing-network failure was
	 * reported, and the caller learns the outcome from the CLAIMS notifications sent by
	 * handleDownloadedData.
	 */
	public boolean getData()
	{
		boolean retval = false;
		// Any row count above zero counts as cached; no age or content check is made.
		int claimsLength = getIntForSqlQuery("select count(*) from TelvanoClaimResponseString ;");
        if (claimsLength > 0)
        {
        	// we have data, populate data
        	populateData();
        	retval = true;
        }
        else
        {
			// we don't have data, download from server
			downladData();        	
			retval = false;
        }
		return retval;
	}
	
	private void populateData()
	{
		// Reads back the raw JSON text that saveResponse stored, so the same Gson parsing path
		// applies to cached and downloaded data.
		String response =  getStringForSqlQuery("select response from TelvanoClaimResponseString ;");
		
		Gson gson = new Gson();
		mClaims = gson.fromJson(response, Mclaims.class);
		// Run after every parse, as the download path also does, before the catalogue is used for
		// lookups.
		mClaims.arrangeItems();
		
				
	}

	private void downladData()
	{
		// Progress goes out as ZERO_OP_STATE, then HTTP_PARAMETERS_SET once the container is
		// ready, then a result state from handleDownloadedData or the offline branch.
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);

		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "claimtypes/apiGetClaimTypes");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.CLAIMS);
		apiContainer.setGsonClassOfT(Mclaims.class);
		// Current catalogue, which may still be null on a first download.
		apiContainer.setGsonObject(mClaims);

		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		if (application.checkNetwork())
		{
			downloadData(apiContainer);
		}
		else
		{
			// Offline, no request is made and listeners get OPERATION_RESULT_FALSE with the
			// localized internet-check text.
			String internetcheck = applicationModel.getContext().getResources().getString(R.string.internetcheck);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);

		}

	}
	
	/**
	 * Fetches the approval list only when getData found cached claim types, since arranging
	 * approvals needs claim-head names from mClaims. Example: empty table, count 0, so getData
	 * starts the type download and returns false; no approval request is sent and the method
	 * returns false.
	 */
	public boolean downLoadDataSequentially(){
		boolean status = false;
		if(getData()){
			downladDataForApprovalList();
			status= true;
		}else{
			status = false;
		}
		
		return status;
	}
	
	
	public void downladDataForApprovalList()
	{
		// The start state goes out on the CLAIM_APPROVAL_LIST channel, but HTTP_PARAMETERS_SET and
		// the offline failure below go out on the CLAIMS channel through notifyProgressUpdate.
		notifySubmitApprovalListUpdate(OpStates.ZERO_OP_STATE, "");
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "claims/apiGetAllClaims");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.CLAIM_APPROVAL_LIST);
		apiContainer.setGsonClassOfT(ApprovalClaimsList.class);
		apiContainer.setGsonObject(mClaimApproval);
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		if (application.checkNetwork())
		{
			downloadData(apiContainer);
		}
		else
		{
			String internetcheck = applicationModel.getContext().getResources().getString(R.string.internetcheck);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
		}
		
	}
	
	
	/**
	 * Branches on the container's Api tag. The CLAIMS, SUBMIT_CLAIM and CLAIM_SEND_APPROVE
	 * branches parse the string response here with mainJsonParser; the CLAIM_APPROVAL_LIST branch
	 * checks the HTTP sub-operation and passes parsing to callParseData. Containers with any other
	 * tag are ignored.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer)
	{
		// Only the approval-list branch reads these two values.
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		
		if(apiContainer.getApiEnum() == Api.CLAIMS && apiContainer.getResponseType() == ResponseType.STRING)
		{
			
			// Both messages are looked up up front, so every failure branch below can report them.
			String parseException = applicationModel.getContext().getString(R.string.json_parse_exception);
			String nullresponse = applicationModel.getContext().getResources().getString(R.string.NullPointerException);
					
			stringResponse = apiContainer.getStringResponse();
			Logg.d("ClaimsModel", "Response: " + stringResponse);
			if (stringResponse != null)
			{
				try 
				{
					notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
					jsonParserReturnObject = mainJsonParser.ParseData(stringResponse,
							Api.CLAIMS, Mclaims.class, new Mclaims());
					notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
					// Four outcomes: parser failure gives the parse message; result true caches
					// and arranges the catalogue; result false reports the server's reason; a null
					// object reports the null-response message.
					if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED)
					{
						mClaims = (Mclaims) jsonParserReturnObject.getDomObject();
						if ((mClaims != null) && (mClaims.isResult()))
						{
							// Stored only on a true result, before arranging, so the next getData
							// finds a row and skips the download.
							saveResponse(stringResponse);
							mClaims.arrangeItems();
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
						}
						else if((mClaims != null) && (!mClaims.isResult()))
						{
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mClaims.getReason());
						}
						else
						{
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, nullresponse);							
						}
					}
					else
					{
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, parseException);
					}
				}
				catch (JsonParseException e)
				{ 
                     
					// A thrown parse error is reported the same way as a parser failure state.
					e.printStackTrace();
					 notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, parseException);
				}

			}
			else
			{
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, nullresponse);
			}
			
		}
		else if(apiContainer.getApiEnum() == Api.SUBMIT_CLAIM && apiContainer.getResponseType() == ResponseType.STRING)
		{

			stringResponse = apiContainer.getStringResponse();
			if(stringResponse!=null){
				Logg.d("ClaimsModel","Submit Claim response: "+ stringResponse);
			
				try 
				{
					notifySubmitProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET,"");
					jsonParserReturnObject = mainJsonParser.ParseData(
							stringResponse, Api.SUBMIT_CLAIM, PostBasicResponse.class,new PostBasicResponse());
					notifySubmitProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END,"");
					if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED)
					{
						mBasicresponse = (PostBasicResponse) jsonParserReturnObject
								.getDomObject();
						if ((mBasicresponse != null) && (mBasicresponse.getResult()))
						{
							// store the server id on the submitted claim
							Claim currentClaim = applicationModel.getVisitsModel().getActiveVisitData().getSelectedClaim();
							currentClaim.setId(mBasicresponse.getId());
							
						
							// On success the server's reason text is passed on as the message.
							notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBasicresponse.getReason());
						}
						else if ((mBasicresponse != null)
								&& (mBasicresponse.getReason() != null))
						{
							notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mBasicresponse.getReason());
						}
						else
						{
							// Fallback when the parsed object is null or carries no reason.
							notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to submit");
						}

					}
					else
					{
						notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
					}
				}
				catch (JsonParseException e)
				{
					notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
				}
			}
			else
			{
				notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to submit");
			}
		}
		else if(apiContainer.getApiEnum()==Api.CLAIM_APPROVAL_LIST)
		{
		
			// Only the HTTP sub-operation is handled; any other sub-operation produces no
			// notification.
			if(SubApiModelOp.HTTP == subop){
				if(subopst == SubOpState.TRUE)
				{
					stringResponse = apiContainer.getStringResponse();
					if(stringResponse != null)
					{
						notifySubmitApprovalListUpdate(OpStates.HTTP_RESPONSE_PARSER_SET,"");
						// Parsing goes to callParseData; defnParseData below handles this same tag
						// by reading the container's gson object.
						callParseData(apiContainer);
					}
					else
					{
						notifySubmitApprovalListUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse data");
					}
				}
				else
				{
					// A sub-operation state other than TRUE is reported as a network error without
					// looking at the response.
					notifySubmitApprovalListUpdate(OpStates.OPERATION_RESULT_FALSE,"Network error");
				}
			}
		}
		else if(apiContainer.getApiEnum() == Api.CLAIM_SEND_APPROVE && apiContainer.getResponseType() == ResponseType.STRING)
		{
			stringResponse = apiContainer.getStringResponse();
			if(stringResponse!=null){			
				try 
				{
					notifySendApproveProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET,"");
					jsonParserReturnObject = mainJsonParser.ParseData(
							stringResponse, Api.CLAIM_SEND_APPROVE, PostBasicResponse.class,new PostBasicResponse());
					notifySendApproveProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END,"");
					if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED)
					{
						mBasicresponse = (PostBasicResponse) jsonParserReturnObject
								.getDomObject();
						if ((mBasicresponse != null) && (mBasicresponse.getResult()))
						{
				
							notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBasicresponse.getReason());
						}
						else if ((mBasicresponse != null)
								&& (mBasicresponse.getReason() != null))
						{
							notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mBasicresponse.getReason());
						}
						else
						{
							notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Response Failed");
						}

					}
					else
					{
						notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
					}
				}
				catch (JsonParseException e)
				{
					notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
				}
			}
			else
			{
				notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Response Failed");
			}
			
		}
	}
	
	/**
	 * Turns the server's approval list into Claim objects. The target lists are cleared and
	 * refilled only when claimApproval, its data and claims are all non-null; otherwise nothing
	 * changes. todayClaims is optional: when given, it also receives each claim whose first item
	 * is dated today.
	 */
	public void arrangeItemsToClaims (ApprovalClaimsList claimApproval, ClaimList claims, ClaimList todayClaims)
	{
		if(claimApproval!=null){
			if(claims!=null&&claimApproval.getData()!=null){
				claims.getClaims().clear();
				if(todayClaims!=null){
					todayClaims.getClaims().clear();
				}
				// Compared with equals against the server's fordate text, so both must use the
				// same date format.
				String todayDate = DateTimeUtil.getTodayFordate();
				
				for (int i = 0; i < claimApproval.getData().size(); ++i)
				{
					Claim item = new Claim();
					ClaimApproval mClaimApproval = claimApproval.getData()
							.get(i).getClaim();

					item.setId(mClaimApproval.getId());
					item.setClaimStartDate(mClaimApproval.getFromdate());
					item.setClaimEndDate(mClaimApproval.getTodate());
					item.setRemark(mClaimApproval.getRemark());
					item.setClaimedBy(mClaimApproval.getName());
					List<ClaimItem> mClaimItem = new ArrayList<ClaimItem>();

					for (int j = 0; j < mClaimApproval.getClaimdetail().size(); ++j)
					{
						ClaimItem claimItem = new ClaimItem();
						String approvalStats = mClaimApproval.getClaimdetail()
								.get(j).getApprovalstatus();
						String status = "";
						// Server codes map to display text: "0" Submitted, "1" Approved, "2"
						// Rejected; any other code leaves the status empty.
						if (approvalStats.equalsIgnoreCase("0"))
							status = "Submitted";
						else if (approvalStats.equalsIgnoreCase("1"))
							status = "Approved";
						else if (approvalStats.equalsIgnoreCase("2"))
							status = "Rejected";
						
						claimItem.setStatus(status);
						claimItem.setId(mClaimApproval.getClaimdetail().get(j)
								.getId());
						claimItem.setClaimTypeDetailId(mClaimApproval
								.getClaimdetail().get(j).getClaimtype_id());
						// Needs mClaims loaded; the head name comes from the catalogue by
						// claim-type id.
						String claimHead = mClaims
								.getClaimName(claimItem.getClaimTypeDetailId());
						claimItem.setClaimHead(claimHead);
						// Approver is always blank for claims built here.
						claimItem.setApprover("");
						claimItem.setExpense(mClaimApproval.getClaimdetail()
								.get(j).getAmount());
						claimItem.setApprovalRemarks(mClaimApproval
								.getClaimdetail().get(j).getRemark());
						claimItem.setClaimDate(mClaimApproval.getClaimdetail()
								.get(j).getFordate());
						claimItem.setApprovedAmount(mClaimApproval.getClaimdetail().get(j).getApprovedamount());
						claimItem.setClaimAmountLimit(mClaimApproval.getClaimdetail().get(j).getClaimamountlimit());
						
						List<ClaimApproValDetailField> fields = mClaimApproval
								.getClaimdetail().get(j).getClaimdetailfield();

						// LinkedHashMap keeps the server's field order, and that order later sets
						// the field index in populateHttpRequest. A repeated field name replaces
						// the earlier value but keeps its first position.
						LinkedHashMap<String, PClaimFields> fieldValueHashMap = new LinkedHashMap<String, PClaimFields>();

						for (int k = 0; k < fields.size(); ++k)
						{
							ClaimApproValDetailField fieldDetail = fields.get(k);
							String fieldName = fieldDetail.getFieldname();
							String fieldValue = "";

							// One value is used as is; otherwise the values are joined with a
							// leading comma, so ["a","b"] gives ",a,b" and an empty list gives "".
							if (fields.get(k).getFieldvalue().size() == 1)
							{
								fieldValue = fieldDetail.getFieldvalue()
										.get(0);
							}

							else
							{
								int size = fields.get(k).getFieldvalue().size();

								for (int l = 0; l < size; ++l)
								{
									fieldValue = fieldValue
											+ ","
											+ fieldDetail.getFieldvalue().get(l);
								}
							}

							PClaimFields fieldItem = new PClaimFields();
							fieldItem.setName(fieldName);
							fieldItem.setValue(fieldValue);
							fieldItem.setId(fieldDetail.getClaimtypedetail_id());
							fieldValueHashMap.put(fieldName, fieldItem);

						}
						claimItem.setFieldDetailsHashMap(fieldValueHashMap);

						mClaimItem.add(claimItem);

					}

					item.setItems(mClaimItem);
					// Summary values are computed first because the check below reads them; when
					// total equals approved plus rejected, e.g. 3 = 2 + 1, the claim is marked
					// submitted.
					item.populateClaimSummary ();
					if(item.getTotal() == item.getApproved() + item.getRejected())
					{
						item.setSubmitted(true);
					}
					claims.getClaims().add(item);
					// Only the first item's date decides whether the claim counts as today's.
					if(todayClaims!=null&&todayDate.equals(mClaimItem.get(0).getClaimDate())){
						// Adding today's claim
						todayClaims.getClaims().add(item);
					}

				}
				
			}
		}
		
	}
	
	
	
	/**
	 * Inserts a new row on each successful download; no row is deleted here.
	 */
	private void saveResponse(String stringResponse)
	{
		ContentValues values = new ContentValues();
		values.put("response", stringResponse);
		applicationModel.getDbHelper().insert("TelvanoClaimResponseString", null,
				values);
	}

	/**
	 * Both overloads broadcast under the CLAIMS tag; the second casts its object to String, so
	 * callers must pass a String or null.
	 */
	@Override
	public void notifyProgressUpdate(OpStates opStates)
	{
		application.SendMajorUpdateIntent(Api.CLAIMS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object)
	{
		application.SendMajorUpdateIntent(Api.CLAIMS, opStates, (String) object);
	}
	
	/**
	 * This and the following notify methods differ only in the Api tag, which lets listeners tell
	 * the submit, approve, approval-list and refresh flows apart.
	 */
	public void notifySubmitProgressUpdate(OpStates opStates, Object object)
	{

		application.SendMajorUpdateIntent(Api.SUBMIT_CLAIM, opStates, (String) object);
	}
	public void notifySendApproveProgressUpdate(OpStates opStates, Object object)
	{
		application.SendMajorUpdateIntent(Api.CLAIM_SEND_APPROVE, opStates, (String) object);
	}
	public void notifySubmitApprovalListUpdate(OpStates opStates, Object object)
	{
		application.SendMajorUpdateIntent(Api.CLAIM_APPROVAL_LIST, opStates, (String) object);
	}
	public void notifyRefreshClaims(OpStates opStates, Object object)
	{
		application.SendMajorUpdateIntent(Api.REFRESH_CLAIMS, opStates, (String) object);
	}

	/**
	 * For approval lists, reads the parsed object from the container's gson object, fills the
	 * active visit's approval list (no today list) and reports the server's reason. Other tags are
	 * ignored.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer)
	{
		if(apiContainer.getApiEnum() == Api.CLAIM_APPROVAL_LIST)
		{
		
			notifySubmitApprovalListUpdate(OpStates.HTTP_RESPONSE_PARSER_END,"");
			mClaimApproval = (ApprovalClaimsList) apiContainer.getGsonObject();
			if (mClaimApproval != null)
			{
				if (mClaimApproval.isResult())
				{
					arrangeItemsToClaims(mClaimApproval,applicationModel.getVisitsModel().getActiveVisitData().getClaimListForApproval(),null);
					notifySubmitApprovalListUpdate(OpStates.OPERATION_RESULT_TRUE,mClaimApproval.getReason());
				}
				else
				{
					notifySubmitApprovalListUpdate(OpStates.OPERATION_RESULT_FALSE,mClaimApproval.getReason());
				}
			}
			else
			{
				notifySubmitApprovalListUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
			}
		}
	}

	/**
	 * This model stores nothing through the generic file and database hooks: these return null or
	 * do nothing.
	 */
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer)
	{
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer)
	{	
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer)
	{
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer)
	{
		return null;
	}
	
	
	public boolean isApprovalEnabled()
	{
		return mApprovalEnabled;
	}
	
	public void setApprovalEnabled (boolean approvalEnabled)
	{
		mApprovalEnabled = approvalEnabled;
	}

	/**
	 * New claims post to the save endpoint; resendData posts to the update endpoint with the
	 * claim's id appended, e.g. id "42" gives "claims/apiUpdateClaim/42".
	 */
	public void sendData(Claim claim)
	{
		sendData (claim,"claims/apiSaveClaims");
	}
	
	public void resendData(Claim claim)
	{
		sendData (claim,"claims/apiUpdateClaim/"+claim.getId());
	}
	
	private void sendData(Claim claim,String url)
	{
		// Must run first: it fills postdata, which the container takes below before postdata is
		// replaced. Replacing it earlier would send an empty body.
		populateHttpRequest(claim);
		
		notifySubmitProgressUpdate(OpStates.ZERO_OP_STATE,"");
		ApiExecContainer apiContainer = new ApiExecContainer();

		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + url);
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.SUBMIT_CLAIM);
		apiContainer.setMultipartEntity(postdata);
		Logg.d("ClaimsModel","Request: "+postdata.toString());
		postdata = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		apiContainer.setGsonClassOfT(PostBasicResponse.class);
		apiContainer.setGsonObject(mBasicresponse);

		// This parameters-set state goes out on the CLAIMS channel, not the submit channel.
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		if (application.checkNetwork())
		{
			downloadData(apiContainer);
		}
		else
		{
			notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network failure.");

		}

	}

	/**
	 * Writes the in-memory approval list as JSON to the per-user approvals file that
	 * setupAfterLogin reads back. Nothing is written when the list or its claims are null.
	 */
	public void saveToApproval()
	{

		ClaimList claimListForApproval = applicationModel.getVisitsModel().getActiveVisitData().getClaimListForApproval();
		if(claimListForApproval != null && claimListForApproval.getClaims() != null)
		{
			ApiExecContainer apiContainer = new ApiExecContainer();

			apiContainer.setApiEnum(Api.CLAIM_APPROVAL_LIST);
			apiContainer.setGsonClassOfT(ApprovalClaimsList.class);
			apiContainer.setFileName(APPROVALS_CONFIG + "_" + applicationModel.getPdaLoginModel().getUsername());

			Gson gson = new Gson();
			String response = gson.toJson(claimListForApproval);
			apiContainer.setStringResponse(response);

			genericWriteFile(apiContainer);
		}
	}

	/**
	 * Restores both lists saved by saveToMyClaims and saveToApproval: first the file named by the
	 * username alone, then the approvals file. Each list is replaced only when its file content is
	 * non-empty. The second read reuses the first container with only the file name changed.
	 */
	public void setupAfterLogin()
	{
		ApiExecContainer apiContainer = new ApiExecContainer();

		apiContainer.setFileName(applicationModel.getPdaLoginModel().getUsername());
		apiContainer.setApiEnum(Api.SUBMIT_CLAIM);
		apiContainer.setGsonClassOfT(ClaimList.class);

		apiContainer = genericReadFile(apiContainer);
		if(apiContainer.getStringResponse() != null && apiContainer.getStringResponse().length() > 0)
		{
			Gson gson = new Gson();
			ClaimList claimList = gson.fromJson(apiContainer.getStringResponse(), ClaimList.class);
			applicationModel.getVisitsModel().getActiveVisitData().setMyClaimList(claimList);
		}

		// load claims for approval
		apiContainer.setFileName(APPROVALS_CONFIG + "_" + applicationModel.getPdaLoginModel().getUsername());
		apiContainer = genericReadFile(apiContainer);
		if(apiContainer.getStringResponse() != null && apiContainer.getStringResponse().length() > 0)
		{
			Gson gson = new Gson();
			ClaimList claimList = gson.fromJson(apiContainer.getStringResponse(), ClaimList.class);
			applicationModel.getVisitsModel().getActiveVisitData().setClaimListForApproval(claimList);
		}
	}
	
	/**
	 * Counterpart of the first read in setupAfterLogin, writing the my-claims list under the bare
	 * username; unlike saveToApproval, no Api tag is set on the container.
	 */
	public void saveToMyClaims()
	{
		ClaimList claimList = applicationModel.getVisitsModel().getActiveVisitData().getMyClaimList();
		if(claimList != null && claimList.getClaims() != null)
		{
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setFileName(applicationModel.getPdaLoginModel().getUsername());

			Gson gson = new Gson();
			String response = gson.toJson(claimList);
			apiContainer.setStringResponse(response);
			genericWriteFile(apiContainer);
		}
	}

	/**
	 * Posts one id and one approval status per item, indexed by item position, plus a remark for
	 * rejected items. Example: items [Approved, Rejected "no bill"] send [0][id],
	 * [0][approvalstatus]=1, [1][id], [1][remark]=no bill, [1][approvalstatus]=2. Any other
	 * status, such as Submitted, sends "0".
	 */
	public void approveSelectedClaim(Claim selectedClaim)
	{
		notifySendApproveProgressUpdate(OpStates.ZERO_OP_STATE,"");
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(application.getDomainUrl() + "claimdetails/approveclaim");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");
		apiContainer.setApiEnum(Api.CLAIM_SEND_APPROVE);
		
		List<NameValuePair> nameValueList2 = new ArrayList<NameValuePair>();
		// getting items
		for (int i = 0; i < selectedClaim.getItems().size(); ++i)
		{
			String keyclaimdetailId = "data[Claimdetail][" + i + "][id]";
			String claimdetailId = selectedClaim.getItems().get(i).getId();
			nameValueList2.add(new BasicNameValuePair(keyclaimdetailId, claimdetailId));
			Logg.i("SENDAPPROVED DATA",keyclaimdetailId+ "," + claimdetailId);
			 
			String keyapprovalStatus = "data[Claimdetail][" + i+ "][approvalstatus]";
			String approve = "0";
			String status = selectedClaim.getItems().get(i).getStatus();
			if (status.equalsIgnoreCase("Approved"))
			{
				approve = "1";
			}
			else if (status.equalsIgnoreCase("Rejected"))
			{
				approve = "2";
				String Reason = selectedClaim.getItems().get(i).getApprovalRemarks();
				String KeyReason = "data[Claimdetail][" + i + "][remark]";
				nameValueList2.add(new BasicNameValuePair(KeyReason, Reason));
				Logg.i("SENDAPPROVED DATA", KeyReason+ "," + Reason);

			}
			
			nameValueList2.add(new BasicNameValuePair(keyapprovalStatus, approve));
			Logg.d("ClaimsModel",nameValueList2.toString());
			Logg.i("SENDAPPROVED DATA",keyapprovalStatus + "," + approve);
		}
		
		// Sent as name-value pairs, not through postdata, so this flow leaves the multipart entity
		// untouched.
		apiContainer.setListNameValuePairs(nameValueList2);

		apiContainer.setGsonClassOfT(PostBasicResponse.class);
		apiContainer.setGsonObject(mBasicresponse);

		// Reported on the CLAIMS channel; the offline failure below uses the approve channel.
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		
		if (application.checkNetwork())
		{
			downloadData(apiContainer);
		}
		else
		{
			notifySendApproveProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network failure.");
		}

	}

	public boolean isEditClaim ()
	{
		return mEditClaim;
	}
	
	public void setEditClaim (boolean edit)
	{
		mEditClaim = edit;
	}
 
	public Mclaims getClaimTypes()
	{
		return mClaims;
	}

	public ClaimItem getClaimItemToEdit ()
	{
		return mClaimItemToEdit;
	}
	
	public void setClaimItemToEdit (ClaimItem item)
	{
		mClaimItemToEdit = item;
	}
	
	/**
	 * Starts a new postdata, dropping any earlier parts, then adds the claim header fields; the
	 * transaction id is added only when it is non-null.
	 */
	protected void insertbasicValuesToHashMap(Claim claim) {
		postdata = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		String keyUserId = "data[Claim][user_id]";
		String userid = applicationModel.getGetUserInfoModel().getUserId();
		addPart(keyUserId, userid);
			
		String keyfromDate = "data[Claim][fromdate]";
		String fromDate = claim.getClaimStartDate();
		addPart(keyfromDate, fromDate);
		
		String keytoDate = "data[Claim][todate]";
		String toDate = claim.getClaimEndDate();
		addPart(keytoDate, toDate);
		
		String keyRemarks = "data[Claim][remark]";
		String remark = claim.getRemark();
		addPart(keyRemarks, remark);
		
		if(claim.getTransactionId() != null)
		{
			String key = "data[Claim][transactionid]";
			String value = claim.getTransactionId();
			addPart(key, value);
		}



	}

	/**
	 * Adds the header parts, then the parts for each item under index i. The claim-type id comes
	 * from looking up the item's claim-head name in the loaded catalogue, so the catalogue must be
	 * loaded and contain that name.
	 */
	protected void populateHttpRequest(Claim claim) {


		insertbasicValuesToHashMap(claim);
		

		float TotExpenses=0;
		
		// Adding claim items
		
		for(int i=0; i < claim.getItems().size(); ++i) {
			// We are adding values to post data here
			
			String selectedItem = claim.getItems().get(i).getClaimHead();
			String claimtype_id = applicationModel.getClaimsModel().getClaimTypes().getClaimTypeForName(selectedItem).getClaimType()
					.getId();
			String keyClaimtype = "data[Claimdetail][" + i + "][claimtype_id]";

			addPart(keyClaimtype, claimtype_id);
			
			String ForDate = claim.getItems().get(i).getClaimDate();
			String keyForDate = "data[Claimdetail][" + i + "][fordate]";
			addPart(keyForDate, ForDate);
			
			claim.getItems().get(i).getClaimTypeDetailId();
			
			String claimAmountLimit = claim.getItems().get(i).getClaimAmountLimit();
			// The limit is sent only when it parses above zero, so null or "0" are omitted and
			// "500" is sent.
			if (claimAmountLimit != null && NumberUtils.parseDouble(claimAmountLimit) > 0) {
				String keyClaimAmountLimit = "data[Claimdetail][" + i + "][claimamountlimit]";
				addPart(keyClaimAmountLimit, claimAmountLimit);
			}
			
			String claimAmountDetail = claim.getItems().get(i).getClaimAmountDetail();
			if (claimAmountDetail != null && claimAmountDetail.length() > 0) {
				String keyClaimAmountDetail = "data[Claimdetail][" + i + "][claimamountdetail]";
				addPart(keyClaimAmountDetail, claimAmountDetail);
			}
			
			String Expenses = claim.getItems().get(i).getExpense();
			// A blank or missing expense is sent as "0".
			if(Expenses== null || Expenses.trim().length()==0)
				Expenses = "0"; 
			String KeyExpenses = "data[Claimdetail][" + i + "][amount]";
			addPart(KeyExpenses, Expenses);
			TotExpenses = TotExpenses + NumberUtils.parseFloat(Expenses);
			
			String keyapprovalStatus = "data[Claimdetail][" + i+ "][approvalstatus]";
			ClaimStatus claimStatus = claim.getItems().get(i).getStatusEnum();
			String approve;
			// An approvalstatus part is added only for accounts or manager approval ("1") or a
			// "Rejected" status ("2", with its remark). Any other status sends no approvalstatus
			// at all, unlike approveSelectedClaim, which sends "0".
			if (claimStatus == ClaimStatus.APPROVED_BY_ACCOUNTS || claimStatus == ClaimStatus.APPROVED_BY_MANAGER)
			{
				approve = "1";
				addPart(keyapprovalStatus, approve);
			}
			else if ("Rejected".equalsIgnoreCase(claim.getItems().get(i).getStatus()))
			{
				approve = "2";
				String Reason = claim.getItems().get(i).getApprovalRemarks();
				String KeyReason = "data[Claimdetail][" + i + "][remark]";
				addPart(KeyReason, Reason);
				Logg.i("SENDAPPROVED DATA", KeyReason+ "," + Reason);
				addPart(keyapprovalStatus, approve);

			}
			
			
			// The field index j follows the map's insertion order; each field sends its detail id,
			// its name and either a text value or an image buffer.
			LinkedHashMap<String, PClaimFields> fieldAndValues = claim.getItems().get(i).getFieldDetailsHashMap();
			List<String> keys = new ArrayList<String>(fieldAndValues.keySet());
			for(int j = 0; j< keys.size(); ++j) {
				PClaimFields fieldInfo = fieldAndValues.get(keys.get(j));
				String keyclaimtypedetail_id = "data[Claimdetail][" + i + "][Claimdetailfield][" + j + "][claimtypedetail_id]" ;
				String claimtypedetail_id = fieldInfo.getId();
				addPart(keyclaimtypedetail_id, claimtypedetail_id);
				
				String keyfieldname = "data[Claimdetail][" + i + "][Claimdetailfield][" + j + "][fieldname]";
				String fieldname = keys.get(j);
				addPart(keyfieldname, fieldname);

				String keyfieldValue = "data[Claimdetail][" + i + "][Claimdetailfield][" + j + "][fieldvalue]";
				if(fieldInfo.getValue()!= null) {
					
					String fieldValue = fieldInfo.getValue();
					addPart(keyfieldValue, fieldValue);

				} else {
					
					// With no text value the byte buffer is used; if that is null too, the byte
					// addPart adds nothing, so the field has no value part.
					byte[] fieldValue = fieldInfo.getBuf();
					addPart(keyfieldValue, fieldValue);

				}
				
			}
		
		}
	
	}
	
	/**
	 * Ignores whether getData used the cache or started a download, and sends REFRESH_VIEW on the
	 * REFRESH_CLAIMS channel either way.
	 */
	public void refresh()
	{
		getData();
		notifyRefreshClaims(OpStates.REFRESH_VIEW, null);
	}

	/**
	 * Empties the three in-memory my-claims collections where present; saved files are not
	 * changed.
	 */
	public void clearMyClaims()
	{
		ApprovalClaimsList myClaims = applicationModel.getVisitsModel().getActiveVisitData().getMyClaims();
		if(myClaims != null && myClaims.getData()!= null) {

			myClaims.getData().clear();
		}
		ClaimList myClaimlist= applicationModel.getVisitsModel().getActiveVisitData().getMyClaimList();
		if(myClaimlist != null && myClaimlist.getClaims() != null) {
			myClaimlist.getClaims().clear();
		}
		ClaimList myTodayClaimlist= applicationModel.getVisitsModel().getActiveVisitData().getMyTodayClaimList();
		if(myTodayClaimlist != null && myTodayClaimlist.getClaims() != null) {
			myTodayClaimlist.getClaims().clear();
		}

	}

	public void clearApprovals()
	{
		// Requires that the active visit's approval list and its claims are non-null.
		applicationModel.getVisitsModel().getActiveVisitData().getClaimListForApproval().getClaims().clear();
	}
	
	/**
	 * The StringBody constructor declares UnsupportedEncodingException; when it is thrown, the
	 * part is skipped, the trace is printed, and the request goes on without it.
	 */
	private void addPart(String name, String content)
	{
		try {
			postdata.addPart(name, new StringBody(content));
			Logg.d("ClaimsModel", name + " : " + content);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
	}
	
	private void addPart(String name, byte[] buf)
	{
		// Logs the array reference, not its content.
		Logg.d("ClaimsModel", name + " : Image body - " + buf);
		if (buf != null) {
			// Math.random() is in [0,1), so the cast gives 0 to 8846; e.g. 0.5 gives 4423 and the
			// name "claimPic4423.jpg". A null buffer adds no part.
			int randomNumber =  (int) (Math.random() * 8847);
			
			ByteArrayBody picBody = new ByteArrayBody(buf, "claimPic" + randomNumber
					+ ".jpg");
			postdata.addPart(name, picBody);
		}
	}
}
