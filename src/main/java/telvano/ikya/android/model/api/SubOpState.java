/*
 * Lists the states a sub-operation reports: started, succeeded, failed or progressing.
 */
package telvano.ikya.android.model.api;

public enum SubOpState {
	START, TRUE, FAIL, UPDATE_PROGRESS
}
