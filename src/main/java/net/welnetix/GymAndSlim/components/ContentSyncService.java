package net.welnetix.GymAndSlim.components;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.model.Advertiser;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.model.NotificationBase;
import net.welnetix.GymAndSlim.ui.DetailNotificationActivity;
import net.welnetix.GymAndSlim.ui.PrincipalActivity;
import net.welnetix.GymAndSlim.util.Consts;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;
import net.welnetix.GymAndSlim.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that downloads notifications from the server, stores them through the content
 * provider and reschedules itself with AlarmManager; it stops itself once the sync task has
 * finished.
 */
public class ContentSyncService extends Service {

	/**
	 * Cuando es iniciado por la actividad:
	 * Provoca que la accion el resultado de la operacion sea informado mediante un
	 * Intent remoto enviado en broadcast con el filtro ACTION_SYNC_RESULT 
	 * 
	 * Intent.putExtra(EXTRA_ACTIVITY_REQUEST, (boolean) true);
	 */
	public static final String EXTRA_ACTIVITY_REQUEST = "intent.extra.activity_request";
	/**
	 * Expressed in minutes: 24 * 60 = 1440, so one general sync a day.
	 */
	public static final int TIME_BETWEEN_GENERAL_SYNC_REQUEST = 24 * 60;
	/**
	 * Minutes to wait before retrying a personal notification the server could not yet provide.
	 */
	public static final int TIME_BETWEEN_PERSONAL_SYNC_REQUEST = 60;   

	private final String ACTION_NETWORK_STATE_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private List<Notification> mNotificationsDownloaded;
	private SharedPreferences mPreferences;
	private Context mContext;
	private int mNumberOfNewNotifications;
	/**
	 * Set just before stopSelf; while it is false, onDestroy starts the service again.
	 */
	boolean mControlledShutdown = false;
	private Handler mTimerHandler = new Handler();
	private boolean isRegisteredNetworkListener = false;
	private BroadcastReceiver networkStateListener;
	private Intent remoteIntent;
	/**
	 * Read anew on every onStartCommand, so it reflects the most recent start request.
	 */
	boolean isExternalRequest;//La actividad me ha solicitado la sincornizacion?
	

	public enum SyncResult {
		NEW_NOTIFICATIONS, NO_UPDATES, INFO_NOT_AVAILABLE
	}

	public ContentSyncService() {
		networkStateListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The connectivity broadcast carries "noConnectivity" as true only when the
				// network is lost.
				boolean networkDown = intent.getBooleanExtra("noConnectivity", false);
				if (networkDown) {
					Debug.Log("(networkListener) Se ha perdido la conexion de red");
				} else {
					Debug.Log("(networkListener) Se ha establecido la conexion de red");
					// Each time the network comes up while the listener is registered, another
					// sync task is started.
					requestSyncContent(); //Intentar sincronizacion
				}
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.Log("Iniciando servicio de sincronizacion ContentSyncService...");
		mContext = getApplicationContext();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// With START_STICKY the system may redeliver a null intent after killing the process; it
		// counts as a start with no extras, the scheduled sync.
		remoteIntent = intent != null ? intent : new Intent();
		isExternalRequest = remoteIntent.getBooleanExtra(EXTRA_ACTIVITY_REQUEST, false);
		
		//Programar proxima sincronizacion
		scheduledContentSync(mContext, 0, false);

		if(isExternalRequest){//Ejecucion inmediata desde actividad
			requestSyncContent();
		}else{
			//Si no es desde actividad
			if(!Utils.networkAvailable(mContext)){
				//Esperar a tener red
				IntentFilter intentNetFilter = new IntentFilter(ACTION_NETWORK_STATE_CHANGE);
				// Registered only on this path; isRegisteredNetworkListener lets onDestroy
				// unregister it just once.
				registerReceiver(networkStateListener, intentNetFilter);
				isRegisteredNetworkListener = true;
				// 1000 * 60 * 10 ms = 10 minutes; if no network appears in that time, the service
				// stops itself as a controlled shutdown.
				mTimerHandler.postDelayed(destroyAfterWait, 1000 * 60 * 10); // Tomar 10 min para la red, sino cerrar
			}else{
				requestSyncContent();
			}
		}

		return START_STICKY;
	}

	/**
	 * Iniciar AsyncTask para Sincronizar informacion con el servidor
	 */
	private void requestSyncContent(){
		boolean isPersonalNotification = false;
		SyncTask syncTask = new SyncTask(); 	

		// A personal sync is chosen only by an extra on the last start intent; that intent's id
		// becomes the personal URL segment.
		if(remoteIntent.getBooleanExtra("com.welnetix.puublix.extra.sync_personal_content", false)){
			isPersonalNotification = true;
			syncTask.syncPersonalNotification = true;
			syncTask.idPersonalNotification = remoteIntent.getStringExtra("com.welnetix.puublix.extra.id_personal_content");
		}

		//Invocar AsynTask
		syncTask.execute(isPersonalNotification);
	}

	/**
	 * Programar la siguiente ejecucion
	 * 
	 * @param context contexto con el que se programa la alarma
	 * @param delay minutos hasta la proxima ejecucion (0 para el intervalo general)
	 * @param isPersonal si la sincronizacion es de una notificacion personal
	 */
	public void scheduledContentSync(Context context, int delay, boolean isPersonal) {

		Debug.Log("Programando proxima sincronizacion " + (isPersonal? "personal..." : "general..."));

		Intent i = new Intent(context, ContentSyncService.class);

		if (isPersonal) {
			i.putExtra("com.welnetix.puublix.extra.sync_personal_content", true);
			// Reads the id from the current remoteIntent, so only call this with isPersonal true
			// while a personal request is in progress.
			i.putExtra("com.welnetix.puublix.extra.id_personal_content", remoteIntent.getStringExtra("com.welnetix.puublix.extra.id_personal_content"));
			// PendingIntents that differ only in their extras are one; the item's own data keeps
			// one retry per personal item.
			i.setData(Uri.fromParts("personal", remoteIntent.getStringExtra("com.welnetix.puublix.extra.id_personal_content"), null));
		}

		//Instancia de calendario
		Calendar timeToExec = Calendar.getInstance();
		//Agregar minutos de retraso para la proxima ejecucion
		timeToExec.add(Calendar.MINUTE, delay == 0 ? TIME_BETWEEN_GENERAL_SYNC_REQUEST : delay);
		
		// One request code per kind: each call replaces the earlier general alarm, or the earlier
		// retry of the same personal item, and the personal request keeps its own extras instead of
		// reusing the general one's PendingIntent.
		PendingIntent pIntent = PendingIntent.getService(context, isPersonal ? 1 : 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// RTC_WAKEUP wakes the device at that wall-clock time.
		alarm.set(AlarmManager.RTC_WAKEUP, timeToExec.getTimeInMillis(), pIntent);

		Debug.Log("Fecha de proxima sincronizacion: " + Debug.TimeUtil.formatTimeString(timeToExec.getTimeInMillis(), Debug.TimeUtil.SHORT_FULL_DATE_FORMAT));
	}

	@Override
	public void onDestroy() {
		if (isRegisteredNetworkListener == true) {
			unregisterReceiver(networkStateListener);
			networkStateListener = null;
		}

		mTimerHandler.removeCallbacks(destroyAfterWait);

		// An unplanned destruction, such as a system kill, starts the service again with an intent
		// that has no extras.
		if (mControlledShutdown == false) { // restart service
			Intent i = new Intent(this, ContentSyncService.class);
			startService(i);
		}

		Debug.Log("Finalizada ejecucion de ContextSyncService");

		super.onDestroy();
	}

	/**
	 * Runs when the network wait times out; it marks the shutdown as controlled so onDestroy does
	 * not restart the service.
	 */
	private Runnable destroyAfterWait = new Runnable() {
		@Override
		public void run() {
			mControlledShutdown = true;
			stopSelf();
		}
	};


	/**
	 * Performs the HTTP request and database writes off the main thread, then reports or notifies
	 * on the main thread.
	 */
	private class SyncTask extends AsyncTask<Boolean, Void, SyncResult> {

		public String idPersonalNotification;
		public boolean syncPersonalNotification = false;

		StringBuilder uriSyncService;

		@Override
		protected void onPreExecute() {//Previo a la ejecucion de la tarea
			super.onPreExecute();
			
			//Dependiendo del tipo de servicio construir url de servicio
			if(syncPersonalNotification){
				// The URL is built here on the UI thread, before doInBackground reads
				// uriSyncService.
				uriSyncService = new StringBuilder();
				uriSyncService.append(Consts.WS_REQUEST_PERSONAL_UPDATE);
				uriSyncService.append(idPersonalNotification);

			}else{
				//Construir url
				uriSyncService = new StringBuilder();
				uriSyncService.append(Consts.WS_REQUEST_GENERAL_UPDATE);
				uriSyncService.append(Advertiser.ID).append('/');
				// Incremental sync: sends the highest version code saved so far, or "0" the first
				// time.
				uriSyncService.append(mPreferences.getString("last_version_code", "0"));
			}
			
			Debug.Log("URL de servicio : " + uriSyncService.toString());

		}

		@Override
		protected SyncResult doInBackground(Boolean... params) {
			Intent broadcastIntent = null;

			boolean isPersonalNotification = params[0];

			//Inicializar con Resultado INFO_NOT_AVAILABLE
			SyncResult syncResult = SyncResult.INFO_NOT_AVAILABLE;

			//Hacer la solicitud al servidor
			HttpResponse serverResponse = requestUpdateToServer();

			if (serverResponse != null) {
				switch (serverResponse.getStatusLine().getStatusCode()) {

				case HttpStatus.SC_OK://200 Hay datos para actualizar
				// 410 is handled the same way as 200, as a response that carries data.
				case HttpStatus.SC_GONE://410 Hay datos para actualizar

					Debug.Log("Hay nuevas notificaciones disponibles");

					HttpEntity responseEntity = serverResponse.getEntity();

					if (responseEntity != null) {

						try {
							String strJsonResponse = convertStreamToString(responseEntity.getContent());

							if (strJsonResponse != null) {

								mNotificationsDownloaded = getNotificationsFromJson(strJsonResponse);

								if (mNotificationsDownloaded != null) {									

									mNumberOfNewNotifications = mNotificationsDownloaded.size();

									Debug.Log("Descargadas " + mNumberOfNewNotifications + " notificaciones");

									//Preparando para llevar registro del last versioncode a guardar
									int lastVersionCode = -1;

									for (Notification notification : mNotificationsDownloaded){

										//Guardar el ultimo versioncode recibido por el servidor
										if (notification.getVersionCode() > lastVersionCode)
											lastVersionCode = notification.getVersionCode();


										notification.setContext(mContext);
										// An existing row is updated and a new one is saved; the
										// broadcast intent is created only for the first
										// notification, so its action follows that one.
										if (notification.alreadyExist()) {	
											notification.update();			

											if (broadcastIntent == null) {
												broadcastIntent = new Intent("com.welnetix.puublix.action.remote_update_notification");
												broadcastIntent.putExtra("com.welnetix.puublix.extra.notification", notification);
												Debug.Log("Instanciado Intent de actualizacion");
											}
										} else {
											notification.save();

											if (broadcastIntent == null) {
												broadcastIntent = new Intent("com.welnetix.puublix.action.remote_add_notification");
											}
											Debug.Log("Instanciado Intent de agregacion");
										}
									}

									//Enviar intent remoto de agregacion o actualizacion de notificacion
									sendBroadcast(broadcastIntent);

									// Only the general sync moves last_version_code forward; a
									// personal download leaves it unchanged.
									if(!isPersonalNotification)
										updateLastVersionCode(lastVersionCode);

									syncResult = SyncResult.NEW_NOTIFICATIONS;
								}else	
									syncResult = SyncResult.NO_UPDATES;
							}
						} catch (Exception e) {
							Debug.LogError(e);
						} finally {
							try {
								responseEntity.consumeContent();
							} catch (IOException txtEx) {
								Debug.LogError(txtEx);
							}
						}
					}
					break;

				case HttpStatus.SC_NO_CONTENT://204 no hay datos para actualizar
				case HttpStatus.SC_NOT_FOUND://404 no hay datos para actualizar				            	
					Debug.Log("No hay nuevas notificaciones disponibles");
					syncResult = SyncResult.NO_UPDATES;
					break;

				// 423 keeps INFO_NOT_AVAILABLE, which for a personal sync leads to a retry in 60
				// minutes in onPostExecute.
				case HttpStatus.SC_LOCKED:
					syncResult = SyncResult.INFO_NOT_AVAILABLE;
					break;
				}
			}

			//Se finaliza con la eliminacion de notificaciones ya expiradas localmente
			deleteExpiredNotifications();

			return syncResult;
		}

		@Override
		protected void onPostExecute(SyncResult syncResult) {
			//Intent remoto para notificar resultado de peticion
			//dependiendo del origen que realiza la Sincronizacion
			if(isExternalRequest){
				Intent remoteResultIntent = new Intent("com.welnetix.puublix.action.ACTION_SYNC_RESULT"); 

				Bundle remoteBundle = new Bundle();
				remoteBundle.putSerializable("com.welnetix.puublix.extra.sync_service_result", syncResult);

				//Si hay nuevas notificaciones enviar el numero recibido
				if(syncResult == SyncResult.NEW_NOTIFICATIONS)
					remoteBundle.putInt("com.welnetix.puublix.extra.num_notifications", mNumberOfNewNotifications);

				remoteResultIntent.putExtras(remoteBundle);
				sendBroadcast(remoteResultIntent);

			}else{//Sincronizacion obtenida desde sistema (AlarmManager) //no informar

				if (syncResult == SyncResult.NEW_NOTIFICATIONS){
					//Preparar status bar notification
					Intent intent = null;

					// With several notifications the status bar opens the main list; with one it
					// opens that notification's detail view.
					if(mNotificationsDownloaded.size() > 1){                		
						intent = new Intent(mContext, PrincipalActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else { 
						Notification notification = mNotificationsDownloaded.get(0);
						intent = new Intent(mContext, DetailNotificationActivity.class);
						intent.putExtra("com.welnetix.puublix.extra.notification", notification);
						intent.putExtra("com.welnetix.puublix.extra.from_status_bar", true);
					}			

					//Revisar las preferencias del usuario...
					if (mPreferences.getBoolean("issue_notification", true)) {
						createStatusBarNotification(intent, mNotificationsDownloaded.size());
					}               	
				}else if(syncResult == SyncResult.INFO_NOT_AVAILABLE && syncPersonalNotification){
					//Reprogramar la sincronizacion para pasados 60 minutos si fue una request de notificacion personal
					scheduledContentSync(mContext, TIME_BETWEEN_PERSONAL_SYNC_REQUEST , true);
				}
			}

			// Every finished task stops the service as a controlled shutdown, so onDestroy does
			// not restart it.
			mControlledShutdown = true;
			stopSelf();
		}

		/**
		 * Eliminar las notificaciones ya expiradas
		 */
		private void deleteExpiredNotifications() {

			Cursor cExpiredNotifications = null;
			String[] projection = {"_id", "end_date"};

			try {
				//Consultar las notificaciones con fecha de expiracion menor a la actual
				cExpiredNotifications = getContentResolver().query(
						NotificationsContract.Notifications.CONTENT_URI, 
						projection, 
						"end_date < ?", 
						new String[]{String.valueOf(System.currentTimeMillis())}, null);

				if (cExpiredNotifications != null) {
					if (cExpiredNotifications.getCount() > 0) {
						Debug.Log("Eliminar notificaciones caducadas...");
					}

					Uri oneUri;
					while (cExpiredNotifications.moveToNext()) {
						long idNotification = cExpiredNotifications.getLong(cExpiredNotifications.getColumnIndex("_id"));
						oneUri = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI, idNotification);

						if (getContentResolver().delete(oneUri, null, null) > 0) 
							Debug.Log("Eliminada la notificacion con id " + idNotification);
					}	
				}
			} catch(Exception ex) {
				Debug.Log("Se ha producido una excepcion intentando eliminar las notificaciones caducadas");
				Debug.LogError(ex);
			}finally {
				if (cExpiredNotifications != null) 
					cExpiredNotifications.close();    			
			}
		}

		private void createStatusBarNotification(Intent intent, int countUpdates) {            	
			int icon = R.drawable.ic_launcher;

			String tickerText = getResources().getQuantityString(R.plurals.ticker_new_update, countUpdates, countUpdates);

			long when = System.currentTimeMillis();            	

			PendingIntent contentIntent = PendingIntent.getActivity(
					mContext, 
					0, 
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			//Instanciar Notification
			android.app.Notification notification = new android.app.Notification(
					icon, 
					getResources().getString(R.string.app_name) + ": " + tickerText, 
					when);		

			//Otras flag
			notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
			notification.defaults = android.app.Notification.DEFAULT_LIGHTS;

			//Preferencias del usuario
			if (mPreferences.getBoolean("issue_sound", true)) 
				notification.defaults |= android.app.Notification.DEFAULT_SOUND;  

			//Revisar las preferencias del usuario
			if (mPreferences.getBoolean("issue_vibration", true)) 
				notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;

			notification.setLatestEventInfo(
					mContext, 
					getResources().getString(R.string.app_name), 
					tickerText, 
					contentIntent);            	

			//Numero de notificaciones encoladas
			notification.number = countUpdates;

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// A fixed id of 100 means each new status bar notification replaces the previous one.
			nm.notify(100, notification);
		}

		private void updateLastVersionCode(int versionCode){
			SharedPreferences.Editor edit = mPreferences.edit();
			// Stored as a string because onPreExecute reads it back with getString to build the
			// URL.
			edit.putString("last_version_code", String.valueOf(versionCode));
			SharedPreferencesCompat.apply(edit);
			Debug.Log("Nuevo last_version_code registrado: " + versionCode);
		}

		private HttpResponse requestUpdateToServer() {
			//si la version del API es anterior deshabilitar Keep-Alive
			Utils.disableConnectionReuseIfNecessary();

			//Realizar la peticion
			HttpGet requestGetUpdate = new HttpGet(uriSyncService.toString());

			HttpResponse response = null;

			// Configurar los timeouts
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			//Set the default socket timeout (SO_TIMEOUT) 
			//in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			try {
				// Any failure, including a timeout, gives a null response, which doInBackground
				// treats as INFO_NOT_AVAILABLE.
				response = httpclient.execute(requestGetUpdate);
			} catch (Exception ex) {
				requestGetUpdate.abort();
				Debug.LogError(ex);
			}
			return response;
		}

		/*
		 * Convert InputStream to String
		 */
		private String convertStreamToString(InputStream in_stream) {

			BufferedReader reader = new BufferedReader(new InputStreamReader(in_stream));
			StringBuilder buffer = new StringBuilder();
			String strLine = null;

			try {
				while ((strLine = reader.readLine()) != null) {
					// readLine drops line breaks, so the lines are joined with nothing between
					// them; this suits JSON.
					buffer.append(strLine);
				}
			} catch (IOException e) {
				Debug.LogError(e);
				// A read error returns null rather than a partly read body.
				buffer = null;
			} finally {
				try {
					in_stream.close();
				} catch (IOException e) {
					Debug.LogError(e);
				}
			}

			return buffer != null ? buffer.toString() : null;
		}

		/**
		 * @param strJson
		 *            String json respuesta del servicio
		 * @return Coleccion notificacion del servicio Web
		 */
		public List<Notification> getNotificationsFromJson(String strJson) {

			List<Notification> notifications = new ArrayList<Notification>();

			//Renombrar las etiquetas que nos interesan para el obbjeto notification
			strJson = strJson.replace("\"id\":", "\"_id\":");

			try {
				JSONObject job = new JSONObject(strJson);

				// Obtener el array de notificaciones
				JSONArray jArrayNotifications = job.getJSONArray("notifications");

				//Gson para crear objeto modelo
				Gson jsonParser = new Gson();

				for (int i = 0; i < jArrayNotifications.length(); i++) {

					Notification notification = jsonParser.fromJson(jArrayNotifications.getString(i), Notification.class);

					//Convertir el long que esta en segundos en milisegundos
					long time = notification.getStartDate() * 1000;   
					notification.setStartDate(time);

					time = (long) notification.getEndDate(NotificationBase.DATE_FORMAT.MILISECONDS) * 1000;
					notification.setEndDate(time);

					//Agregar la notificacion a filtrada a la coleccion solo si no ha caducado
					if (time > System.currentTimeMillis())
						notifications.add(notification);                  
				}

				// An empty result becomes null so the caller can report NO_UPDATES.
				if (notifications.size() == 0)
					notifications = null;

				return notifications;
			} catch (JSONException e) {
				Debug.LogError(e);
			}

			return null;
		}
	}	

}
