/*
 * Checks the walkthrough that a first run reaches. setUp runs a splash, waits 3.5 seconds for it
 * to start the walkthrough, then builds that activity from the recorded intent and keeps its pager
 * and dot row. Tests check the swipe hint toast, the three pages with one dot each, and the button
 * that opens the main menu with sync. They also check that the dot images follow the current page.
 */
package net.welnetix.GymAndSlim.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.welnetix.GymAndSlim.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalkthroughActivityTest {

	/**
	 * Returns the drawable resource id that the dot at this page index was created from, such as
	 * dot_on or dot_off.
	 */
	private static int dotOf(LinearLayout dots, int page) {
		return shadowOf(((ImageView) dots.getChildAt(page)).getDrawable()).getCreatedFromResId();
	}

	private WalkthroughActivity mWalkthrough;
	private ViewPager mPager;
	private LinearLayout mDots;

	/** A first run: the splash opens the walkthrough. */
	@Before
	public void setUp() {
		// A fresh first run through the splash gives the walkthrough the same intent it gets in
		// the app.
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(3500, MILLISECONDS);
		Intent walkthrough = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		mWalkthrough = Robolectric.buildActivity(WalkthroughActivity.class, walkthrough).setup().get();
		mPager = mWalkthrough.findViewById(R.id.viewPager);
		mDots = mWalkthrough.findViewById(R.id.dotsContainer);
	}

	@Test
	public void firstRunShowsThreePagesWithHintAndCloseOpensMenuWithSync() {
		// The swipe hint toast must appear within half a second.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		assertEquals("Desliza el dedo para pasar de página", ShadowToast.getTextOfLatestToast());
		assertEquals(3, mPager.getAdapter().getCount());
		assertEquals(3, mDots.getChildCount());

		// Moves to the last page before tapping the interested button.
		mPager.setCurrentItem(2);
		mWalkthrough.findViewById(R.id.btnImInterested).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PrincipalActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("com.welnetix.puublix.extra.force_sync", false));
		assertTrue(mWalkthrough.isFinishing());
	}

	@Test
	public void onlyTheDotOfTheShownPageIsOn() {
		// Page 0 starts lit; on each page change the old dot turns off and the new one turns on.
		assertEquals(R.drawable.dot_on, dotOf(mDots, 0));
		assertEquals(R.drawable.dot_off, dotOf(mDots, 1));
		mPager.setCurrentItem(2);
		assertEquals(R.drawable.dot_off, dotOf(mDots, 0));
		assertEquals(R.drawable.dot_on, dotOf(mDots, 2));
		mPager.setCurrentItem(1);
		assertEquals(R.drawable.dot_on, dotOf(mDots, 1));
		assertEquals(R.drawable.dot_off, dotOf(mDots, 2));
	}
}
