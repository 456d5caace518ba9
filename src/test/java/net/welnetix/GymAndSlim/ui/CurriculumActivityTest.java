/*
 * Tests the trainer's CV screen, CurriculumActivity, opened the way the main screen opens it. A
 * click on the expandable menu's entry in PrincipalActivity yields the intent that builds the
 * activity. One test walks the WebView client's callbacks, checks how the progress bar and an
 * error toast follow them, then closes with the logo. The other opens with no active network and
 * closes with Back.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.Advertiser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurriculumActivityTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** Opens the CV as the main screen's "entrenador" entry does. */
	private CurriculumActivity open() {
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		ExpandableListView menu = (ExpandableListView) principal.findViewById(R.id.expandibleListCategory);
		// Position and id 9 select the menu entry that starts CurriculumActivity, as the assertion
		// below checks.
		menu.performItemClick(null, 9, 9);
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(CurriculumActivity.class.getName(), intent.getComponent().getClassName());
		// The activity is built from the captured intent, since Robolectric records started
		// activities rather than launching them.
		return Robolectric.buildActivity(CurriculumActivity.class, intent).setup().get();
	}

	/**
	 * A closed screen is finishing with the close-enter and open-exit animations pending, whether
	 * the logo or Back closed it.
	 */
	private static void assertClosed(CurriculumActivity activity) {
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.activity_close_enter, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.activity_open_exit, shadow.getPendingTransitionExitAnimationResourceId());
	}

	// The CV page loads with its progress; a failed load says so; the logo closes the screen
	@Test
	public void showsTrainersCv() {
		CurriculumActivity activity = open();
		assertEquals(activity.getString(R.string.menu_entrenador), ((TextView) activity.findViewById(R.id.titleScreen)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.webView);
		View progress = activity.findViewById(R.id.progressBar);
		assertEquals(Advertiser.CURRICULUM, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The callbacks are invoked by hand. A finished page hides the progress and a new start
		// shows it again; an error hides it while a toast reports the failure.
		shadowOf(web).getWebViewClient().onPageFinished(web, Advertiser.CURRICULUM);
		assertEquals(View.GONE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onPageStarted(web, Advertiser.CURRICULUM, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", Advertiser.CURRICULUM);
		assertEquals(activity.getString(R.string.curriculum_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
		activity.findViewById(R.id.logoEmpresa).performClick();
		assertClosed(activity);
	}

	@Test
	public void withoutNetworkNothingLoadsAndBackCloses() {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before opening, so the activity finds no active network when it starts and loads no
		// URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		CurriculumActivity activity = open();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.error_network_not_available), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertClosed(activity);
	}
}
