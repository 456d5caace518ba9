/*
 * Drives the notifications grid against content that ContentSyncService writes into the provider.
 * Most tests run a sync, open the screen with a category filter and wait until its loading bar is
 * gone, then check the grid, footer, toasts and started intents. The quick-action popup reaches
 * refresh, search and organize at positions 0, 1 and 2; refresh goes through a SyncDialog started
 * for a result, and organize shows an edit bar for deleting checked items. Background threads and
 * main-looper time meet in waitFor, and further tests cover the rotating banners and their locale,
 * a missing filter, and the empty and error states.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationFilter;

@RunWith(RobolectricTestRunner.class)
public class NotificationsListActivityTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Reused by every open in a test; the error test changes it after opening and then retries
	 * with it.
	 */
	private final NotificationFilter mFilter = new NotificationFilter();
	/**
	 * Kept so a test can pause and resume the screen around the sync dialog.
	 */
	private ActivityController<NotificationsListActivity> mController;
	private NotificationsListActivity mList;

	/**
	 * Each round advances the main looper by 50 ms of fake time, then sleeps 20 ms of real time so
	 * service and task threads can progress; after 20 s of real time it stops, and the final
	 * assert fails unless the condition has come true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private void sync(Intent intent) throws InterruptedException {
		ServerStandIn.start();
		// The service is created and given a start command with flags 0 and start id 1, as the
		// system does after startService.
		Robolectric.buildService(ContentSyncService.class, intent).create().startCommand(0, 1);
		// The recorded broadcasts are searched for the sync-result action, which marks the end of
		// the service's work here.
		waitFor(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i -> "com.welnetix.puublix.action.ACTION_SYNC_RESULT".equals(i.getAction())));
	}

	private void syncAndOpen(String selection, String arg) throws InterruptedException {
		sync(new Intent(mApp, ContentSyncService.class).putExtra("intent.extra.activity_request", true));
		open(selection, arg);
	}

	/** Opens the list as the menu does, and waits for its first load. */
	private void open(String selection, String arg) throws InterruptedException {
		mFilter.setSelection(selection);
		mFilter.setSelectionArgs(new String[] { arg });
		// A null selection sends a null filter extra, which is how the missing-filter test reaches
		// the screen's closing path.
		Intent intent = new Intent(mApp, NotificationsListActivity.class)
				.putExtra("com.welnetix.puublix.extra.notification_filter", selection == null ? null : mFilter)
				.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.menu_promotions);
		mController = Robolectric.buildActivity(NotificationsListActivity.class, intent).setup();
		mList = mController.get();
		// The first load is over once the progress bar is no longer visible, so tests read the
		// grid without racing the loader.
		waitFor(() -> view(R.id.loadingProgressbar).getVisibility() != View.VISIBLE);
	}

	private View view(int id) {
		return mList.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView) view(R.id.notificationsList);
	}

	private String title(int pos) {
		// The adapter holds Notification objects, so a position maps straight to its title.
		return ((Notification) grid().getAdapter().getItem(pos)).getTitle();
	}

	private void quickAction(int pos) {
		view(R.id.qa_menu).performClick();
		// The latest popup window the application recorded is taken to be the quick-action menu.
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(pos).performClick();
		// Picking an entry must dismiss the menu; below, positions 0, 1 and 2 act as refresh,
		// search and organize.
		assertFalse(popup.isShowing());
	}

	private int rows(Uri uri, String selection) {
		// try-with-resources closes the cursor; selection is a raw SQL condition with no
		// arguments.
		try (Cursor c = mApp.getContentResolver().query(uri, null, selection, null, null)) {
			return c.getCount();
		}
	}

	/**
	 * After a sync, category 1 holds two items, listed with the spinning class before the summer
	 * offer, and the footer counts them.
	 */
	@Test
	public void listsCategoryNewestFirstWithFooterAndOpensDetail() throws Exception {
		syncAndOpen("id_category = ?", "1");
		assertEquals("Promociones", text(R.id.titleScreen));
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals("Clase de spinning", title(0));
		assertEquals("Oferta de verano", title(1));
		assertEquals("2 notificaciones", text(R.id.txtFooterLeyend));
		assertEquals(View.GONE, view(R.id.txtNoData).getVisibility());

		// Tapping position 1 must start the detail screen with that item's Notification parcelled
		// in the intent.
		grid().performItemClick(null, 1, 0);
		Intent detail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(DetailNotificationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Oferta de verano", ((Notification) detail.getParcelableExtra("com.welnetix.puublix.extra.notification")).getTitle());
	}

	@Test
	public void refreshSyncsWithDotsDialogAndReloadsList() throws Exception {
		// No sync runs first, so the list opens on its no-data state and the refresh has to bring
		// the items in.
		open("id_category = ?", "1");
		assertEquals(View.VISIBLE, view(R.id.txtNoData).getVisibility());
		quickAction(0);
		// The refresh both starts the sync service and opens SyncDialog for a result; the recorded
		// service intent is run by hand below through sync.
		Intent service = shadowOf(mApp).getNextStartedService();
		ShadowActivity.IntentForResult forResult = shadowOf(mList).getNextStartedActivityForResult();
		assertEquals(SyncDialog.class.getName(), forResult.intent.getComponent().getClassName());
		// The dialog covers the list, whose own receivers are off meanwhile.
		mController.pause();
		SyncDialog dialog = Robolectric.buildActivity(SyncDialog.class, forResult.intent).setup().get();
		sync(service);
		// The dialog closes itself once the sync result arrives, returning RESULT_OK.
		waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// The dialog's result is handed back to the list as the system would, before the list
		// resumes and reloads.
		shadowOf(mList).receiveResult(forResult.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		mController.resume();
		// The toast's count, 7, differs from the category's 2 rows, so it does not count only this
		// filter's items.
		assertEquals("7 notificaciones disponibles", ShadowToast.getTextOfLatestToast());
		waitFor(() -> grid().getVisibility() == View.VISIBLE);
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals("2 notificaciones", text(R.id.txtFooterLeyend));
	}

	@Test
	public void searchSuggestsTitlesFiltersGridAndCancelRestores() throws Exception {
		syncAndOpen("id_category = ?", "1");
		quickAction(1);
		// Search mode shows the search box and hides the footer until cancelled.
		assertEquals(View.VISIBLE, view(R.id.searchContainer).getVisibility());
		assertEquals(View.GONE, view(R.id.txtFooterLeyend).getVisibility());
		AutoCompleteTextView search = (AutoCompleteTextView) view(R.id.txtSearch);
		search.setText("clase");
		// Suggestions load in the background; only one title matches the typed text.
		waitFor(() -> search.getAdapter().getCount() == 1);
		// Robolectric reports the window as gone, so the box does not open its list by itself.
		search.showDropDown();
		ListView suggestions = shadowOf(mApp).getLatestListPopupWindow().getListView();
		View row = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("Clase de spinning", ((TextView) row).getText().toString());
		// Picking the suggestion filters the grid down to that one title.
		suggestions.performItemClick(row, 0, 0);
		waitFor(() -> grid().getAdapter().getCount() == 1);
		assertEquals("Clase de spinning", title(0));

		// Cancel clears the box, restores both items of the category and shows the footer again.
		view(R.id.btnCancelSearch).performClick();
		waitFor(() -> grid().getAdapter().getCount() == 2);
		assertEquals("", search.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.txtFooterLeyend).getVisibility());

		// a reload after the search shows the list it loaded, with an item that came meanwhile
		ContentValues arrived = new ContentValues();
		// Row 150 in category 1, version 9, goes straight into the provider without any sync.
		arrived.put("_id", "150");
		arrived.put("version", 9);
		arrived.put("id_category", 1);
		arrived.put("title", "Yoga");
		mApp.getContentResolver().insert(NotificationsContract.Notifications.CONTENT_URI, arrived);
		// The remote-add broadcast makes the screen reload; three items means the reload uses the
		// whole category, not the finished search.
		mApp.sendBroadcast(new Intent("com.welnetix.puublix.action.remote_add_notification"));
		waitFor(() -> grid().getAdapter().getCount() == 3);
	}

	@Test
	public void organizeOnEmptyListSaysSoWithoutEditBar() throws Exception {
		// Category 6 gets no sync, so the list is empty; organize then only toasts and never shows
		// the edit bar, and a second of fake time lets the toast appear.
		open("id_category = ?", "6");
		quickAction(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("No hay notificaciones que buscar", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.editControlsContainer).getVisibility());
	}

	@Test
	public void deletesSelectedWithTheirChildRows() throws Exception {
		syncAndOpen("id_category = ?", "1");
		// Nothing selected: nothing goes, and the toast says so.
		quickAction(2);
		waitFor(() -> view(R.id.editControlsContainer).getVisibility() == View.VISIBLE);
		view(R.id.btnDelete).performClick();
		waitFor(() -> "0 notificaciones eliminadas".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, grid().getAdapter().getCount());
		// A delete with nothing selected still ends with the banner flipper shown, before edit
		// mode is entered again below.
		waitFor(() -> view(R.id.banner_flipper).getVisibility() == View.VISIBLE);

		quickAction(2);
		waitFor(() -> view(R.id.editControlsContainer).getVisibility() == View.VISIBLE);
		// getView with no recycled view builds a fresh row; ticking its checkbox must record the
		// choice for position 1, the summer offer, in the adapter's state.
		grid().getAdapter().getView(1, null, grid()).findViewById(R.id.chkDeleteItem).performClick();
		view(R.id.btnDelete).performClick();
		waitFor(() -> "1 notificación eliminada".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Clase de spinning", title(0));
		assertEquals("1 notificación", text(R.id.txtFooterLeyend));
		// One row stays in category 1, and the images, videos and locations tables keep no row for
		// notification 101, so the delete reaches the child tables too.
		assertEquals(1, rows(NotificationsContract.Notifications.CONTENT_URI, "id_category = 1"));
		assertEquals(0, rows(NotificationsContract.Images.CONTENT_URI, "id_notification = 101"));
		assertEquals(0, rows(NotificationsContract.Videos.CONTENT_URI, "id_notification = 101"));
		assertEquals(0, rows(NotificationsContract.Locations.CONTENT_URI, "id_notification = 101"));
	}

	@Test
	public void deleteAndReloadChangeTheShownListOnlyOnTheUiThread() throws Exception {
		syncAndOpen("id_category = ?", "1");
		quickAction(2);
		waitFor(() -> view(R.id.editControlsContainer).getVisibility() == View.VISIBLE);
		List<Runnable> background = new ArrayList<>();
		// AsyncTask background work is collected here instead of run, so the test decides when it
		// runs relative to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		grid().getAdapter().getView(1, null, grid()).findViewById(R.id.chkDeleteItem).performClick();
		view(R.id.btnDelete).performClick();
		background.forEach(Runnable::run);
		// Running the background work alone leaves the grid at two; the removal shows only after
		// the main looper runs the task's result.
		assertEquals(2, grid().getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid().getAdapter().getCount());

		background.clear();
		mApp.sendBroadcast(new Intent("com.welnetix.puublix.action.remote_add_notification"));
		// Idling first lets the broadcast be handled and its reload task be queued into the list.
		shadowOf(Looper.getMainLooper()).idle();
		background.forEach(Runnable::run);
		// With its background part run, the reload has the grid at 0, and the one remaining item
		// returns only once the main looper idles again.
		assertEquals(0, grid().getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid().getAdapter().getCount());
	}

	@Test
	public void bannersRotateEverySixSecondsAndOpenPromo() throws Exception {
		open("id_category = ?", "1");
		ViewFlipper flipper = (ViewFlipper) view(R.id.banner_flipper);
		assertEquals(3, flipper.getChildCount());
		// In the default configuration the first banner comes from the English drawable.
		assertEquals(R.drawable.banner1a_en, shadowOf(flipper.getChildAt(0).getBackground()).getCreatedFromResId());
		int shown = flipper.getDisplayedChild();
		// Six seconds of fake time advance the flipper by exactly one child, wrapping after the
		// third.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
		// A click on the flipper opens the promotion site in a browser view.
		flipper.performClick();
		Intent link = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.promo-site.example/", link.getDataString());
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishDeviceGetsSpanishBanners() throws Exception {
		open("id_category = ?", "1");
		ViewFlipper flipper = (ViewFlipper) view(R.id.banner_flipper);
		// The es qualifier makes the flipper use the Spanish drawables for the first and third
		// banners.
		assertEquals(R.drawable.banner1a_es, shadowOf(flipper.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.banner1c_es, shadowOf(flipper.getChildAt(2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void missingFilterClosesScreen() throws Exception {
		open(null, null);
		// With no filter extra the screen finishes itself during setup; open still returns because
		// the progress bar is not visible.
		assertTrue(mList.isFinishing());
	}

	@Test
	public void emptyStateSyncsOnTapAndErrorStateRetries() throws Exception {
		// Category 99 has no rows even after a sync, so the empty state shows instead of the error
		// one and the footer reads 0.
		syncAndOpen("id_category = ?", "99");
		assertEquals(View.VISIBLE, view(R.id.txtNoData).getVisibility());
		assertEquals(View.GONE, view(R.id.containerErrorControl).getVisibility());
		assertEquals("0 notificaciones", text(R.id.txtFooterLeyend));
		// Tapping the no-data text starts a sync and opens SyncDialog with a plain start.
		view(R.id.txtNoData).performClick();
		assertEquals(ContentSyncService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertEquals(SyncDialog.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

		// A selection naming a column the table lacks makes the query fail, which shows the error
		// controls and hides the empty text.
		open("no_such_column = ?", "1");
		assertEquals(View.VISIBLE, view(R.id.containerErrorControl).getVisibility());
		assertEquals(View.GONE, view(R.id.txtNoData).getVisibility());
		// The query mended in place stands for an error that has passed.
		mFilter.setSelection("id_category = ?");
		mFilter.setSelectionArgs(new String[] { "2" });
		// Retry reloads with the changed filter, whose category 2 holds one item, and the error
		// controls go away.
		view(R.id.btnRetryLoadingData).performClick();
		waitFor(() -> grid().getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.containerErrorControl).getVisibility());
		assertEquals("1 notificación", text(R.id.txtFooterLeyend));
	}
}
