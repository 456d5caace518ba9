/*
 * Tests ContentSyncService under Robolectric against the GymServer process that setUp starts. Each
 * test builds an intent shaped like a screen request or an alarm, runs the service through
 * Rows.run, and then checks provider rows, the last_version_code preference, broadcasts, the
 * status bar notification with id 100, and scheduled alarms. The expected counts come from the
 * server's data: seven notifications, with "8" as the newest version code.
 */
package net.welnetix.GymAndSlim.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.ContentSyncService.SyncResult;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.ui.DetailNotificationActivity;
import net.welnetix.GymAndSlim.ui.PrincipalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncServiceTest {

	/**
	 * Serves both as the unit for converting alarm delays and as the tolerance when asserting
	 * them.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final String PERSONAL = "com.welnetix.puublix.extra.sync_personal_content";
	private static final String PERSONAL_ID = "com.welnetix.puublix.extra.id_personal_content";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
	private String mBaseUrl;

	@Before
	public void setUp() {
		mBaseUrl = ServerStandIn.start();
	}

	private Intent fromScreen() {
		return new Intent(mApp, ContentSyncService.class).putExtra("intent.extra.activity_request", true);
	}

	private Intent fromAlarm() {
		return new Intent(mApp, ContentSyncService.class);
	}

	private Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Searched from newest to oldest, so when the same action was broadcast several times the
		// last one is returned; null if it was never sent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	private Intent syncFromScreen() {
		Rows.run(ContentSyncService.class, fromScreen());
		return lastBroadcast("com.welnetix.puublix.action.ACTION_SYNC_RESULT");
	}

	private void storedVersion(String versionCode) {
		// commit writes synchronously, so the service is sure to read the value.
		mPrefs.edit().putString("last_version_code", versionCode).commit();
	}

	private android.app.Notification statusBar() {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void screenSyncStoresNewItemsDropsExpiredOnesAndSchedulesNextDay() {
		Rows.insert("50", 1, 1000);

		Intent result = syncFromScreen();

		assertEquals(SyncResult.NEW_NOTIFICATIONS, result.getSerializableExtra("com.welnetix.puublix.extra.sync_service_result"));
		assertEquals(7, result.getIntExtra("com.welnetix.puublix.extra.num_notifications", 0));
		assertEquals(7, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
		assertEquals(0, Rows.count(NotificationsContract.Notifications.CONTENT_URI, "_id IN (?, ?)", "50", "107"));
		assertEquals(0, Rows.children("50"));
		assertEquals("3 images, 1 video, 2 locations", 6, Rows.children("101"));
		assertEquals(mBaseUrl + "img/advrec/245/notifications/101_1.png", Rows.column("101", "cover_image"));
		// the JSON's dates come in seconds and are stored in milliseconds
		assertEquals("1893456000000", Rows.column("102", "start_date"));
		assertEquals("4102444800000", Rows.column("102", "end_date"));
		assertEquals("8", mPrefs.getString("last_version_code", null));
		assertNotNull(lastBroadcast("com.welnetix.puublix.action.remote_add_notification"));
		ScheduledAlarm next = alarms().get(0);
		// The next general sync is expected about 24 hours ahead, with one minute of tolerance for
		// the time the test takes.
		assertEquals(24 * 60 * MINUTE, next.getTriggerAtMs() - System.currentTimeMillis(), MINUTE);
		assertEquals(ContentSyncService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void screenSyncUpdatesStoredItem() {
		Rows.insert("108", 8, 4102444800000L);
		// With "7" stored, the sync brings a single item, 108, which replaces the stored row and
		// is broadcast as an update.
		storedVersion("7");

		Intent result = syncFromScreen();

		assertEquals(1, result.getIntExtra("com.welnetix.puublix.extra.num_notifications", 0));
		assertEquals("Clase de spinning", Rows.column("108", "title"));
		assertEquals("its one image only", 1, Rows.children("108"));
		Intent update = lastBroadcast("com.welnetix.puublix.action.remote_update_notification");
		assertEquals("108", ((Notification) update.getParcelableExtra("com.welnetix.puublix.extra.notification")).get_id());
		assertEquals("8", mPrefs.getString("last_version_code", null));
	}

	@Test
	public void screenSyncReportsNoUpdatesThenNoAnswer() throws Exception {
		// With "8" stored, the server has nothing newer, so the result is NO_UPDATES.
		storedVersion("8");
		assertEquals(SyncResult.NO_UPDATES, syncFromScreen().getSerializableExtra("com.welnetix.puublix.extra.sync_service_result"));

		// the stand-in is stopped (ServerStandIn starts it again for the next test)
		ServerStandIn.stop();
		// The version is reset so the request would fetch everything; the server is down, so the
		// result is INFO_NOT_AVAILABLE and nothing is stored.
		storedVersion("0");
		assertEquals(SyncResult.INFO_NOT_AVAILABLE, syncFromScreen().getSerializableExtra("com.welnetix.puublix.extra.sync_service_result"));
		assertEquals(0, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
	}

	@Test
	public void alarmSyncOfSeveralItemsNotifiesAndOpensMainScreen() {
		// With sound turned off, the notification's defaults must lack DEFAULT_SOUND while still
		// vibrating.
		mPrefs.edit().putBoolean("issue_sound", false).commit();

		Rows.run(ContentSyncService.class, fromAlarm());

		assertNull(lastBroadcast("com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
		android.app.Notification shown = statusBar();
		assertEquals(7, shown.number);
		// Seven new items lead to the main screen; a single item leads to its detail, as the next
		// test checks.
		assertEquals(PrincipalActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(0, shown.defaults & android.app.Notification.DEFAULT_SOUND);
		assertTrue((shown.defaults & android.app.Notification.DEFAULT_VIBRATE) != 0);
	}

	@Test
	public void alarmSyncOfOneItemOpensItsDetail() {
		storedVersion("7");

		Rows.run(ContentSyncService.class, fromAlarm());

		Intent open = shadowOf(statusBar().contentIntent).getSavedIntent();
		assertEquals(DetailNotificationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Clase de spinning", ((Notification) open.getParcelableExtra("com.welnetix.puublix.extra.notification")).getTitle());
		// DetailNotificationActivity reads this flag to open the main screen when it closes.
		assertTrue(open.getBooleanExtra("com.welnetix.puublix.extra.from_status_bar", false));
	}

	@Test
	public void alarmSyncWithNotifySettingOffStoresWithoutNotifying() {
		mPrefs.edit().putBoolean("issue_notification", false).commit();

		Rows.run(ContentSyncService.class, fromAlarm());

		assertEquals(7, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
		assertNull(statusBar());
	}

	@Test
	public void personalSyncStoresItemWithoutMovingVersionCode() {
		storedVersion("3");

		// A personal request carries both extras; it stores its item but leaves the stored version
		// at "3".
		Rows.run(ContentSyncService.class, fromAlarm().putExtra(PERSONAL, true).putExtra(PERSONAL_ID, "900"));

		assertEquals("Tu plan personal", Rows.column("900", "title"));
		assertEquals("3", mPrefs.getString("last_version_code", null));
	}

	@Test
	public void eachLockedPersonalItemIsRequestedAgainInAnHour() {
		Rows.run(ContentSyncService.class, fromAlarm().putExtra(PERSONAL, true).putExtra(PERSONAL_ID, "901"));
		Rows.run(ContentSyncService.class, fromAlarm().putExtra(PERSONAL, true).putExtra(PERSONAL_ID, "902"));

		assertEquals(0, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
		boolean general = false;
		Set<String> personal = new HashSet<>();
		for (ScheduledAlarm alarm : alarms()) {
			// Whole minutes, truncated; the 59 to 60 window allows for the time elapsed since
			// scheduling.
			long inMinutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / MINUTE;
			Intent request = shadowOf(alarm.operation).getSavedIntent();
			// The general alarm is recognised as one at least 1439 minutes away with no personal
			// extra.
			general |= inMinutes >= 24 * 60 - 1 && !request.hasExtra(PERSONAL);
			if (inMinutes >= 59 && inMinutes <= 60 && request.getBooleanExtra(PERSONAL, false)) {
				personal.add(request.getStringExtra(PERSONAL_ID));
			}
		}
		assertTrue("the general sync stays set", general);
		assertEquals("each personal request is set again an hour ahead", Set.of("901", "902"), personal);
	}

	@Test
	public void stickyRestartWithoutIntentRunsTheScheduledSync() {
		ContentSyncService service = Robolectric.buildService(ContentSyncService.class).create().get();
		// A null intent is passed as a sticky restart would pass it; the asserts wait until the
		// service stops itself, and then expect the full sync and exactly one alarm.
		service.onStartCommand(null, 0, 1);
		Rows.await(() -> shadowOf(service).isStoppedBySelf());

		assertEquals(7, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
		assertEquals(1, alarms().size());
	}
}
