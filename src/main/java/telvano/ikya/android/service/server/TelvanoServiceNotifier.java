/*
 * Sends incoming-message and send-status events to every listener in the list it was built with.
 * It holds the list's lock for the whole loop, so adds and removes that lock on the same list wait
 * until the broadcast ends.
 */
package telvano.ikya.android.service.server;

import android.os.RemoteException;

import telvano.ikya.android.service.TelvanoApiListener;

import java.util.ArrayList;

public class TelvanoServiceNotifier {
	ArrayList<TelvanoApiListener> mListeners;
	public TelvanoServiceNotifier (ArrayList<TelvanoApiListener> listeners) {
		mListeners = listeners;
	}
	
	
	
	public void messageReceived (String msgId,String from, String message) {
		synchronized(mListeners) {
			for ( TelvanoApiListener listener : mListeners) {
				try {
					listener.messageReceived(msgId,from,message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	public void messageSendStatus (String messageId , int status){
		synchronized(mListeners) {
			for ( TelvanoApiListener listener : mListeners) {
				try {
					listener.messageSendStatus(messageId,status);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
