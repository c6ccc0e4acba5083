/*
 * Remembers the last OpStates reported for each Api in a map, so callers can ask whether an
 * operation is idle or finished. It resets fixed groups of APIs to ZERO_OP_STATE when the user,
 * company or date changes or the cookie is dropped. setApiForIntent overwrites any earlier state
 * for the same Api.
 */
package telvano.ikya.android.apistatesetter;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;

import java.util.HashMap;

public class ApiStateSetter {
	
	TelvanoApp application;
	HashMap<Api, OpStates> apistate;
	
	public ApiStateSetter(TelvanoApp application){
		this.application=application;
		apistate=new HashMap<Api, OpStates>();
	}
	
	/**
	 * This method is to set any state on any API
	 * @param apiEnum
	 * @param operationState
	 */
	public void setApiForIntent(Api apiEnum, OpStates operationState){
		apistate.put(apiEnum, operationState);
	}
	
	/**
	 * This method is to get the State of any Op
	 * @param apiEnum
	 * @return the OpState
	 */
	public OpStates getOpstate(Api apiEnum){
		return apistate.get(apiEnum);
	}
	
	/**
	 * An Api counts as ended if it was never recorded, was reset to ZERO_OP_STATE, or reached
	 * OPERATION_RESULT_TRUE, OPERATION_RESULT_FALSE, HTTP_RESP_FAILED or
	 * HTTP_RESPONSE_PARSER_FAILED. Any other state, such as HTTP_RESPONSE_PARSER_START, returns
	 * false.
	 */
	public boolean isEndState(Api apiEnum){
		OpStates state = apistate.get(apiEnum);
		if(state==null)
			return true;
		if(state==OpStates.ZERO_OP_STATE)
			return true;
		else if(state==OpStates.OPERATION_RESULT_FALSE)
			return true;
		else if(state==OpStates.HTTP_RESP_FAILED)
			return true;
		else if(state==OpStates.HTTP_RESPONSE_PARSER_FAILED)
			return true;
		else if(state==OpStates.OPERATION_RESULT_TRUE)
			return true;
		
		return false;
	}
	
	/**
	 * Removes every entry, so getOpstate returns null afterwards, while isEndState still reports
	 * true for each Api.
	 */
	public void clearAllApiStates(){
		apistate.clear();
	}
	
	public void clearOnUserChange(){
		apistate.put(Api.GET_ALLAREAS, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_USERINFO, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_APPVERSION, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_ALLDISCOUNTS, OpStates.ZERO_OP_STATE);
	}
	
	public void clearOnCompanyChange(){
		apistate.put(Api.GET_COMPANYINFO, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_CUSTOMORDERSFIELDS, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_HEADERLOGO, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_OUTLETTYPES, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_PRODUCTINFO, OpStates.ZERO_OP_STATE);
	}
	
	
	/**
	 * GET_ISLOGGEDIN and GET_PDALOGING are reset here and also by clearCookie, so either call
	 * leaves both in ZERO_OP_STATE.
	 */
	public void clearOnDateChange(){
		apistate.put(Api.GET_ISLOGGEDIN, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_PDALOGING, OpStates.ZERO_OP_STATE);
		apistate.put(Api.POST_SETAPPVERSION, OpStates.ZERO_OP_STATE);
	}
	
	public void clearCookie(){
		apistate.put(Api.GET_ISLOGGEDIN, OpStates.ZERO_OP_STATE);
		apistate.put(Api.GET_PDALOGING, OpStates.ZERO_OP_STATE);
	}
}
