package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;

import java.io.File;

// SKELETON: to be written
public class DiskLruCache {
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return null;
	}

	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		return null;
	}

	public String createFilePath(String key) {
		return null;
	}

	public boolean containsKey(String key) {
		return false;
	}
}
