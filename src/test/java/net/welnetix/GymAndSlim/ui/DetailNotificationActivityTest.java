package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationLocation;
import net.welnetix.GymAndSlim.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailNotificationActivityTest {
	private static final String X = "com.welnetix.puublix.extra.";
	private static final String IMG = "http://127.0.0.1/img/advrec/245/notifications/101_";
	private final Application app = RuntimeEnvironment.getApplication();
	private Notification offer, table;

	/** Stores an item as the sync does (parsed by Gson, saved with its children). */
	private Notification store(String json) {
		Notification n = new Gson().fromJson(json, Notification.class);
		n.setContext(app);
		n.save();
		return n;
	}

	@Before
	public void setUp() {
		offer = store("{_id:'101',title:'Oferta de verano',description:'Dos meses gratis',startDate:1767225600000,"
				+ "endDate:4102444800000,images:['" + IMG + "1.png','" + IMG + "2.png','" + IMG + "3.png'],"
				+ "locations:[{country:'España',city:'Madrid',address:'Calle Mayor 1',lat:'40.41',lon:'-3.70'},"
				+ "{country:'España',city:'Sevilla',address:'Calle Sierpes 2',lat:'37.39',lon:'-5.99'}]}");
		table = store("{_id:'104',title:'Tabla de iniciación',description:'Tres días',startDate:1893456000000,"
				+ "endDate:4102444800000}");
	}

	/** Opens the detail as the list does: the main row only, and the list's title. */
	private DetailNotificationActivity openFromList(Notification stored) {
		Notification row = new Notification();
		row.set_id(stored.get_id());
		row.setTitle(stored.getTitle());
		row.setDescription(stored.getDescription());
		row.setStartDate(stored.getStartDate());
		row.isNew(true);
		Intent intent = new Intent(app, DetailNotificationActivity.class)
				.putExtra(X + "notification", row).putExtra(X + "title_screen_res_id", R.string.menu_promotions);
		return Robolectric.buildActivity(DetailNotificationActivity.class, intent).setup().get();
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

	private int isNew(String id) {
		Cursor c = app.getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI,
				new String[] { "is_new" }, "_id = ?", new String[] { id }, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void detailShowsItemOpenedFromListWithChildrenFromProviderAndMarksItRead() {
		assertEquals(1, isNew("101"));
		DetailNotificationActivity detail = openFromList(offer);

		assertEquals("Promociones", text(detail, R.id.titleScreen));
		assertEquals("Oferta de verano", text(detail, R.id.txtTitle));
		assertEquals(Utils.formatTimeString(1767225600000L), text(detail, R.id.txtDate));
		assertEquals("Dos meses gratis", text(detail, R.id.txtDescription));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.qa_menu).getVisibility());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.gallery)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.media_frame_container).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.aux_no_media_frame_container).getVisibility());
		assertEquals(0, isNew("101"));
		assertEquals(1, isNew("104"));

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		assertNull(next(detail));
	}

	@Test
	public void itemWithoutImagesShowsAuxFrameAndHasNoLocations() {
		DetailNotificationActivity detail = openFromList(table);

		assertEquals(View.GONE, detail.findViewById(R.id.media_frame_container).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.aux_no_media_frame_container).getVisibility());
		detail.findViewById(R.id.btnAuxShare).performClick();
		Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tabla de iniciación", send.getStringExtra(Intent.EXTRA_SUBJECT));

		detail.quickActionOnItemClickListener.onItemClick(null, 1, DetailNotificationActivity.QA_ID_HOW_TO_GET);
		assertEquals(app.getString(R.string.location_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(next(detail));
	}

	@Test
	public void shareSendsTitleAndDescription() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.findViewById(R.id.btnShare).performClick();

		Intent chooser = next(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Oferta de verano", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Dos meses gratis", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tappedThumbnailOpensGalleryWithFullSizeImages() {
		DetailNotificationActivity detail = openFromList(offer);
		((ViewGroup) detail.findViewById(R.id.gallery)).getChildAt(1).performClick();

		Intent gallery = next(detail);
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList(IMG + "1.png", IMG + "2.png", IMG + "3.png"),
				gallery.getStringArrayListExtra(X + "images_paths"));
		assertEquals(1, gallery.getIntExtra(X + "pos_image_selected", -1));
	}

	@Test
	public void howToGetListsLocationsAndTapStartsNavigation() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.quickActionOnItemClickListener.onItemClick(null, 1, DetailNotificationActivity.QA_ID_HOW_TO_GET);

		Intent intent = next(detail);
		ArrayList<NotificationLocation> locations = intent.getParcelableArrayListExtra(X + "notification_locations");
		assertEquals(2, locations.size());
		LocationsListDialog dialog = open(LocationsListDialog.class, intent);
		ListView list = (ListView) dialog.findViewById(R.id.locationsList);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Calle Mayor 1", text(dialog, R.id.txtAddress));
		assertEquals("Madrid, España", text(dialog, R.id.txtRegion));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent navigation = next(dialog);
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("google.navigation:q=37.39,-5.99", navigation.getDataString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void contactOffersDialAndSaveAsContact() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.quickActionOnItemClickListener.onItemClick(null, 2, DetailNotificationActivity.QA_ID_CONTACT);
		Intent intent = next(detail);
		assertEquals(PhoneOptionsDialog.class.getName(), intent.getComponent().getClassName());

		PhoneOptionsDialog dial = open(PhoneOptionsDialog.class, intent);
		dial.findViewById(R.id.txtPhone1).performClick();
		Intent call = next(dial);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+34 900 000 000", call.getDataString());
		assertTrue(dial.isFinishing());

		PhoneOptionsDialog save = open(PhoneOptionsDialog.class, intent);
		save.findViewById(R.id.txtSave).performClick();
		Intent contact = next(save);
		assertEquals(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
		assertEquals("GymAndSlim", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
	}

	@Test
	public void imInterestedRefusesEmptyFieldThenKeepsUserAndRequestsMail() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.findViewById(R.id.btnImInterested).performClick();
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UserDataActivity.class.getName(), request.intent.getComponent().getClassName());

		UserDataActivity form = open(UserDataActivity.class, request.intent);
		((EditText) form.findViewById(R.id.txtUserName)).setText("Ana");
		form.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.error_user_data_required), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.txtUserPhoneNumber)).setText("600111222");
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("Ana", PreferenceManager.getDefaultSharedPreferences(app).getString(X + "user_name", null));
		assertEquals("600111222", PreferenceManager.getDefaultSharedPreferences(app).getString(X + "user_phone", null));
		Intent mail = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertArrayEquals(new String[] { Advertiser.CONTACT_MAIL }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Me interesa", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nombre: Ana\nTeléfono: 600111222\n\n" + app.getString(R.string.description) + "Oferta de verano\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rememberAddsCalendarEventAtPickedDate() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.quickActionOnItemClickListener.onItemClick(null, 0, DetailNotificationActivity.QA_ID_REMEMBER);
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AlarmSettingsDialog.class.getName(), request.intent.getComponent().getClassName());

		AlarmSettingsDialog alarm = open(AlarmSettingsDialog.class, request.intent);
		((DatePicker) alarm.findViewById(R.id.dayAlarm)).updateDate(2030, Calendar.JUNE, 15);
		((TimePicker) alarm.findViewById(R.id.timeAlarm)).setHour(18);
		((TimePicker) alarm.findViewById(R.id.timeAlarm)).setMinute(30);
		alarm.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());

		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(alarm).getResultIntent());
		Intent event = next(detail);
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Oferta de verano", event.getStringExtra("title"));
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(event.getLongExtra("beginTime", 0));
		assertEquals(2030, begin.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, begin.get(Calendar.MONTH));
		assertEquals(15, begin.get(Calendar.DAY_OF_MONTH));
		assertEquals(18, begin.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, begin.get(Calendar.MINUTE));
	}

	@Test
	public void reminderWithoutCalendarAppShowsError() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.quickActionOnItemClickListener.onItemClick(null, 0, DetailNotificationActivity.QA_ID_REMEMBER);
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		// No installed app resolves the calendar intent: Robolectric throws as Android does.
		shadowOf(app).checkActivities(true);

		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(X + "calendar_date", Calendar.getInstance()));
		assertEquals(app.getString(R.string.error_not_calendar_app_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cronoRefusesEmptyFieldThenCountsDown() {
		DetailNotificationActivity detail = openFromList(offer);
		detail.findViewById(R.id.btnCrono).performClick();
		Intent intent = next(detail);
		assertEquals(ChronoDialog.class.getName(), intent.getComponent().getClassName());

		ChronoDialog chrono = open(ChronoDialog.class, intent);
		View start = chrono.findViewById(R.id.btnStart);
		start.performClick();
		assertEquals(app.getString(R.string.error_seconds), ShadowToast.getTextOfLatestToast());
		((EditText) chrono.findViewById(R.id.editTextCuentaAtras)).setText("3");
		start.performClick();
		assertEquals(View.GONE, start.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(app.getString(R.string.welldone), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(app.getString(R.string.seconds), text(chrono, R.id.textView1));
	}

	@Test
	public void statusBarItemShowsItsImagesAndClosingOpensPrincipal() {
		Intent intent = new Intent(app, DetailNotificationActivity.class)
				.putExtra(X + "notification", offer).putExtra(X + "from_status_bar", true);
		DetailNotificationActivity detail = open(DetailNotificationActivity.class, intent);

		assertEquals("Notificaciones", text(detail, R.id.titleScreen));
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.gallery)).getChildCount());
		assertEquals(0, isNew("101"));
		detail.findViewById(R.id.logoEmpresa).performClick();
		assertEquals(PrincipalActivity.class.getName(), next(detail).getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}
}
