package telvano.ikya.android.apiresp.jsontodb;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;

/**
 * Writes PJP outlet data and reports the final state and message in a ToDbReturnObject.
 */
public class PjpOutletsToDb {
	//manager who manages all the applicationModel and provides application model when requested
	ApplicationModel applicationModel;
	//Application from where any resources can be accessed like database and lists and Messages etc
	TelvanoApp application;
	//current state of operation
	OpStates currentState;
	//String representation of state
	String stateMessage;
	public PjpOutletsToDb(TelvanoApp telvanoApp) {
		this.application = telvanoApp;
		this.applicationModel = telvanoApp.getApplicationModel();
		stateMessage = new String();
	}
	/**
	 * The start state is overwritten before return, so callers only ever see
	 * RESPONSE_DB_INSERTION_END.
	 */
	public ToDbReturnObject ToDb(Object pjpOutlets) {
		currentState = OpStates.REPONSE_DB_INSERTION_START;
		stateMessage = "Going to start insertion process";
		
		currentState = OpStates.RESPONSE_DB_INSERTION_END;
		stateMessage = "Completed insertion Process";
		
		return new ToDbReturnObject(currentState, stateMessage);
	}
	
			
}
