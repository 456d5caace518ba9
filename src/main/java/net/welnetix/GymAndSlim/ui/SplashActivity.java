package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xtify.sdk.api.XtifySDK;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.Consts;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;

/**
 * Actividad Splash donde se mostrará el logotipo del patrocinador
 */
public class SplashActivity extends Activity {
	private Context mContext;
	// Vistas
	private View mLogoAdvertiserView;
	
	// Credenciales de Xtify
    private static final String YOUR_APP_KEY = "YOUR_APP_KEY";
    private static final String YOUR_SENDER_ID = "YOUR_SENDER_ID";
	// Animación
	private Animation animation;
	private boolean isFirstAppRun, isUserRegistered;
	// Countdown of the visible splash, cancelled when it leaves the screen
	private CountDownTimer mTimer;
	
	// Preferencias
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mContext = this;
		
		// The SDK is started before anything reads the XID, for example in RegisterSinglePush.
		XtifySDK.start(mContext, YOUR_APP_KEY, YOUR_SENDER_ID);
		
		mLogoAdvertiserView = findViewById(R.id.logo_welnetix);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
		
		// Creamos las preferencias
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The first run opens the walkthrough instead of the menu (see onFinish); the registration
		// flag is read here but the navigation does not depend on it.
		isFirstAppRun = preferences.getBoolean("is_first_app_run", true);
		isUserRegistered = preferences.getBoolean("is_user_registered", false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Animación del logo
		if (mLogoAdvertiserView != null) {
			mLogoAdvertiserView.startAnimation(animation);
		}
		
		// Countdown del efecto (3,5 segundos), started anew on each resume
		mTimer = new CountDownTimer(3500, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {}
				
			@Override
			public void onFinish() {
				Intent intentActivity = new Intent(mContext, PrincipalActivity.class);
				// Se indica que se realice la sincronización
				intentActivity.putExtra("com.welnetix.puublix.extra.force_sync", true);
				// The first run shows the walkthrough, whose close button opens the menu with a sync.
				if (isFirstAppRun) {
					intentActivity.setClass(mContext, WalkthroughActivity.class);
					SharedPreferencesCompat.apply(preferences.edit().putBoolean(Consts.PREF_IS_FIRST_APP_RUN, false));
				}
				startActivity(intentActivity);
				// Finishing the splash keeps Back from returning to it.
				finish();
			}
		}.start();
	}

	@Override
	protected void onPause() {
		mTimer.cancel();
		super.onPause();
	}
}
