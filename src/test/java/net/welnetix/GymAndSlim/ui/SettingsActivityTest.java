/*
 * Checks the settings screen: its three checkbox preferences, how they shape the notification that
 * ContentSyncService posts, and a help panel shown only on the first opening. open() builds a new
 * SettingsActivity on each call, and default preferences persist between calls within a test. That
 * is why a second open() sees the help already dismissed. alarmSync runs the sync service directly
 * and returns the notification posted under id 100, or null if none was posted.
 */
package net.welnetix.GymAndSlim.ui;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void checkBoxesStartOnAndToggleTheSettings() {
		SettingsActivity settings = open();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("Ajustes", ((TextView) settings.findViewById(R.id.titleScreen)).getText().toString());
		ListView list = settings.getListView();
		// Three rows, each checked by default.
		assertEquals(3, list.getAdapter().getCount());
		String[] keys = { "issue_notification", "issue_sound", "issue_vibration" };
		for (int i = 0; i < 3; i++) {
			assertEquals(keys[i], ((CheckBoxPreference) list.getAdapter().getItem(i)).getKey());
			assertTrue(prefs.getBoolean(keys[i], false));
		}
		// Clicking position 2 turns vibration off, and position 0 turns notifications off.
		list.performItemClick(null, 2, 2);
		assertFalse(prefs.getBoolean("issue_vibration", true));
		list.performItemClick(null, 0, 0);
		assertFalse(prefs.getBoolean("issue_notification", true));
		// Sound and vibration only matter while notifications are on.
		assertFalse(((CheckBoxPreference) list.getAdapter().getItem(1)).isEnabled());
	}

	private android.app.Notification alarmSync(SettingsActivity settings) {
		ContentSyncService sync = Robolectric.buildService(ContentSyncService.class,
				new Intent(settings, ContentSyncService.class)).create().startCommand(0, 1).get();
		// Blocks until the service stops itself, so any notification is posted by then.
		Rows.await(() -> shadowOf(sync).isStoppedBySelf());
		return shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	@Test
	public void backgroundSyncFollowsTheSettings() {
		ServerStandIn.start();
		SettingsActivity settings = open();
		ListView list = settings.getListView();
		list.performItemClick(null, 2, 2);
		android.app.Notification shown = alarmSync(settings);
		// With vibration off, the defaults include sound but not vibration.
		assertTrue((shown.defaults & android.app.Notification.DEFAULT_SOUND) != 0);
		assertEquals(0, shown.defaults & android.app.Notification.DEFAULT_VIBRATE);

		list.performItemClick(null, 0, 0);
		((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("last_version_code", "0").commit();
		assertNull(alarmSync(settings));
	}

	@Test
	public void helpShownOnFirstRunOnly() {
		SettingsActivity settings = open();
		View help = settings.findViewById(R.id.help_container);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(settings.getString(R.string.preferences_help),
				((TextView) settings.findViewById(R.id.txt_help)).getText().toString());
		settings.findViewById(R.id.btn_close_help).performClick();
		// Runs the work posted by the close click before the panel's visibility is checked.
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(View.GONE, help.getVisibility());

		// A second opening shows no help.
		assertEquals(View.GONE, open().findViewById(R.id.help_container).getVisibility());
	}
}
