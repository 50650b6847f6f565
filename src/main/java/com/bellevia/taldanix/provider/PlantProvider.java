/*
 * Exposes the plant, history, location and tag tables of one SQLite database through Android's
 * content-provider interface. Each operation runs the incoming URI through the shared static
 * matcher, picks a table in its collection or single-row form, builds a WHERE clause with the
 * selection helpers and runs it on the shared database helper; the write operations then notify
 * observers of that URI under the conditions each one checks. The helper is created in onCreate
 * from a path chosen between the databases and cache folders, so onCreate must run before any
 * other call, and an update on the refresh URI closes and replaces it. For delete and update, the
 * selection argument names a single column whose values are joined with OR; it is not a full
 * clause.
 */
package com.bellevia.taldanix.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;
import taldanix.list.PlantDatabaseHelper;

/**
 * This is a content provider that mediates access to the plant database.
 *
 * It serves four tables: plant_table, history_table, location_table and tags_table, each as a whole
 * or as a single row by id, plus a refresh_helper URI that reopens the database.
 *
 * A static UriMatcher maps incoming URI's to constant codes. URI's that match none of the patterns
 * make the operations throw an *UnsupportedOperationException*.
 */
public class PlantProvider extends ContentProvider {

    /**
     * Shared by every operation and replaced by the refresh branch of update, so code must not
     * keep its own reference to an older helper or database.
     */
    public PlantDatabaseHelper dbHelper;
    /**
     * Set once in onCreate; used to resolve the database path and to reach the ContentResolver for
     * change notifications.
     */
    public Context c;
    // Codes returned by the UriMatcher
    private static final int ID_REFRESH_HELPER = 1000000;
    /**
     * Codes come in pairs: the even hundred is the whole table and the next value is one row
     * addressed by a numeric id.
     */
    private static final int PLANTS = 100;
    private static final int PLANT = 101;
    private static final int HISTORYENTRIES = 200;
    private static final int HISTORY = 201;
    private static final int LOCATIONS = 300;
    private static final int LOCATION = 301;
    private static final int TAGS = 400;
    private static final int TAG = 401;



    /**
     * uriMatcher is a UriMatcher. It takes a Uri and returns the appropriate number in the switch case depending on the case.
     */

    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * With NO_MATCH as the root code, unmatched URIs return -1 and fall to each switch's default.
     * "#" matches digits only, so a path such as plant_table/abc matches nothing and throws
     * UnsupportedOperationException.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Clients must build their URIs with this exact authority, or no pattern will match.
        String authority = "com.example.taldanix";
        matcher.addURI(authority, "refresh_helper/#", ID_REFRESH_HELPER);
        matcher.addURI(authority, "plant_table", PLANTS);
        matcher.addURI(authority, "plant_table/#", PLANT);
        matcher.addURI(authority, "history_table", HISTORYENTRIES);
        matcher.addURI(authority, "history_table/#", HISTORY);
        matcher.addURI(authority, "location_table", LOCATIONS);
        matcher.addURI(authority, "location_table/#", LOCATION);
        matcher.addURI(authority, "tags_table", TAGS);
        matcher.addURI(authority, "tags_table/#", TAG);

        return matcher;
    }



    public PlantProvider(){
    }

    /**
     * Creates the database helper from the provider's context and the resolved database path.
     **/
    @Override
    public boolean onCreate() {
        // The context is stored before the helper is built because getDatabasePath needs it here,
        // and every later notification uses it.
        c = getContext();
        Log.v("PlantProvider", "onCreate called for PlantProvider.");
        // The path is resolved only at this point and again on a refresh, so a database that moves
        // between folders is seen only after a refresh.
        dbHelper = new PlantDatabaseHelper(c, getDatabasePath(c));

        return true;
    }

    /**
     * Returns the path of the database in the app's databases folder, unless only a copy in the
     * cache folder exists, in which case that copy's path is returned.
     */
    public static String getDatabasePath(Context context) {

        // The primary location is the databases folder beside the files folder, for example <app
        // data dir>/databases/plants_db.
        String primaryPath = context.getApplicationContext().getFilesDir().getParent()
                + File.separator
                + "databases"
                + File.separator
                + "plants_db";

        String secondaryPath = context.getApplicationContext().getCacheDir()
                + File.separator
                + "plants_db";

        String databasePath = primaryPath;
        // Falls back to the cache copy only when it exists and the primary does not. If both
        // exist, or neither does, the primary path is used.
        if (getDatabaseFileFromPath(secondaryPath).exists() &&
                !getDatabaseFileFromPath(primaryPath).exists()) {
            databasePath = secondaryPath;
        }

        Log.v("PlantProvider", "Using database path: " + databasePath);
        return databasePath;
    }

    /**
     * Only builds a File object and logs whether it exists, with its last-modified time and size;
     * it neither creates nor opens the file.
     */
    public static File getDatabaseFileFromPath(String databasePath) {

        Log.v("PlantProvider", "getDatabaseFileFromPath, path: "+databasePath);
        File databasefile = new File(databasePath);

        if (databasefile.exists()) {
            Log.v("PlantProvider", "Database file still exists. Last modified: "+ databasefile.lastModified()+", size: "+databasefile.length());
        } else {
            Log.v("PlantProvider", "Database file does not exist");
        }
        return databasefile;
    }

    /**
     * Where it all comes together. This is where the queries are built.
     */

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Matches the URI, runs the query for that table, then registers the cursor for change
        // notifications on the same URI. A later notifyChange on that URI from insert, update,
        // delete or bulkInsert then reaches observers of the cursor.
        Log.v("PlantProvider", "Entering method query, the one with the switch case");
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case PLANTS:
                Log.v("PlantProvider", "Switch casing to PLANTS");
                cursor = dbHelper.getReadableDatabase().query("plant_table", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            /* this case is for the single plant, not all plants.
            builds query of the form "WHERE id = '<id>'", where the ContentUris.parseId(Uri) method
            returns the ID that forms the last path segment of the incoming URI.
             */
            case PLANT:
                Log.v("PlantProvider", "Switch casing to PLANT");
                // The URI id is added to the caller's clause with AND, and selectionArgs still
                // bind any placeholders in that clause. For example, selection "name = ?" with id
                // 7 becomes "name = ? AND id = '7'".
                cursor = dbHelper.getReadableDatabase().query("plant_table", projection,
                        plantIdSelection(selection, ContentUris.parseId(uri)), selectionArgs,
                        null, null, sortOrder);
                break;

            case HISTORYENTRIES:
                Log.v("PlantProvider", "Switch casing to HISTORYENTRIES");
                cursor = dbHelper.getReadableDatabase().query("history_table", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;

            case HISTORY:
                Log.v("PlantProvider", "Switch casing to HISTORYENTRY");
                Log.v("PlantProvider", "Entering method queryHistoryEntry");

                // If the caller supplies a selection, arguments or a sort order, the id in the URI
                // is ignored and the whole history table is filtered by the caller's clause. The
                // id path below is used only when all three are null.
                if (selection != null || selectionArgs != null || sortOrder != null) {

                    cursor = dbHelper.getReadableDatabase().query("history_table", projection,
                            selection, selectionArgs, null, null, sortOrder);

                } else {

                    // no selection given: take the id from the path after the table name
                    String uriString = uri.toString();
                    String matchString = "history_table";
                    int matchStart = uriString.indexOf(matchString);
                    // skip the table name and the following slash
                    int matchEnd = matchStart + matchString.length() + 1;


                    String timeStampStr = uriString.substring(matchEnd);
                    Log.d("PlantProvider", "id extracted from uri string: "+timeStampStr);
                    selectionArgs = new String[] {timeStampStr};

                    // The id is bound as an argument rather than concatenated. This raw query
                    // returns every column and does not use projection.
                    String sqlQuery = "SELECT * FROM history_table WHERE id = ?";
                    Log.d("PlantProvider", sqlQuery);

                    cursor = dbHelper.getReadableDatabase().rawQuery(sqlQuery, selectionArgs);
                }
                break;

            case LOCATIONS:
                Log.v("PlantProvider", "Switch casing to LOCATIONS");
                cursor = dbHelper.getReadableDatabase().query("location_table", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case LOCATION:
                Log.v("PlantProvider", "Switch casing to LOCATION");
                cursor = dbHelper.getReadableDatabase().query("location_table", projection,
                        locationIdSelection(selection, ContentUris.parseId(uri)), selectionArgs,
                        null, null, sortOrder);
                break;

            case TAGS:
                Log.v("PlantProvider", "Switch casing to TAGS");
                cursor = dbHelper.getReadableDatabase().query("tags_table", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case TAG:
                Log.v("PlantProvider", "Switch casing to TAG");
                cursor = dbHelper.getReadableDatabase().query("tags_table", projection,
                        tagIdSelection(selection, ContentUris.parseId(uri)), selectionArgs,
                        null, null, sortOrder);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A cursor is returned for every matched URI. Unmatched URIs have already thrown, so
        // cursor is always assigned here.
        cursor.setNotificationUri(c.getContentResolver(), uri);
        return cursor;
    }

    /**
     * Only collection URIs are accepted, and each inserts one row into its table. A single-row URI
     * such as plant_table/5 falls to default and throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        logValues("inserting", values, uri);
        long id;
        Uri returnUri;
        switch (uriMatcher.match(uri)) {

            case PLANTS:
                id = dbHelper.getWritableDatabase().insert("plant_table", null, values);
                // SQLiteDatabase.insert returns -1 on failure; any id that is not above zero
                // throws SQLException instead of returning a URI. On success with id 5, the result
                // is the contract's CONTENT_URI with "/5" appended.
                if (id > 0) {
                    returnUri = ContentUris.withAppendedId(
                            PlantContract.CONTENT_URI, id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;

            case HISTORYENTRIES:
                id = dbHelper.getWritableDatabase().insert("history_table", null, values);
                if (id > 0) {
                    returnUri = ContentUris.withAppendedId(
                            HistoryContract.CONTENT_URI, id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;

            case LOCATIONS:
                id = dbHelper.getWritableDatabase().insert("location_table", null, values);
                if (id > 0) {
                    returnUri = ContentUris.withAppendedId(
                            LocationContract.CONTENT_URI, id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;

            case TAGS:
                id = dbHelper.getWritableDatabase().insert("tags_table", null, values);
                if (id > 0) {
                    returnUri = ContentUris.withAppendedId(
                            TagsContract.CONTENT_URI, id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Only reached after a successful insert, because each failure branch throws first.
        c.getContentResolver().notifyChange(uri, null);
        return returnUri;

    }

    /**
     * The second argument is a column name and the third its values. buildOrSelection turns "id"
     * with {"3","9"} into "id = ?  OR  id = ?", which deletes rows 3 and 9. A null column or a
     * null value array gives a null clause, so a collection URI then deletes every row in the
     * table.
     */
    @Override
    public int delete(Uri uri, String s, String[] strings) {
        logOperation("deleting", s, strings, uri);
        // Kept because s is overwritten by buildOrSelection below, and the notification test needs
        // what the caller passed.
        String originalSelection = s;
        int returnValue;
        switch (uriMatcher.match(uri)) {
            case PLANTS:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("plant_table",
                        s, strings);
                break;

            case PLANT:
                s = buildOrSelection(s, strings);
                // On single-row URIs, the OR clause built from the caller's column is joined with
                // AND to the URI's id clause. With a null column, only the id clause remains.
                returnValue = dbHelper.getWritableDatabase().delete("plant_table",
                       plantIdSelection(s, ContentUris.parseId(uri)), strings);
                break;

            case HISTORYENTRIES:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("history_table",
                        s, strings);
                break;

            case HISTORY:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("history_table",
                        historyIdSelection(s, ContentUris.parseId(uri)), strings);
                break;

            case LOCATIONS:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("location_table",
                        s, strings);
                break;

            case LOCATION:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("location_table",
                        locationIdSelection(s, ContentUris.parseId(uri)), strings);
                break;

            case TAGS:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("tags_table",
                        s, strings);
                break;

            case TAG:
                s = buildOrSelection(s, strings);
                returnValue = dbHelper.getWritableDatabase().delete("tags_table",
                        tagIdSelection(s, ContentUris.parseId(uri)), strings);
                break;

            default:
                throw new UnsupportedOperationException();
        }
        // Observers are notified when rows were removed, or when the caller gave no selection,
        // even if nothing was deleted.
        if (originalSelection == null||returnValue>0){
            c.getContentResolver().notifyChange(uri, null);
        }

        return returnValue;
    }

    /**
     * Uses the same column-and-values convention as delete. It returns the number of rows changed,
     * or 1 or 0 for the refresh URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Logging is skipped for the refresh URI, and any exception from logging is caught. A null
        // values object, which makes keySet fail inside logValues, therefore does not stop the
        // update.
        if (uriMatcher.match(uri)!=ID_REFRESH_HELPER) {
            try {
                logValues("updating", values, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int returnValue;
        switch (uriMatcher.match(uri)) {

            case PLANTS:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("plant_table", values, selection, selectionArgs);
                break;

            case PLANT:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("plant_table", values, plantIdSelection(selection, ContentUris.parseId(uri)), selectionArgs);
                break;

            case HISTORYENTRIES:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("history_table", values, selection, selectionArgs);
                break;

            case HISTORY:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("history_table", values, historyIdSelection(selection, ContentUris.parseId(uri)), selectionArgs);
                break;

            case LOCATIONS:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("location_table", values, selection, selectionArgs);
                break;

            case LOCATION:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("location_table", values, locationIdSelection(selection, ContentUris.parseId(uri)), selectionArgs);
                break;

            case TAGS:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("tags_table", values, selection, selectionArgs);
                break;

            case TAG:
                selection = buildOrSelection(selection, selectionArgs);
                returnValue = dbHelper.getWritableDatabase().update("tags_table", values, tagIdSelection(selection, ContentUris.parseId(uri)), selectionArgs);
                break;

            // reopens the database and reports whether it is intact
            case ID_REFRESH_HELPER:
                // The helper is rebuilt so the path is resolved again, which picks up a database
                // moved between the databases and cache folders. The old helper is closed first.
                dbHelper.close();
                dbHelper = new PlantDatabaseHelper(c, getDatabasePath(c));
                // Opening the new helper's database here means the integrity check runs on the
                // file at the newly resolved path.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Integrity is reported as 1 when the check passes and 0 otherwise. Only a passing
                // check leads to the notification below.
                returnValue = db.isDatabaseIntegrityOk()?1:0;
                break;


            default:
                throw new UnsupportedOperationException();
        }
        // An update that changes no rows, or a failed integrity check, sends no notification.
        if (returnValue > 0) {
            c.getContentResolver().notifyChange(uri, null);
        }
        return returnValue;
    }

    /**
     * Collection URIs map to the "dir" MIME type and single-row URIs to the "item" type, each
     * ending in the table name.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            // MIME types for plants
            case PLANTS:
                return "vnd.android.cursor.dir/com.example.taldanix"
                        + "/plant_table";
            case PLANT:
                return "vnd.android.cursor.item/com.example.taldanix"
                        + "/plant_table";

            // MIME types for history entries
            case HISTORYENTRIES:
                return "vnd.android.cursor.dir/com.example.taldanix"
                        + "/history_table";
            case HISTORY:
                return "vnd.android.cursor.item/com.example.taldanix"
                        + "/history_table";

            // MIME types for locations
            case LOCATIONS:
                return "vnd.android.cursor.dir/com.example.taldanix"
                        + "/location_table";
            case LOCATION:
                return "vnd.android.cursor.item/com.example.taldanix"
                        + "/location_table";

            // MIME types for tags
            case TAGS:
                return "vnd.android.cursor.dir/com.example.taldanix"
                        + "/tags_table";
            case TAG:
                return "vnd.android.cursor.item/com.example.taldanix"
                        + "/tags_table";

            // The refresh URI reports the single-plant item type, although it addresses no row.
            case ID_REFRESH_HELPER:
                return "vnd.android.cursor.item/com.example.taldanix"
                        + "/plant_table";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Turns a column name and its values into "column = ?  OR  column = ?  OR ...",
     * one placeholder per value. Returns null if either is null.
     */
    public static String buildOrSelection(String s, String[] strings) {
        // The loop adds one "column = ?  OR  " for every value but the last, and a final "column =
        // ?" is then appended. With {"4"} the loop runs zero times and the result is "id = ?". An
        // empty array also runs zero times and still yields one placeholder.
        if (s == null || strings == null) {
            return null;
        } else {
            String returnString = "";
            for (int i = 0; i < strings.length - 1; i++) {
                returnString += s + " = ?  OR  ";
            }
            returnString += s + " = ?";
            logOperation(" OR ", returnString, strings, null);
            return returnString;
        }
    }

    /**
     * Prefixes the caller's clause with AND only when it is neither null nor empty. The id is
     * written into the SQL as a quoted literal; being a long, it holds only digits and an optional
     * minus sign. For example, null and 12 give "id = '12'".
     */
    public static String plantIdSelection(String selection, long id) {
        String where = "";
        if (!TextUtils.isEmpty(selection)) {
            where += selection + " AND ";
        }
        where +="id = '"+id+"'";
        return where;
    }

    /**
     * Builds the same clause as plantIdSelection; it is used for single history rows in delete and
     * update.
     */
    public static String historyIdSelection(String selection, long id) {
        String where = "";
        if (!TextUtils.isEmpty(selection)) {
            where += selection + " AND ";
        }
        where +="id = '"+id+"'";
        return where;
    }


    /**
     * Builds the same clause as plantIdSelection for single location rows.
     */
    public static String locationIdSelection(String selection, long id) {
        String where = "";
        if (!TextUtils.isEmpty(selection)) {
            where += selection + " AND ";
        }
        where += "id = '" + id + "'";
        return where;
    }


   /**
    * Builds the same clause as plantIdSelection for single tag rows.
    */
   public static String tagIdSelection(String selection, long id) {
        String where = "";
        if (!TextUtils.isEmpty(selection)) {
            where += selection + " AND ";
        }
        where += "id = '" + id + "'";
        return where;
    }

    /**
     * Writes the operation name, the URI (or "null" when none is given) and the selection, then
     * each argument on its own debug line. A null or empty argument array logs no arguments.
     */
    public static void logOperation(String where, String whereString, String[] wherevals, Uri test) {
        Log.d("PlantProvider", where+" on "+(test==null?"null":test)+
                " selection = "+whereString+" selectionArgs = ");
        if(wherevals != null && wherevals.length > 0) {
            for (String val: wherevals) {
                Log.d("PlantProvider", val+" ");
            }
        }
    }

    /**
     * Logs every key and value pair at debug level. The values object must not be null, because
     * keySet is called on it directly.
     */
    public static void logValues(String message, ContentValues values, Uri uri) {
        Log.d("PlantProvider", message+" on "+uri);
        for (String key: values.keySet()) {
            Log.d("PlantProvider", key+" "+values.get(key));
        }
    }


    /**
     * Every row is logged before the URI is matched, so a null array or a null element fails
     * before any database work.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        for (ContentValues thisValue: values) {
            logValues("bulk inserting", thisValue, uri);
        }
        SQLiteDatabase db;
        int returnCount = 0;
        switch (uriMatcher.match(uri)) {
            case PLANTS:
                db = dbHelper.getWritableDatabase();
                // All rows of one call share a single transaction. A row whose insert returns -1
                // is not counted, but the loop continues.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("plant_table", null, value);
                        if (_id!=-1) {
                            returnCount++;
                        }
                    }
                    // Reached only if the loop finishes. If an exception escapes first,
                    // endTransaction in the finally block rolls back every row of this call.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Notifies only when at least one row was inserted. For example, three values with
                // one rejected return 2 and send one notification.
                if (returnCount > 0) {
                    c.getContentResolver().notifyChange(uri, null);
                }
                return returnCount;

            case HISTORYENTRIES:
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("history_table", null, value);
                        if (_id!=-1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                if (returnCount > 0) {
                    c.getContentResolver().notifyChange(uri, null);
                }
                return returnCount;


            case LOCATIONS:
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("location_table", null, value);
                        if (_id!=-1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                if (returnCount > 0) {
                    c.getContentResolver().notifyChange(uri, null);
                }
                return returnCount;


            case TAGS:
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tags_table", null, value);
                        if (_id!=-1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                if (returnCount > 0) {
                    c.getContentResolver().notifyChange(uri, null);
                }
                return returnCount;

            default:
                // Single-row URIs and the refresh URI have no bulk form and are rejected here,
                // after the logging above has already run.
                throw new UnsupportedOperationException();
        }
    }




}
