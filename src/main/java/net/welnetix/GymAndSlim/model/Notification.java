package net.welnetix.GymAndSlim.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import net.welnetix.GymAndSlim.components.provider.NotificationsContract;
import net.welnetix.GymAndSlim.util.Debug;

/**
 * Notification that persists itself and its images, videos and locations through the
 * ContentResolver; setContext() must be called first. Sorted newest first.
 */
public class Notification extends NotificationBase implements IActiveRecord,
		Comparable<Notification> {

	/**
	 * Context necesario para poder realizar operaciones con con el
	 * ContentResolver
	 */
	private Context mContext;

	/**
	 * Parámetro que nos permite saber si esta notificación está o se pretende
	 * en la multiselección ejecutada por el usuario; En caso afirmativo, el
	 * parámetro tomará valor "true" y en caso contrario, "false".
	 */
	private boolean mSelected;

	/**
	 * Sirve como etiqueta dependiendo del uso que queremos darle
	 */
	private String mTag;

	/*******************
	 * Getters/Setters
	 ****************************/

	/**
	 * Establece el context necesario para poder llevar a cabo posteriores
	 * operaciones con el ContentResolver
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Retorna el estado del parámetro que guarda si la multiselección de la
	 * notificación está o no presente.
	 * 
	 * @return En caso afirmativo, el parámetro tomará valor "true" y en caso
	 *         contrario, "false".
	 */
	public boolean isSelected() {
		return mSelected;
	}

	/**
	 * Establece un valor al parámetro que guarda si la notificación está o se
	 * pretende en la multiselección.
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * Este método permite adjuntar una etiqueta a la notificación para ser
	 * utilizado por alguna parte del programa con relación a la misma nofificación
	 * 
	 * @param tag
	 */
	public void setTag(String tag) {
		this.mTag = tag;
	}

	/*******************
	 * <I>IActiveRecord</I> methods implementation
	 ****************************/

	/**
	 * Guarda en su totalidad (en todos los ContentProviders a los que está
	 * vinculada) la notificación en base de datos. Cada uno agrupado por
	 * apartados en caso de que contenga: videos, imagenes y localizaciones.
	 * 
	 * @return El <i>id_notification</i> de la notificación una vez insertada en
	 *         base de datos o -1 en caso de que no haya podido ser insertada.
	 */
	@Override
	public long save() {

		// Unlike delete() and update(), there is no context check here; a null context throws
		// NullPointerException.
		ContentResolver contentResolver = mContext.getContentResolver();

		// Valores a insertar
		ContentValues basicNotificationInfo = new ContentValues();

		// The record keeps its own _id, so the child rows below can use get_id() rather than the
		// id returned by insert.
		basicNotificationInfo.put("_id", get_id());
		basicNotificationInfo.put("version", getVersionCode());
		basicNotificationInfo.put("id_category", getCategory());
		// The creation time is the moment of saving, not a value from the notification.
		basicNotificationInfo.put("created_at", System.currentTimeMillis());
		basicNotificationInfo.put("start_date", getStartDate());
		basicNotificationInfo.put("end_date", (Long) getEndDate(NotificationBase.DATE_FORMAT.MILISECONDS));
		basicNotificationInfo.put("title", getTitle());
		basicNotificationInfo.put("description", getDescription());
		// Every saved notification starts as unread.
		basicNotificationInfo.put("is_new", 1);

		// Se inserta la notificación y obtenemos su identificador en caso de
		// que se pueda insertar

		Uri notificationUri = contentResolver.insert(
				NotificationsContract.Notifications.CONTENT_URI, basicNotificationInfo);
		// Throws if insert returned null or a last segment that is not a number.
		long newNotificationID = Long.parseLong(notificationUri.getLastPathSegment());

		Debug.Log("Registro insertado en la tabla "
				+ "tbl_notifications" + " con id " + newNotificationID);

		// Child rows are only written once the parent row exists.
		if (newNotificationID != -1) {
			// Si se ha desado correctamente se guardan todos sus apartados
			saveImages(contentResolver);
			saveVideos(contentResolver);
			saveLocations(contentResolver);
		}

		return newNotificationID;

	}

	/**
	 * Guarda las imágenes de la notificación y se le asigna como imagen de
	 * portada la primera imagen de refiere en su lista de imágenes.
	 * 
	 * @param contentResolver
	 */
	private void saveImages(ContentResolver contentResolver) {

		ContentValues imageNotificationInfo;
		Uri recordUri;
		List<String> imagesUri = getURIImages();

		// Si hay imagenes asociadas a la notificación
		if (imagesUri != null && imagesUri.size() > 0) {

			String coverImage = null;
			String imgUri;
			for (int i = 0; i < imagesUri.size(); i++) {
				imgUri = imagesUri.get(i);
				// The cover is taken from index 0, matching the order of getURIImages().
				if (i == 0) {
					coverImage = imgUri;
				}
				imageNotificationInfo = new ContentValues();
				imageNotificationInfo.put("id_notification", get_id());
				imageNotificationInfo.put("image_url", imgUri);
				recordUri = contentResolver.insert(
						NotificationsContract.Images.CONTENT_URI, imageNotificationInfo);
				Debug.Log("Registro insertado en la tabla "
						+ "tbl_images" + " con id "
						+ recordUri.getLastPathSegment() + ": " + imgUri);

			}
			// Se les asigna la primera como imagen de portada.
			if (coverImage != null) {
				// Runs after all image rows are inserted, as a separate update of the parent row.
				updateCoverImage(coverImage);
			}
		}
	}

	private void saveVideos(ContentResolver contentResolver) {

		ContentValues videoNotificationInfo;
		Uri videoUri;
		List<String> videos = getVideos();

		// Si hay videos asociados a la notificación
		if (videos != null) {
			for (String urlVideo : videos) {
				videoNotificationInfo = new ContentValues();
				videoNotificationInfo.put("id_notification", get_id());
				videoNotificationInfo.put("url_video", urlVideo);

				videoUri = contentResolver.insert(
						NotificationsContract.Videos.CONTENT_URI, videoNotificationInfo);
				Debug.Log("Registro insertado en la tabla "
						+ "tbl_videos" + " con id "
						+ videoUri.getLastPathSegment());
			}
		}

	}

	private void saveLocations(ContentResolver contentResolver) {

		ContentValues locationInfo;
		Uri locationUri;
		List<NotificationLocation> locations = getLocations();

		if (locations != null) {
			for (NotificationLocation location : locations) {
				locationInfo = new ContentValues();
				locationInfo.put("id_notification", get_id());
				locationInfo.put("country", location.getCountry());
				locationInfo.put("city", location.getCity());
				locationInfo.put("address", location.getAddress());
				locationInfo.put("alias", location.getAlias());
				locationInfo.put("latitude", location.getLatitude());
				locationInfo.put("longitude", location.getLongitude());

				locationUri = contentResolver.insert(
						NotificationsContract.Locations.CONTENT_URI, locationInfo);
				Debug.Log("Registro insertado en la tabla "
						+ "tbl_locations" + " con id "
						+ locationUri.getLastPathSegment());
			}
		}
	}

	/**
	 * Actualiza el valor del parámetro <i>coverImage</i> en el
	 * <i>ContentProvider</i> de las notificaciones.
	 * 
	 * @param uriCoverImage
	 */
	private void updateCoverImage(String uriCoverImage) {
		Uri update = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI,
				Long.parseLong(get_id()));
		ContentValues updateValue = new ContentValues();
		updateValue.put("cover_image", uriCoverImage);

		mContext.getContentResolver().update(update, updateValue, null, null);
	}

	@Override
	public boolean delete() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de "
							+ Notification.class.getSimpleName()
							+ " a traves del metodo setContext(Context)");
		}

		Uri delete = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI,
				Long.parseLong(get_id()));
		int rowsAffected = mContext.getContentResolver().delete(delete, null, null);
		// False when no row with this id existed.
		return rowsAffected > 0;
	}

	public boolean markAsRead() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de "
							+ Notification.class.getSimpleName()
							+ " a traves del metodo setContext(Context)");
		}

		Uri update = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI,
				Long.parseLong(get_id()));
		ContentValues updateValue = new ContentValues();
		// 0 marks the notification as read; save() writes 1 for new.
		updateValue.put("is_new", 0);
		int rowsAffected = mContext.getContentResolver().update(update, updateValue, null, null);
		return rowsAffected > 0;
	}

	@Override
	public boolean update() {
		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de "
							+ Notification.class.getSimpleName()
							+ " a traves del metodo setContext(Context)");
		}

		ContentResolver contentResolver = mContext.getContentResolver();
		Uri update = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI,
				Long.parseLong(get_id()));

		ContentValues updateValue = new ContentValues();
		updateValue.put("version", getVersionCode());
		updateValue.put("id_category", getCategory());
		// created_at is reset to now on every update, so sort order by creation date changes after
		// an update.
		updateValue.put("created_at", System.currentTimeMillis());
		updateValue.put("start_date", getStartDate());
		updateValue.put("end_date", (Long) getEndDate(NotificationBase.DATE_FORMAT.MILISECONDS));
		updateValue.put("title", getTitle());
		updateValue.put("description", getDescription());
		// The cover from this object is written here, then saveImages() below overwrites it with
		// the first image when images exist.
		updateValue.put("cover_image", getCoverImage());
		updateValue.put("is_new", isNew() ? 1 : 0);

		int rowsAffected = contentResolver.update(update, updateValue, null, null);

		// Nos cargamos las entradas correspondientes en la tabla de
		// imagenes, videos y localizaciones
		Uri delete = NotificationsContract.Images.CONTENT_URI;
		// Child rows are deleted and re-inserted instead of being merged, so the stored lists
		// always match this object's lists exactly.
		contentResolver.delete(delete, "id_notification" + " = ?",
				new String[] { get_id() });

		delete = NotificationsContract.Videos.CONTENT_URI;
		contentResolver.delete(delete, "id_notification" + " = ?",
				new String[] { get_id() });

		delete = NotificationsContract.Locations.CONTENT_URI;
		contentResolver.delete(delete, "id_notification" + " = ?",
				new String[] { get_id() });

		// Se almacenan todas las imagenes
		saveImages(mContext.getContentResolver());

		// Se almacenan todas los videos
		saveVideos(mContext.getContentResolver());

		// Se almacenan todas las localizaciones
		saveLocations(mContext.getContentResolver());

		Debug.Log("Registro actualizado: " + (rowsAffected > 0));
		// Child tables are rewritten even when the parent update touched no rows; the result only
		// reflects the parent row.
		return rowsAffected > 0;
	}

	/**
	 * Método que comprueba si un recurso existe o no en nuestro
	 * <i>ContentProvider</i> para esta notificación a través del
	 * <i>_id</i>(id global), único para cada notificación (valga en todos los
	 * proveedores a los que está vinculada).
	 * 
	 * @return <i>true</i> o <i>false</i> en caso de encontrado o no un recurso
	 *         con el mismo <i>_id</i>.
	 */
	public boolean alreadyExist() {

		if (mContext == null) {
			throw new IllegalStateException(
					"Antes de invocar al metodo debe asociar un contexto a la instancia de "
							+ Notification.class.getSimpleName()
							+ " a traves del metodo setContext(Context)");
		}

		boolean result = true;

		String[] projection = new String[] { "_id" };

		Uri update = ContentUris.withAppendedId(NotificationsContract.Notifications.CONTENT_URI,
				Long.parseLong(get_id()));

		// Queries by _id through the item URI; a null cursor counts as not found.
		Cursor mCursor = mContext.getContentResolver().query(update, projection, null, null, null);

		result = mCursor != null && mCursor.getCount() > 0;

		if (mCursor != null) {
			mCursor.close();
		}

		return result;
	}

	@Override
	public Object read() {
		throw new UnsupportedOperationException("Metodo no implementado");
	}

	/*******************
	 * Métodos de la clase <I>Object</I> sobrescritos
	 ****************************/

	@Override
	public String toString() {
		// Throws NullPointerException when the title is null.
		return getTitle().toLowerCase();
	}

	/*******************
	 * <I>Comparable</I> methods implementation
	 ****************************/

	@Override
	public int compareTo(Notification another) {

		// Reversed subtraction sorts newer notifications first.
		long cmp = another.getCreationDate() - getCreationDate();

		// Sign only, a cast to int could overflow for large time differences
		return cmp > 0 ? 1 : (cmp < 0 ? -1 : 0);
	}

}
