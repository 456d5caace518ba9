package net.welnetix.GymAndSlim.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.welnetix.GymAndSlim.components.provider.NotificationsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the services' tests: rows put in and counted through the provider, waiting. */
public final class Rows {

	/**
	 * The three child tables of a notification. insert adds one row to each and children sums over
	 * all three, so each inserted id has exactly three children.
	 */
	public static final Uri[] CHILDREN = { NotificationsContract.Images.CONTENT_URI,
			NotificationsContract.Videos.CONTENT_URI, NotificationsContract.Locations.CONTENT_URI };

	private Rows() {
	}

	/**
	 * Every step goes through the app's resolver, so the provider's URI matching and column checks
	 * apply as they do in the app.
	 */
	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A notification row with one image, one video and one location. */
	public static void insert(String id, int version, long endDate) {
		ContentValues row = new ContentValues();
		row.put("_id", id);
		row.put("version", version);
		row.put("end_date", endDate);
		row.put("title", "stored " + id);
		// The parent row goes in first; each child points back to it through id_notification.
		resolver().insert(NotificationsContract.Notifications.CONTENT_URI, row);
		for (Uri child : CHILDREN) {
			ContentValues childRow = new ContentValues();
			childRow.put("id_notification", id);
			resolver().insert(child, childRow);
		}
	}

	/**
	 * Only _id is projected, so any URI counted here must accept _id as a column.
	 */
	public static int count(Uri uri, String selection, String... args) {
		Cursor cursor = resolver().query(uri, new String[] { "_id" }, selection, args, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Child rows (images, videos, locations) of notification id. */
	public static int children(String id) {
		int count = 0;
		for (Uri child : CHILDREN) {
			count += count(child, "id_notification = ?", id);
		}
		return count;
	}

	public static String column(String id, String column) {
		Cursor cursor = resolver().query(NotificationsContract.Notifications.CONTENT_URI,
				new String[] { column }, "_id = ?", new String[] { id }, null);
		// Null when no row has that id.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	/** Runs the main looper until done holds, while background threads work. */
	public static void await(BooleanSupplier done) {
		// The test fails after 30 seconds rather than hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs posted main-thread work, such as results handed back from background
			// threads, which done may be waiting for.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed and letting the loop spin
				// on.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts a service as the app does and waits until it has stopped itself. */
	static <T extends Service> T run(Class<T> service, Intent intent) {
		// Flags 0 and start id 1, as for a first start. The service must call stopSelf, which
		// await then waits for.
		T started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
		await(() -> shadowOf(started).isStoppedBySelf());
		return started;
	}
}
