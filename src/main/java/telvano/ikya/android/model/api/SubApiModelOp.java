/*
 * Enumerates the sub-steps of a model operation, from HTTP fetch to database-to-DOM loading.
 */
package telvano.ikya.android.model.api;

public enum SubApiModelOp {
	HTTP, FILE_STORAGE, PARSETODOM, DB_STORAGE, FILE_TO_DOM, DB_TO_DOM
}
