package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An {@link ImageWorker} that decodes images no bigger than needed for a target width and
 * height; subclasses say where the image comes from in {@link #processBitmap(Object)}.
 */
public abstract class ImageResizer extends ImageWorker {
	/**
	 * Targets read by subclasses when they decode in processBitmap.
	 */
	protected int mImageWidth;
	protected int mImageHeight;

	/**
	 * Initialize providing a target image width and height.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/**
	 * Initialize providing a single target image size (used for both width and height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and height.
	 * 
	 * @param filename
	 *            The full path of the file to decode
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
	 *         that are equal to or greater than the requested width and height
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this decodes no pixels; it returns null and only fills
		// outWidth and outHeight.
		BitmapFactory.decodeFile(filename, options);

		// The largest power of two that keeps both sides at least as big as requested
		options.inSampleSize = 1;
		// Example: 2000x1500 for 400x300 gives 2, then 4 (500x375 still fits), and stops before 8
		// (250 < 400), so the result is 500x375.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
