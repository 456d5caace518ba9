package net.welnetix.GymAndSlim.imageutilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import net.welnetix.GymAndSlim.components.AppGlobals;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Memory cache of bitmaps keyed by their data (the image URL). One instance per name is kept for
 * the life of the process in {@link AppGlobals}, so every screen asking for the same name shares it.
 */
public class ImageCache {
	/**
	 * An eighth of the memory the process may use, in bytes.
	 */
	private static final int MEM_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

	private final String mUniqueName;
	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(String uniqueName) {
		mUniqueName = uniqueName;
		// With sizeOf in bytes, MEM_CACHE_SIZE is a byte limit: a process allowed 256 MB gets a 32
		// MB cache.
		mMemoryCache = new LruCache<String, Bitmap>(MEM_CACHE_SIZE) {
			/**
			 * Measure item size in bytes rather than units.
			 */
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Utils.getBitmapSize(bitmap);
			}
		};
	}

	/**
	 * Find the cache of this name kept in the application, or create it and keep it there.
	 * 
	 * @param activity
	 *            The calling activity
	 * @param uniqueName
	 *            The name of the cache
	 * @return The cache
	 */
	public static ImageCache findOrCreateCache(Activity activity, String uniqueName) {
		final AppGlobals appGlobals = (AppGlobals) activity.getApplication();
		ImageCache imageCache = appGlobals.getImageCache();

		// Only one cache is kept at a time: asking for another name replaces it, and the earlier
		// cache's bitmaps are no longer shared.
		if (imageCache == null || !imageCache.mUniqueName.equals(uniqueName)) {
			imageCache = new ImageCache(uniqueName);
			appGlobals.setImageCache(imageCache);
		}

		return imageCache;
	}

	void addBitmapToCache(String data, Bitmap bitmap) {
		// The first bitmap stored for a key is kept and a later one is dropped; get also marks the
		// entry recently used.
		if (mMemoryCache.get(data) == null) {
			mMemoryCache.put(data, bitmap);
		}
	}

	Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}
}
