/*
 * Runs one of three jobs chosen by kind, and reads host, first, second and prefs as different
 * types for each. Kind 0 closes a shown cascading menu and then performs a menu item's action.
 * Kind 1 copies a cached database file into the app's databases folder, checks it through a
 * content provider update, and then either exits or hands off to UI runnables. Any other kind
 * walks the plant and history records and rewrites oversized photos through their providers.
 * Progress and results go back through runOnUiThread or the given Handler.
 */
package app.support;

import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.MainActivity;
import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.R;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.snackbar.Snackbar;

import app.tasks.TaskRunnable;
import ui.CopyProgressUpdate;
import ui.CopyResultNotice;
import app.ui.AppUtils;
import app.ui.ProgressStepRunnable;
import widget.CascadingPopup;
import widget.ShownMenuInfo;

public final class MaintenanceTask implements Runnable {
    /**
     * Selects the job: 0 for the menu, 1 for the database copy, anything else for the photo
     * resize; the four Object fields are cast to that job's types, so a mismatched set throws
     * ClassCastException.
     */
    public final int kind;
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object prefs;

    public MaintenanceTask(Object host, Object first, Object second, Object prefs, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        Object prefsArg = this.prefs;
        Object secondArg = this.second;
        Object hostArg = this.host;
        Object firstArg = this.first;
        switch (this.kind) {
            case 0:
                ShownMenuInfo shownMenu = (ShownMenuInfo) firstArg;
                if (shownMenu != null) {
                    CascadingPopup popup = (CascadingPopup) hostArg;
                    // closeImmediately is true only while close(false) runs, so popup code reached
                    // from that close sees it set, and it is reset afterwards. A null shownMenu
                    // skips the close, but the item is still handled.
                    popup.closeImmediately = true;
                    shownMenu.menu.close(false);
                    CascadingPopup popupAfter = (CascadingPopup) hostArg;
                    popupAfter.closeImmediately = false;
                }
                MenuItem menuItem = (MenuItem) secondArg;
                // Only an enabled item with a submenu has its action performed; 4 is passed
                // through unchanged as the flags argument.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) prefsArg).performItemAction(menuItem, null, 4);
                    return;
                }
                return;
            case 1:
                // Copies the bundled database from the cache into the databases folder and verifies it.
                MainActivity mainActivity = (MainActivity) hostArg;
                try {
                    String cachedPath = mainActivity.getApplicationContext().getCacheDir() + File.separator + "plants_db";
                    File cachedFile = new File(cachedPath);
                    File databasesDir = new File(mainActivity.getApplicationContext().getFilesDir().getParent() + File.separator + "databases");
                    if (!databasesDir.exists()) {
                        // The result of mkdirs() is only logged; if the folder can't be made,
                        // opening the output stream below throws and the catch reports code 3.
                        Log.d("MainActivity", "Databases -folder created: " + databasesDir.mkdirs());
                    }
                    String dbPath = mainActivity.getApplicationContext().getFilesDir().getParent() + File.separator + "databases" + File.separator + "plants_db";
                    File dbFile = new File(dbPath);
                    // With a database present and no cache copy, the path is saved; the
                    // FileInputStream below then throws for the missing cache file and the catch
                    // reports code 3, so this write is the lasting effect of that case.
                    if (dbFile.exists() && !cachedFile.exists()) {
                        mainActivity.prefs.edit().putString("Database path", dbPath).apply();
                    }
                    FileInputStream input = new FileInputStream(cachedFile);
                    // An existing database smaller than the cache copy is deleted first;
                    // Files.newOutputStream truncates an existing file anyway, so either way the
                    // copy starts from zero bytes.
                    if (dbFile.exists() && dbFile.isFile() && cachedFile.exists() && cachedFile.isFile() && dbFile.length() < cachedFile.length()) {
                        dbFile.delete();
                        Log.d("MainActivity", "Old version of db file deleted before moving on to copy from cache");
                    }
                    OutputStream output = Files.newOutputStream(Paths.get(dbPath));
                    // Integer division runs before the doubles: a 2,048,000-byte cache gives
                    // 2048000 / 1024 = 2000, then / 100.0 = 20.0, then * 3.0 = 60.0. This value
                    // goes with the chunk count to each progress update.
                    double progressStep = ((cachedFile.length() / 1024) / 100.0d) * 3.0d;
                    // The count sits in a one-element array shared by every posted update, so an
                    // update that runs late reads the count at that moment rather than at posting.
                    int[] chunkCount = {0};
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, which ends the loop; each pass writes
                        // exactly the bytes read, so a short last chunk is not padded.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        chunkCount[0] = chunkCount[0] + 1;
                        mainActivity.runOnUiThread(new CopyProgressUpdate(this, chunkCount, progressStep));
                    }
                    output.flush();
                    output.close();
                    input.close();
                    ProgressBar progressBar = (ProgressBar) firstArg;
                    if (progressBar != null) {
                        progressBar.setIndeterminate(true);
                    }
                    // Success needs both files to still exist with equal lengths; a length
                    // mismatch reports code 1 and a missing file reports code 2.
                    if (dbFile.exists() && dbFile.isFile() && cachedFile.exists() && cachedFile.isFile()) {
                        if (dbFile.length() == cachedFile.length()) {
                            Log.d("MainActivity", "DB copy from cache was successful.");
                            // isFirstRun defaults to true, so this path is taken when no value is
                            // stored. The provider update on the refresh_helper URI must report
                            // exactly one row; any other count counts as a failed integrity check,
                            // code 0.
                            if (mainActivity.getSharedPreferences("PREFERENCE", 0).getBoolean("isFirstRun", true)) {
                                Uri refreshUri = ContentUris.withAppendedId(Uri.parse("content://com.example.taldanix").buildUpon().appendPath("refresh_helper").build(), 1000000L);
                                if (mainActivity.getContentResolver().update(refreshUri, null, null, null) != 1) {
                                    Log.d("MainActivity", "ERROR! Database Integrity check failed!");
                                    mainActivity.runOnUiThread(new CopyResultNotice(this, 0));
                                    return;
                                }
                                cachedFile.delete();
                                Log.d("MainActivity", "Deleted cached version of db, since was first run.");
                                mainActivity.prefs.edit().putString("Database path", dbPath).apply();
                                // System.exit(0) ends the process, so the return after it is not
                                // reached and the method does not go on to the later-run path.
                                System.exit(0);
                                return;
                            }
                            Uri checkUri = ContentUris.withAppendedId(Uri.parse("content://com.example.taldanix").buildUpon().appendPath("refresh_helper").build(), 1000000L);
                            if (mainActivity.getContentResolver().update(checkUri, null, null, null) == 1) {
                                Log.d("MainActivity", "DB copy integrity check ok.");
                                // On later runs the cache copy is kept, and TaskRunnable is posted
                                // with 5 and the database path before the three-second pause and
                                // ProcessKiller.
                                mainActivity.runOnUiThread(new TaskRunnable(this, 5, dbPath));
                                try {
                                    Thread.sleep(3000L);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                mainActivity.runOnUiThread(new ProcessKiller());
                            } else {
                                Log.d("MainActivity", "ERROR! Database Integrity check failed!");
                                mainActivity.runOnUiThread(new CopyResultNotice(this, 0));
                                return;
                            }
                        } else {
                            mainActivity.runOnUiThread(new CopyResultNotice(this, 1));
                            return;
                        }
                    } else {
                        mainActivity.runOnUiThread(new CopyResultNotice(this, 2));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainActivity.runOnUiThread(new CopyResultNotice(this, 3));
                    return;
                }
                return;
            default:
                // Shrinks stored plant and history photos larger than 150 kB.
                ProgressBar resizeProgress = (ProgressBar) secondArg;
                Handler handler = (Handler) firstArg;
                PlantListFragment plantListFragment = (PlantListFragment) hostArg;
                String logTag = plantListFragment.tag;
                Log.d(logTag, "Started resize Thread");
                AppUtils imageUtils = new AppUtils(0);
                try {
                    ArrayList<PlantRecord> plantList = plantListFragment.plantProvider.getPlantList();
                    // Progress steps go through the handler: 0 before the plant loop, 1 after each
                    // plant, 2 after each history record, and 3 when all is done.
                    handler.post(new ProgressStepRunnable(resizeProgress, 0));
                    Log.d(logTag, "Resizing plant photos.");
                    int i = 0;
                    while (true) {
                        if (i >= plantList.size()) {
                            // The list is cleared once the index passes its end, so an empty list
                            // falls straight through to the history pass.
                            plantList.clear();
                            break;
                        }
                        PlantRecord plantRecord = plantList.get(i);
                        byte[] photo = plantRecord.image;
                        if (photo != null) {
                            // The decoded bitmap is used only for the size log line; a photo that
                            // can't be decoded gives null and no line.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                            if (bitmap != null) Log.d(logTag, "Image width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
                            // Sizes are compared in whole kilobytes of 1000 bytes after integer
                            // division: 150,999 bytes gives 150 and is kept, while 151,000 gives
                            // 151 and is shrunk.
                            if (photo.length / 1000 > 150) {
                                byte[] resized = imageUtils.shrinkImage(photo);
                                try {
                                    PlantOps plantOps = plantListFragment.plantProvider;
                                    long plantId = plantRecord.id;
                                    Uri plantUri = ContentUris.withAppendedId(PlantContract.CONTENT_URI, plantId);
                                    // Every other field is written back as read, with only the
                                    // image replaced; a failed update is logged and the loop goes
                                    // on with the next record.
                                    plantOps.updatePlant(plantUri, plantRecord.name, plantRecord.botanicalName,
                                            plantRecord.alias, resized, plantRecord.createdDate, plantRecord.startDate,
                                            plantRecord.endDate, plantRecord.starred, plantRecord.notes, plantRecord.waterFrequency,
                                            plantRecord.waterReq, plantRecord.fertilizingReq, plantRecord.lightReq, plantRecord.soilReq,
                                            plantRecord.locationId, plantRecord.fertilizeFreq, plantRecord.mistFreq, plantRecord.rotateFreq,
                                            plantRecord.miscReq, plantRecord.temperatureReq, plantRecord.humidityReq,
                                            plantRecord.propagationReq);
                                } catch (Exception e) {
                                    Log.d(logTag, "exception " + e);
                                }
                            } else {
                                Log.d(logTag, "No need to resize, picture size: " + (photo.length / 1000) + " kb");
                            }
                        } else {
                            Log.d(logTag, "No picture to check.");
                        }
                        // The step is posted for every record, resized or not, so the bar advances
                        // once per plant.
                        handler.post(new ProgressStepRunnable(resizeProgress, 1));
                        i++;
                    }
                } catch (SQLiteException e) {
                    Snackbar messageBar = Snackbar.make(plantListFragment.rootView, R.string.resize_plants_failed, Snackbar.LENGTH_LONG);
                    messageBar.show();
                }
                try {
                    ArrayList<HistoryRecord> historyList = plantListFragment.historyProvider.getHistoryList();
                    Log.d(logTag, "Resizing history photos.");
                    int historyIndex = 0;
                    while (true) {
                        if (historyIndex >= historyList.size()) {
                            ((SharedPreferences) prefsArg).edit().putBoolean("pictureResized", true).apply();
                            plantListFragment.resizeState.loading = true;
                            handler.post(new ProgressStepRunnable(resizeProgress, 3));
                            Log.d(logTag, "Before dismissing dialog.");
                            try {
                                // firstLoad is set before dismiss(), so it stays true even
                                // if dismiss() throws.
                                plantListFragment.resizeState.firstLoad = true;
                                plantListFragment.resizeDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            HistoryRecord historyRecord = historyList.get(historyIndex);
                            byte[] historyPhoto = historyRecord.image;
                            if (historyPhoto != null) {
                                // History photos use the same 150 kB rule as plants, but get no
                                // decode or size log line.
                                if (historyPhoto.length / 1000 > 150) {
                                    byte[] resizedHistory = imageUtils.shrinkImage(historyPhoto);
                                    try {
                                        HistoryOps historyOps = plantListFragment.historyProvider;
                                        long historyId = historyRecord.recordId;
                                        Uri historyUri = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, historyId);
                                        // Only the image changes; plant id, note, tag and date are
                                        // passed back as read.
                                        historyOps.updateHistory(historyUri, historyRecord.plantId,
                                                historyRecord.note, historyRecord.tagId, historyRecord.date, resizedHistory);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d(logTag, "No need to resize, picture size: " + (historyPhoto.length / 1000) + " kb");
                                }
                            } else {
                                Log.d(logTag, "No picture to check.");
                            }
                            handler.post(new ProgressStepRunnable(resizeProgress, 2));
                            historyIndex++;
                        }
                    }
                } catch (SQLiteException e) {
                    Snackbar messageBar = Snackbar.make(plantListFragment.rootView, R.string.resize_history_failed, Snackbar.LENGTH_LONG);
                    messageBar.show();
                    try {
                        // On a history read failure, firstLoad is still set and the dialog
                        // dismissed, but loading and the final progress step are not.
                        plantListFragment.resizeState.firstLoad = true;
                        plantListFragment.resizeDialog.dismiss();
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
        }
    }
}
