/*
 * Screen that loads the trainer's CV page into a WebView, with a progress bar while pages load and
 * a toast when there is no network or a page fails. onCreate finds the views first, then sets up
 * the WebView and its client before loading, so the client's callbacks also cover the first page.
 * The header bar and Back both leave through closeActivity.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Shows the trainer's CV, the page at Advertiser.CURRICULUM, in a WebView.
 */
public class CurriculumActivity extends Activity implements View.OnClickListener {

	/**
	 * Set when the field is initialised, so every later use refers to this activity.
	 */
	private Context mContext = this;

	// Cabecera
	private View mHeadBar;
	private TextView mTitleTextView;

	// WebView
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cv);
		setupWidgets();

		// Settings and client are applied before loadUrl so they already hold for the first page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new CustomWebViewClient());

		// Offline, nothing is loaded and the page stays blank; the bar is hidden here because no
		// page callback will ever hide it.
		if (Utils.networkAvailable(mContext)) {
			mProgressBar.setVisibility(View.VISIBLE);
			mWebView.loadUrl(Advertiser.CURRICULUM);
		} else {
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
		}
	}

	private void setupWidgets() {
		mHeadBar = findViewById(R.id.logoEmpresa);
		mTitleTextView = (TextView) findViewById(R.id.titleScreen);
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		mHeadBar.setOnClickListener(this);
		mTitleTextView.setText(R.string.menu_entrenador);
	}

	@Override
	public void onClick(View v) {
		if (v == mHeadBar) {
			closeActivity();
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	private void closeActivity() {
		finish();
		// The transition is set after finish so it plays for this close; the vibration gives
		// feedback on leaving.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
		Utils.vibrate(mContext);
	}

	/**
	 * Keeps the CV's links inside the WebView and shows the progress bar while a page loads.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// False lets the WebView follow the link itself instead of passing it to another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown again for each later page, since the CV's links open in this same view.
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mProgressBar.setVisibility(View.GONE);
			// The bar is hidden here too, since a failed load may not reach onPageFinished.
			Toast.makeText(mContext, R.string.curriculum_error, Toast.LENGTH_SHORT).show();
		}
	}
}
