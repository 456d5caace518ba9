/*
 * Exercises the registration form against ServerStandIn, which is started before every test.
 * send() builds a new form, fills name, surname, phone and email, taps send and blocks in
 * Rows.await until a toast appears, then returns that toast's text. Tests then check what the
 * default preferences hold and whether the form finished and opened the main menu. Each send()
 * replaces mRegister, so later field lookups read the latest form.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.xtify.sdk.api.XtifySDK;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.ServerStandIn;
import net.welnetix.GymAndSlim.components.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterSinglePushTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
	private RegisterSinglePush mRegister;

	@Before
	public void setUp() {
		ServerStandIn.start();
	}

	private EditText field(int id) {
		return mRegister.findViewById(id);
	}

	/** Fills the form, sends it and waits for the server's answer. */
	private String send(String name, String surname) {
		mRegister = Robolectric.buildActivity(RegisterSinglePush.class).setup().get();
		field(R.id.editTextNombre).setText(name);
		field(R.id.editTextApellidos).setText(surname);
		field(R.id.editTextPhone).setText("600000000");
		field(R.id.editTextEmail).setText("ana@mail.example");
		mRegister.findViewById(R.id.btnEnviar).performClick();
		// Waits on the total number of toasts shown in the test so far, so the first answer ends
		// the wait.
		Rows.await(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Default hint colour of a field; a required field left empty is expected to switch to
	 * redHint.
	 */
	private int hintColour(int id) {
		return field(id).getHintTextColors().getDefaultColor();
	}

	@Test
	public void createdKeepsTheUserAndReturnsToMenu() {
		// Starting the SDK gives the app an XID, which the registration request needs in order to
		// succeed.
		XtifySDK.start(mApp, "key", "sender");
		assertEquals("Usuario registrado", send("José", "Muñoz"));
		assertTrue(mPrefs.getBoolean("is_user_registered", false));
		assertEquals("José", mPrefs.getString("usuario", null));
		assertEquals("Muñoz", mPrefs.getString("apellido", null));
		// The stored xid must equal the key the SDK reports.
		assertEquals(XtifySDK.getXidKey(mApp), mPrefs.getString("xid", null));
		Intent menu = shadowOf(mApp).getNextStartedActivity();
		assertEquals(PrincipalActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(menu.getBooleanExtra("com.welnetix.puublix.extra.force_sync", false));
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals("the menu replaces the one below", Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
		assertTrue(mRegister.isFinishing());
		// the menu now comes without its "register" entry
		ExpandableListView entries = Robolectric.buildActivity(PrincipalActivity.class, menu).setup().get()
				.findViewById(R.id.expandibleListCategory);
		// The registered flag is now true, so a menu built from that intent has 12 groups, without
		// the register entry.
		assertEquals(12, entries.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void emptyNameIsMarkedAndNothingKept() {
		XtifySDK.start(mApp, "key", "sender");
		// The empty name is reported, its hint turns red while the surname's does not, nothing is
		// stored and the form stays open.
		assertEquals("Parametro/s requerido/s", send("", "López"));
		int red = mApp.getColor(R.color.redHint);
		assertEquals(red, hintColour(R.id.editTextNombre));
		assertNotEquals(red, hintColour(R.id.editTextApellidos));
		assertFalse(mPrefs.getBoolean("is_user_registered", false));
		assertFalse(mRegister.isFinishing());
	}

	@Test
	public void serverErrorIsReportedAndNothingKept() {
		// Without XtifySDK.start there is no XID, which the server answers with 500.
		assertEquals("Error interno", send("Ana", "López"));
		assertFalse(mPrefs.getBoolean("is_user_registered", false));
		assertFalse(mRegister.isFinishing());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void attemptFailingOnNetworkSaysSoNotTheEarlierOutcome() throws Exception {
		// The first attempt gets a server error because no XID exists; the server is then stopped
		// and send is tapped again.
		assertEquals("Error interno", send("Ana", "López"));
		ServerStandIn.stop();
		mRegister.findViewById(R.id.btnEnviar).performClick();
		// Waits until the latest dialog closes. Exactly two toasts in total, the last about the
		// network, shows the earlier "Error interno" was not shown again.
		Rows.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(mApp.getString(R.string.error_network_not_available), ShadowToast.getTextOfLatestToast());
	}
}
