package net.welnetix.GymAndSlim.components;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.xtify.sdk.api.XtifyBroadcastReceiver;
import com.xtify.sdk.api.XtifySDK;

import net.welnetix.GymAndSlim.asynctask.UserRegisterTask;
import net.welnetix.GymAndSlim.util.Consts;
import net.welnetix.GymAndSlim.util.Debug;

/**
 * Receives push callbacks from the Xtify SDK and routes each message payload to a local service.
 */
public class XtifyNotifier extends XtifyBroadcastReceiver {
	private SharedPreferences preferences;
	private String xid = "";
	private String url = Consts.BASE_URL_SERVICE + "api/regdevice";
	private static final String NOTIFICATION_TITLE = "com.xtify.sdk.NOTIFICATION_TITLE";
	private static final String NOTIFICATION_CONTENT = "com.xtify.sdk.NOTIFICATION_CONTENT";

	private static final String PAYLOAD_DELETE_ID_NOTIFICATION = "data.deleteNotification";
	private static final String PAYLOAD_NEW_ID_NOTIFICATION = "data.newNotification";
	private static final String PAYLOAD_NEW_PERSONAL_NOTIFICATION = "data.newPersonalNotification";

	@Override
	public void onMessage(Context context, Bundle msgExtras) {
		Debug.Log("-- Notificacion recibida");

		Debug.Log("Titulo_Notificacion: "
				+ msgExtras.getString(NOTIFICATION_TITLE));
		Debug.Log("Contenido_Notificacion: "
				+ msgExtras.getString(NOTIFICATION_CONTENT));

		// The receiver only decides which service handles the payload; the actual delete or
		// download work runs in the started service. A payload with none of the keys starts none.
		Intent next = getIntentService(context, msgExtras);
		if (next.getComponent() != null) {
			context.startService(next);
		}

	}

	/**
	 * Permite obtener el intent que sera ejecutado desde el servicio xtify
	 */
	private Intent getIntentService(Context context, Bundle extras) {
		// Later branches overwrite the target class, so when several payload keys arrive together
		// the last matching one wins, with a personal notification taking precedence.
		Intent next = new Intent();

		// Obtener id_notification
		String deleteNotification = extras
				.getString(XtifyNotifier.PAYLOAD_DELETE_ID_NOTIFICATION);
		String newGeneralNotification = extras
				.getString(XtifyNotifier.PAYLOAD_NEW_ID_NOTIFICATION);
		String newPersonalNotification = extras
				.getString(XtifyNotifier.PAYLOAD_NEW_PERSONAL_NOTIFICATION);

		if (deleteNotification != null) {
			Debug.Log("Eliminar notificacion con id " + deleteNotification);

			// Eliminar Notificacion de la(s) tabla(s)
			next.setClass(context, DeleteNotificationService.class);
			// Long.parseLong throws NumberFormatException on a non-numeric id, which aborts
			// onMessage before any service is started.
			next.putExtra("com.welnetix.puublix.extra.notification_id",
					Long.parseLong(deleteNotification));
		}

		if (newGeneralNotification != null) {
			Debug.Log("Descargar nueva(s) notificacion(es) general(es)"
					+ newGeneralNotification);

			// Descargar notificaciones
			next.setClass(context, ContentSyncService.class);
		}

		if (newPersonalNotification != null) {
			Debug.Log("Descargar nueva notificacion personal con versionCode "
					+ newPersonalNotification);

			// Descargar notificaciones
			next.setClass(context, ContentSyncService.class);
			// These extras tell ContentSyncService to fetch one personal item rather than the
			// general content set.
			next.putExtra("com.welnetix.puublix.extra.sync_personal_content", true);
			next.putExtra("com.welnetix.puublix.extra.id_personal_content",
					newPersonalNotification);
		}

		return next;
	}

	@Override
	public void onRegistered(Context context) {
		Debug.Log("-- SDK registerd");

		Debug.Log("XID is: " + XtifySDK.getXidKey(context));
		Debug.Log("GCM registrationId is: "
				+ XtifySDK.getRegistrationId(context));

		// Obtiene el xid actual
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty default means a first-time install never triggers the re-registration below.
		xid = preferences.getString("xid", "");

		// Consulta si el xid no es nulo o vacio y si ha cambiado
		if (!xid.equals(null) && !xid.equals("")
				&& !xid.equals(XtifySDK.getXidKey(context))) {
			// Instancia y ejecuta la tarea que actualiza el xid
			UserRegisterTask userRegisterTask = new UserRegisterTask();
			userRegisterTask.setmContext(context);

			// The registration task receives the endpoint as its single execute argument.
			userRegisterTask.execute(url);
		}
	}

	@Override
	public void onC2dmError(Context context, String errorId) {
		Debug.Log("ErrorId: " + errorId);
	}

}
