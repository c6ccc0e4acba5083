/*
 * Callback that receives one or more operation states as an HTTP request advances.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.constants.OpStates;

public interface InterfaceHttpStatusUpdate {
	public void onHttpProgressUpdate(OpStates... opState);
}
