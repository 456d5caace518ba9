/*
 * Checks what the app does after its own package is replaced. The ACTION_MY_PACKAGE_REPLACED
 * broadcast must start UpdateProcessorService, which removes the cached image folder, upgrades the
 * notifications database and rewrites the stored version code. The test builds an old-schema
 * database and a filled folder by hand, sends the broadcast, runs the service until it stops
 * itself, then inspects the folder, preferences, provider and database file.
 */
package net.welnetix.GymAndSlim.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;

import net.welnetix.GymAndSlim.components.provider.NotificationsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateProcessorServiceTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void appUpdateRemovesImageFolderAndUpgradesDatabaseResettingVersionCode() throws Exception {
		// External storage must read as mounted before the image folder is created under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File images = new File(Environment.getExternalStorageDirectory(), ".Puublix");
		assertTrue(new File(images, "thumbs").mkdirs() && new File(images, "thumbs/101.png").createNewFile());
		File dbFile = mApp.getDatabasePath("puublix_notifications.db");
		dbFile.getParentFile().mkdirs();
		// An older schema is written at version 4 straight through SQLiteDatabase, so opening it
		// later at version 5 takes the upgrade path.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		old.execSQL("CREATE TABLE tbl_notifications (_id TEXT NOT NULL PRIMARY KEY, version INTEGER, title TEXT)");
		old.execSQL("CREATE TABLE tbl_images (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_notification TEXT, image_url TEXT)");
		// The stored versions are 5, 3 and 9. The lowest is 3, so the expected preference is 3 - 1
		// = 2, replacing the 9 set below.
		old.execSQL("INSERT INTO tbl_notifications (_id, version) VALUES ('105', 5), ('103', 3), ('109', 9)");
		old.setVersion(4);
		old.close();
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("last_version_code", "9").commit();

		mApp.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(mApp).getNextStartedService();
		assertEquals(UpdateProcessorService.class.getName(), start.getComponent().getClassName());
		Rows.run(UpdateProcessorService.class, start);

		// Folder removal is awaited rather than checked once, since it may finish after the
		// service has stopped.
		Rows.await(() -> !images.exists());
		assertEquals("lowest stored version less one", "2",
				PreferenceManager.getDefaultSharedPreferences(mApp).getString("last_version_code", null));
		assertEquals(0, Rows.count(NotificationsContract.Notifications.CONTENT_URI, null));
		assertEquals(0, Rows.count(NotificationsContract.Locations.CONTENT_URI, null));
		SQLiteDatabase now = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(5, now.getVersion());
		now.close();
	}
}
