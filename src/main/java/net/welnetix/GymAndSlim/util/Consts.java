/*
 * Holds the string keys and addresses that the app's classes share: preference names, the service
 * address with the endpoint and image URLs built from it, user registration field names, and
 * intent extra and action names. Nothing is computed beyond string concatenation when the class
 * initializes. Senders and readers must use the same constant for each exchange, as
 * WalkthroughActivity does when it puts EXTRA_FORCE_SYNC on the intent for PrincipalActivity and
 * passes GOOGLE_GCM_SENDER_ID to XtifySDK.start.
 */
package net.welnetix.GymAndSlim.util;

public class Consts {

    //Claves de elementos de preferencias de la app
    public static final String PREF_USER_REGISTERED = "is_user_registered";
    /**
     * The stored preferences are keyed by these strings, not by the constant names. Renaming a
     * value therefore leaves anything saved under the old string unread.
     */
    public static final String PREF_IS_FIRST_APP_RUN = "is_first_app_run";
    public static final String PREF_ISSUE_VIBRATION = "issue_vibration";
    public static final String PREF_ISSUE_SOUND = "issue_sound";
    public static final String PREF_ISSUE_NOTIFICATION = "issue_notification";
    public static final String PREF_DESCRIPTION_TEXT_SIZE_INDEX = "description_text_size";
    public static final String PREF_SETTINGS_FIRST_RUN = "preferences_first_run";
    public static final String PREF_LAST_VERSION_CODE = "last_version_code";
    public static final String PREF_MAIN_MENU_FIRST_RUN = "main_menu_first_run";
    public static final String PREF_NOTIFICATION_LIST_FIRST_RUN = "notification_list_first_run";
    public static final String PREF_INFO_FIRST_RUN = "info_first_run";

    //Dirección del servicio
    public static final String BASE_URL_SERVICE = System.getProperty("gymandslim.base_url", "http://www.app-server.example/");
    /**
     * BASE_URL_SERVICE is read once from the system property "gymandslim.base_url" when Consts
     * initializes, with a fixed default. Setting the property later changes none of these static
     * finals. The default ends in a slash, so the paths appended here carry no leading slash, and
     * a property value must also end in one.
     */
    public static final String BASE_URI_SERVER_IMAGES = BASE_URL_SERVICE + "img/advrec/245/notifications";
    public static final String WS_REQUEST_GENERAL_UPDATE = BASE_URL_SERVICE + "api/Notification/";
    public static final String WS_REQUEST_PERSONAL_UPDATE = BASE_URL_SERVICE + "api/PersonalNotification/";
    public static final String URL_APP_ICON = BASE_URL_SERVICE + "img/advrec/245/logo.png";
    /**
     * URL_WEB_DEVELOPER is not built from BASE_URL_SERVICE, so the system property leaves it
     * unchanged.
     */
    public static final String URL_WEB_DEVELOPER = "http://www.developer.example/contact.php#contacto";

    //Nombres de los datos de usuario para la registración de exitosa
    public static final String USER_MAIL = "email";
    /**
     * These values are field names, several of them Spanish words. Code that builds or reads
     * registration data must use these exact strings rather than anything derived from the English
     * constant names.
     */
    public static final String USER_NAME = "usuario";
    public static final String USER_SURNAME = "apellido";
    public static final String USER_PHONE = "telefono";
    public static final String USER_XID = "xid";
    public static final String USER_UDID = "udid";
    public static final String USER_ID_ADVERTISER = "id";

    //Parámetro EXTRA donde especificamos la llamada desde Action o desde intent interno
    public static final String EXTRA_NOTIFICATION = "com.welnetix.puublix.extra.notification";
    /**
     * Extras and actions share one dotted prefix, but they are matched only as whole strings.
     * Changing a value is safe only when every reader and writer goes through the constant.
     */
    public static final String EXTRA_SYNC_SERVICE_RESULT = "com.welnetix.puublix.extra.sync_service_result";
    public static final String EXTRA_CALENDAR_DATE = "com.welnetix.puublix.extra.calendar_date";
    public static final String EXTRA_IMAGES_PATHS = "com.welnetix.puublix.extra.images_paths";
    public static final String EXTRA_FROM_STATUS_BAR = "com.welnetix.puublix.extra.from_status_bar";
    public static final String EXTRA_STATUSBAR_NOTIFICATION_ID = null;
    public static final String EXTRA_NUM_NOTIFICATIONS = "com.welnetix.puublix.extra.num_notifications";
    public static final String EXTRA_NOTIFICATION_FILTER = "com.welnetix.puublix.extra.notification_filter";
    public static final String EXTRA_ID_PERSONAL_CONTENT = "com.welnetix.puublix.extra.id_personal_content";
    public static final String EXTRA_POS_IMAGE_SELECTED = "com.welnetix.puublix.extra.pos_image_selected";
    public static final String EXTRA_FORCE_SYNC = "com.welnetix.puublix.extra.force_sync";
    public static final String EXTRA_SYNC_PERSONAL_CONTENT = "com.welnetix.puublix.extra.sync_personal_content";

    public static final String EXTRA_CALLER = null;
    /**
     * Each action string is compared in full wherever an intent is built or filtered with it. A
     * value edited here must also match any copy declared outside Java code.
     */
    public static final String ACTION_SYNC_RESULT = "com.welnetix.puublix.action.ACTION_SYNC_RESULT";
    public static final String ACTION_REMOTE_ADD_NOTIFICATION = "com.welnetix.puublix.action.remote_add_notification";
    public static final String ACTION_REMOTE_UPDATE_NOTIFICATION = "com.welnetix.puublix.action.remote_update_notification";
    public static final String ACTION_REMOTE_DELETE_NOTIFICATION = "com.welnetix.puublix.action.remote_delete_notification";

    //Extras de la notificación
    public static final String EXTRA_NOTIFICATION_ID = "com.welnetix.puublix.extra.notification_id";
    /**
     * These extras carry one notification's fields between screens. Each must be read back with
     * the same key it was put under.
     */
    public static final String EXTRA_NOTIFICATION_TITLE = "com.welnetix.puublix.extra.notification_title";
    public static final String EXTRA_NOTIFICATION_DESCRIPTION = "com.welnetix.puublix.extra.notification_description";
    public static final String EXTRA_NOTIFICATION_COVER_IMAGE_NAME = "com.welnetix.puublix.extra.notification_cover_image";
    public static final String EXTRA_NOTIFICATION_LOCATIONS = "com.welnetix.puublix.extra.notification_locations";
    public static final String EXTRA_TITLE_SCREEN_RES_ID = "com.welnetix.puublix.extra.title_screen_res_id";

    //Extras para registro de usuario
    public static final String EXTRA_USER_NAME = "com.welnetix.puublix.extra.user_name";
    /**
     * Unlike the other two registration extras, this value has no "user_" segment. Use the
     * constant rather than rebuilding the key from a pattern.
     */
    public static final String EXTRA_USER_DESCRIPTION = "com.welnetix.puublix.extra.description";
    public static final String EXTRA_USER_PHONE_NUMBER = "com.welnetix.puublix.extra.user_phone";

    //Datos de acceso a GCM
    public static final String GOOGLE_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";



}
