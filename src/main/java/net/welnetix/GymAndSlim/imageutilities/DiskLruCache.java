package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

import net.welnetix.GymAndSlim.util.Utils;

/**
 * A folder on disk holding one file per key (an image URL). Opening it keeps the folder within the
 * size given: the files least recently used (oldest modification time) are deleted first.
 */
public class DiskLruCache {
	private static final String TAG = "DiskLruCache";

	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * Get a usable cache directory (external if available, internal otherwise).
	 * 
	 * @param context
	 *            The context to use
	 * @param uniqueName
	 *            A unique directory name to append to the cache dir
	 * @return The cache dir
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use external cache
		// dir, otherwise use internal cache dir
		final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Utils.isExternalStorageRemovable()
				? Utils.getExternalCacheDir(context).getPath()
				: context.getCacheDir().getPath();

		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Opens the cache in the folder given, creating the folder if needed, and deletes the oldest
	 * files until the folder holds no more than maxByteSize bytes.
	 * 
	 * @param context
	 * @param cacheDir
	 * @param maxByteSize
	 * @return the cache
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();

		final File[] files = cacheDir.listFiles();
		long size = 0;
		// Total bytes of everything in the folder, before any deletion.
		for (File file : files) {
			size += file.length();
		}

		// Oldest modification time first, so the loop below deletes the least recently used files.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.compare(lhs.lastModified(), rhs.lastModified());
			}
		});

		// Deletion stops as soon as the total fits, e.g. files of 40, 30 and 50 KB (oldest first)
		// with a 100 KB limit: 120 KB drops to 80 KB after deleting only the first. A limit of 0
		// deletes every file.
		for (int i = 0; size > maxByteSize && i < files.length; i++) {
			size -= files[i].length();
			files[i].delete();
		}

		return new DiskLruCache(cacheDir);
	}

	/**
	 * Path of the file that holds (or will hold) the given key.
	 * 
	 * @param key
	 * @return the file path
	 */
	public String createFilePath(String key) {
		try {
			// URL encoding turns '/' and ':' into %2F and %3A, so each key becomes one file name
			// directly in the folder.
			return mCacheDir.getAbsolutePath() + File.separator + URLEncoder.encode(key, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			Log.e(TAG, "createFilePath - " + e);
		}
		return null;
	}

	/**
	 * Whether the file for the key exists; a hit marks it as the most recently used.
	 * 
	 * @param key
	 * @return true if the key is in the cache
	 */
	public boolean containsKey(String key) {
		final File file = new File(createFilePath(key));
		if (file.exists()) {
			// Touching the time is what makes a hit count as recent for the oldest-first deletion
			// in openCache.
			file.setLastModified(System.currentTimeMillis());
			return true;
		}
		return false;
	}
}
