/*
 * Exercises the notifications content provider through the ContentResolver. It covers URI and
 * column checks, single-row addressing by the URI that insert returns, and deletes that also
 * remove child image, video and location rows. Rows.insert seeds each notification with one row in
 * each child table.
 */
package net.welnetix.GymAndSlim.components.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import net.welnetix.GymAndSlim.components.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsProviderTest {

	private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri mNotifications = NotificationsContract.Notifications.CONTENT_URI;

	@Test
	public void unknownUriAndUnknownColumnAreRefused() {
		// A path the provider does not match, a column no table has, and a notifications column
		// asked of the images table each throw.
		assertThrows(IllegalArgumentException.class, () -> mResolver.query(
				Uri.parse("content://" + NotificationsContract.AUTHORITY + "/users"), null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> mResolver.query(
				mNotifications, new String[] { "_id", "password" }, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> mResolver.query(
				NotificationsContract.Images.CONTENT_URI, new String[] { "title" }, null, null, null));
	}

	@Test
	public void insertedNotificationUriAddressesThatRow() {
		Rows.insert("102", 2, 2000);
		ContentValues row = new ContentValues();
		row.put("_id", "101");
		// Only _id is set. The returned URI must address this row alone, so every call through it
		// touches one row and 102 survives.
		Uri inserted = mResolver.insert(mNotifications, row);

		assertEquals(1, mResolver.query(inserted, null, null, null, null).getCount());
		row.put("title", "read back");
		assertEquals(1, mResolver.update(inserted, row, null, null));
		assertEquals(1, Rows.count(mNotifications, "title = ?", "read back"));
		assertEquals(1, mResolver.delete(inserted, null, null));
		assertEquals(1, Rows.count(mNotifications, "_id = ?", "102"));
	}

	@Test
	public void itemDeleteTakesOneNotificationWithItsChildrenDirectoryDeleteTheMatching() {
		Rows.insert("101", 1, 1000);
		Rows.insert("102", 2, 2000);
		Rows.insert("103", 3, 3000);

		// The item URI carries 101 as a number although _id is text. The delete also clears 101's
		// three child rows, leaving three each for 102 and 103.
		assertEquals(1, mResolver.delete(ContentUris.withAppendedId(mNotifications, 101), null, null));
		assertEquals(0, Rows.count(mNotifications, "_id = ?", "101"));
		assertEquals(0, Rows.children("101"));
		assertEquals(6, Rows.children("102") + Rows.children("103"));

		// end_date > 1500 matches 2000 and 3000, the two remaining rows, and their six children go
		// with them.
		assertEquals(2, mResolver.delete(mNotifications, "end_date > ?", new String[] { "1500" }));
		assertEquals(0, Rows.count(mNotifications, null));
		assertEquals(0, Rows.children("102") + Rows.children("103"));
	}
}
