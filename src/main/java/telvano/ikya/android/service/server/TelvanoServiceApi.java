/*
 * Implements the remote API that clients bind to: they register and unregister listener callbacks,
 * and ask for login, product-info download or schemes download. Each request is handed to a model
 * taken from the ApplicationModel given at construction, and nothing is returned to the caller.
 * The listener list is the caller's own ArrayList, not a copy, and every change made here locks on
 * that list.
 */
package telvano.ikya.android.service.server;

import android.os.RemoteException;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.TelvanoApi;
import telvano.ikya.android.service.TelvanoApiListener;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

public class TelvanoServiceApi extends TelvanoApi.Stub {

	
	
	private ApplicationModel mAppModel;
	/**
	 * Shared with whoever built this object; adds and removes lock on the list itself.
	 */
	private ArrayList<TelvanoApiListener> mListeners;
	
	
	private final String TAG = this.getClass().getSimpleName();
	
	public TelvanoServiceApi (ApplicationModel appModel , ArrayList<TelvanoApiListener> listeners) {
		mAppModel = appModel;
		mListeners = listeners;
	}
	
	
	
	@Override
	public void addListener(TelvanoApiListener listener) throws RemoteException {

		Logg.d(TAG, "Add Listener: " + listener);
		synchronized(mListeners) {
			mListeners.add(listener);
		}
	}

	@Override
	public void removeListener(TelvanoApiListener listener) throws RemoteException {
		
		Logg.d(TAG, "Remove Listener: " + listener);
		Logg.i(TAG, "removeListener(). before count: " + mListeners.size());
		synchronized(mListeners) {
			for (int i = 0; i < mListeners.size(); i++) {
				// Matches by binder rather than by listener object, because a later call may pass
				// a different proxy object for the same binder; only the first match is removed.
				if (mListeners.get(i).asBinder().equals(listener.asBinder())) {
					mListeners.remove(i);
					break;
				}
			}
		}
		Logg.i(TAG, "removeListener(). after count: " + mListeners.size());
	}

	@Override
	public void login(String user, String password) throws RemoteException {

		// Starts the login on the login model and returns at once; the outcome is not reported
		// through this method.
		mAppModel.getPdaLoginModel().getPdaLogin(user,password,null);

	}
	@Override
	public void getProductInfoApi() throws RemoteException {

		mAppModel.getProductInfoApiModel().defnDownloadForFirstTime();
	}
	@Override
	public void getSchemes() throws RemoteException {

		mAppModel.getGetSchemesApiModel().definedownloadDatas();
	}
	

}
