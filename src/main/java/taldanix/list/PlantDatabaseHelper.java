/*
 * Creates and migrates the app's SQLite database. On a new install, onCreate builds the plant,
 * history, location and tags tables from the contract names at version 2. Opening an older
 * database runs onUpgrade, which steps one version at a time and feeds each matching SQL script
 * from assets through executeSqlScript. That method runs the script one statement per execSQL
 * call. Opening with a lower version is accepted and leaves the schema unchanged.
 */
package taldanix.list;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PlantDatabaseHelper extends SQLiteOpenHelper {
    public final String TAG = PlantDatabaseHelper.class.getSimpleName();
    public static final int INITIAL_VERSION = 0;
    public final Context context;

    /**
     * SQLiteOpenHelper compares version 2 with the stored version to decide between onCreate and
     * onUpgrade.
     */
    public PlantDatabaseHelper(Context context, String db_name) {
        super(context, db_name, null, 2); //update version number when schema changes!
        this.context = context;
    }

    /**
     * Runs only when the database is first created, so an existing database never reaches it. A
     * new column has to be added by a migration script as well as here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final String PlantDatabaseCreateQuery =
                "CREATE TABLE " +
                        PlantContract.TABLE_NAME + " (" +
                        PlantContract.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        PlantContract.COLUMN_NAME + " TEXT NOT NULL, " +
                        PlantContract.COLUMN_BOTANICALNAME + " TEXT, " +
                        PlantContract.COLUMN_ALIAS + " TEXT, " +
                        PlantContract.COLUMN_IMAGE + " BLOB, " +
                        PlantContract.COLUMN_CREATEDDATE + " INTEGER, " +
                        PlantContract.COLUMN_STARTDATE + " INTEGER, " +
                        PlantContract.COLUMN_ENDDATE + " INTEGER, " +
                        PlantContract.COLUMN_STARRED + " INTEGER, " +
                        PlantContract.COLUMN_NOTES + " TEXT, " +
                        PlantContract.COLUMN_WATERFREQUENCY + " INTEGER, " +
                        PlantContract.COLUMN_WATERREQ + " TEXT, " +
                        PlantContract.COLUMN_FERTILIZINGREQ + " TEXT, " +
                        PlantContract.COLUMN_LIGHTREQ + " TEXT, " +
                        PlantContract.COLUMN_SOILREQ + " TEXT, " +
                        PlantContract.COLUMN_LOCATION_ID + " INT, " +
                        PlantContract.COLUMN_FERTILIZEFREQ + " INT, " +
                        PlantContract.COLUMN_MISTFREQ + " INT, " +
                        PlantContract.COLUMN_ROTATEFREQ + " INT, " +
                        PlantContract.COLUMN_MISCREQ + " TEXT, " +
                        PlantContract.COLUMN_TEMPERATUREREQ + " TEXT, " +
                        PlantContract.COLUMN_HUMIDITYREQ + " TEXT, " +
                        PlantContract.COLUMN_PROPAGATIONREQ + " TEXT " +
                        " );";
        // SQLiteOpenHelper runs onCreate inside a transaction, so if a later CREATE fails, the
        // tables made before it are rolled back too.
        db.execSQL(PlantDatabaseCreateQuery);
        final String HistoryDatabaseCreateQuery =
                "CREATE TABLE " +
                        HistoryContract.TABLE_NAME + " (" +
                        HistoryContract.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        HistoryContract.COLUMN_PLANTID + " INTEGER NOT NULL, " +
                        HistoryContract.COLUMN_NOTE + " TEXT, " +
                        HistoryContract.COLUMN_TAG + " INTEGER, " +
                        HistoryContract.COLUMN_DATE + " INTEGER, " +
                        HistoryContract.COLUMN_IMAGE + " BLOB " +
                        " );";
        db.execSQL(HistoryDatabaseCreateQuery);
        final String LocationDatabaseCreateQuery =
                "CREATE TABLE " +
                        LocationContract.TABLE_NAME + " (" +
                        LocationContract.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        LocationContract.COLUMN_LOCATIONNAME + " TEXT UNIQUE NOT NULL, " +
                        LocationContract.COLUMN_DATECREATED + " INTEGER " +
                        " );";
        db.execSQL(LocationDatabaseCreateQuery);
        final String TagsDatabaseCreateQuery =
                "CREATE TABLE " +
                        TagsContract.TABLE_NAME + " (" +
                        TagsContract.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        TagsContract.COLUMN_TYPE + " INTEGER, " +
                        TagsContract.COLUMN_TAGNAME + " TEXT UNIQUE NOT NULL, " +
                        TagsContract.COLUMN_DEF + " INTEGER " +
                        " );";
        db.execSQL(TagsDatabaseCreateQuery);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this empty override lets a lower version
     * open with the schema left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int curVersion, int newVersion) {
        Log.e(TAG, "Updating table from "+curVersion+" to "+newVersion);
        // iterate through incremental script files and run scripts
        // to increase the database version upgrade scripts
        // naming convention should be from_[oldVersion]_to_[newVersion].sql
        // 		e.g. from_1_to_2.sql, from_2_to_3.sql, etc.
        // assets/ folder is where the SQL scripts should be
        try {
            // Scripts run in ascending steps, so an upgrade from 1 to 3 runs from_1_to_2.sql and
            // then from_2_to_3.sql.
            for (int i = curVersion; i < newVersion; i++) {
                final String migrationScript = String.format("from_%d_to_%d.sql", i, (i + 1));
                Log.d(TAG, "Looking for migration file: " + migrationScript);
                runMigrationScript(db, context, migrationScript);
            }
        } catch (Exception exception) {
            Log.e(TAG, "Exception running upgrade script:", exception);
            // Rethrown, so the upgrade is rolled back and the version kept for the next open.
            throw exception;
        }
    }

    /**
     * An IOException, such as opening an asset that does not exist, is logged and swallowed here,
     * so onUpgrade moves on to the next step. SQL errors thrown by execSQL are not caught here and
     * reach onUpgrade.
     */
    public void runMigrationScript(SQLiteDatabase db, Context c, String sqlFile) {
        if (TextUtils.isEmpty(sqlFile)) {
            Log.d(TAG, "SQL script file name is empty");
            return;
        }
        BufferedReader reader = null;
        AssetManager assetManager = c.getAssets();
        Log.d(TAG, "Script found. Executing...");
        try {
            InputStream inputStream = assetManager.open(sqlFile);
            InputStreamReader isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            executeSqlScript(db, reader);
        } catch (IOException e) {
            Log.e(TAG, "IOException:", e);
        } finally {
            // Closing the reader also closes the wrapped asset stream. The reader stays null when
            // open fails, so nothing is closed then.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException:", e);
                }
            }
        }
    }

    /**
     * Splits the script on line ends rather than parsing SQL: lines are gathered until one ends
     * with a semicolon, and the gathered text runs as one statement. For lines "CREATE TABLE t ("
     * and "a INT);", one execSQL receives both lines joined by newlines. A semicolon followed by
     * spaces or a comment does not end a statement, and text after the last terminated line is
     * never run.
     */
    public static void executeSqlScript(@NonNull SQLiteDatabase db,
                                         @NonNull BufferedReader reader) throws IOException {
        String line;
        StringBuilder statement = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            statement.append(line);
            statement.append("\n");
            if (line.endsWith(";")) {
                db.execSQL(statement.toString());
                statement = new StringBuilder();
            }
        }
    }
}
