/*
 * Drives the push-message receiver with ACTION_MESSAGE broadcasts and checks which service each
 * payload key starts. New general or personal content starts ContentSyncService, a delete key
 * starts DeleteNotificationService, and an unknown key starts none. The delete path is run to the
 * end against the provider, and broadcasts of the delete action are counted. The last test checks
 * that XtifySDK.start queues a device post only while the stored push id differs from the SDK's.
 */
package net.welnetix.GymAndSlim.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.xtify.sdk.api.XtifyBroadcastReceiver;
import com.xtify.sdk.api.XtifySDK;

import java.util.ArrayList;
import java.util.List;

import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class XtifyNotifierTest {

	/**
	 * Action of the broadcast announcing a remote delete; deleteBroadcasts counts only these among
	 * everything the app has sent.
	 */
	private static final String DELETED = "com.welnetix.puublix.action.remote_delete_notification";

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Sends one push with a single extra and idles the main looper so the receiver runs. Returns
	 * the service it started, or null if none.
	 */
	private Intent push(String key, String value) {
		mApp.sendBroadcast(new Intent(XtifyBroadcastReceiver.ACTION_MESSAGE).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(mApp).getNextStartedService();
	}

	private int deleteBroadcasts() {
		int count = 0;
		for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
			count += DELETED.equals(sent.getAction()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void downloadPushesStartGeneralAndPersonalSync() {
		Intent general = push("data.newNotification", "1");
		assertEquals(ContentSyncService.class.getName(), general.getComponent().getClassName());
		assertFalse(general.hasExtra("com.welnetix.puublix.extra.sync_personal_content"));

		Intent personal = push("data.newPersonalNotification", "900");
		assertEquals(ContentSyncService.class.getName(), personal.getComponent().getClassName());
		assertTrue(personal.getBooleanExtra("com.welnetix.puublix.extra.sync_personal_content", false));
		assertEquals("900", personal.getStringExtra("com.welnetix.puublix.extra.id_personal_content"));
	}

	@Test
	public void pushWithoutKnownPayloadStartsNothing() {
		assertNull(push("data.other", "1"));
	}

	@Test
	public void deletePushRemovesThatNotificationWithItsChildrenAndBroadcastsOnlyThen() {
		// Two notifications with three child rows each; only 101 should go.
		Rows.insert("101", 1, 4102444800000L);
		Rows.insert("102", 2, 4102444800000L);

		Intent delete = push("data.deleteNotification", "101");
		assertEquals(DeleteNotificationService.class.getName(), delete.getComponent().getClassName());
		Rows.run(DeleteNotificationService.class, delete);

		assertEquals(0, Rows.count(NotificationsContract.Notifications.CONTENT_URI, "_id = ?", "101"));
		assertEquals(0, Rows.children("101"));
		assertEquals(1, Rows.count(NotificationsContract.Notifications.CONTENT_URI, "_id = ?", "102"));
		assertEquals(1, deleteBroadcasts());
		// The most recent broadcast is the delete announcement, and it carries the id as a long
		// rather than as the pushed string.
		Intent gone = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
		assertEquals(101L, gone.getLongExtra("com.welnetix.puublix.extra.notification_id", 0));

		// The same intent again finds no row, so the count must stay at one.
		Rows.run(DeleteNotificationService.class, delete);
		assertEquals("nothing deleted, nothing told", 1, deleteBroadcasts());
	}

	@Test
	public void registrationWithChangedPushIdPostsDeviceAgain() {
		ServerStandIn.start();
		List<Runnable> tasks = new ArrayList<>();
		// AsyncTasks are collected instead of run, so the number queued by each start can be
		// counted.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		// A stored push id that differs from the SDK's makes the first start queue exactly one
		// task.
		prefs.edit().putString("xid", "old-xid").putString("usuario", "Ana").putString("apellido", "Ruiz").commit();

		XtifySDK.start(mApp, "app-key", "sender");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tasks.size());
		tasks.remove(0).run();

		// Storing the SDK's own id makes the next start see no change.
		prefs.edit().putString("xid", XtifySDK.getXidKey(mApp)).commit();
		XtifySDK.start(mApp, "app-key", "sender");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("same push id, no post", 0, tasks.size());
	}
}
