/*
 * Carries an operation state and a message, set by the constructor and read back through two
 * getters; PjpOutletsToDb returns one from ToDb.
 */
package telvano.ikya.android.apiresp.jsontodb;

import telvano.ikya.android.constants.OpStates;

public class ToDbReturnObject {
	
	OpStates operationState;
	String operationMessage;
	
	public OpStates getOperationState() {
		return operationState;
	}

	public String getOperationMessage() {
		return operationMessage;
	}
	
	public ToDbReturnObject(OpStates operationState, String operationMessage) {
		this.operationState = operationState;
		this.operationMessage = operationMessage;
	}
	
}
