/*
 * Application subclass that holds one ImageCache for the process's lifetime; it is null until
 * setImageCache is called.
 */
package net.welnetix.GymAndSlim.components;

import android.app.Application;

import net.welnetix.GymAndSlim.imageutilities.ImageCache;

public class AppGlobals extends Application {

	private ImageCache mImageCache;

	public ImageCache getImageCache() {
		return this.mImageCache;
	}

	public void setImageCache(ImageCache p_imageCache) {
		this.mImageCache = p_imageCache;
	}

}
