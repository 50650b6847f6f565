package app.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.ProgressHandler;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.SettingsActivity;
import com.bellevia.taldanix.TagOps;
import com.bellevia.taldanix.provider.PlantProvider;
import com.google.android.material.snackbar.Snackbar;
import taldanix.list.HistoryRecord;
import taldanix.list.Location;
import taldanix.list.LocationContract;
import taldanix.list.PlantDatabaseHelper;
import taldanix.list.PlantRecord;
import taldanix.list.TagRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles two dialogs chosen by kind. Kind 0 is the review prompt on a PlantListFragment; any
 * other kind imports a backup into a SettingsActivity.SettingsFragment. The fragment and argument
 * casts depend on kind, so a mismatched pair throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener{
    public final int kind;
    public final Fragment fragment;
    public final Object argument;
    public DialogClickListener(Fragment fragment, Object argument, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.argument = argument;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
        case 0: {
            PlantListFragment fragment = (PlantListFragment) this.fragment;
            // For kind 0 the argument must be a SharedPreferences.Editor; it is committed
            // asynchronously with apply().
            SharedPreferences.Editor editor = (SharedPreferences.Editor) argument;
            // Set before launching the store, so the flag is stored even if no store app can
            // handle the intent.
            editor.putBoolean("has_reviewed", true);
            editor.apply();
            String appPackageName = fragment.activity.getPackageName();
            try {
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                // The market scheme only resolves when a store app is installed; otherwise
                // ActivityNotFoundException is caught and logged.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri)); //Starts the "Search/Play Store App"
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                // The web link is launched only when no store app took the market link.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri)); //Starts the "Search/Web Page App".
            }
            dialog.cancel();
            return;}
        default: {
            SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) this.fragment;
            // For the import kind the argument is the result Intent from the file picker;
            // getData() must be non-null or uri.toString() throws.
            Intent data = (Intent) argument;
            // Get the Uri of the selected file
            Uri uri = data.getData();
            Log.d(fragment.tag, "File Uri: " + uri.toString());
            // Get the path
            String path = uri.getPath();
            Log.d(fragment.tag, "onActivityResults, filePath: " + path);

            PlantOps plantOps = new PlantOps(fragment);
            HistoryOps historyOps = new HistoryOps(fragment);
            ContentResolver resolver = fragment.getActivity().getContentResolver();
            TagOps myTagOps = new TagOps(fragment);

            FragmentActivity activity = fragment.getActivity();
            //Establishing progress bar
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal); // determinate, so it counts to its max
            // The bar is created here but never attached to a layout, so setting it visible does
            // not show it by itself.
            progressBar.setMax(15);
            progressBar.setVisibility(View.VISIBLE);
            // Blocks touches on the window for the duration of the import.
            fragment.requireActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Create handler once
            Looper mainLooper = Looper.getMainLooper();

            // Posts progress updates onto the main looper; this whole import runs in onClick,
            // which is already on the main thread.
            ProgressHandler progressHandler = new ProgressHandler(fragment, mainLooper, progressBar);
            Context context = fragment.getContext();
            //Data holders
            ArrayList<PlantRecord> plants = new ArrayList<>();
            ArrayList<HistoryRecord> historyEntries = new ArrayList<>();
            List<Location> locationList = new ArrayList<>();
            ArrayList<TagRecord> tags = new ArrayList<>();

            try {
                //Getting the Inputstream
                InputStream inputstream = context.getContentResolver().openInputStream(uri);
                InputStreamReader inputStreamReader = new InputStreamReader(inputstream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // The first line is read separately as the file header; if the file is empty, line
                // is null and indexOf throws NullPointerException, which ends the import below.
                String line = bufferedReader.readLine();
                //Determine if the file looks right.
                int planttitle = line.indexOf("Plant Diary");
                String versionNumber;
                // A file without the header is no backup: the import ends before anything is
                // changed.
                if (planttitle != 0) {
                    Log.d("Import", "File does not start with Plant Diary.");
                    throw new IOException("File does not start with Plant Diary.");
                } else {
                    Log.d("Import", "File began with 'Plant Diary', as it should.");
                    //Get database version
                    int i1 = line.indexOf(":");
                    // Takes exactly one character, two past the colon, so "Plant Diary: 2" gives
                    // "2"; a multi-digit version would be cut to its first digit.
                    versionNumber = line.substring(i1 + 2, i1 + 3);
                    Log.d("Import", "Database version: " + versionNumber);

                    Log.d("Import", "File looks good, starting import.");
                }
                line = bufferedReader.readLine();
                int lineCount = 0;
                while (line != null) {
                    String[] arr = line.split(";");
                    // Each line is a ';'-separated record whose first field names its type;
                    // unknown types are skipped but still advance progress.
                    switch (arr[0]) {
                        case "Plant Diary" -> {
                            //A header line carries the database version after the colon.
                            String header = arr[1];
                            // Unlike the first line, here everything after the colon is kept,
                            // including any leading space, so " 1" would not equal "1".
                            versionNumber = header.substring(header.indexOf(":") + 1);
                            Log.d("Import", "Database version: " + versionNumber);
                        }
                        case "LocationRecord" -> {
                            long id = Long.parseLong(arr[1]);
                            String name = arr[2];
                            long dateCreated = Long.parseLong(arr[3]);
                            Location location = new Location();
                            location.name = name;
                            location.dateCreated = dateCreated;
                            location.locationId = id;
                            locationList.add(location);
                        }
                        case "PlantRecord" -> {
                            Log.d("Import", "Plant array: " + arr.toString());
                            //If DB version 1, retrieve three fewer elements from the array.
                            if (versionNumber.equals("1")) {
                                byte[] image = null;
                                // The literal text "null" marks a missing image; any other value
                                // must be valid Base64 or decode() throws
                                // IllegalArgumentException, which is not caught here.
                                if (!(arr[20].equals("null"))) {
                                    image = Base64.getDecoder().decode(arr[20]);
                                }
                                plants.add(new PlantRecord(
                                        Long.parseLong(arr[1]),
                                        arr[2],
                                        arr[3],
                                        arr[4],
                                        image,
                                        Long.parseLong(arr[5]),
                                        Long.parseLong(arr[6]),
                                        Long.parseLong(arr[7]),
                                        Integer.parseInt(arr[8]),
                                        arr[9],
                                        Integer.parseInt(arr[10]),
                                        arr[11],
                                        arr[12],
                                        arr[13],
                                        arr[14],
                                        Long.parseLong(arr[15]),
                                        Integer.parseInt(arr[16]),
                                        Integer.parseInt(arr[17]),
                                        Integer.parseInt(arr[18]),
                                        arr[19],
                                        "",
                                        "",
                                        ""));
                            } else //Otherwise, also read the three extra fields.
                            {
                                byte[] image = null;
                                // In newer rows the image moves to field 23, after the three extra
                                // text fields 20 to 22.
                                if (!(arr[23].equals("null"))) {
                                    image = Base64.getDecoder().decode(arr[23]);
                                }
                                plants.add(new PlantRecord(
                                        Long.parseLong(arr[1]),
                                        arr[2],
                                        arr[3],
                                        arr[4],
                                        image,
                                        Long.parseLong(arr[5]),
                                        Long.parseLong(arr[6]),
                                        Long.parseLong(arr[7]),
                                        Integer.parseInt(arr[8]),
                                        arr[9],
                                        Integer.parseInt(arr[10]),
                                        arr[11],
                                        arr[12],
                                        arr[13],
                                        arr[14],
                                        Long.parseLong(arr[15]),
                                        Integer.parseInt(arr[16]),
                                        Integer.parseInt(arr[17]),
                                        Integer.parseInt(arr[18]),
                                        arr[19],
                                        arr[20],
                                        arr[21],
                                        arr[22]));
                            }
                        }
                        case "HistoryRecord" -> {
                            byte[] image = null;
                            // History rows keep their image in field 6, with the same "null"
                            // convention.
                            if (!(arr[6].equals("null"))) {
                                image = Base64.getDecoder().decode(arr[6]);
                            }
                            long id = Long.parseLong(arr[1]);
                            long plantId = Long.parseLong(arr[2]);
                            String entryNote = arr[3];
                            long tagId = Long.parseLong(arr[4]);
                            long dateMLS = Long.parseLong(arr[5]);
                            historyEntries.add(new HistoryRecord(id, plantId, entryNote, tagId, dateMLS, image));
                        }
                        case "TagRecord" -> {
                            //"TagRecord;id;uid;name;definition;"
                            long id = Long.parseLong(arr[1]);
                            long uid = Long.parseLong(arr[2]);
                            String name = arr[3];
                            int definition = Integer.parseInt(arr[4]);

                            TagRecord tagRecord = new TagRecord();
                            tagRecord.tagName = name;
                            tagRecord.type = uid;
                            tagRecord.id = id;
                            tagRecord.def = definition;
                            tags.add(tagRecord);
                        }
                    }
                    int keyFrame = 0;
                    // One message per parsed line, adding 1 to the progress in arg2.
                    Message msg = Message.obtain(progressHandler, keyFrame, 0, 1);
                    msg.sendToTarget();
                    lineCount++;
                    line = bufferedReader.readLine();
                }
                bufferedReader.close();
                // The messages are handled after this click returns. The max (what 1) goes first,
                // so the last line completes the progress and the window takes touches again.
                progressHandler.sendMessageAtFrontOfQueue(Message.obtain(progressHandler, 1, lineCount, 0));
                //*********************************************************
                //* Some necessary fixes.
                //*********************************************************
                //Plant record referring to wrong location
                // Verifying that all plants refer to the correct locations.
                for (int i = 0; i < plants.size(); i++) {
                    long refLoc = plants.get(i).locationId;
                    if (refLoc < 0) //A location id of -1 is none.
                        continue;
                    int x = (int) refLoc;
                    // Id n at list position n-1 keeps its id; any other id is searched for.
                    if (x < 1 || x > locationList.size() || refLoc != locationList.get(x - 1).locationId) {
                        //Identify which location this refers to, and update it.
                        for (int y = 0; y < locationList.size(); y++) {
                            if (locationList.get(y).locationId == refLoc) {
                                // Remaps to the 1-based position; for example a location found
                                // at index 2 becomes id 3, matching the order rows will be
                                // reinserted in.
                                plants.get(i).locationId = ++y;
                                break;
                            }
                        }
                    }
                }

                //Plant record id doesn't match the position in the list
                HashMap<Long, Long> plantIdReference = new HashMap<>();
                for (int i = 0; i < plants.size(); i++) {
                    plantIdReference.put(plants.get(i).id, (long) i + 1); // new ids count from 1
                }
                //History entry referring to the wrong tag or plant
                for (int i = 0; i < historyEntries.size(); i++) {
                    long refTag = historyEntries.get(i).tagId;
                    int x = (int) refTag;
                    // A tag id of -1 is none. Same positional check as for locations: tag id n is
                    // expected at index n-1.
                    if (refTag >= 0 && (x < 1 || x > tags.size() || refTag != tags.get(x - 1).id)) {
                        //Identify which tag this refers to, and update it.
                        for (int y = 0; y < tags.size(); y++) {
                            if (tags.get(y).id == refTag) {
                                historyEntries.get(i).tagId = ++y;
                                break;
                            }
                        }
                    }
                    long refPlant = historyEntries.get(i).plantId;
                    // History entries are repointed to the plant's list position; unknown plant
                    // ids keep their old value.
                    if (plantIdReference.get(refPlant) != null) {
                        historyEntries.get(i).plantId = plantIdReference.get(refPlant);
                    }
                }
                //*********************************************************
                //* And now for wiping database completely.
                //********************************************************
                Log.d("Import", "Wiping database.");

                // The provider's own helper, so the provider's inserts below join this transaction.
                ContentProviderClient client = resolver.acquireContentProviderClient(LocationContract.CONTENT_URI);
                PlantDatabaseHelper plantDB = ((PlantProvider) client.getLocalContentProvider()).dbHelper;
                client.close();
                SQLiteDatabase db = plantDB.getWritableDatabase();
                db.beginTransaction();
                // All four tables are dropped and recreated in one transaction with the inserts,
                // so a failed insert rolls back to the old rows.
                db.execSQL("DROP TABLE IF EXISTS plant_table");
                db.execSQL("DROP TABLE IF EXISTS history_table");
                db.execSQL("DROP TABLE IF EXISTS location_table");
                db.execSQL("DROP TABLE IF EXISTS tags_table");
                plantDB.onCreate(db); //(re-)creates all the tables.

                //*********************************************************
                //* And now actually starting inserting all the records into the database.
                //*
                //********************************************************
                try {
                    // insert everything
                    plantOps.bulkInsertPlants(plants);
                    historyOps.bulkInsertHistory(historyEntries);
                    //Locations are done a bit differently.
                    ContentValues[] batch = new ContentValues[locationList.size()];
                    // i and j always advance together.
                    for (int i = 0, j = 0; i < locationList.size(); i++, j++) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("locationname", locationList.get(i).name);
                        contentValues.put("datecreated", locationList.get(i).dateCreated);
                        batch[j] = contentValues;
                    }
                    resolver.bulkInsert(LocationContract.CONTENT_URI, batch);

                    myTagOps.bulkInsertTags(tags);

                    //Version 1 files may lack the tag with definition 14, so insert it if missing.
                    if (versionNumber.equals("1")) {
                        Map<Integer, Long> tagReferenceMap = myTagOps.fetchTagEquivalents();
                        if (!tagReferenceMap.containsKey(14)) {
                            //Create a tag
                            try {
                                Resources res = context.getResources();
                                myTagOps.insertTag(14, 1L, res.getText(R.string.tag_planted).toString());
                            } catch (Exception e) {
                                // Error handling, if this fails.
                                Log.d("TagRecord", "exception " + e);
                            }
                        } else {
                            //if tag definition 14 exists, don't bother.
                            Log.d("TagRecord", "Already contains tag with def 14.");
                        }
                    }
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    // Error handling, if any of the inserts fail.
                    Log.e("TagRecord", "Exception running bulk inserts:", e);
                    // On failure, the old rows come back; the window takes touches again.
                    fragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar messageBar = Snackbar.make(
                            fragment.requireView(),
                            fragment.getText(R.string.plant_import_failed_text),
                            -1);
                    messageBar.show();

                    // Only the bar is hidden before returning.
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                finally {
                    db.endTransaction();
                }
                Log.d("Import", "Bulk insert completed.");
                //Establishing snackbar for import success.
                Snackbar messageBar = Snackbar.make(
                        fragment.requireView(),
                        fragment.getText(R.string.plant_import_success_text),
                        -1);
                messageBar.show();

                progressBar.setVisibility(View.INVISIBLE);
            } catch (IOException | RuntimeException e) {
                // A file that cannot be read or parsed (an empty one or one without the header
                // included) leaves the database as it was.
                fragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar messageBar = Snackbar.make(
                        fragment.requireView(),
                        fragment.getText(R.string.plant_import_failed_text),
                        -1);
                messageBar.show();

                progressBar.setVisibility(View.INVISIBLE);
            }
            return;
        }
        }
    }
}
