package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * 
 * Clase para mostrar la pantalla de la acción Solicita
 * Siempre será un websview con la url
 * dependiendo del idioma
 *
 */
public class SolicitaActivity extends Activity implements View.OnClickListener {

	/**
	 * Screen that loads a web form whose URL carries the device language, and closes shortly after
	 * the form is sent.
	 */
	private Context mContext = this;
	
	// WebWiew
	private WebView mWebView;
	private ProgressBar prgBar;

	// Cabecera
	private View mHeadBar;
	private TextView mTitleTextView;
	
	// Idioma
	private String locale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicita);
		setupWidgets();
		
		mWebView.getSettings().setJavaScriptEnabled(true);
	
		// Indicamos a la webview el comportamiento
		mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setBuiltInZoomControls(false);
	    mWebView.getSettings().setDomStorageEnabled(true);
	    
	    mWebView.setWebViewClient(new CustomWebViewClient());
	    
	    // Si tenemos acceso a Internet visualizamos la url
        if (Utils.networkAvailable(mContext)) {
        	try {
				// Mostramos la barra de progreso y el contenido
        		prgBar.setVisibility(View.VISIBLE);
        		mWebView.setVisibility(View.VISIBLE);
				// locale is the two-letter language code such as "es", set in setupWidgets before
				// this line runs.
				mWebView.loadUrl("https://cdn.content.example/app/?locale="+locale);
			} catch (Exception e) {

			}
        	
         // No hay conexión de Internet
        }  else {
        	// Ocultamos las vistas
        	prgBar.setVisibility(View.GONE);
        	mWebView.setVisibility(View.GONE);
        	Toast.makeText(mContext, "No dispone de una conexión activa de internet", Toast.LENGTH_SHORT).show();
	    }
	}

	private void setupWidgets() {
		
		// Cabecera
		mHeadBar = findViewById(R.id.logoEmpresa);
		mTitleTextView = (TextView) findViewById(R.id.titleScreen);
		
		// WebWiew
		mWebView = (WebView) findViewById(R.id.webView);
		prgBar = (ProgressBar) findViewById(R.id.progressBar);
		// Listeners
		mHeadBar.setOnClickListener(this);
		mTitleTextView.setText(R.string.menu_solicita);
		
		locale = Locale.getDefault().getLanguage();
	}
	
	/**
	 * Listener del botón back
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; closeActivity then adds the
		// transition and vibration.
		super.onBackPressed();
		
		closeActivity();
	}

	
	/**
	 * Método para cerrar la actividad
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
		Utils.vibrate(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mHeadBar) {
			closeActivity();
		}
	}
	
	/**
	 * Clase que implementa el WebView
	 *
	 */
	 private class CustomWebViewClient extends WebViewClient {
		 

		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Detectamos si es  el envio del formulario
		   if (url.contains("send.php")) {
			   	
		        // Handler to close Activity after 5 seconds
		        Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		              finish();
		            }
		        }, 5000);
		   	}
		   // Returning false lets the WebView load every URL itself.
		   return false;
		 }
		 /**
		  * Obtenemos información de que la página está cargando
		  */
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			prgBar.setVisibility(View.VISIBLE);
		}
		
		/**
		  * Obtenemos información de que la página ha acabado cargando
		  */
		@Override
		public void onPageFinished(WebView view, String url) {
			prgBar.setVisibility(View.GONE); 
			// Re-running the check on page finish also catches submissions that arrived through
			// redirects or posts that never went through shouldOverrideUrlLoading; each match
			// schedules another finish.
			shouldOverrideUrlLoading(view, url);
		}
		
		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			 prgBar.setVisibility(View.GONE); 
		 }
	    }
}
