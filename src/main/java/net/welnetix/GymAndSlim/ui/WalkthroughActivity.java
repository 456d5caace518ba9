package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xtify.sdk.api.XtifySDK;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.adapters.TutorialPageAdapter;
import net.welnetix.GymAndSlim.util.Consts;

/**
 * Shows the tutorial pages in a pager, with a row of dots in dotsContainer marking the current
 * page.
 */
public class WalkthroughActivity extends Activity {

	private ViewPager mViewPager;

	private LinearLayout mDotsContainer;

	/**
	 * Index of the dot drawn as "on". It starts at 0 because the pager opens on the first page.
	 */
	private int mLastVisibleDot = 0;

	private ImageView mAuxDot;

	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_walkthrough);

		// Only the enter animation is set; the exit animation is set in closeTutorial.
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

		setupWidgets();

		// Mostramos un Toast a los 500ms de crear la actividad para indicar
		// con los dedos como pueden navegar por los tutoriales de forma intuitiva
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(WalkthroughActivity.this,
						R.string.fingers_indication, Toast.LENGTH_SHORT).show();
			}
		}, 500);
	}

	//Inicializamos todos los elemntos de la interfaz del layout y establecemos el adaptador 
	//de elementos a la ViewPager para mostrar los tutoriales
	private void setupWidgets() {
		// dotsContainer must hold one ImageView child per adapter page, in page order. The page
		// listener fetches a dot by page index and would fail on a missing child.
		mDotsContainer = (LinearLayout) findViewById(R.id.dotsContainer);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new TutorialPageAdapter(this));
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		XtifySDK.start(this.getApplicationContext(),
				"YOUR_XTIFY_APP_KEY", Consts.GOOGLE_GCM_SENDER_ID);
	}

	/**
	 * Only page selection matters here; scroll events are ignored.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int newVisibleDot) {

			//Desseleccionamos el punto anterior
			mAuxDot = (ImageView) mDotsContainer
					.getChildAt(mLastVisibleDot);
			// The old dot is turned off before the new one is turned on. When both indexes are
			// equal, the dot still ends up "on".
			mAuxDot.setImageResource(R.drawable.dot_off);

			// Seleccionamos el nuevo punto
			mAuxDot = (ImageView) mDotsContainer
					.getChildAt(newVisibleDot);
			mAuxDot.setImageResource(R.drawable.dot_on);

			mLastVisibleDot = newVisibleDot;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	//Oncalick del botón para cerrar el tutorial. Inicia el PrincipalActivit con la 
	//opción EXTRA_FORCE_SYNC y finaliza esta actividad
	public void closeTutorial(View src) {
		// This must run before or right after finish() so the exit animation applies to this
		// closing activity.
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
		finish();
		Intent intent = new Intent(this, PrincipalActivity.class);
		// The next screen is asked to sync, since this activity is only reached before normal use.
		intent.putExtra(Consts.EXTRA_FORCE_SYNC, true);
		startActivity(intent);
	}
}
