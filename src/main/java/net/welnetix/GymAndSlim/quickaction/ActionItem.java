package net.welnetix.GymAndSlim.quickaction;

import android.graphics.drawable.Drawable;

// SKELETON: to be written
public class ActionItem {
	public ActionItem(int actionId, String title, Drawable icon) {
	}
}
