/*
 * Deletes one stored notification from the notifications provider, picked by the id extra of each
 * intent handled on the service's worker thread, and broadcasts the same id once a row is really
 * removed.
 */
package net.welnetix.GymAndSlim.components;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.util.Debug;

public class DeleteNotificationService extends IntentService {

	public DeleteNotificationService() {
		super("DeleteNotificationService");
		Debug.Log("Iniciando DeleteNotificationService...");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {

			// A missing extra yields -1, so such intents delete nothing and send no broadcast.
			long idNotification = intent.getLongExtra("com.welnetix.puublix.extra.notification_id", -1);

			if (idNotification != -1) {

				Uri oneUri = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI, idNotification);

				int cont = getApplicationContext().getContentResolver().delete(oneUri, null, null);

				// A zero count means no row had that id, and listeners are not told.
				if (cont > 0) {
					Intent i = new Intent("com.welnetix.puublix.action.remote_delete_notification");
					i.putExtra("com.welnetix.puublix.extra.notification_id", idNotification);

					//Enviar broadcast
					sendBroadcast(i);

					Debug.Log("Notificacion eliminada");
				} else
					Debug.Log("No se encontro la notificacion en la BD");
			}
		} catch (Exception ex) {
			// Any failure is only logged, so the service carries on with the next intent.
			Debug.LogError(ex);
		}
	}
}
