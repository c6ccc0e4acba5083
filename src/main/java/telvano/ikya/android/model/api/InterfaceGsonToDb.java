/*
 * Contract for writing a parsed object into the database, plus a hook to handle that step.
 */
package telvano.ikya.android.model.api;

public interface InterfaceGsonToDb {
	public void handleGsonToDb();
	public void doGsonToDb(Object domObj);
}
