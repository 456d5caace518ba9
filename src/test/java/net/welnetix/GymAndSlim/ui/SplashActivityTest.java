/*
 * Checks the splash's timed hand-off on a paused main looper. On a first run it opens the
 * walkthrough after 3.5 seconds and finishes. A later run animates the logo, has an XID from
 * XtifySDK and, after the same wait, opens the main menu with the force-sync extra. The second
 * test ties the countdown to the splash being in the foreground.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.xtify.sdk.api.XtifySDK;

import net.welnetix.GymAndSlim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstRunOpensWalkthroughThenLogoFadesInAndMenuOpensWithSyncAndSplashCloses() {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 3500 ms of looper time covers the splash delay.
		ShadowLooper.idleMainLooper(3500, MILLISECONDS);
		assertEquals(WalkthroughActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		// A second splash in the same test is no longer a first run.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(shadowOf((View) splash.findViewById(R.id.logo_welnetix)).getAnimations().isEmpty());
		assertNotNull(XtifySDK.getXidKey(app));

		ShadowLooper.idleMainLooper(3500, MILLISECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PrincipalActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("com.welnetix.puublix.extra.force_sync", false));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingDuringCountdownOpensNothingAndReturningOpensOnce() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Paused and stopped before the delay ends, the splash starts nothing.
		splash.pause().stop();
		ShadowLooper.idleMainLooper(3500, MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());

		// After restart and resume, one wait starts exactly one activity; the second lookup
		// returning null shows that no duplicate was started.
		splash.restart().resume();
		ShadowLooper.idleMainLooper(3500, MILLISECONDS);
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
