/*
 * Callback for operation progress states that also lets the receiver delete a file, or append JSON
 * text to one, by its location.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.constants.OpStates;

public interface InterfaceOperationUpdate {
	public void onOpProgressUpdate(OpStates... opState);
	public void deleteFile(String fileLoc);
	public void appendToFile(String fileLoc,String json);
}
