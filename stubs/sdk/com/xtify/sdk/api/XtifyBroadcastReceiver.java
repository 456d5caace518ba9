/*
 * Stand-in for the Xtify push service SDK's receiver (see XtifySDK): dispatches the stand-in's own
 * actions to the callbacks the app implements.
 */
package com.xtify.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class XtifyBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.xtify.sdk.api.MESSAGE";
	public static final String ACTION_REGISTERED = "com.xtify.sdk.api.REGISTERED";
	public static final String ACTION_C2DM_ERROR = "com.xtify.sdk.api.C2DM_ERROR";
	public static final String EXTRA_ERROR_ID = "com.xtify.sdk.api.ERROR_ID";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			Bundle extras = intent.getExtras();
			onMessage(context, extras != null ? extras : new Bundle());
		} else if (ACTION_REGISTERED.equals(action)) {
			onRegistered(context);
		} else if (ACTION_C2DM_ERROR.equals(action)) {
			onC2dmError(context, intent.getStringExtra(EXTRA_ERROR_ID));
		}
	}

	public abstract void onMessage(Context context, Bundle msgExtras);

	public abstract void onRegistered(Context context);

	public abstract void onC2dmError(Context context, String errorId);
}
