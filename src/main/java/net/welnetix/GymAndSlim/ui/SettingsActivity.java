/*
 * Shows the app's preference screen under a custom header and, on the first open only, a help
 * panel. The first_run flag is cleared as soon as the panel is shown, so it does not come back
 * even if the user never closes it. The logo and Back both finish with a closing animation, and
 * the close button hides the panel through Utils.
 */
package net.welnetix.GymAndSlim.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Actividad para las preferencias de la aplicación
 */
public class SettingsActivity extends PreferenceActivity implements View.OnClickListener {	
	// Preferencias
	private SharedPreferences mPreferences;
	
	// Cabecera
	private View mHeadBarLogoView;
	private TextView mTitleTextView;
	
	// Contenido de ayuda
	private TextView mHelpTextView;
	private View mHelpContainerView;
	private View mCloseHelpView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		addPreferencesFromResource(R.xml.preferences_options);
		setContentView(R.layout.activity_settings);
		
		// Optimización del ListView
		getListView().setCacheColorHint(0);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setupWidgets();
	}

	private void setupWidgets() {
		// Cabecera
		mHeadBarLogoView = findViewById(R.id.logoEmpresa);
		mTitleTextView = (TextView) findViewById(R.id.titleScreen);
		
		// Ayuda
		mHelpTextView = (TextView) findViewById(R.id.txt_help);
		mHelpContainerView = findViewById(R.id.help_container);
		mCloseHelpView = findViewById(R.id.btn_close_help);
		
		// Defaults to true, so a missing key counts as the first open.
		boolean isFirstRun = mPreferences.getBoolean("preferences_first_run", true);
		
		// Mostramos la ayuda
		if (isFirstRun) {
			mHelpContainerView.setVisibility(View.VISIBLE);
			
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("preferences_first_run", false);
			SharedPreferencesCompat.apply(editor);
		}
		
		mTitleTextView.setText(R.string.menu_settings);
		mHelpTextView.setText(R.string.preferences_help);
		
		mHeadBarLogoView.setOnClickListener(this);
		mCloseHelpView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mHeadBarLogoView) {
			closeActivity();
		}else if (v == mCloseHelpView) {
			Utils.hideAndAnimateView(this, mHelpContainerView);
		} 
	}

	// Listener del botón Back
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	// Método para cerrar la actividad
	private void closeActivity() {
		finish();
		// Called right after finish so the closing animation replaces the default one.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}
}
