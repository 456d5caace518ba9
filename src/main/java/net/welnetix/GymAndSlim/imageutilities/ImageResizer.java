package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written
public class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
	}

	public ImageResizer(Context context, int imageSize) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		return null;
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		return null;
	}
}
