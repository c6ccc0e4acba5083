/*
 * A stand-in for Google Play services' GoogleApiClient, not the real library. Connecting succeeds
 * when the machine has Android's LocationManager (which the stand-in location API hands on to) and
 * fails with ConnectionResult.SERVICE_MISSING otherwise; as with the real client, the callbacks
 * come later, on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		/**
		 * Added APIs are ignored in this stub, unlike the real client, which connects to each.
		 */
		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mConnecting;
	private volatile boolean mConnected;

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A disconnect() before this ran cancels the connection.
				if (!mConnecting) {
					return;
				}
				mConnecting = false;
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
				if (code == ConnectionResult.SUCCESS) {
					mConnected = true;
					for (ConnectionCallbacks callbacks : mCallbacks) {
						callbacks.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(code);
					for (OnConnectionFailedListener listener : mFailedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}
}
