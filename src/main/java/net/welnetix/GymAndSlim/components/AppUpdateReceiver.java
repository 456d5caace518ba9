package net.welnetix.GymAndSlim.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts UpdateProcessorService when the app has been updated (MY_PACKAGE_REPLACED).
 */
public class AppUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs for every broadcast this receiver gets, since the intent's action is not checked.
		context.startService(new Intent(context, UpdateProcessorService.class));
	}
}
