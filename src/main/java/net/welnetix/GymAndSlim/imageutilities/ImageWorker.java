package net.welnetix.GymAndSlim.imageutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import net.welnetix.GymAndSlim.util.Debug;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory cache and running the work in a background
 * thread.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;

	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;

	protected Context mContext;
	protected ImageWorkerAdapter mImageWorkerAdapter;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * Load the adapter's item num into the ImageView. A bitmap found in the memory cache is set at
	 * once; otherwise a background task makes it with {@link #processBitmap(Object)}, caches it
	 * and sets it.
	 * 
	 * @param num
	 *            Position of the item in the adapter
	 * @param imageView
	 *            The ImageView to bind the downloaded image to
	 */
	public void loadImage(int num, ImageView imageView) {
		final Object data = mImageWorkerAdapter.getItem(num);
		Bitmap bitmap = null;

		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data));
		}

		if (bitmap != null) {
			// Bitmap found in memory cache
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
			// The placeholder must be on the view before execute so doInBackground finds the task
			// attached; otherwise it would skip the work.
			imageView.setImageDrawable(new AsyncDrawable(task));
			task.execute();
		}
	}

	/**
	 * Whether the adapter's item num is in the memory cache.
	 */
	public boolean imageInCache(int num) {
		return mImageCache != null
				&& mImageCache.getBitmapFromMemCache(String.valueOf(mImageWorkerAdapter.getItem(num))) != null;
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			// A cancelled AsyncTask does not call onPostExecute, so the view keeps its
			// placeholder.
			bitmapWorkerTask.cancel(true);
			Debug.Log("cancelWork - cancelled work for " + bitmapWorkerTask.mData);
		}
	}

	/**
	 * Returns false if the same data is already being loaded into the ImageView; otherwise cancels
	 * the view's other pending work and returns true.
	 */
	private static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			// Compared as strings, the same way as the cache keys.
			if (String.valueOf(bitmapWorkerTask.mData).equals(String.valueOf(data))) {
				// The same work is already in progress.
				return false;
			}
			bitmapWorkerTask.cancel(true);
		}
		return true;
	}

	/**
	 * @return The task currently loading into the ImageView, or null.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				// A task already collected reads as null, as if no work were pending.
				return ((AsyncDrawable) drawable).mBitmapWorkerTaskReference.get();
			}
		}
		return null;
	}

	/**
	 * Subclasses should override this to define any processing or work that must happen to produce
	 * the final bitmap. This will be executed in a background thread and be long running.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by the adapter
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object mData;
		/**
		 * Weak, so a task still running does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> mImageViewReference;

		public BitmapWorkerTask(Object data, ImageView imageView) {
			mData = data;
			mImageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			// Only worth the work while the view is still waiting for this task.
			if (!isCancelled() && getAttachedImageView() != null) {
				bitmap = processBitmap(mData);
			}

			// Stored even when the view has since moved on, so a later loadImage for the same data
			// hits the cache.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(String.valueOf(mData), bitmap);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Checked again because the view may have been given other data while the bitmap was
			// made.
			final ImageView imageView = getAttachedImageView();
			if (bitmap != null && imageView != null) {
				setImageBitmap(imageView, bitmap);
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the ImageView's task still
		 * points to this task as well. Returns null otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = mImageViewReference.get();
			return getBitmapWorkerTask(imageView) == this ? imageView : null;
		}
	}

	/**
	 * The empty drawable shown while a task loads, holding a reference back to that task.
	 */
	private static class AsyncDrawable extends ColorDrawable {
		/**
		 * Weak, so a drawable still on the view does not keep its finished task alive.
		 */
		private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskReference;

		public AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
			super(Color.TRANSPARENT);
			mBitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set on the ImageView.
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// Transition drawable from transparent to the final bitmap
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * A very simple adapter for use with ImageWorker class and subclasses.
	 */
	public static abstract class ImageWorkerAdapter {
		/**
		 * The returned item's String form is both what processBitmap gets and the cache key.
		 */
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
