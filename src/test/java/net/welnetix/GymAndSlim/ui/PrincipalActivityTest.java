/*
 * Drives the main menu screen under Robolectric. Each test starts the screen through start(),
 * which stores the registration flag and builds the activity with the force-sync extra. Helpers
 * find the expandable menu, look up a group by its label, click it and return the activity intent
 * it started. Other helpers swipe the sliding front layout and toggle the social panel. Tests that
 * wait on sync or provider work poll with waitFor, which idles the main looper between checks so
 * results posted to the UI thread get delivered. Each start() call replaces mActivity, so the
 * helpers act on the most recent screen.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.NotificationFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	/**
	 * Shared Robolectric application; preferences, broadcasts, started activities and started
	 * services are all read through it.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private PrincipalActivity mActivity;

	/** Opens the main screen as the splash does. */
	private void start(boolean registered) {
		// commit() writes synchronously, so the flag is already stored when setup() below creates
		// the activity.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("is_user_registered", registered).commit();
		Intent intent = new Intent(mApp, PrincipalActivity.class).putExtra("com.welnetix.puublix.extra.force_sync", true);
		mActivity = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
		// Lets startup work posted to the main looper run before any assertion.
		idle();
	}

	private static void idle() {
		// Advances the paused main looper by one second and runs every task that falls due in that
		// time, including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Checks the condition every 50 ms and idles the main looper between checks, so results posted
	 * from worker threads arrive; it fails with "timed out" after 20 seconds of wall time.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
	}

	private ExpandableListView menu() {
		return (ExpandableListView) mActivity.findViewById(R.id.expandibleListCategory);
	}

	/**
	 * Returns the index of the first group whose group object equals the resource's text, or -1 if
	 * none matches, as for the register entry on a registered user's menu.
	 */
	private int groupOf(int nameRes) {
		ExpandableListAdapter adapter = menu().getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (adapter.getGroup(i).equals(mActivity.getString(nameRes))) {
				return i;
			}
		}
		return -1;
	}

	private Intent clickGroup(int nameRes) {
		int group = groupOf(nameRes);
		// The group index serves as both the list position and the id; the result is the next
		// recorded activity intent, or null if the click started nothing.
		menu().performItemClick(null, group, group);
		return shadowOf(mApp).getNextStartedActivity();
	}

	/**
	 * A null category means the unread list, filtered by is_new = 1; any other value means a
	 * filter on that id_category. A missing title extra reads as 0 and fails the comparison.
	 */
	private static void assertList(Intent intent, String category, int title) {
		assertEquals(NotificationsListActivity.class.getName(), intent.getComponent().getClassName());
		NotificationFilter filter = (NotificationFilter) intent.getSerializableExtra("com.welnetix.puublix.extra.notification_filter");
		assertEquals(category == null ? "is_new = ?" : "id_category = ?", filter.getSelection());
		assertEquals(category == null ? "1" : category, filter.getSelectionArgs()[0]);
		assertEquals(title, intent.getIntExtra("com.welnetix.puublix.extra.title_screen_res_id", 0));
	}

	private View front() {
		return mActivity.findViewById(R.id.layoutToMove);
	}

	/**
	 * A down event at fromX followed 10 ms later by an up event at toX; going from 20 to 250
	 * should open the menu and going back should close it.
	 */
	private void swipe(float fromX, float toX) {
		front().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		front().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 210, 0));
		idle();
	}

	private boolean menuOpen() {
		// Any shift of the front layout to the right counts as open.
		return front().getTranslationX() > 0;
	}

	private WebView web() {
		return (WebView) mActivity.findViewById(R.id.webView);
	}

	private boolean socialOpen() {
		// Both INVISIBLE and GONE count as closed.
		return mActivity.findViewById(R.id.SocialContent).getVisibility() == View.VISIBLE;
	}

	private void openSocial() {
		mActivity.findViewById(R.id.SocialLabel).performClick();
		idle();
	}

	// Each entry opens its screen or its list; the menu opens and closes by button and swipes
	@Test
	public void menuOpensScreensAndSlides() {
		// Unregistered, so the register entry is present among the groups.
		start(false);
		assertList(clickGroup(R.string.menu_unread_notifications), null, R.string.unread_notifications);
		assertList(clickGroup(R.string.menu_promotions), "1", R.string.menu_promotions);
		assertList(clickGroup(R.string.menu_nutricionista), "2", R.string.menu_nutricionista);
		assertList(clickGroup(R.string.menu_recommendations), "18", R.string.menu_recommendations);
		assertEquals(SolicitaActivity.class.getName(), clickGroup(R.string.menu_solicita).getComponent().getClassName());
		assertEquals(CurriculumActivity.class.getName(), clickGroup(R.string.menu_entrenador).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), clickGroup(R.string.menu_settings).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), clickGroup(R.string.menu_contact).getComponent().getClassName());
		assertEquals(RegisterSinglePush.class.getName(), clickGroup(R.string.menu_register).getComponent().getClassName());
		// The mark entry gives an ACTION_VIEW intent rather than one of the app's screens.
		assertEquals(Intent.ACTION_VIEW, clickGroup(R.string.menu_mark).getAction());

		// openCloseMenu is a toggle, so two calls in a row open and then close the menu; null is
		// passed as its view argument.
		mActivity.openCloseMenu(null);
		idle();
		assertTrue(menuOpen());
		mActivity.openCloseMenu(null);
		idle();
		assertFalse(menuOpen());
		swipe(20, 250);
		assertTrue(menuOpen());
		swipe(250, 20);
		assertFalse(menuOpen());
	}

	// Forced sync against the server, result toast, counter, toasts of remote changes
	@Test
	public void forcedSyncShowsResultAndCounter() throws Exception {
		// The server must be up before start(), because start() asks for a forced sync.
		ServerStandIn.start();
		start(false);
		// Robolectric only records the service start, so the test builds the service from the
		// recorded intent and runs its start command itself.
		Intent service = shadowOf(mApp).getNextStartedService();
		assertEquals(ContentSyncService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("intent.extra.activity_request", false));
		Robolectric.buildService(ContentSyncService.class, service).create().startCommand(0, 1);
		// Plural text for 7 items with 7 as the format argument; the sync must report seven
		// available notifications.
		String expected = mActivity.getResources().getQuantityString(R.plurals.notifications_available, 7, 7);
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// Item 101 started in 2026, long before 48 h ago: marked read, so 6 stay unread
		TextView counter = (TextView) mActivity.findViewById(R.id.num_not_1);
		waitFor(() -> "6".equals(counter.getText().toString()));

		String[] actions = { "add", "update", "delete" };
		int[] toasts = { R.string.notify_added_notifications, R.string.notify_updated_notifications, R.string.notify_deleted_notifications };
		// Each of the remote add, update and delete broadcasts must raise its own toast; idle()
		// delivers the broadcast before the toast is read.
		for (int i = 0; i < 3; i++) {
			mApp.sendBroadcast(new Intent("com.welnetix.puublix.action.remote_" + actions[i] + "_notification"));
			idle();
			assertEquals(mActivity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	// The social panel opens, loads the chosen page with its progress, Back goes back and closes it
	@Test
	public void socialPanelLoadsPages() {
		start(false);
		assertFalse(socialOpen());
		openSocial();
		assertTrue(socialOpen());
		Button facebook = (Button) mActivity.findViewById(R.id.btnFacebook);
		facebook.performClick();
		assertTrue(shadowOf(web()).getLastLoadedUrl().contains("facebook.com"));
		// The shadow WebView loads nothing, so the page events are fired by calling the client
		// callbacks directly; while a page loads, the Facebook button stays disabled.
		shadowOf(web()).getWebViewClient().onPageStarted(web(), "https://www.facebook.com/", null);
		assertFalse(facebook.isEnabled());
		// At 42 the label reads "42 %" and the bar is visible; at 100 the bar goes GONE.
		shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 42);
		assertEquals("42 %", ((TextView) mActivity.findViewById(R.id.load_percentage)).getText().toString());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.progressbar).getVisibility());
		shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
		assertEquals(View.GONE, mActivity.findViewById(R.id.progressbar).getVisibility());
		shadowOf(web()).getWebViewClient().onPageFinished(web(), "https://www.facebook.com/");
		assertTrue(facebook.isEnabled());
		mActivity.findViewById(R.id.btnTwitter).performClick();
		assertTrue(shadowOf(web()).getLastLoadedUrl().contains("twitter.com"));
	}

	@Test
	public void menuLengthDependsOnRegistration() {
		start(false);
		// Unregistered, the menu has 13 groups with register last at index 12; after the
		// registered restart there are 12 and the entry is missing.
		assertEquals(13, menu().getExpandableListAdapter().getGroupCount());
		assertEquals(12, groupOf(R.string.menu_register));
		start(true);
		assertEquals(12, menu().getExpandableListAdapter().getGroupCount());
		assertEquals(-1, groupOf(R.string.menu_register));
	}

	@Test
	public void subEntryOpensItsCategory() {
		start(false);
		ExpandableListAdapter adapter = menu().getExpandableListAdapter();
		// Builds the first child row of the exercises group and clicks it; that row must open
		// category "6" titled with its first sub-entry.
		adapter.getChildView(groupOf(R.string.menu_exercices), 0, false, null, menu()).performClick();
		assertList(shadowOf(mApp).getNextStartedActivity(), "6", R.string.menu_pectorales);
		adapter.getChildView(groupOf(R.string.menu_obra_social), 0, true, null, menu()).performClick();
		assertList(shadowOf(mApp).getNextStartedActivity(), "17", R.string.menu_esclerosis_multiple);
	}

	/**
	 * Writes an unread category-1 row with the given id and start time (epoch ms) straight into
	 * the provider, ahead of start().
	 */
	private void insert(String id, long startDate) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("id_category", 1);
		values.put("start_date", startDate);
		values.put("is_new", 1);
		mApp.getContentResolver().insert(NotificationsContract.Notifications.CONTENT_URI, values);
	}

	/**
	 * Returns the is_new column of the row with the given _id.
	 */
	private int isNew(String id) {
		Cursor c = mApp.getContentResolver().query(NotificationsContract.Notifications.CONTENT_URI, new String[] { "is_new" }, "_id = ?", new String[] { id }, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void unreadOlderThan48HoursAreMarkedRead() throws Exception {
		// One hour in milliseconds, 3,600,000.
		long hour = 3600 * 1000L;
		// Row 1 is 49 hours old, past the 48-hour limit, while row 2 at 47 hours is within it, so
		// only row 2 stays unread and the counter shows 1.
		insert("1", System.currentTimeMillis() - 49 * hour);
		insert("2", System.currentTimeMillis() - 47 * hour);
		start(false);
		TextView counter = (TextView) mActivity.findViewById(R.id.num_not_1);
		waitFor(() -> "1".equals(counter.getText().toString()));
		assertEquals(0, isNew("1"));
		assertEquals(1, isNew("2"));
	}

	@Test
	public void recountReadsTheViewTreeOnTheUiThread() throws Exception {
		start(false);
		List<Thread> readers = new CopyOnWriteArrayList<>();
		((ViewGroup) mActivity.findViewById(R.id.rootNode)).addView(new View(mApp) {
			@Override
			public Object getTag() {
				readers.add(Thread.currentThread());
				return null;
			}
		});
		// The remote-add broadcast triggers a recount; waitFor idles until at least one read
		// happens, and every read must come from the main looper's thread.
		mApp.sendBroadcast(new Intent("com.welnetix.puublix.action.remote_add_notification"));
		waitFor(() -> !readers.isEmpty());
		assertTrue(readers.stream().allMatch(Looper.getMainLooper().getThread()::equals));
	}

	@Test
	public void backClosesMenuThenGoesBackInPanelThenLeaves() {
		start(false);
		// With the menu open, Back only closes the menu and leaves the activity running.
		mActivity.openCloseMenu(null);
		idle();
		mActivity.onBackPressed();
		idle();
		assertFalse(menuOpen());
		assertFalse(mActivity.isFinishing());

		openSocial();
		mActivity.findViewById(R.id.btnFacebook).performClick();
		// Two history entries let the WebView go back, so the first Back calls goBack once and
		// keeps the panel open, the second closes the panel, and the third finishes the activity.
		shadowOf(web()).pushEntryToHistory("https://www.facebook.com/");
		shadowOf(web()).pushEntryToHistory("https://www.facebook.com/page2");
		mActivity.onBackPressed();
		idle();
		assertEquals(1, shadowOf(web()).getGoBackInvocations());
		assertTrue(socialOpen());
		mActivity.onBackPressed();
		idle();
		assertFalse(socialOpen());
		assertFalse(mActivity.isFinishing());

		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}
}
