package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images
 * fetched from a URL.
 */
public class ImageFetcher extends ImageResizer {
	/**
	 * Subfolder name of the disk cache that holds raw downloads.
	 */
	public static final String HTTP_CACHE_DIR = "http";
	/**
	 * 10 MB: 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	private static final int HTTP_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
	private static final String TAG = "Welnetix";

	private Context mContext;

	/**
	 * Initialize providing a target image width and height.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		mContext = context;
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		mContext = context;
	}

	/**
	 * El objeto que se recibe es un String que contiene la url de la imagen a
	 * descargar
	 * 
	 * @param data
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		// data is turned into a URL string; a null becomes the text "null", which fails to
		// download and falls back to the default cover.
		return processBitmap(String.valueOf(data));
	}

	private Bitmap processBitmap(String data) {

		Debug.Log("processBitmap - " + data);

		// Download a bitmap, write it to a file.
		final File f = downloadBitmap(mContext, data);

		// A null file means the download failed; the default cover is returned so callers never
		// get null from a failed download.
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}

		// No se ha descargado la imagen y devolvemos una por defecto
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
	}

	/**
	 * Download a bitmap from a URL, write it to a disk and return the File
	 * pointer. This implementation uses a simple disk cache.
	 * 
	 * @param context
	 *            The context to use
	 * @param urlString
	 *            The URL to fetch
	 * @return A File pointing to the fetched bitmap, or null if the download
	 *         failed
	 */
	public static File downloadBitmap(Context context, String urlString) {
		// The cache is opened on every call and is keyed by the URL string itself.
		final File cacheDir = DiskLruCache.getDiskCacheDir(context,
				HTTP_CACHE_DIR);
		final DiskLruCache cache = DiskLruCache.openCache(context, cacheDir,
				HTTP_CACHE_SIZE);
		final File cacheFile = new File(cache.createFilePath(urlString));

		if (cache.containsKey(urlString)) {
			
			Debug.Log("downloadBitmap - found in http cache - " + urlString);
			
		} else {
			
			Debug.Log("downloadBitmap - downloading - " + urlString);
			
			// Called before opening the connection so the workaround applies to it.
			Utils.disableConnectionReuseIfNecessary();
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;

			try {
				final URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();				
				
				final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), Utils.IO_BUFFER_SIZE);
				out = new BufferedOutputStream(new FileOutputStream(cacheFile), Utils.IO_BUFFER_SIZE);

				int b;
				// Copies one byte at a time; the IO_BUFFER_SIZE buffers on both streams keep this from
				// hitting the network or disk per byte.
				while ((b = in.read()) != -1) {
					out.write(b);
				}

				// The finally block still runs after this return, so the file is flushed and
				// closed before the caller reads it.
				return cacheFile;
			} catch (final IOException e) {
				Log.e(TAG, "Error in downloadBitmap - " + e);
			} finally {
			
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				
				if (out != null) {
					try {
						out.close();
					} catch (final IOException e) {
						Log.e(TAG, "Error in downloadBitmap - " + e);
					}
				}
			}
			// On an IO error the partly written cache file is deleted, so that a later load downloads
			// the image again, and null is returned.
			cacheFile.delete();
			return null;
		}
		// Aquí sólo llegaríamos si el recurso ya está en caché
		return cacheFile;
	}
	
}
