package net.welnetix.GymAndSlim.imageutilities;

import android.app.Activity;

// SKELETON: to be written
public class ImageCache {
	public static ImageCache findOrCreateCache(Activity activity, String uniqueName) {
		return null;
	}
}
