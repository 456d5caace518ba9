package net.welnetix.GymAndSlim.util;

import android.content.Context;
import android.view.View;

// SKELETON: to be written
public class MenuEventController {
	public static void open(Context context, View layout, Object unused) {
	}

	public static void close(Context context, View layout, Object unused) {
	}

	public static void closeKeyboard(Context context, View view) {
	}
}
