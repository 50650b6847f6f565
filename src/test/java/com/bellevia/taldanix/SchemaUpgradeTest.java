/*
 * Builds version-1 databases by hand with raw SQL, then opens them through PlantDatabaseHelper to
 * drive its upgrade. The first database has the full old schema and one plant row. After opening,
 * it must report version 2, still hold the row, and have the new plant columns, left empty. The
 * second database has a plant_table that already contains one column the upgrade adds, so opening
 * it must throw and leave the file at version 1 without any added columns.
 */
package com.bellevia.taldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taldanix.list.PlantDatabaseHelper;

/** A version-1 database with rows opens as version 2 through assets/from_1_to_2.sql, its rows kept. */
@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeTest {
    @Test
    public void upgradesAVersionOneDatabaseKeepingItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        String path = context.getDatabasePath("old_db").getPath();
        // openOrCreateDatabase does not create missing directories, so the databases folder is
        // made first; the second database relies on it too.
        context.getDatabasePath("old_db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE plant_table (id INTEGER PRIMARY KEY, name TEXT NOT NULL, botanicalName TEXT, alias TEXT, image BLOB,"
                + " createdDate INTEGER, startDate INTEGER, endDate INTEGER, starred INTEGER, notes TEXT, waterFrequency INTEGER,"
                + " waterReq TEXT, fertilizingReq TEXT, lightReq TEXT, soilReq TEXT, locationId INT, fertilizeFreq INT, mistFreq INT,"
                + " rotateFreq INT, miscReq TEXT)");
        old.execSQL("CREATE TABLE history_table (id INTEGER PRIMARY KEY, plantid INTEGER NOT NULL, note TEXT, tag INTEGER, date INTEGER, image BLOB)");
        old.execSQL("CREATE TABLE location_table (id INTEGER PRIMARY KEY, locationname TEXT UNIQUE NOT NULL, datecreated INTEGER)");
        old.execSQL("CREATE TABLE tags_table (id INTEGER PRIMARY KEY, type INTEGER, tagName TEXT UNIQUE NOT NULL, def INTEGER)");
        old.execSQL("INSERT INTO plant_table (name, waterFrequency) VALUES ('Ivy', 7)");
        // Stored as SQLite's user_version; a value of 1 is what makes the helper run its upgrade
        // on the next open.
        old.setVersion(1);
        old.close();

        // Opening for writing triggers the version check and the upgrade; the helper gets the full
        // path, so it opens the file just written.
        SQLiteDatabase db = new PlantDatabaseHelper(context, path).getWritableDatabase();
        assertEquals(2, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT name, waterFrequency, temperatureReq, humidityReq, propagationReq FROM plant_table", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ivy", c.getString(0));
            assertEquals(7, c.getInt(1));
            // The new column is only checked to be null for the kept row; had it not been added,
            // rawQuery would already have thrown.
            assertTrue(c.isNull(2));
        }

        // A failed step rolls the upgrade back and keeps version 1: here humidityReq is there
        // already, so the script's second statement fails.
        String halfPath = context.getDatabasePath("half_db").getPath();
        old = SQLiteDatabase.openOrCreateDatabase(halfPath, null);
        old.execSQL("CREATE TABLE plant_table (id INTEGER PRIMARY KEY, name TEXT NOT NULL, humidityReq TEXT)");
        old.setVersion(1);
        old.close();

        assertThrows(SQLiteException.class, () -> new PlantDatabaseHelper(context, halfPath).getWritableDatabase());
        // Opened directly and read-only, not through the helper, so the check sees the stored
        // state without starting another upgrade.
        db = SQLiteDatabase.openDatabase(halfPath, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT * FROM plant_table", null)) {
            // getColumnIndex returns -1 for an absent column, so no column the script added before
            // failing survives the rollback.
            assertEquals(-1, c.getColumnIndex("temperatureReq"));
        }
        db.close();
    }
}
