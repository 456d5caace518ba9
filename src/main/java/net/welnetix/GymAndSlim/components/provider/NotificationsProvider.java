/*
 * Serves a SQLite database of notifications and their image, video and location rows to other
 * components through an Android content provider. A static UriMatcher maps each incoming URI to
 * one of eight codes, covering a whole table or a single row in one of four tables. Every query,
 * insert, update and delete switches on that code to choose the table, and item URIs add an _id
 * filter taken from the second path segment. The inner helper creates the tables and the triggers
 * that clear a notification's child rows. On a version change it first stores a version code in
 * shared preferences, then drops and rebuilds the schema.
 */
package net.welnetix.GymAndSlim.components.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.welnetix.GymAndSlim.util.Debug;
import net.welnetix.GymAndSlim.util.SharedPreferencesCompat;

/**
 * The authority string in the static block must match the one under which this provider is
 * registered, or no URI will match and every method throws IllegalArgumentException.
 */
public class NotificationsProvider extends ContentProvider
{
    private static final String DATABASE_NAME = "puublix_notifications.db";
    /**
     * Raising this number makes the helper run onUpgrade, which drops every table and recreates
     * them empty, so all stored notifications are lost on that change.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * The projection maps are identity maps from column name to column name; passed to
     * SQLiteQueryBuilder, they restrict a query to the listed columns.
     */
    private static HashMap<String, String> sNotificationsProjectionMap;
    private static HashMap<String, String> sImagesProjectionMap;
    private static HashMap<String, String> sVideosProjectionMap;
    private static HashMap<String, String> sLocationsProjectionMap;
    /**
     * Odd codes name a whole table and the following even code names one row of it; the switches
     * below rely on each pair sharing a table.
     */
    private static final int NOTIFICATIONS = 1;
    private static final int NOTIFICATION_ID = 2;
    private static final int IMAGES = 3;
    private static final int IMAGE_ID = 4;
    private static final int VIDEOS = 5;
    private static final int VIDEO_ID = 6;
    private static final int LOCATIONS = 7;
    private static final int LOCATION_ID = 8;
    private static final UriMatcher sUriMatcher;
    /**
     * Created in onCreate and shared by all CRUD methods, each of which opens the database on
     * demand through getWritableDatabase or getReadableDatabase.
     */
    private NotificationsDBHelper mDBHelper;
    
    @Override
    public boolean onCreate()
    {
        // Only the helper object is built here; the database file is created or upgraded on the
        // first getWritableDatabase or getReadableDatabase call, not during provider start-up.
        mDBHelper = new NotificationsDBHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        String strMime = "";
        
        // Collection codes yield a vnd.android.cursor.dir type and item codes a
        // vnd.android.cursor.item type for the same table, so resolvers can tell a row list from a
        // single row.
        switch (sUriMatcher.match(uri))
        {
        case NOTIFICATIONS:
            strMime = "vnd.android.cursor.dir/vnd.publiapp.notifications";
            break;
        
        case NOTIFICATION_ID:
            strMime = "vnd.android.cursor.item/vnd.publiapp.notifications";
            break;

        case IMAGES:
            strMime = "vnd.android.cursor.dir/vnd.publiapp.images";
            break;

        case IMAGE_ID:
            strMime = "vnd.android.cursor.item/vnd.publiapp.images";
            break;

        case VIDEOS:
            strMime = "vnd.android.cursor.dir/vnd.publiapp.videos";
            break;

        case VIDEO_ID:
            strMime = "vnd.android.cursor.item/vnd.publiapp.videos";
            break;
            
        case LOCATIONS:
            strMime = "vnd.android.cursor.dir/vnd.publiapp.locations";
            break;
            
        case LOCATION_ID:
            strMime = "vnd.android.cursor.item/vnd.publiapp.locations";
            break;
            
        default:
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        
        return strMime;
    }

    /**
     * Deleting from tbl_notifications also fires the three BEFORE DELETE triggers, which remove
     * image, video and location rows whose id_notification equals the deleted _id.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        SQLiteDatabase dataBase = mDBHelper.getWritableDatabase();
        String strTargetTable = "";
        // Stays true for collection URIs, where the caller's where clause alone picks the rows;
        // item codes clear it and name the key column for the id filter.
        boolean deleteMultipleRecords = true;
        String columnIdName = "";
        
        int uriMatched = sUriMatcher.match(uri);
        
        switch(uriMatched)
        {
        case NOTIFICATIONS:
        case NOTIFICATION_ID:
            strTargetTable = "tbl_notifications";
            if (uriMatched == NOTIFICATION_ID)
            {
                deleteMultipleRecords = false;
                columnIdName = "_id";
            }
            break;
        
        case IMAGES:
        case IMAGE_ID:
            strTargetTable = "tbl_images";
            if (uriMatched == IMAGE_ID)
            {
                deleteMultipleRecords = false;
                columnIdName = "_id";
            }
            break;
        
        case VIDEOS:
        case VIDEO_ID:
            strTargetTable = "tbl_videos";
            if (uriMatched == VIDEO_ID)
            {
                deleteMultipleRecords = false;
                columnIdName = "_id";
            }
            break;
            
        case LOCATIONS:
        case LOCATION_ID:
            strTargetTable = "tbl_locations";
            if (uriMatched == LOCATION_ID)
            {
                deleteMultipleRecords = false;
                columnIdName = "_id";
            }
            break;
            
        default:
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        
        int count = 0;
        
        if (deleteMultipleRecords)
        {
            count = dataBase.delete(strTargetTable, where, whereArgs);
        }
        else
        {
            // Segment 0 is the table name and segment 1 the row id; the "#" pattern lets only
            // digits through, so notifications/abc never reaches here, and a notification whose
            // TEXT _id has non-digits cannot be deleted by item URI.
            String itemID = uri.getPathSegments().get(1);
            
            // The caller's where clause is ANDed after the id and wrapped in parentheses, so an OR
            // inside it cannot widen the delete beyond that row. For example, where "is_new=1" on
            // notifications/42 becomes "_id=42 AND (is_new=1)".
            count = dataBase.delete(strTargetTable, columnIdName + "=" + itemID +
                    (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
        }
        
        // Observers are notified even when count is 0, so a delete that matched nothing still
        // triggers a refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String strTargetTable = "";
        
        int uriMatched = sUriMatcher.match(uri);
        
        // Only collection URIs are accepted; inserting to an item URI such as images/3 falls to
        // the default case and throws.
        switch (uriMatched)
        {
        case NOTIFICATIONS:
            strTargetTable = "tbl_notifications";
            break;

        case IMAGES:
            strTargetTable = "tbl_images";
            break;

        case VIDEOS:
            strTargetTable = "tbl_videos";
            break;
            
        case LOCATIONS:
            strTargetTable = "tbl_locations";
            break;
            
        default:
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        
        long rowId = db.insert(strTargetTable, null, values);
        
        // A failed insert returns -1, so this check separates success from failure. A notification
        // row's TEXT _id is not its rowid, so its item URI carries the _id that item operations
        // filter on; in the other tables the INTEGER _id is the rowid.
        if (rowId > 0)
        {
            // For notifications the new URI is built from the caller's _id value, for example
            // notifications plus "17" gives notifications/17. The other tables append the
            // generated rowid, such as images/5.
            Uri returnUri = uriMatched == NOTIFICATIONS ? Uri.withAppendedPath(uri, values.getAsString("_id"))
                    : ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(returnUri, null);
            return returnUri;
        }
        
        // Reached when db.insert reports failure, for example a duplicate or missing TEXT _id in
        // tbl_notifications, which breaks its NOT NULL PRIMARY KEY.
        throw new SQLException("Error al insertar fila en " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Runs before any database access, so an unknown column in the projection throws
        // IllegalArgumentException without opening the database.
        checkColumns(uri, projection);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String strDefaultOrder = "";
        
        int uriMatched = sUriMatcher.match(uri);
        
        switch (uriMatched)
        {
        case NOTIFICATIONS:
        case NOTIFICATION_ID:
            queryBuilder.setTables("tbl_notifications");
            strDefaultOrder = NotificationsContract.Notifications.DEFAULT_SORT_ORDER;
            queryBuilder.setProjectionMap(sNotificationsProjectionMap);
            // The row filter goes in through appendWhere and is combined with the caller's
            // selection by SQLiteQueryBuilder, so the selection can only narrow the single-row
            // result.
            if (uriMatched == NOTIFICATION_ID) queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        
        case IMAGES:
        case IMAGE_ID:
            queryBuilder.setTables("tbl_images");
            strDefaultOrder = NotificationsContract.Images.DEFAULT_SORT_ORDER;
            queryBuilder.setProjectionMap(sImagesProjectionMap);
            if (uriMatched == IMAGE_ID) queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
            
        case VIDEOS:
        case VIDEO_ID:
            queryBuilder.setTables("tbl_videos");
            strDefaultOrder = NotificationsContract.Videos.DEFAULT_SORT_ORDER;
            queryBuilder.setProjectionMap(sVideosProjectionMap);
            if (uriMatched == VIDEO_ID) queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
            
        case LOCATIONS:
        case LOCATION_ID:
            queryBuilder.setTables("tbl_locations");
            strDefaultOrder = NotificationsContract.Locations.DEFAULT_SORT_ORDER;
            queryBuilder.setProjectionMap(sLocationsProjectionMap);
            if (uriMatched == LOCATION_ID) queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

        default:
            throw new IllegalArgumentException("URI desconocida " + uri);
        }
        
        // An empty or null sortOrder falls back to the table's DEFAULT_SORT_ORDER from
        // NotificationsContract; any other string is passed to SQL unchanged.
        String orderBy = "";
        if (TextUtils.isEmpty(sortOrder)) orderBy = strDefaultOrder;
        else orderBy = sortOrder;
        
        SQLiteDatabase dataBase = mDBHelper.getReadableDatabase();
        // With a null projection the builder returns every column in the table's projection map;
        // groupBy and having are always null here.
        Cursor queryCursor = queryBuilder.query(dataBase, projection, selection, selectionArgs, null, null, orderBy);
        
        // Registering the cursor on the queried URI lets the notifyChange calls in insert, update
        // and delete tell loaders and observers to requery.
        queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return queryCursor;
    }

    /**
     * Only the notifications table can be updated; image, video and location URIs reach the
     * default case and throw IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = 0;
        
        switch (sUriMatcher.match(uri))
        {
        case NOTIFICATIONS:
            count = db.update("tbl_notifications", values, where, whereArgs);
            break;
        
        case NOTIFICATION_ID:
            // As in delete, the id comes from path segment 1 and the optional where clause is
            // appended in parentheses after an AND.
            String notificationId = uri.getPathSegments().get(1);
            
            count = db.update("tbl_notifications", values,
                    "_id=" + notificationId +
                    (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
            
            break;

        default:
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        
        // Notification goes out on the URI passed in, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /*
     * Verifica la integridad de las columnas de las consultas
     */
    private void checkColumns(Uri uri, String[] projection)
    {
        // Each list repeats the columns of the matching CREATE TABLE in the helper, so adding a
        // column means editing the table definition, this list and the projection map in the
        // static block together.
        String[] available;
        
        switch (sUriMatcher.match(uri))
        {
        case NOTIFICATIONS:
        case NOTIFICATION_ID:
            available = new String[] { "_id",
                    "version",
                    "id_category",
                    "created_at",
                    "start_date",
                    "end_date",
                    "title",
                    "description",
                    "cover_image",
                    "is_new"
            };
            break;
            
        case IMAGES:
        case IMAGE_ID:
            available = new String[] { "_id",
                    "id_notification",
                    "image_url"
            };
            break;
            
        case VIDEOS:
        case VIDEO_ID:
            available = new String[] { "_id",
                    "id_notification",
                    "url_video"
            };
            break;
            
        case LOCATIONS:
        case LOCATION_ID:
            available = new String[] { "_id",
                    "id_notification",
                    "country",
                    "city",
                    "address",
                    "alias",
                    "latitude",
                    "longitude"
            };
            break;
            
        default:
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        
        // A null projection means all columns and skips the check; duplicate names collapse in the
        // sets and pass if the name is known.
        if (projection != null)
        {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            
            // The whole projection is rejected if any single name is missing; for example
            // {"_id","title","foo"} on notifications throws because foo is not listed.
            if (!availableColumns.containsAll(requestedColumns))
                throw new IllegalArgumentException("Columnas desconocidas en la proyeccion de " + uri);
        }
    }
    
    /*
     * Implementacion de la base de datos
     */
    private class NotificationsDBHelper extends SQLiteOpenHelper
    {
        /**
         * A null cursor factory makes queries return default SQLite cursors.
         */
        public NotificationsDBHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once when the database file does not yet exist, and again from onUpgrade after the
         * drops. Tables are created before the triggers because each trigger names tables that
         * must already exist.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Debug.Log("Creando base de datos...");
            // One builder is reused for every statement; setLength(0) after each execSQL empties
            // it so the next statement does not start with the previous text.
            StringBuilder sqlSentenceBuffer = new StringBuilder();
            
            // TABLA DE NOTIFICACIONES
            sqlSentenceBuffer.append("CREATE TABLE ").append("tbl_notifications").append(" (")
                             .append("_id").append(" TEXT NOT NULL PRIMARY KEY,")
                             .append("version").append(" INTEGER,")
                             .append("id_category").append(" INTEGER,")
                             .append("created_at").append(" INTEGER,")
                             .append("start_date").append(" INTEGER,")
                             .append("end_date").append(" INTEGER,")
                             .append("title").append(" TEXT,")
                             .append("description").append(" TEXT,")
                             .append("cover_image").append(" TEXT,")
                             .append("is_new").append(" INTEGER);");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TABLA DE IMAGENES
            sqlSentenceBuffer.append("CREATE TABLE ").append("tbl_images").append(" (")
                             .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                             .append("id_notification").append(" TEXT,")
                             .append("image_url").append(" TEXT);");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TABLA DE VIDEOS
            sqlSentenceBuffer.append("CREATE TABLE ").append("tbl_videos").append(" (")
                             .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                             .append("id_notification").append(" TEXT,")
                             .append("url_video").append(" TEXT);");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TABLA DE LOCATIONES
            sqlSentenceBuffer.append("CREATE TABLE ").append("tbl_locations").append(" (")
                             .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                             .append("id_notification").append(" TEXT,")
                             .append("country").append(" TEXT,")
                             .append("city").append(" TEXT,")
                             .append("address").append(" TEXT,")
                             .append("alias").append(" TEXT,")
                             .append("latitude").append(" TEXT,")
                             .append("longitude").append(" TEXT);");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TRIGGER PARA ELIMINAR REGISTROS RELACIIONADOS A IMAGENES
            sqlSentenceBuffer.append("CREATE TRIGGER delete_records_from_").append("tbl_images")
                             .append(" BEFORE DELETE ON ").append("tbl_notifications")
                             .append(" FOR EACH ROW BEGIN DELETE FROM ").append("tbl_images")
                             .append(" WHERE ").append("tbl_images").append('.')
                             .append("id_notification")
                             .append(" = OLD.").append("_id")
                             .append("; END;");
            
            // Each trigger is BEFORE DELETE FOR EACH ROW on tbl_notifications, so deleting
            // notification "17" first runs DELETE FROM the child table WHERE id_notification =
            // '17'. The three differ only in the child table they clear.
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TRIGGER PARA ELIMINAR REGISTROS RELACIONADOS A VIDEOS
            sqlSentenceBuffer.append("CREATE TRIGGER delete_records_from_").append("tbl_videos")
                             .append(" BEFORE DELETE ON ").append("tbl_notifications")
                             .append(" FOR EACH ROW BEGIN DELETE FROM ").append("tbl_videos")
                             .append(" WHERE ").append("tbl_videos").append('.')
                             .append("id_notification")
                             .append(" = OLD.").append("_id")
                             .append("; END;");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // TRIGGER PARA ELIMINAR REGISTROS RELACIONADOS A LOCATIONES
            sqlSentenceBuffer.append("CREATE TRIGGER delete_records_from_").append("tbl_locations")
                             .append(" BEFORE DELETE ON ").append("tbl_notifications")
                             .append(" FOR EACH ROW BEGIN DELETE FROM ").append("tbl_locations")
                             .append(" WHERE ").append("tbl_locations").append('.')
                             .append("id_notification")
                             .append(" = OLD.").append("_id")
                             .append("; END;");
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            Debug.Log("Base de datos creada correctamente.");
        }

        /**
         * The upgrade does not migrate data: it saves a version code, drops the tables and
         * recreates the schema through onCreate, whatever oldVersion and newVersion are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Must run before the drops below, because it reads the version column of
            // tbl_notifications, which no longer exists once the table is dropped.
            refreshVersionCode(db);
            Debug.Log("Ejecutar actualizacion de la base de datos...");
            StringBuilder sqlSentenceBuffer = new StringBuilder();
            
            // ELIMINAR TABLA DE NOTIFICACIONES
            sqlSentenceBuffer.append("DROP TABLE IF EXISTS ").append("tbl_notifications");
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // ELIMINAR TABLA DE IMAGENES Y TRIGGER
            sqlSentenceBuffer.append("DROP TABLE IF EXISTS ").append("tbl_images").append(';')
                             .append("DROP TRIGGER IF EXIST ").append("tbl_images")
                             .append(".delete_records_from_").append("tbl_images").append(';');
            
            // Each execSQL here receives a drop of a child table plus a trigger statement in one
            // string, separated by semicolons.
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // ELIMINAR TABLA DE VIDEOS Y TRIGGER
            sqlSentenceBuffer.append("DROP TABLE IF EXISTS ").append("tbl_videos").append(';')
                             .append("DROP TRIGGER IF EXIST ").append("tbl_videos")
                             .append(".delete_records_from_").append("tbl_videos").append(';');
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // ELIMINAR TABLA DE LOCATIONES Y TRIGGER
            sqlSentenceBuffer.append("DROP TABLE IF EXISTS ").append("tbl_locations").append(';')
                             .append("DROP TRIGGER IF EXIST ").append("tbl_locations")
                             .append(".delete_records_from_").append("tbl_locations").append(';');
            
            db.execSQL(sqlSentenceBuffer.toString());
            Debug.Log(sqlSentenceBuffer.toString());
            sqlSentenceBuffer.setLength(0);
            
            // Rebuilds the three data tables and the delete triggers with the current schema,
            // leaving them all empty.
            onCreate(db);
        }
        
        /**
         * Stores in default shared preferences, under "last_version_code", one less than the
         * smallest version held in tbl_notifications. For example, rows with versions 7, 9 and 12
         * give min 7 and store "6".
         */
        private void refreshVersionCode(SQLiteDatabase db)
        {
            Debug.Log("Reestableciendo version_code...");
            int versionCode = 0;
            // An aggregate with no GROUP BY yields a single row even on an empty table, so the
            // count test below mostly guards a null cursor.
            Cursor versionCursor = db.query("tbl_notifications",
                    new String[] { "min(version)" },
                    null, null, null, null, null, null);
            
            if ((versionCursor != null) && (versionCursor.getCount() > 0))
            {
                versionCursor.moveToFirst();
                // Subtracting one puts the stored code just below the oldest version held, so that
                // version is not treated as already seen.
                versionCode = versionCursor.getInt(0) - 1;
                versionCursor.close();
            }
            
            Debug.Log("version_code actualizado a " + versionCode);
            
            // Convertir a String el version code
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(NotificationsProvider.this.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            // The code is stored as a String, not an int, so readers of last_version_code must
            // read it with getString and parse it.
            editor.putString("last_version_code", String.valueOf(versionCode));
            // SharedPreferencesCompat.apply commits the editor; it is the only write this provider
            // makes outside its own database.
            SharedPreferencesCompat.apply(editor);
        }
    }
    
    static
    {
        // NO_MATCH is returned for URIs that fit none of the patterns, and every switch in this
        // class turns that into an IllegalArgumentException. "#" accepts only a digit segment, so
        // the item patterns need numeric ids.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "notifications", NOTIFICATIONS);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "notifications/#", NOTIFICATION_ID);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "images", IMAGES);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "images/#", IMAGE_ID);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "videos", VIDEOS);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "videos/#", VIDEO_ID);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "locations", LOCATIONS);
        sUriMatcher.addURI("net.welnetix.provider.GymAndSlim", "locations/#", LOCATION_ID);
        
        // Every key maps to itself, so clients use the same column names as the SQL schema; each
        // key set equals the matching list in checkColumns.
        sNotificationsProjectionMap = new HashMap<String, String>();
        sNotificationsProjectionMap.put("_id", "_id");
        sNotificationsProjectionMap.put("version", "version");
        sNotificationsProjectionMap.put("id_category", "id_category");
        sNotificationsProjectionMap.put("created_at", "created_at");
        sNotificationsProjectionMap.put("start_date", "start_date");
        sNotificationsProjectionMap.put("end_date", "end_date");
        sNotificationsProjectionMap.put("title", "title");
        sNotificationsProjectionMap.put("description", "description");
        sNotificationsProjectionMap.put("cover_image", "cover_image");
        sNotificationsProjectionMap.put("is_new", "is_new");

        sImagesProjectionMap = new HashMap<String, String>();
        sImagesProjectionMap.put("_id", "_id");
        sImagesProjectionMap.put("id_notification", "id_notification");
        sImagesProjectionMap.put("image_url", "image_url");
        
        sVideosProjectionMap = new HashMap<String, String>();
        sVideosProjectionMap.put("_id", "_id");
        sVideosProjectionMap.put("id_notification", "id_notification");
        sVideosProjectionMap.put("url_video", "url_video");
        
        sLocationsProjectionMap = new HashMap<String, String>();
        sLocationsProjectionMap.put("_id", "_id");
        sLocationsProjectionMap.put("id_notification", "id_notification");
        sLocationsProjectionMap.put("country", "country");
        sLocationsProjectionMap.put("city", "city");
        sLocationsProjectionMap.put("address", "address");
        sLocationsProjectionMap.put("alias", "alias");
        sLocationsProjectionMap.put("latitude", "latitude");
        sLocationsProjectionMap.put("longitude", "longitude");
    }
}
