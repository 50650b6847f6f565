/*
 * Robolectric tests for moving a database found only in the cache directory into databases/. Setup
 * builds a real database with one plant at cache/plants_db, then registers PlantProvider once that
 * file exists. Each test launches MainActivity, finds the move dialog by its progressText view,
 * and presses its buttons. The success test waits until the process is marked as killed, then
 * checks the stored path, the provider's path and the copied row. The failure test deletes the
 * cache file first and expects the error notice, the restored button label and no moved file.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bellevia.taldanix.provider.PlantProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import taldanix.list.PlantDatabaseHelper;

/** A database found only in cache/ is moved into databases/ from the dialog MainActivity shows on start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMoveTest {
    private Application app;
    private SharedPreferences prefs;
    private File cached;
    private File moved;

    @Before
    public void placeDatabaseInCache() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("PREFERENCE", 0);
        cached = new File(app.getCacheDir(), "plants_db");
        // The target is databases/plants_db under the parent of the files directory, which is the
        // app's data directory.
        moved = new File(app.getFilesDir().getParent() + File.separator + "databases" + File.separator + "plants_db");
        SQLiteDatabase db = new PlantDatabaseHelper(app, cached.getPath()).getWritableDatabase();
        // One known row lets the success test confirm the copy by its content, not only by the
        // file existing.
        db.execSQL("INSERT INTO plant_table (name, endDate) VALUES ('Ivy', 0)");
        db.close();
        // The provider starts with the process, when the cached database is already there.
        Robolectric.setupContentProvider(PlantProvider.class, "com.example.taldanix");
    }

    @Test
    public void moveCopiesTheCachedDatabaseIntoDatabasesAndEndsTheProcess() {
        AlertDialog dialog = startApp();
        // The move dialog cannot be cancelled, so it can only close through its own buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After "Database moved" has shown for 3 s, the process is ended so the next start opens the moved file.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(app.getString(R.string.database_moved), message(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        // The moved path is stored under "Database path", and the provider reports the same path.
        assertEquals(moved.getPath(), prefs.getString("Database path", null));
        assertEquals(moved.getPath(), PlantProvider.getDatabasePath(app));
        // The copied file is opened directly and read-only, so its content is checked without
        // going through the provider.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(moved.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM plant_table", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ivy", c.getString(0));
        }
        db.close();
    }

    @Test
    public void missingCacheFileGivesItsNoticeAndTheButtonBackAndAbortCloses() {
        AlertDialog dialog = startApp();
        // The file is deleted after the dialog is shown but before the press, so the copy finds no
        // source.
        assertTrue(cached.delete());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // waitFor polls until the dialog shows db_copy_error.
        waitFor(() -> app.getString(R.string.db_copy_error).equals(message(dialog)));
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        // The update button gets its label back so the move can be tried again.
        assertEquals(app.getString(R.string.updatedb), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(moved.exists());
        // A failed move writes no "Database path", so the next start is not sent to a missing
        // file.
        assertFalse(prefs.contains("Database path"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button closes the dialog once the main looper has run.
        assertFalse(dialog.isShowing());
    }

    /** Starts the app and returns its database-move dialog. */
    private static AlertDialog startApp() {
        launchMain();
        // getShownDialogs also returns dialogs that were already dismissed, so isShowing and the
        // progressText view pick out the move dialog that is still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.progressText) != null) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no database-move dialog shown");
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.progressText)).getText().toString();
    }
}
