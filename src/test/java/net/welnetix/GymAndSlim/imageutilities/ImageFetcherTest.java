/*
 * Tests image loading through ImageFetcher, the memory and disk caches behind it, and
 * ImageResizer's sampled decoding. Each load builds a fresh fetcher whose adapter yields one URL
 * and attaches the cache found under one fixed name, so separate fetchers and screens share one
 * memory cache. await then idles the main looper until the view holds a bitmap. Responses come
 * from the base address ServerStandIn.start returns, or from a raw socket when a broken response
 * is needed.
 */
package net.welnetix.GymAndSlim.imageutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Covers and images loaded over HTTP through ImageFetcher, with memory and disk cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
	private Activity mActivity;
	/**
	 * Thumbnail URL of a cover, built in setUp from the server's base address.
	 */
	private String mCoverThumb;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mCoverThumb = Utils.getUriForImageThumb(ServerStandIn.start() + "img/advrec/245/notifications/102.png");
	}

	/** Loads url into a new view as the list does (fetcher sized to the screen, shared cache). */
	private ImageView load(Activity activity, final String url, boolean fadeIn) {
		ImageFetcher fetcher = new ImageFetcher(activity, Utils.getLongestScreenDimension(activity));
		fetcher.setAdapter(new ImageWorker.ImageWorkerAdapter() {
			@Override
			public Object getItem(int num) {
				return url;
			}

			@Override
			public int getSize() {
				return 1;
			}
		});
		// Because the name is fixed, every call reaches the same cache and a second load can hit
		// memory.
		fetcher.setImageCache(ImageCache.findOrCreateCache(activity, "puublixCache"));
		fetcher.setImageFadeIn(fadeIn);
		ImageView view = new ImageView(activity);
		fetcher.loadImage(0, view);
		return view;
	}

	public static Bitmap bitmapOf(ImageView view) {
		Drawable d = view.getDrawable();
		// With fade-in the view holds a TransitionDrawable whose second layer is the loaded image.
		if (d instanceof TransitionDrawable) {
			d = ((TransitionDrawable) d).getDrawable(1);
		}
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/**
	 * Polls for up to 10 seconds, idling the main looper each round so results posted back from
	 * worker threads reach the view. Returns null on timeout.
	 */
	public static Bitmap await(ImageView view) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (bitmapOf(view) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return bitmapOf(view);
	}

	private File httpCacheFile(String url) {
		File dir = DiskLruCache.getDiskCacheDir(mActivity, ImageFetcher.HTTP_CACHE_DIR);
		// Gives the path the HTTP disk cache uses for url. The cache is opened with Long.MAX_VALUE
		// as its bound, so no stored file exceeds it.
		return new File(DiskLruCache.openCache(mActivity, dir, Long.MAX_VALUE).createFilePath(url));
	}

	@Test
	public void coverLoadsFromServerIntoViewAndDiskCache() throws Exception {
		ImageView view = load(mActivity, mCoverThumb, true);

		Bitmap bitmap = await(view);
		assertNotNull(bitmap);
		assertEquals(64, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());
		// Fade-in was requested, so the image arrives wrapped in a transition.
		assertTrue(view.getDrawable() instanceof TransitionDrawable);
		assertTrue(httpCacheFile(mCoverThumb).isFile());
	}

	@Test
	public void secondLoadComesFromMemoryCacheWithoutDownload() throws Exception {
		Bitmap first = await(load(mActivity, mCoverThumb, true));
		// With the downloaded file removed, any later download would recreate it.
		assertTrue(httpCacheFile(mCoverThumb).delete());

		// another screen (the gallery) asking for the same cache and image
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = load(other, mCoverThumb, false);

		// Checked before any idling: the very same Bitmap object, returned at once, points to the
		// memory cache.
		assertSame(first, bitmapOf(view));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling the file is still absent, so no download ran.
		assertFalse(httpCacheFile(mCoverThumb).exists());
	}

	@Test
	public void failedDownloadGivesDefaultCover() throws Exception {
		Bitmap bitmap = await(load(mActivity, ServerStandIn.start() + "img/advrec/245/notifications/none.png", false));

		// The download fails, so the fetcher falls back to the default cover resource.
		assertEquals(R.drawable.default_cover, shadowOf(bitmap).getCreatedFromResId());
	}

	@Test
	public void brokenOffDownloadLeavesNothingInDiskCache() throws Exception {
		// Port 0 picks a free loopback port; a backlog of 1 is enough for the single request.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					while (!request.readLine().isEmpty()) {
						// the request's head is read before the answer breaks off
					}
					// The chunk header promises 0x100 = 256 bytes, but only four follow before the
					// socket closes, so the body ends early.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\npart".getBytes());
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";

			// downloadBitmap must return null and leave no partial file at that URL's cache path.
			assertNull(ImageFetcher.downloadBitmap(mActivity, url));
			assertFalse(httpCacheFile(url).exists());
		}
	}

	@Test
	public void largeImageDecodesAtLargestPowerOfTwoKeepingRequestedSize() throws Exception {
		File file = new File(mActivity.getCacheDir(), "large.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", out);
		}

		// sample 4 (500x250) keeps 480x240 and exactly 500x250; 8 would not
		assertEquals(500, ImageResizer.decodeSampledBitmapFromFile(file.getPath(), 480, 240).getWidth());
		assertEquals(500, ImageResizer.decodeSampledBitmapFromFile(file.getPath(), 500, 250).getWidth());
		// the height alone can stop the sampling: 1000x500 keeps 100x300
		assertEquals(1000, ImageResizer.decodeSampledBitmapFromFile(file.getPath(), 100, 300).getWidth());
		// For 1500x100, sample 2 gives width 1000 < 1500. Sampling therefore stays at 1 and the
		// full 2000 width is decoded.
		assertEquals(2000, ImageResizer.decodeSampledBitmapFromFile(file.getPath(), 1500, 100).getWidth());
	}

	@Test
	public void diskCacheStaysWithinSizeDroppingLeastRecentlyUsed() throws Exception {
		File dir = DiskLruCache.getDiskCacheDir(mActivity, "bound");
		// The bound is 100 bytes against three 40-byte files: 120 bytes exceed it and 80 fit, so
		// reopening must drop exactly one file.
		DiskLruCache cache = DiskLruCache.openCache(mActivity, dir, 100);
		String[] urls = { "http://h/a.png", "http://h/b.png", "http://h/c.png" };
		for (int i = 0; i < urls.length; i++) {
			File f = new File(cache.createFilePath(urls[i]));
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[40]);
			}
			// Increasing timestamps give a, b and c distinct ages in that order.
			f.setLastModified(1000000L * (i + 1));
		}
		// a hit makes a.png the most recently used
		assertTrue(cache.containsKey(urls[0]));

		// Reopening with the same bound enforces it. b.png, least recently used after the hit on
		// a.png, is removed.
		cache = DiskLruCache.openCache(mActivity, dir, 100);

		assertTrue(cache.containsKey(urls[0]));
		assertFalse(cache.containsKey(urls[1]));
		assertTrue(cache.containsKey(urls[2]));
	}
}
