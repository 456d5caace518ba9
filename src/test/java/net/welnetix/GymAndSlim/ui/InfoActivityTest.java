/*
 * Opens the information screen as the contact menu entry does, then checks its texts and what each
 * tap asks the system to start. The taps lead to a chooser around a mail intent, a navigation view
 * that also closes the screen, a dialer, browser views, the store page and a social wall post.
 * Taps go through click, which returns the next activity start the application recorded, so each
 * test must call open first to set mInfo. The post tests share the default preferences with the
 * screen, seeding or reading a saved access token and its expiry to drive the login, reuse and
 * renewal paths.
 */
package net.welnetix.GymAndSlim.ui;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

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
public class InfoActivityTest {
	/**
	 * Store link expected both in the shared mail body and behind the rate button.
	 */
	private static final String PLAY = "http://play.google.com/store/apps/details?id=net.welnetix.GymAndSlim";
	private Application mApp;
	private SharedPreferences mPrefs;
	private InfoActivity mInfo;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// Tests seed a session here before open and read the stored token back after a post.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
	}

	private InfoActivity open() {
		// Opened as the menu's "contact" entry opens it.
		Intent intent = new Intent(mApp, InfoActivity.class)
				.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.contact);
		// Only the activity is kept; the controller is dropped, so these tests never pause or
		// destroy the screen.
		return mInfo = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	private Intent click(int id) {
		mInfo.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the recorded queue, so a second call sees
		// the next start; it is null when the tap started nothing.
		return shadowOf(mApp).getNextStartedActivity();
	}

	private Intent mailOf(int id) {
		Intent chooser = click(id);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent itself travels inside the chooser under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// A bare mailto: with no address leaves the recipients to EXTRA_EMAIL, which the contact
		// mail sets and the share mail leaves null.
		assertEquals("mailto:", mail.getDataString());
		return mail;
	}

	private String text(int id) {
		return ((TextView) mInfo.findViewById(id)).getText().toString();
	}

	/**
	 * No locale qualifier is set, so the expected strings are the ones the default resources give.
	 */
	@Test
	public void showsTitleVersionAndQuestion() {
		open();
		assertEquals("Contacto", text(R.id.titleScreen));
		assertEquals("Versión 1.0", text(R.id.txtAppVersion));
		assertEquals("¿Te gusta GymAndSlim?", text(R.id.q_like_app));
	}

	@Test
	public void contactMailIsAddressedToTheGym() {
		open();
		Intent mail = mailOf(R.id.contact_mail);
		assertArrayEquals(new String[] { "contact@fitness.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Contacto:GymAndSlim", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareByMailCarriesIntroAndStoreLink() {
		open();
		Intent mail = mailOf(R.id.btnShareByMail);
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Te recomiendo GymAndSlim", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the intro text, a blank line, then the store link.
		assertEquals(mApp.getString(R.string.app_intro) + "\n\n" + PLAY, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * One tap on the address starts navigation to fixed coordinates and closes the screen as well.
	 */
	@Test
	public void addressStartsNavigationAndCloses() {
		open();
		Intent map = click(R.id.txtAdvertiserLocation1);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("google.navigation:q=40.000000, -3.000000", map.getDataString());
		assertTrue(mInfo.isFinishing());
	}

	@Test
	public void phoneDials() {
		open();
		Intent dial = click(R.id.contact_telephone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+34 900 000 000", dial.getDataString());
	}

	@Test
	public void linksOpenInBrowser() {
		open();
		assertView(click(R.id.linkToDev), "http://developer.example/contact.php#contacto");
		assertView(click(R.id.linkHomePage), "https://www.facebook.com/pages/ExampleFitness/100000000000000");
	}

	@Test
	public void rateOpensStorePage() {
		open();
		assertView(click(R.id.btnRateIt), PLAY);
	}

	private static void assertView(Intent intent, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		// assertEquals on the whole flag word requires NEW_TASK with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void helpShowsUntilClosed() {
		open();
		View help = mInfo.findViewById(R.id.help_container);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(mApp.getString(R.string.contact_help), text(R.id.txt_help));
		click(R.id.btn_close_help);
		// The panel does not go at once; a second of main-looper time lets the queued hide run.
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(View.GONE, help.getVisibility());
	}

	/**
	 * With no saved token the tap logs in before posting, and that login leaves a token in the
	 * preferences.
	 */
	@Test
	public void facebookPostLogsInFirstWithoutSession() {
		open();
		click(R.id.btnFacebook);
		assertEquals("Publicado en tu muro de Facebook", ShadowToast.getTextOfLatestToast());
		assertNotNull(mPrefs.getString("access_token", null));
	}

	@Test
	public void facebookPostUsesAValidSessionAndRenewsAnExpiredOne() {
		// commit writes synchronously, so the screen opened next reads this token with an expiry
		// 60 s ahead and posts without logging in again.
		mPrefs.edit().putString("access_token", "saved").putLong("access_expires", System.currentTimeMillis() + 60000).commit();
		open();
		click(R.id.btnFacebook);
		assertEquals("Publicado en tu muro de Facebook", ShadowToast.getTextOfLatestToast());
		assertEquals("saved", mPrefs.getString("access_token", null));

		// Clearing the recorded toasts makes the next toast check about the second post only.
		ShadowToast.reset();
		// An expiry 1 ms in the past marks the same token as expired; reopening makes the screen
		// read the preferences again, and the post must replace the token.
		mPrefs.edit().putLong("access_expires", System.currentTimeMillis() - 1).commit();
		open();
		click(R.id.btnFacebook);
		assertEquals("Publicado en tu muro de Facebook", ShadowToast.getTextOfLatestToast());
		assertNotEquals("saved", mPrefs.getString("access_token", null));
	}

	@Test
	public void facebookPostRefusedWithoutNetwork() {
		// A null active network makes the screen report no connection; no login happens, so no
		// token is written.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		click(R.id.btnFacebook);
		assertEquals("No hay conexión de red", ShadowToast.getTextOfLatestToast());
		assertNull(mPrefs.getString("access_token", null));
	}
}
