/*
 * Collects a user's name, surname, phone and email and posts them, with a push-service XID, an
 * advertiser ID, the platform and a device-derived ID, to the regdevice endpoint. A click on the
 * UI thread fills the activity's fields, resets the outcome code and starts a UserRegisterTask.
 * Its background step sends the form and turns the HTTP status into that shared code. Its
 * post-execute step reads the code back on the UI thread to show a toast, save the data or mark
 * empty fields. Success, Cancel and Back all leave through closeActivity, which reopens the main
 * menu with a forced sync.
 */
package net.welnetix.GymAndSlim.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xtify.sdk.api.XtifySDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.util.Consts;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegisterSinglePush extends Activity implements View.OnClickListener {
	/**
	 * The activity itself, used as the context for preferences, the push SDK, toasts and the
	 * progress dialog.
	 */
	private Context mContext = this;
	private Button btnRegistrar, btnCancelar;
	private EditText mNombreView;
	private EditText mApellidosView;
	private EditText mEmailView;
	private EditText mTelefonoView;
	
	 //Datos xtytis
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;
    /**
     * Default shared preferences, assigned in onCreate; written only when registration returns
     * 201.
     */
    private SharedPreferences preferences;
    
    // Variables de datos personales
    private String nombre;
	/**
	 * These fields are set in onClick before the task starts, read by doInBackground to build the
	 * form, and read again in onPostExecute to be saved.
	 */
	private String apellido;
	private String email;
	private String telefono;
	private String xid;
	private String devId;
	
	 /**
	  * Created in onPreExecute only when the task's flag is set, and dismissed in onPostExecute.
	  */
	 ProgressDialog progress;
	 
    // Registro correcto
	private int RESPONSE_OK = HttpStatus.SC_CREATED;
	// Error message
	private int RESPONSE_ERROR = HttpStatus.SC_INTERNAL_SERVER_ERROR;
	// Error de parametros
	private int RESPONSE_MISSING_PARAMS = HttpStatus.SC_BAD_REQUEST;

	// Url del servidor
	private String url = Consts.BASE_URL_SERVICE + "api/regdevice";
	/**
	 * Outcome of the last request: 1 for 201, 2 for 400, 3 for 500, 4 for a network exception, and
	 * 0 for any other status. It is reset before each request, so no attempt shows an earlier
	 * outcome.
	 */
	private int opcionDevuelta = 0;
	
	// Plataforma
	private String platform = "Android";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_single_notifications);
        // Must be assigned before any click can lead to onPostExecute, which edits these
        // preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        setupWidgets();
    }

	/**
	 * Both buttons share this activity as listener, and onClick tells them apart by reference.
	 */
	private void setupWidgets() {
		// Campos de texto
		mNombreView = (EditText) findViewById(R.id.editTextNombre);
		mApellidosView = (EditText) findViewById(R.id.editTextApellidos);
		mTelefonoView = (EditText) findViewById(R.id.editTextPhone);
		mEmailView = (EditText) findViewById(R.id.editTextEmail);
		// Boton enviar
		btnRegistrar = (Button) findViewById(R.id.btnEnviar);
		// Boton cancelar
		btnCancelar = (Button) findViewById(R.id.btnCancel);
		
		// Listeners
		btnRegistrar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The register branch also builds devId as "35" followed by 13 digits, each the length of
		// one Build string mod 10, so the ID is always 15 characters; for example, a 12-character
		// board name adds the digit 2.
		if (v == btnRegistrar) {
			// Obtengo los datos
            nombre= mNombreView.getText().toString();
			apellido = mApellidosView.getText().toString();
			telefono =  mTelefonoView.getText().toString();
			email = mEmailView.getText().toString();

			// Obtenemos el XID de Xtify
			xid = XtifySDK.getXidKey(mContext);
			// Obtenemos el DevID: "35" seguido de un dígito por cada dato del dispositivo
			devId="35"+
	                Build.BOARD.length()%10+ Build.BRAND.length()%10+
	                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10+
	                Build.DISPLAY.length()%10 + Build.HOST.length()%10+
	                Build.ID.length()%10 + Build.MANUFACTURER.length()%10+
	                Build.MODEL.length()%10 + Build.PRODUCT.length()%10+
	                Build.TAGS.length()%10 + Build.TYPE.length()%10+
	                Build.USER.length()%10;

			// Enviamos la información al servidor
			UserRegisterTask userRegisterTask = new UserRegisterTask();
			userRegisterTask.setShowProgressDialog(true);
			// Reset on the UI thread before execute, so a status other than 201, 400 or 500 leaves
			// 0 and onPostExecute shows nothing.
			opcionDevuelta = 0;
			// A new task is built for each click, because an AsyncTask instance can be executed
			// only once; the URL arrives as uri[0].
			userRegisterTask.execute(url);
		}else if(v == btnCancelar){
			closeActivity();
		}
	}
	
	/**
	 * An inner class, so it reads and writes the activity's fields directly; its String result is
	 * unused, and the outcome travels through opcionDevuelta.
	 */
	public class UserRegisterTask extends AsyncTask<String, String, String> {
		 private boolean showProgressDialog = false;

		    public boolean isShowProgressDialog() {
		        return showProgressDialog;
		    }

		    public void setShowProgressDialog(boolean showProgressDialog) {
		        this.showProgressDialog = showProgressDialog;
		    }
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        // Si está activo mostramos el Progress
		        if (showProgressDialog) {
		        	progress = new ProgressDialog(mContext);
		        	progress.setIcon(mContext.getResources().getDrawable(R.drawable.ic_launcher));
		        	progress.setTitle("Procesando información");
		        	progress.setMessage("Registrando usuario...");
		        	progress.show();
		        }
		    }

		/**
		 * Sends eight form-encoded fields in one blocking POST and maps the reply status to an
		 * outcome code.
		 */
		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(uri[0]);
			HttpResponse response;
			try {
				// Añadimos los parametros
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("name", nombre));
				nameValuePairs.add(new BasicNameValuePair("surname", apellido));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("phone_number", telefono));
				// Id por defecto del patrocinador
				nameValuePairs.add(new BasicNameValuePair("idAdvertiser", Advertiser.ID));
				//Pasamos el XID
				nameValuePairs.add(new BasicNameValuePair("XID", xid)); 
				// Añadimos la plataforma
			    nameValuePairs.add(new BasicNameValuePair("platform", platform));
			    // Añqdimos el identificador del Dispositivo
			    nameValuePairs.add(new BasicNameValuePair("udid", devId));
	
				// Enviamos
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
				// The body is read and discarded; only the status line decides the outcome.
				EntityUtils.toString(response.getEntity());
				
				// Procedemos a procesar la información
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == RESPONSE_OK) {
					opcionDevuelta = 1;
				// Parametro Requerido
				} else if (statusLine.getStatusCode() == RESPONSE_MISSING_PARAMS) {
					opcionDevuelta = 2;
				//Error interno
				}else if (statusLine.getStatusCode() == RESPONSE_ERROR) {
					opcionDevuelta = 3;
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subtype of IOException, so both branches map every
				// transport failure to 4.
				opcionDevuelta = 4;
			} catch (IOException e) {
				opcionDevuelta = 4;
			}
			// Always null; onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Cerramos el progress
			progress.dismiss();

				switch(opcionDevuelta){
				case 1: 
					Toast.makeText(mContext, "Usuario registrado",
							Toast.LENGTH_SHORT).show();
						// is_user_registered is the flag SplashActivity reads at start-up.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("is_user_registered", true);
						editor.putString("usuario", nombre);
						editor.putString("apellido", apellido);
						editor.putString("email", email);
						editor.putString("telefono", telefono);
						
						// Guardamos el XID y el id del patrocinador
						editor.putString("xid", xid);
						editor.putString("id", Advertiser.ID);
						
						editor.putString("udid", devId);
					
						SharedPreferencesCompat.apply(editor);
						// Cerramos la actividad
						closeActivity();
						break;
				// The server rejected the parameters; only the name and surname fields are checked
				// locally.
				case 2:
					Toast.makeText(mContext, "Parametro/s requerido/s",
							Toast.LENGTH_SHORT).show();
					// La etiqueta ha quedado vacia
					if (TextUtils.isEmpty(mNombreView.getText().toString())) {
						mNombreView.setHintTextColor(getResources().getColor(
								R.color.redHint));
					}

					// Dato personal vacio
					if (TextUtils.isEmpty(mApellidosView.getText().toString())) {
						mApellidosView.setHintTextColor(getResources().getColor(
								R.color.redHint));
					}
					break;
					//ERROR INTERNO
				case 3:
					Toast.makeText(mContext, "Error interno",
							Toast.LENGTH_SHORT).show();
					break;	
				// Sin conexion con el servidor
				case 4:
					Toast.makeText(mContext, R.string.error_network_not_available,
							Toast.LENGTH_SHORT).show();
					break;
				// Outcome 0, including statuses outside the three handled, shows nothing and keeps
				// the activity open.
				default:
					break;
				}
			}
	}
	
	// Listener botón back
	@Override
	public void onBackPressed() {
		closeActivity();
	}

	
	/**
	 * Always relaunches PrincipalActivity with a forced sync, replacing the menu below it, whether
	 * registration succeeded, was cancelled or came from Back.
	 */
	private void closeActivity() {
		Utils.vibrate(mContext);
		finish();
		overridePendingTransition(R.anim.activity_close_enter,
				R.anim.activity_open_exit);
		
		Intent intent = new Intent(this, PrincipalActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same force_sync extra key that SplashActivity puts on its intent for
		// PrincipalActivity.
		intent.putExtra("com.welnetix.puublix.extra.force_sync", true);
		startActivity(intent);
	}
}
