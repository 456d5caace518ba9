/*
 * Stand-in for the Xtify push service SDK, which is neither served nor rebuilt here. It keeps only
 * what the app calls: start() gives the device a push id (XID) and a registration id once, keeps
 * them, and broadcasts ACTION_REGISTERED as the real service does once a device is registered.
 * Pushes are delivered by sending XtifyBroadcastReceiver.ACTION_MESSAGE with the payload extras.
 */
package com.xtify.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XtifySDK {

	private static final String PREFS = "xtify_sdk_stand_in";

	private XtifySDK() {
	}

	public static void start(Context context, String appKey, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit().putString("app_key", appKey).putString("sender_id", senderId);
		if (prefs.getString("xid", null) == null) {
			editor.putString("xid", UUID.randomUUID().toString());
			editor.putString("registration_id", UUID.randomUUID().toString());
		}
		editor.commit();
		context.sendBroadcast(new Intent(XtifyBroadcastReceiver.ACTION_REGISTERED).setPackage(context.getPackageName()));
	}

	public static String getXidKey(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("xid", null);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", null);
	}
}
