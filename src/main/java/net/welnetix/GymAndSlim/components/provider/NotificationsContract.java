package net.welnetix.GymAndSlim.components.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds the provider authority, URIs, MIME types and column names shared by the content provider
 * and its clients.
 */
public final class NotificationsContract {
	/**
	 * Every CONTENT_URI below is built from this authority, so it must match the authority the
	 * provider is registered under.
	 */
	public static final String AUTHORITY = "net.welnetix.provider.GymAndSlim";

	// This class cannot be instantiated
	private NotificationsContract() {
	}

	/**
	 * Contenido de la tabla notificaciones
	 */
	public static final class Notifications implements BaseColumns {

		/**
		 * Row ids come from BaseColumns._ID; the other tables point back to a row here through
		 * their id_notification column.
		 */
		public static final String TABLE_NAME = "tbl_notifications";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/notifications");

		// MIME types used for getting a list, or a single notification
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.publiapp.notifications";
		/**
		 * Item and directory types share the same subtype and differ only in the cursor base type.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.publiapp.notifications";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Notifications.IS_NEW + ", "
				+ Notifications.CREATED_AT + " DESC";

		// Coumns definitions
		public static final String VERSION_CODE = "version";
		public static final String TITLE = "title";
		public static final String DESCRIPTION = "description";
		public static final String CATEGORY = "id_category";
		public static final String START_DATE = "start_date";
		public static final String END_DATE = "end_date";
		public static final String COVER_IMAGE = "cover_image";
		public static final String CREATED_AT = "created_at";

		/**
		 * Sorted ascending first, so rows with a lower is_new value come before the rest, and each
		 * group runs newest first by creation time.
		 */
		public static final String IS_NEW = "is_new";

	}

	/**
	 * Contenido de la tabla ubicaciones
	 */
	public static final class Locations implements BaseColumns {

		/**
		 * Each location row belongs to one notification through ID_NOTIFICATION.
		 */
		public static final String TABLE_NAME = "tbl_locations";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/locations");

		// MIME types used for getting a list, or a single location
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.publiapp.locations";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.publiapp.locations";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Locations.COUNTRY + " DESC";

		// Locations coumns definitions

		public static final String ID_NOTIFICATION = "id_notification";

		/**
		 * Coordinates are stored separately from the address text.
		 */
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";

		public static final String ADDRESS = "address";
		public static final String CITY = "city";
		public static final String ALIAS = "alias";
		public static final String COUNTRY = "country";

	}

	/**
	 * Contenido de la tabla imagenes
	 */
	public static final class Images implements BaseColumns {

		/**
		 * Each image row belongs to one notification through ID_NOTIFICATION, so a notification
		 * can own several images.
		 */
		public static final String TABLE_NAME = "tbl_images";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/images");

		// MIME types used for getting a list, or a single image
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.publiapp.images";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.publiapp.images";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Images.IMAGE_URL + " DESC";

		// Images coumns definitions

		public static final String ID_NOTIFICATION = "id_notification";
		public static final String IMAGE_URL = "image_url";

	}

	/**
	 * Contenido de la tabla videos
	 */
	public static final class Videos implements BaseColumns {

		/**
		 * Each video row belongs to one notification through ID_NOTIFICATION, so a notification
		 * can own several videos.
		 */
		public static final String TABLE_NAME = "tbl_videos";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/videos");

		// MIME types used for getting a list, or a single video
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.publiapp.videos";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.publiapp.videos";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Videos.URL_VIDEO + " DESC";

		// Videos coumns definitions

		public static final String ID_NOTIFICATION = "id_notification";
		public static final String URL_VIDEO = "url_video";

	}

}
