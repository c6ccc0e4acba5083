/*
 * Keeps the workflow reasons as two views: a display list that starts with "Please Select", and a
 * map from reason text to reason id. getWorkFlowReason fills both from an in-memory
 * MWorkFlowReason when present, otherwise from the JSON stored in TelvanoWorkFlowRason, and
 * otherwise, if asked, starts a GET through downladData. downladData sends the request only when
 * the user's workflow has a positive order or sale count. handleDownloadedData parses the reply
 * with mainJsonParser, keeps it as the in-memory model, rebuilds both views and records the sync
 * status. Every notification goes out under Api.WORKFLOWREASON.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MWorkFlowReason;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the workflow reasons as a display list and as a reason-to-id map. Both come from memory,
 * from the cached row in TelvanoWorkFlowRason, or from the server.
 */
public class WorkFlowReasonModel extends BaseModel {

    /**
     * Keyed by reason text in server order. Two reasons with the same text keep only the later id,
     * but both still appear in the list. For example, (3,"Closed") and (7,"Closed") give the map
     * {"Closed":"7"} and the list ["Please Select","Closed","Closed"].
     */
    private LinkedHashMap<String, String> mWorkFlowReasonHashMap;

    /**
     * Position 0 holds the "Please Select" header, so position i corresponds to server reason i-1.
     */
    private ArrayList<String> mWorkFlowReasonArrayList;

    JsonParserReturnObject jsonParserReturnObject;
    /**
     * Null until a reason set is loaded, and again after clear.
     */
    MWorkFlowReason mWorkFlowReason=null;

    public WorkFlowReasonModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mWorkFlowReasonHashMap = new LinkedHashMap<String, String>();
        mWorkFlowReasonArrayList=new ArrayList<String>();
    }

    /**
     * Returns true only when the memory or database copy has a result equal to "true", ignoring
     * case, and at least one reason; in that case both views are rebuilt. A usable copy with any
     * other result reports its reason and returns false. When neither copy has a result, flag
     * decides whether a download starts, and the method still returns false.
     */
    public boolean getWorkFlowReason(boolean flag) {

        boolean workflowReason=false;
        if (mWorkFlowReason!=null&&mWorkFlowReason.getResult()!=null) {

            if(mWorkFlowReason.getResult().equalsIgnoreCase("true")&&mWorkFlowReason.getWorkflowreason().size()>0){

                setWorkFlowHashMapFromModel(mWorkFlowReason);
                workflowReason = true;

            }else{
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                        mWorkFlowReason.getReason());
                workflowReason = false;
            }

        } else {

            // The database is consulted only when no in-memory model with a result exists.
            int sizeOfWorkFLowReasonDb = getIntForSqlQuery("select count(*) from " + "TelvanoWorkFlowRason");

            if (sizeOfWorkFLowReasonDb > 0) {

                String response = getStringForSqlQuery("select workflowresponse from " + "TelvanoWorkFlowRason");
                Gson gsonParser = new Gson();
                // The parsed cache becomes the in-memory model, so later calls skip the database.
                mWorkFlowReason = gsonParser.fromJson(response,MWorkFlowReason.class);
                if (mWorkFlowReason != null && mWorkFlowReason.getResult() !=null) {
                    if(mWorkFlowReason.getResult().equalsIgnoreCase("true")&&mWorkFlowReason.getWorkflowreason().size()>0){

                        setWorkFlowHashMapFromModel(mWorkFlowReason);
                        return true;

                    }
                    // A cached result that is not "true", or an empty list, is reported as a
                    // failure and never triggers a download, even when flag is set.
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                            mWorkFlowReason.getReason());
                    return false;
                }
            }

            // nothing usable cached: fetch from server if asked
            if (flag) {
                // Any reasons arrive later through handleDownloadedData, not through this method's
                // return value.
                downladData();
            }

            workflowReason = false;
        }
        return workflowReason;
    }

    /**
     * Requires GetUserInfoModel to already hold parsed user info, because
     * getJsonUserInfo().getUser().getWorkflow() is dereferenced without checks.
     */
    public void downladData() {

        int orderflag=0,flag=0;

        PUser user = this.applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser();


        if(user.getWorkflow().getOrder()>0){
            orderflag=1;
        }
        if(user.getWorkflow().getSale()>0){
            flag=1;
        }
        // When both counts are zero, nothing is sent and no notification goes out.
        if(orderflag==1||flag==1){

            notifyProgressUpdate(OpStates.ZERO_OP_STATE);


            ApiExecContainer apiContainer = new ApiExecContainer();
            apiContainer.setHttpMode(HttpMode.GET);

            apiContainer.setResponseType(ResponseType.STRING);
            apiContainer.setStringUrl(application.getDomainUrl()+ "/workflowreasons/getworkflowreasons");
            apiContainer.setStringCookie(application.getDomainCookie());
            apiContainer.setStringUserAgent("Android");
            apiContainer.setApiEnum(Api.WORKFLOWREASON);
            apiContainer.setGsonClassOfT(MWorkFlowReason.class);
            // Passes the current in-memory model, which may be null, to the container.
            apiContainer.setGsonObject(mWorkFlowReason);
            notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);

            if (application.checkNetwork()) {
                downloadData(apiContainer);
            } else {
                String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,internetcheck);
            }
        }
    }


    /**
     * Rebuilds the list and the map in place from the given model. The setters then store the same
     * instances again.
     */
    private void setWorkFlowHashMapFromModel(MWorkFlowReason workFlowReason) {

        String reasonId,reason;

        if (mWorkFlowReasonHashMap != null ){
            mWorkFlowReasonHashMap.clear();
        }
        if (mWorkFlowReasonArrayList != null ) {
            mWorkFlowReasonArrayList.clear();
        }
        mWorkFlowReasonArrayList.add("Please Select");
        for (int i = 0; i < workFlowReason.getWorkflowreason().size(); i++) {

            reasonId = workFlowReason.getWorkflowreason().get(i).getId();
            reason = workFlowReason.getWorkflowreason().get(i)
                    .getReason();
            mWorkFlowReasonHashMap.put(reason,reasonId);
            mWorkFlowReasonArrayList.add(reason);



        }


        setWorkFlowReasonHashMap(mWorkFlowReasonHashMap);
        setWorkFlowReasonArrayList(mWorkFlowReasonArrayList);


    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

        // Only STRING responses are handled, and only while the application model and the context
        // exist. Otherwise the sync status is not updated.
        if (applicationModel!=null&&ApplicationModel.getContext()!=null&&apiContainer.getResponseType() == ResponseType.STRING) {
            int syncStatus=SYNC_NOT_DONE;
            String nullresponse = ApplicationModel.getContext().getResources().getString(R.string.NullPointerException);
            stringResponse = apiContainer.getStringResponse();
            if (stringResponse == null) {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,nullresponse);
            }else {
                try {
                    notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
                    jsonParserReturnObject = mainJsonParser
                            .ParseData(stringResponse, Api.WORKFLOWREASON,
                                    MWorkFlowReason.class, new MWorkFlowReason());
                    notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
                    if (jsonParserReturnObject
                            .getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                        // Parsing that does not fail marks the sync as done, even when the
                        // server's result is "false".
                        syncStatus=SYNC_DONE;
                        mWorkFlowReason = (MWorkFlowReason) jsonParserReturnObject
                                .getDomObject();
                        // A result of "true" refreshes the views. A result of "false" reports the
                        // server's reason. A missing result reports the null-response string.
                        if (mWorkFlowReason != null && mWorkFlowReason.getResult() != null && mWorkFlowReason.getResult().equalsIgnoreCase("true"))
                        {
                            setWorkFlowHashMapFromModel(mWorkFlowReason);
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

                        }else if(mWorkFlowReason != null && mWorkFlowReason.getResult() != null && mWorkFlowReason.getResult().equalsIgnoreCase("false")){
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,mWorkFlowReason.getReason());

                        }else{
                            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,nullresponse);
                        }
                    } else {
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();

                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

                }


            }

            // Runs for every handled response, including a null reply, which is recorded as
            // SYNC_NOT_DONE.
            updateSyncStatus(
                    mApiCommandHashMap.get(apiContainer.apiEnum),syncStatus);

        }
    }


    @Override
    public void notifyProgressUpdate(OpStates opStates) {

        application.SendMajorUpdateIntent(Api.WORKFLOWREASON,
                opStates, 0);

    }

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
     * The object is cast to String, so any other type throws ClassCastException.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {

        application.SendMajorUpdateIntent(Api.WORKFLOWREASON,
                opStates, (String) object);


    }

    public LinkedHashMap<String, String> getWorkFlowReasonHashMap() {
        return mWorkFlowReasonHashMap;
    }

    public void setWorkFlowReasonHashMap(
            LinkedHashMap<String, String> workFlowReasonHashMap) {
        mWorkFlowReasonHashMap = workFlowReasonHashMap;
    }

    /**
     * Resets the memory model and map and deletes a private file named TelvanoWorkFlowRason. The
     * list and the database table are left as they are.
     */
    public void clear(){
        mWorkFlowReason=null;
        if(mWorkFlowReasonHashMap != null){
            mWorkFlowReasonHashMap.clear();
        }else{
            mWorkFlowReasonHashMap = new LinkedHashMap<String, String>();
        }
        application.deleteFile("TelvanoWorkFlowRason");
    }

    /**
     * Passes false so that no download starts. That call may still send OPERATION_RESULT_FALSE
     * notifications before the reset.
     */
    public void clearWorkFlowModelIfNotTrue(){
        boolean result=getWorkFlowReason(false);
        if(!result){
            clear();
        }
    }

    /**
     * Returns the live list, which setWorkFlowHashMapFromModel clears and refills.
     */
    public ArrayList<String> getWorkFlowReasonArrayList() {
        return mWorkFlowReasonArrayList;
    }

    public void setWorkFlowReasonArrayList(
            ArrayList<String> workFlowReasonArrayList) {
        mWorkFlowReasonArrayList = workFlowReasonArrayList;
    }


}
