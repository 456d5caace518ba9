/*
 * Opens the gallery activity on a chosen image among three, then checks which page the pager shows
 * and that the shown image is the same bitmap the image worker cached. It also checks that the
 * zoom buttons scale only the current page, within bounds, and that zoom still reaches the shown
 * page after the activity is recreated. A last test checks that the zoom controls hide on a timer
 * and come back on touch. Every test goes through open, and page checks go through shown, which
 * first drains the main looper so the pager has laid out its pages.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.customcontrols.ScaleImageView;
import net.welnetix.GymAndSlim.imageutilities.ImageFetcherTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The full-screen gallery with zoom buttons, opened as the detail opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

	/**
	 * Each call builds three image paths ending 101_1 to 101_3 on the prefix ServerStandIn.start()
	 * returns, so selected must be 0, 1 or 2; setup() takes the activity through create, start,
	 * resume and visible before the controller is returned.
	 */
	private ActivityController<ImageGalleryActivity> open(int selected) {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			paths.add(ServerStandIn.start() + "img/advrec/245/notifications/101_" + i + ".png");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
				.putStringArrayListExtra("com.welnetix.puublix.extra.images_paths", paths)
				.putExtra("com.welnetix.puublix.extra.pos_image_selected", selected);
		return Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup();
	}

	/** The image view of the page the pager shows. */
	private static ScaleImageView shown(ViewPager pager) {
		// Pending layout and page work is run first, otherwise the pager may not yet have a child
		// for the current item.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager keeps neighbouring pages as children too, so child order does not give the
			// item; the page whose left edge sits at the current scroll offset is the one in view.
			if (page.getLeft() == pager.getScrollX()) {
				return (ScaleImageView) page.findViewById(R.id.imageView);
			}
		}
		// Null when no child lines up with the scroll offset.
		return null;
	}

	/** Whether the view shows the gallery's image num (which the first load left in the cache). */
	private static void assertShowsImage(ImageGalleryActivity gallery, int num, ImageView view) throws Exception {
		ImageView probe = new ImageView(gallery);
		// Because the image was loaded once already, this load is expected to fill the probe
		// straight from the cache, which the next line checks without waiting.
		gallery.getImageWorker().loadImage(num, probe);
		assertNotNull(ImageFetcherTest.bitmapOf(probe));
		// assertSame demands the very same Bitmap instance, so the view must have been filled from
		// that cache entry and not from a second decode.
		assertSame(ImageFetcherTest.bitmapOf(probe), ImageFetcherTest.await(view));
	}

	@Test
	public void opensOnChosenImagePagesAndZoomsWithinBounds() throws Exception {
		ImageGalleryActivity gallery = open(1).get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		View zoomUp = gallery.findViewById(R.id.btnZoomUp);
		View zoomDown = gallery.findViewById(R.id.btnZoomDown);

		assertEquals(1, pager.getCurrentItem());
		ScaleImageView second = shown(pager);
		ImageFetcherTest.await(second);
		assertShowsImage(gallery, 1, second);

		// The first click moves the scale from 1 to 1.5.
		zoomUp.performClick();
		assertEquals(1.5f, second.getScaleX(), 0.001f);
		for (int i = 0; i < 6; i++) {
			zoomUp.performClick();
		}
		// Seven clicks in all would pass 3 whether each step adds 0.5 or multiplies by 1.5, so
		// landing on 3 shows an upper bound.
		assertEquals(3f, second.getScaleX(), 0.001f);
		for (int i = 0; i < 6; i++) {
			zoomDown.performClick();
		}
		// Six steps down from 3 would go below 1 at the first step size, so stopping at 1 shows
		// the floor; reading the Y scale shows both axes move together.
		assertEquals(1f, second.getScaleY(), 0.001f);

		// false skips the smooth scroll, so the pager jumps straight to the third page and shown
		// finds it after one idle.
		pager.setCurrentItem(2, false);
		ScaleImageView third = shown(pager);
		ImageFetcherTest.await(third);
		assertShowsImage(gallery, 2, third);
		zoomUp.performClick();
		assertEquals(1.5f, third.getScaleX(), 0.001f);
		// Zoom acts only on the page in view: the third page reaches 1.5 while the second keeps
		// the 1 it was left at.
		assertEquals(1f, second.getScaleX(), 0.001f);

		// The first page is checked for image 0 too, so each of the three positions is tied to its
		// own path.
		pager.setCurrentItem(0, false);
		assertShowsImage(gallery, 0, shown(pager));
	}

	/**
	 * The page is looked up only after recreate, so the click must zoom the page shown by the new
	 * activity's pager.
	 */
	@Test
	public void zoomsThePageShownAfterRecreation() {
		ActivityController<ImageGalleryActivity> controller = open(1);
		controller.recreate();
		ScaleImageView shown = shown((ViewPager) controller.get().findViewById(R.id.pager));
		controller.get().findViewById(R.id.btnZoomUp).performClick();
		assertEquals(1.5f, shown.getScaleX(), 0.001f);
	}

	@Test
	public void zoomButtonsHideAfterTwoSecondsAndShowOnTouch() {
		ImageGalleryActivity gallery = open(0).get();
		View zoomControls = gallery.findViewById(R.id.zoomControls);

		// Fake time stands still unless idleFor advances it: at 1.9 s the controls still show and
		// by 2.9 s they are gone, so the hide delay lies between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(View.VISIBLE, zoomControls.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, zoomControls.getVisibility());

		long now = SystemClock.uptimeMillis();
		// A single down event on the pager, with equal down and event times, is enough to bring
		// the controls back.
		gallery.findViewById(R.id.pager).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, zoomControls.getVisibility());
		// The touch restarts the timer: the controls are visible 1 s after it and gone 3 s after
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, zoomControls.getVisibility());
	}
}
