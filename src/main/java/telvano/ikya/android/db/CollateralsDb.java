/*
 * Keeps the application, its model and the model's DbHelper from construction. insert(PCollateral)
 * has an empty body and writes nothing.
 */
package telvano.ikya.android.db;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.data.PCollateral;
import telvano.ikya.android.model.ApplicationModel;

public class CollateralsDb {
    private final String TAG = this.getClass().getSimpleName();
    private DbHelper mDbHelper;
    private ApplicationModel applicationModel;
    private TelvanoApp application;

    /**
     * The DbHelper is fetched from applicationModel once, here.
     */
    public CollateralsDb(TelvanoApp application, ApplicationModel applicationModel) {
        this.applicationModel = applicationModel;
        this.application = application;
        mDbHelper = applicationModel.getDbHelper();
    }

    public void insert(PCollateral collateral) {

    }
}
