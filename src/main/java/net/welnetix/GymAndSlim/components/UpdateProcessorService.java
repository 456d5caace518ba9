package net.welnetix.GymAndSlim.components;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;

import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.Utils;

/**
 * Removes the cached image folder and then touches the notifications table through the provider.
 */
public class UpdateProcessorService extends IntentService {

	private Context mContext;

	public UpdateProcessorService() {
		super("UpdateProcessorService");
		Debug.Log("Iniciando UpdateProcessorService...");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		mContext = getApplicationContext();

		//Eliminar el directorio de imagenes, accion que se realiza antes de comprobar la actualizacion
		deleteImageFolder();

		//Consultar la tabla de notificaciones
		verifyDatabaseUpdate();		
	}

	private void deleteImageFolder() {
		//Eliminar la carpeta de imagenes
		//Solo si la memoria es accesible
		if (Utils.isExternalStorageAvailable(true)) {
			File imagesDirectory = new File(Environment.getExternalStorageDirectory(), ".Puublix");

			if (imagesDirectory.exists()) {		
				// The directory is removed recursively with a shell rm; the process is waited on, so
				// the deletion is done when the next step starts, and then destroyed, closing its pipes.
				String strDeleteCommand = "rm -r " + imagesDirectory.getPath();
				Runtime runtime = Runtime.getRuntime();
				try {
					Process process = runtime.exec(strDeleteCommand);
					process.waitFor();
					process.destroy();
					Debug.Log("Directorio de imagenes eliminado");
				} catch (Exception e) {
					Debug.LogError(e);
				}
			}
		}
	}
	
	/**
	 * Only opens and closes a cursor on the table; the query alone makes the provider open its
	 * database.
	 */
	private void verifyDatabaseUpdate(){
		//Consultar table notificaciones	   		
		Cursor cursor = mContext.getContentResolver().query(
				NotificationsContract.Notifications.CONTENT_URI,
				new String[]{"_id"},
				null, null, null);

		if (cursor != null)
			cursor.close();
	}
}
