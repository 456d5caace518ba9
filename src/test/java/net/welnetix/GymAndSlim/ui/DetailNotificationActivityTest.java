/*
 * Tests the notification detail screen and the dialogs it opens, all against content that
 * ContentSyncService has synced into the provider. Most tests open the detail as the list does,
 * from a partial row read out of the provider. They then act on buttons or quick-action entries
 * and check the intents started, the toasts and the provider's is_new flag. Each dialog activity
 * is then built from its captured intent and driven in turn. One test instead syncs as the system
 * alarm would and opens the detail from the posted status-bar notification.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationLocation;
import net.welnetix.GymAndSlim.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailNotificationActivityTest {
	/**
	 * Common prefix of the extra keys that the detail and its dialogs exchange.
	 */
	private static final String X = "com.welnetix.puublix.extra.";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Syncs from the server stand-in as the app does: asked by a screen, or by the system's alarm. */
	private void sync(boolean fromScreen) throws InterruptedException {
		ServerStandIn.start();
		ContentSyncService service = Robolectric.buildService(ContentSyncService.class,
				new Intent().putExtra("intent.extra.activity_request", fromScreen)).create().startCommand(0, 1).get();
		// Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper so work posted
		// by the service runs. It then fails if the service has not stopped itself.
		for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Opens the detail as the list does: the item's main row as the list reads it, and the list's title. */
	private DetailNotificationActivity openFromList(String id) throws InterruptedException {
		sync(true);
		// Only the four columns the list reads are copied into the Notification. The detail must
		// fetch images, videos and locations itself, as the gallery and location checks show.
		Cursor c = app.getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI,
				new String[] { "title", "description", "start_date", "is_new" }, "_id = ?", new String[] { id }, null);
		assertTrue(c.moveToFirst());
		Notification row = new Notification();
		row.set_id(id);
		row.setTitle(c.getString(0));
		row.setDescription(c.getString(1));
		row.setStartDate(c.getLong(2));
		row.isNew(c.getInt(3) > 0);
		c.close();
		Intent intent = new Intent(app, DetailNotificationActivity.class)
				.putExtra(X + "notification", row).putExtra(X + "title_screen_res_id", R.string.menu_promotions);
		return open(DetailNotificationActivity.class, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The row must exist, since the cursor is read right after moveToFirst.
	 */
	private int isNew(String id) {
		Cursor c = app.getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI,
				new String[] { "is_new" }, "_id = ?", new String[] { id }, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void detailShowsItemOpenedFromListWithChildrenFromProviderAndMarksItRead() throws Exception {
		DetailNotificationActivity detail = openFromList("101");

		assertEquals("Promociones", text(detail, R.id.titleScreen));
		assertEquals("Oferta de verano", text(detail, R.id.txtTitle));
		assertEquals(Utils.formatTimeString(1767225600000L), text(detail, R.id.txtDate));
		assertEquals("Tres meses de gimnasio al precio de dos.", text(detail, R.id.txtDescription));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.qa_menu).getVisibility());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.gallery)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.media_frame_container).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.aux_no_media_frame_container).getVisibility());
		// Opening 101 clears its is_new flag, while 104, not opened, keeps 1.
		assertEquals(0, isNew("101"));
		assertEquals(1, isNew("104"));

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		// Back only finishes: unlike the logo after a status-bar open, it starts no activity.
		assertNull(next(detail));
	}

	@Test
	public void itemWithoutImagesShowsAuxFrameAndHasNoLocations() throws Exception {
		// 104 has no images, so the auxiliary frame replaces the media frame and its own share
		// button is used.
		DetailNotificationActivity detail = openFromList("104");

		assertEquals(View.GONE, detail.findViewById(R.id.media_frame_container).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.aux_no_media_frame_container).getVisibility());
		detail.findViewById(R.id.btnAuxShare).performClick();
		// The share starts a chooser, and the send intent inside it carries the subject.
		Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tabla de iniciación", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// With no locations, How to get only shows a toast and starts nothing.
		detail.quickActionOnItemClickListener.onItemClick(null, 1, DetailNotificationActivity.QA_ID_HOW_TO_GET);
		assertEquals(app.getString(R.string.location_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(next(detail));
	}

	@Test
	public void shareSendsTitleAndDescription() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.findViewById(R.id.btnShare).performClick();

		// The send intent is wrapped in an ACTION_CHOOSER, so it is read from EXTRA_INTENT.
		Intent chooser = next(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Oferta de verano", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Tres meses de gimnasio al precio de dos.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tappedThumbnailOpensGalleryWithFullSizeImages() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		((ViewGroup) detail.findViewById(R.id.gallery)).getChildAt(1).performClick();

		// Tapping the second thumbnail passes every full-size image path and the tapped index 1,
		// so the gallery opens on that image.
		Intent gallery = next(detail);
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		String img = ServerStandIn.start() + "img/advrec/245/notifications/101_";
		assertEquals(Arrays.asList(img + "1.png", img + "2.png", img + "3.png"),
				gallery.getStringArrayListExtra(X + "images_paths"));
		assertEquals(1, gallery.getIntExtra(X + "pos_image_selected", -1));
	}

	@Test
	public void howToGetListsLocationsAndTapStartsNavigation() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.quickActionOnItemClickListener.onItemClick(null, 1, DetailNotificationActivity.QA_ID_HOW_TO_GET);

		Intent intent = next(detail);
		// 101 has two locations; the dialog is built from the same intent to list them.
		ArrayList<NotificationLocation> locations = intent.getParcelableArrayListExtra(X + "notification_locations");
		assertEquals(2, locations.size());
		LocationsListDialog dialog = open(LocationsListDialog.class, intent);
		ListView list = (ListView) dialog.findViewById(R.id.locationsList);
		// Idling runs the dialog's pending main-thread work before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// findViewById returns the first match, so these are the first row's address and region.
		assertEquals("Calle Mayor 10", text(dialog, R.id.txtAddress));
		assertEquals("Madrid, España", text(dialog, R.id.txtRegion));

		// Tapping row 1 starts navigation to the second location's coordinates and finishes the
		// dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent navigation = next(dialog);
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("google.navigation:q=40.4657,-3.6886", navigation.getDataString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void contactOffersDialAndSaveAsContact() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		// Position 2 with QA_ID_CONTACT selects the contact entry of the quick-action menu.
		detail.quickActionOnItemClickListener.onItemClick(null, 2, DetailNotificationActivity.QA_ID_CONTACT);
		Intent intent = next(detail);
		assertEquals(PhoneOptionsDialog.class.getName(), intent.getComponent().getClassName());

		PhoneOptionsDialog dial = open(PhoneOptionsDialog.class, intent);
		dial.findViewById(R.id.txtPhone1).performClick();
		Intent call = next(dial);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+34 900 000 000", call.getDataString());
		assertTrue(dial.isFinishing());

		// A second dialog is built from the same intent, because the first finished after
		// dialling.
		PhoneOptionsDialog save = open(PhoneOptionsDialog.class, intent);
		save.findViewById(R.id.txtSave).performClick();
		Intent contact = next(save);
		assertEquals(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
		assertEquals("GymAndSlim", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
	}

	@Test
	public void imInterestedRefusesEmptyFieldThenKeepsUserAndRequestsMail() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.findViewById(R.id.btnImInterested).performClick();
		// The detail waits for a result, so the form's result is delivered back by hand below.
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UserDataActivity.class.getName(), request.intent.getComponent().getClassName());

		UserDataActivity form = open(UserDataActivity.class, request.intent);
		((EditText) form.findViewById(R.id.txtUserName)).setText("Ana");
		// With only a name filled in, saving is refused with a toast and the form stays open.
		form.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.error_user_data_required), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.txtUserPhoneNumber)).setText("600111222");
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Receiving RESULT_OK makes the detail store the name and phone under prefixed preference
		// keys. It then starts a chooser for a SENDTO mail.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("Ana", PreferenceManager.getDefaultSharedPreferences(app).getString(X + "user_name", null));
		assertEquals("600111222", PreferenceManager.getDefaultSharedPreferences(app).getString(X + "user_phone", null));
		Intent mail = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertArrayEquals(new String[] { Advertiser.CONTACT_MAIL }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Me interesa", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body holds the name and phone lines, a blank line, the description label followed by
		// the title, and a trailing blank line.
		assertEquals("Nombre: Ana\nTeléfono: 600111222\n\n" + app.getString(R.string.description) + "Oferta de verano\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rememberAddsCalendarEventAtPickedDate() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.quickActionOnItemClickListener.onItemClick(null, 0, DetailNotificationActivity.QA_ID_REMEMBER);
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AlarmSettingsDialog.class.getName(), request.intent.getComponent().getClassName());

		AlarmSettingsDialog alarm = open(AlarmSettingsDialog.class, request.intent);
		((DatePicker) alarm.findViewById(R.id.dayAlarm)).updateDate(2030, Calendar.JUNE, 15);
		((TimePicker) alarm.findViewById(R.id.timeAlarm)).setHour(18);
		((TimePicker) alarm.findViewById(R.id.timeAlarm)).setMinute(30);
		alarm.findViewById(R.id.btnSave).performClick();
		// Saving returns RESULT_OK with the picked date in the result intent, which is delivered
		// to the detail below.
		assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());

		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(alarm).getResultIntent());
		Intent event = next(detail);
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Oferta de verano", event.getStringExtra("title"));
		// Calendar.getInstance reads the begin time in the default zone, where the picked day and
		// 18:30 must reappear.
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(event.getLongExtra("beginTime", 0));
		assertEquals(2030, begin.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, begin.get(Calendar.MONTH));
		assertEquals(15, begin.get(Calendar.DAY_OF_MONTH));
		assertEquals(18, begin.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, begin.get(Calendar.MINUTE));
	}

	@Test
	public void cronoRefusesEmptyFieldThenCountsDown() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.findViewById(R.id.btnCrono).performClick();
		Intent intent = next(detail);
		assertEquals(ChronoDialog.class.getName(), intent.getComponent().getClassName());

		ChronoDialog chrono = open(ChronoDialog.class, intent);
		View start = chrono.findViewById(R.id.btnStart);
		// Starting with an empty field is refused with an error toast.
		start.performClick();
		assertEquals(app.getString(R.string.error_seconds), ShadowToast.getTextOfLatestToast());
		((EditText) chrono.findViewById(R.id.editTextCuentaAtras)).setText("99999999999999999999");
		// A twenty-digit value is refused as well: a second toast is shown and Start stays
		// visible.
		start.performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, start.getVisibility());
		((EditText) chrono.findViewById(R.id.editTextCuentaAtras)).setText("3");
		// A valid 3 hides Start while the countdown runs.
		start.performClick();
		assertEquals(View.GONE, start.getVisibility());
		// Advancing the paused main looper 4 seconds, past the 3-second countdown, shows the
		// well-done toast and restores Start and the seconds label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(app.getString(R.string.welldone), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(app.getString(R.string.seconds), text(chrono, R.id.textView1));
	}

	@Test
	public void statusBarNotificationOpensDetailAndClosingOpensPrincipal() throws Exception {
		// The system's sync finds one new item (version 8), so its status-bar notification opens its detail.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_version_code", "7").commit();
		// Started as the alarm does, not as a screen.
		sync(false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent is unwrapped to the Intent it saved, and the detail is
		// built from that.
		Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		DetailNotificationActivity detail = open(DetailNotificationActivity.class, intent);

		// Opened this way, the header shows Notificaciones, not the list's Promociones.
		assertEquals("Notificaciones", text(detail, R.id.titleScreen));
		assertEquals("Clase de spinning", text(detail, R.id.txtTitle));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.gallery)).getChildCount());
		assertEquals(0, isNew("108"));
		// From here the logo opens PrincipalActivity and finishes, unlike Back in the list case.
		detail.findViewById(R.id.logoEmpresa).performClick();
		assertEquals(PrincipalActivity.class.getName(), next(detail).getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void reminderWithoutCalendarAppShowsError() throws Exception {
		DetailNotificationActivity detail = openFromList("101");
		detail.quickActionOnItemClickListener.onItemClick(null, 0, DetailNotificationActivity.QA_ID_REMEMBER);
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		// No installed app resolves the calendar intent: Robolectric throws as Android does.
		shadowOf(app).checkActivities(true);

		// The dialog is skipped: its result, a Calendar under the calendar_date key, is delivered
		// straight to the detail.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(X + "calendar_date", Calendar.getInstance()));
		// Starting the calendar event fails, and the detail shows this error toast instead.
		assertEquals(app.getString(R.string.error_not_calendar_app_available), ShadowToast.getTextOfLatestToast());
	}
}
