/*
 * Checks the request-information screen under the "fr" qualifier. It must load the form page with
 * the device language as the locale parameter and show its progress bar while a page loads. It
 * must finish five seconds after the send page has loaded, but not after the first page. Page
 * events are fired by calling the WebViewClient callbacks directly.
 */
package net.welnetix.GymAndSlim.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SolicitaActivityTest {

	@Test
	@Config(qualifiers = "fr")
	public void formLoadsInDeviceLanguageAndClosesFiveSecondsAfterSending() {
		SolicitaActivity solicita = Robolectric.buildActivity(SolicitaActivity.class).setup().get();
		WebView web = solicita.findViewById(R.id.webView);
		View progress = solicita.findViewById(R.id.progressBar);
		assertEquals("Solicita información", ((TextView) solicita.findViewById(R.id.titleScreen)).getText().toString());
		assertEquals("https://cdn.content.example/app/?locale=fr", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "https://cdn.content.example/app/?locale=fr");
		assertEquals(View.GONE, progress.getVisibility());
		// Six seconds after the first page finishes, the screen is still open, so only the send
		// page starts the close timer.
		ShadowLooper.idleMainLooper(6000, MILLISECONDS);
		assertFalse(solicita.isFinishing());

		client.onPageStarted(web, "https://cdn.content.example/app/send.php", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, "https://cdn.content.example/app/send.php");
		// Checked at 4900 ms and again 100 ms later: the screen finishes at 5000 ms after the send
		// page loads, and not before.
		ShadowLooper.idleMainLooper(4900, MILLISECONDS);
		assertFalse(solicita.isFinishing());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertTrue(solicita.isFinishing());
	}
}
