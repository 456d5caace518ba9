package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// SKELETON: to be written
public abstract class ImageWorker {
	protected ImageWorker(Context context) {
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
	}

	public ImageWorkerAdapter getAdapter() {
		return null;
	}

	public void setImageCache(ImageCache cache) {
	}

	public void setImageFadeIn(boolean fadeIn) {
	}

	public void loadImage(int num, ImageView imageView) {
	}

	public boolean imageInCache(int num) {
		return false;
	}

	public static void cancelWork(ImageView imageView) {
	}

	protected abstract Bitmap processBitmap(Object data);

	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
