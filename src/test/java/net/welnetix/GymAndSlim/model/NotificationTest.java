/*
 * Checks that a Notification survives being parceled inside an Intent. It is built from JSON with
 * Gson, flagged new, written as an Intent extra to a Parcel and read back through Intent.CREATOR.
 * The copy is then compared field by field, including its image, video and location lists.
 */
package net.welnetix.GymAndSlim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void parcelRoundTripGivesNotificationWithItsLists() {
		Notification sent = new Gson().fromJson("{\"_id\":\"101\",\"versionCode\":1,\"category\":6,"
				+ "\"startDate\":1767225600000,\"endDate\":4102444800000,\"title\":\"Oferta\","
				+ "\"images\":[\"a.png\",\"b.png\"],\"videos\":[\"v.mp4\"],"
				+ "\"locations\":[{\"city\":\"Madrid\",\"alias\":\"Centro\",\"lat\":\"40.4\",\"lon\":\"-3.7\"}]}",
				Notification.class);
		// The new flag is set apart from the JSON, and the isNew check below shows it crosses the
		// parcel too.
		sent.isNew(true);
		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("com.welnetix.puublix.extra.notification", sent).writeToParcel(parcel, 0);
		// Rewinding to position 0 is required; otherwise reading would start after the written
		// data.
		parcel.setDataPosition(0);

		Object back = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("com.welnetix.puublix.extra.notification");

		assertTrue(back instanceof Notification);
		Notification received = (Notification) back;
		assertEquals("101", received.get_id());
		assertEquals(6, received.getCategory());
		assertEquals(4102444800000L, received.getEndDate(NotificationBase.DATE_FORMAT.MILISECONDS));
		assertTrue(received.isNew());
		assertEquals(sent.getURIImages(), received.getURIImages());
		assertEquals(sent.getVideos(), received.getVideos());
		// The first location's alias and its lat,lon string are joined into one comparison.
		assertEquals("Centro 40.4,-3.7", received.getLocations().get(0).getAlias() + " "
				+ received.getLocations().get(0).getStringLatLon());
	}
}
