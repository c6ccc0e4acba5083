/*
 * A stand-in for Google Play services' GoogleCloudMessaging (GCM), not the real library. There is
 * no push server: register() gives this install an id of its own (made once, then kept in the
 * stand-in's preferences, per sender), and messages arrive as the broadcasts the app's receiver
 * already handles, sent by whoever drives the run. A broadcast's "message_type" extra tells its
 * type; without it, it is an ordinary message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public final class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String PREFS = "gcm_stand_in";

	private static GoogleCloudMessaging sInstance;

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Never throws, unlike the real register, which throws IOException when the service is not
	 * available.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		String key = "registration_id:" + Arrays.toString(senderIds);
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
