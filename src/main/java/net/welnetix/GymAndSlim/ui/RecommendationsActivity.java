/*
 * Shows a static recommendations text, rendered from an HTML string resource, under a screen
 * title. Tapping the header bar or pressing back closes the screen with a transition animation and
 * a vibration.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.Utils;

public class RecommendationsActivity extends Activity implements View.OnClickListener {
	private View mHeadBar;
	private TextView mTitleTextView;
	private TextView mTexto;
	
	/**
	 * Kept for Utils.vibrate in closeActivity; it refers to this activity itself.
	 */
	private Context mContext = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendation);
		setupWidgets();
	}
	
	private void setupWidgets() {
		mHeadBar = findViewById(R.id.logoEmpresa);
		mTitleTextView = (TextView)findViewById(R.id.titleScreen);
		mTexto = (TextView)findViewById(R.id.textoRecomendacion);
		
		mHeadBar.setOnClickListener(this);
		
		mTitleTextView.setText(R.string.menu_recommendations);
		// Html.fromHtml turns the resource's markup into styled text.
		mTexto.setText(Html.fromHtml(getResources().getString(R.string.recomendaciones)));
	}
	
	@Override
	public void onClick(View v) {
		if (v == mHeadBar)
			closeActivity();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the custom close with its animation and
		// vibration.
		super.onBackPressed();
		closeActivity();		
	}
	
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.activity_close_enter, 
				R.anim.activity_open_exit);
		Utils.vibrate(mContext);
	}
}
