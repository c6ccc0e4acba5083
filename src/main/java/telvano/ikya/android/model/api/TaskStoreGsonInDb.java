/*
 * Writes an already parsed object to the database on a background thread through doGsonToDb, then
 * calls handleGsonToDb in onPostExecute. The object comes from the constructor and the interface
 * from the first execute argument.
 */
package telvano.ikya.android.model.api;

import android.os.AsyncTask;

import telvano.ikya.android.constants.OpStates;

/**
 * @class TaskStoreGsonInDb Used for store data in database in background
 *
 */
public class TaskStoreGsonInDb extends AsyncTask<InterfaceGsonToDb, OpStates, Void> {

    BaseModel baseModel;
    Object gsonObject;
    InterfaceGsonToDb interfaceGsonToDb = null;

    public TaskStoreGsonInDb(Object gsonObject, BaseModel baseModel) {
        super();
        this.baseModel = baseModel;
        this.gsonObject = gsonObject;
    }

    @Override
    protected Void doInBackground(InterfaceGsonToDb... params) {
        // Kept in a field because onPostExecute needs the same interface to report completion.
        interfaceGsonToDb = params[0];
        interfaceGsonToDb.doGsonToDb(gsonObject);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        interfaceGsonToDb.handleGsonToDb();
        super.onPostExecute(result);
    }

}
