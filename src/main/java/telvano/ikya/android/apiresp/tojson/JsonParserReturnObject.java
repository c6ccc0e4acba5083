/*
 * Carries the outcome of one JSON parse: the final OpStates, a readable message, and the decoded
 * object, which on failure is whatever object the caller passed in.
 */
package telvano.ikya.android.apiresp.tojson;

import telvano.ikya.android.constants.OpStates;

public class JsonParserReturnObject {

	OpStates operationState;
	String operationMessage;
	Object domObject;
	public JsonParserReturnObject(OpStates operationState,
			String operationMessage, Object domObject) {
		super();
		this.operationState = operationState;
		this.operationMessage = operationMessage;
		this.domObject = domObject;
	}
	public OpStates getOperationState() {
		return operationState;
	}
	public String getOperationMessage() {
		return operationMessage;
	}
	public Object getDomObject() {
		return domObject;
	}
	
}
