package net.welnetix.GymAndSlim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import net.welnetix.GymAndSlim.components.ContentSyncService;
import net.welnetix.GymAndSlim.ui.PrincipalActivity;
import net.welnetix.GymAndSlim.ui.SplashActivity;
import net.welnetix.GymAndSlim.ui.WalkthroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric (`mvn test -Dtest=Launcher`, kept out of the default run). It
 * plays the host's part only: opens SplashActivity, lets its 3.5 s pass, opens the WalkthroughActivity
 * it starts on a fresh install and closes it with its button, opens the PrincipalActivity that starts,
 * runs the sync service that screen starts against the server stand-in, prints the menu and every
 * toast, and writes screenshots of the three screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		// The server must be listening before the sync service below runs.
		ServerStandIn.start();
		Application app = RuntimeEnvironment.getApplication();

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screenshot(splash, "target/screen-splash.png");
		// Advances the main looper's clock so the splash's delayed start fires. The intent it
		// started is taken below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

		// A fresh install: the splash opens the walkthrough, which its close button leaves for the menu.
		Activity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		screenshot(walkthrough, "target/screen-walkthrough.png");
		((ViewPager) walkthrough.findViewById(R.id.viewPager)).setCurrentItem(2);
		walkthrough.findViewById(R.id.btnImInterested).performClick();

		// Started activities come off the queue in order, so this is the one the walkthrough
		// started.
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity principal = Robolectric.buildActivity(PrincipalActivity.class, next).setup().get();
		Intent sync = shadowOf(app).getNextStartedService();
		// Flags 0 and start id 1.
		Robolectric.buildService(ContentSyncService.class, sync).create().startCommand(0, 1);
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// Gives up after 300 rounds of 50 ms, about 15 s, whether or not two toasts arrived. The
		// main looper is idled each round.
		for (int i = 0; i < 300 && toasts.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more second for anything still posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("Menu:");
		ExpandableListAdapter menu = ((ExpandableListView) principal.findViewById(R.id.expandibleListCategory)).getExpandableListAdapter();
		for (int group = 0; group < menu.getGroupCount(); group++) {
			System.out.println("  " + menu.getGroup(group));
			for (int child = 0; child < menu.getChildrenCount(group); child++) {
				System.out.println("      " + menu.getChild(group, child));
			}
		}
		System.out.println("Toasts:");
		for (Toast toast : toasts) {
			// The toast's text is read by reflection from the shadow's "text" field.
			System.out.println("  " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		screenshot(principal, "target/screen-principal.png");
		System.out.println("Screenshots: target/screen-splash.png, target/screen-walkthrough.png, target/screen-principal.png");
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, which setup() does. A zero width or height
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
