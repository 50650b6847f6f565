/*
 * Robolectric tests that drive the backup preferences of SettingsActivity from start to finish. A
 * tap on a preference starts a document request. The shadow activity answers it with a content Uri
 * whose streams are registered to a file in the cache directory. The test then reads that file or
 * queries the provider. Export tests check single CSV lines. Restore tests answer the confirmation
 * dialog and compare table rows before and after: ids that get renumbered, links followed by name,
 * and bad inputs that must leave every table unchanged. openSettings must run before pick, answer
 * or shows, because those use the activity and fragment it sets.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.buyPremium;
import static com.bellevia.taldanix.TestSupport.insert;
import static com.bellevia.taldanix.TestSupport.press;
import static com.bellevia.taldanix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;

/** The premium backup jobs of the settings screen: export all, export plant info, restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private Context app;
    private ContentResolver resolver;
    /**
     * Set by openSettings; null until then, and replaced each time it runs.
     */
    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    /** A location, a plant in it with a photo, a tag and one diary entry with it. */
    private void addGarden() {
        ContentValues location = new ContentValues();
        location.put("locationname", "Kitchen");
        location.put("datecreated", 1000L);
        // The provider's insert returns a Uri that ends in the new row id, and parseId reads that
        // id so the plant can point at this location.
        long locationId = ContentUris.parseId(resolver.insert(LocationContract.CONTENT_URI, location));
        ContentValues plant = new ContentValues();
        plant.put("name", "Fern");
        plant.put("botanicalName", "Nephrolepis");
        plant.put("alias", "Sword fern");
        // A three-byte image makes the export test expect a short Base64 text for the image
        // column.
        plant.put("image", new byte[]{1, 2, 3});
        plant.put("createdDate", 2000L);
        plant.put("startDate", 0L);
        plant.put("endDate", 0L);
        plant.put("starred", 1);
        plant.put("notes", "Shade");
        plant.put("waterFrequency", 3);
        // The -1 frequencies sit between the set ones, so the exports show how an unset value is
        // written: as -1 in the backup and as an empty field in the plant info.
        plant.put("fertilizeFreq", -1);
        plant.put("mistFreq", 2);
        plant.put("rotateFreq", -1);
        plant.put("locationId", locationId);
        // Each requirement column stores its own name without "Req"; for example, "waterReq" holds
        // "water". This shows in the export which field ends up where.
        for (String text : new String[]{"waterReq", "fertilizingReq", "lightReq", "soilReq", "miscReq", "temperatureReq", "humidityReq", "propagationReq"}) {
            plant.put(text, text.replace("Req", ""));
        }
        long plantId = ContentUris.parseId(resolver.insert(PlantContract.CONTENT_URI, plant));
        ContentValues tag = new ContentValues();
        tag.put("type", 1L);
        tag.put("tagName", "Watered");
        tag.put("def", 2);
        // This is the first tag in an empty table, because BackupTest never launches MainActivity
        // and so no defaults are seeded; the diary entry below refers to this id.
        long tagId = ContentUris.parseId(resolver.insert(TagsContract.CONTENT_URI, tag));
        ContentValues entry = new ContentValues();
        entry.put("plantid", plantId);
        entry.put("note", "First water");
        entry.put("tag", tagId);
        entry.put("date", 3000L);
        resolver.insert(HistoryContract.CONTENT_URI, entry);
    }

    private void openSettings(boolean premium) {
        if (premium) {
            // Premium is granted before the activity is built; without it the backup preferences
            // are disabled, as backupNeedsPremium checks.
            buyPremium();
        }
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the main-thread work still queued from setup before the settings fragment is looked
        // up.
        ShadowLooper.idleMainLooper();
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps the preference, checks the document request and answers it with the document. */
    private Intent pick(String key, String action, int resultCode, Uri document) {
        tap(fragment, key);
        // Takes the request off the shadow's queue, so each pick uses up one request. If the tap
        // started nothing, request is null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // A null document answers with no data intent, like a picker closed without a choice;
        // otherwise the Uri travels as the data of the result intent.
        shadowOf(activity).receiveResult(request.intent, resultCode, document == null ? null : new Intent().setData(document));
        // Runs the main-thread work of the result callback, so the export or the confirmation
        // dialog is in place before the caller asserts.
        ShadowLooper.idleMainLooper();
        return request.intent;
    }

    /** The document a picker would return for the file: it reads and writes the file. */
    private Uri document(File file) {
        // The Uri only serves as a key for the shadow resolver. It depends on the file name alone,
        // so calling this again for the same file builds an equal Uri.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + file.getName());
        shadowOf(resolver).registerOutputStreamSupplier(uri, () -> {
            try {
                // A new FileOutputStream is opened on each open call and replaces the file's
                // content, so every export starts from an empty file.
                return new FileOutputStream(file);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** Taps a button of the restore confirmation. */
    private static void answer(int button) {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check fails the test if the newest dialog is not the import confirmation, for
        // example when the restore ended before asking.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.importDialogTitle),
                ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        press(button);
    }

    private List<String> rows(Uri table) {
        List<String> rows = new ArrayList<>();
        // Rows are sorted by id, so two snapshots compare in the same order, and any renumbering
        // shows up as a difference.
        try (Cursor c = resolver.query(table, null, null, null, "id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Blob columns are turned into Base64 so images compare as text, and each
                    // value is followed by '|'; for example, a row with id 1 and name Ivy starts
                    // "1|Ivy|".
                    row.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? Base64.getEncoder().encodeToString(c.getBlob(i)) : c.getString(i)).append('|');
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private List<String> allRows() {
        List<String> all = new ArrayList<>();
        for (Uri table : new Uri[]{PlantContract.CONTENT_URI, HistoryContract.CONTENT_URI, LocationContract.CONTENT_URI, TagsContract.CONTENT_URI}) {
            // Each table's rows are labelled with the last path segment of its Uri, so a failed
            // comparison names the table.
            all.add(table.getLastPathSegment() + ": " + rows(table));
        }
        return all;
    }

    private boolean shows(CharSequence text) {
        return TestSupport.snackbars(activity).contains(text.toString()); // once an earlier bar has made way
    }

    private File file(String name) {
        return new File(app.getCacheDir(), name);
    }

    private Uri backup(String content) throws IOException {
        File file = file("backup.csv");
        // Writes the given CSV in UTF-8 and returns a readable document for it, so restore tests
        // can feed in backups written by hand.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return document(file);
    }

    @Test
    public void exportAllWritesTheBackupAndSharesIt() throws Exception {
        addGarden();
        openSettings(true);
        File out = file("export.csv");
        // A cancelled file creation writes nothing
        pick("create_and_save_csv_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_CANCELED, document(out));
        // The cancelled result carries no document, so nothing opened the file.
        assertFalse(out.exists());
        // A second tap makes a new request, and this one is answered with RESULT_OK.
        Intent request = pick("create_and_save_csv_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, document(out));
        assertEquals("TaldaNixExport.csv", request.getStringExtra(Intent.EXTRA_TITLE));
        // Each table's column header line comes before its records, so the plant, history,
        // location and tag records sit at indexes 2, 4, 6 and 8.
        List<String> lines = Files.readAllLines(out.toPath());
        assertTrue(lines.get(0).startsWith("Plant Diary;Database version: "));
        // In the plant record, the location id 1 comes after the soil text and before the
        // fertilize, mist and rotate frequencies -1, 2 and -1. The image is last, in Base64.
        assertEquals("PlantRecord;1;Fern;Nephrolepis;Sword fern;2000;0;0;1;Shade;3;water;fertilizing;light;soil;1;-1;2;-1;misc;temperature;humidity;propagation;"
                + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}), lines.get(2));
        assertEquals("History Records;id;plantid;note;tag;date;image", lines.get(3));
        // An entry without an image gets the text "null" in that column, followed by a trailing
        // ';'.
        assertEquals("HistoryRecord;1;1;First water;1;3000;null;", lines.get(4));
        assertEquals("LocationRecord;1;Kitchen;1000", lines.get(6));
        assertEquals("TagRecord;1;1;Watered;2;", lines.get(8));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // document(out) rebuilds an equal Uri, so the share has to point at the same document the
        // export wrote.
        assertEquals(document(out), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A document that can't be opened for writing ends the export, with nothing to share
        Uri denied = Uri.parse("content://com.android.providers.downloads.documents/document/denied.csv");
        shadowOf(resolver).registerOutputStreamSupplier(denied, () -> {
            // Opening this document for writing throws, as a revoked permission would.
            throw new SecurityException("Permission denied");
        });
        pick("create_and_save_csv_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, denied);
        // After the failed write, the next started activity is a create-document request and not
        // an ACTION_SEND, so nothing was shared.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exportPlantInfoWritesReadableColumns() throws Exception {
        addGarden();
        openSettings(true);
        File out = file("info.csv");
        Intent request = pick("export_plant_info_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, document(out));
        assertEquals("PlantInfoExport.csv", request.getStringExtra(Intent.EXTRA_TITLE));
        List<String> lines = Files.readAllLines(out.toPath());
        assertTrue(lines.get(0).startsWith("Plant Info from Plant Diary app;"));
        assertTrue(lines.get(1).startsWith(app.getString(R.string.name) + ";" + app.getString(R.string.botanicalName) + ";"));
        // In the plant info, the location appears by its name, Kitchen, and the -1 fertilize and
        // rotate frequencies are empty fields on either side of the mist value 2.
        assertEquals("Fern;Nephrolepis;Sword fern;;;Shade;Kitchen;3;;2;;water;fertilizing;light;soil;temperature;humidity;propagation;misc;", lines.get(2));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Unlike the backup test, this also checks that the shared stream is marked as text/csv.
        assertEquals("text/csv", share.getType());
    }

    @Test
    public void restoreOfAnExportGivesBackTheSameRows() throws Exception {
        addGarden();
        openSettings(true);
        // The snapshot is taken before the export, so the later changes must all be undone by the
        // restore.
        List<String> before = allRows();
        Uri backup = document(file("backup.csv"));
        pick("create_and_save_csv_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, backup);
        ContentValues other = new ContentValues();
        other.put("name", "Cactus");
        // An extra plant and an emptied history table are the changes the restore must reverse, so
        // the restore has to replace the tables and not merge into them.
        resolver.insert(PlantContract.CONTENT_URI, other);
        resolver.delete(HistoryContract.CONTENT_URI, null, null);

        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Equal rows, ids and the image's Base64 included, mean the restore wrote back exactly
        // what the export read.
        assertEquals(before, allRows());
        assertTrue(shows(app.getText(R.string.plant_import_success_text)));
        // The window flags must not keep FLAG_NOT_TOUCHABLE once the restore is done, so the
        // screen accepts touches again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void versionOneBackupGetsThePlantedTag() throws Exception {
        openSettings(true);
        // This version-1 plant record has three fields fewer before the image than the version-2
        // record in the next test.
        Uri backup = backup("Plant Diary;Database version: 1;Exported: Jan 01,2020 10:00;\n"
                + "Plant Records;id;name\n"
                + "PlantRecord;1;Ivy;Hedera;;10;0;0;0;;-1;;;;;-1;-1;-1;-1;;null;\n");
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(PlantContract.CONTENT_URI).size());
        assertTrue(rows(PlantContract.CONTENT_URI).get(0).startsWith("1|Ivy|Hedera|"));
        List<String> tags = rows(TagsContract.CONTENT_URI);
        assertEquals(1, tags.size());
        // A version-1 backup with no tag lines still ends with one tag: the planted tag, with def
        // 14.
        assertTrue(tags.get(0).endsWith("|" + app.getString(R.string.tag_planted) + "|14|"));
    }

    @Test
    public void restoreRepointsEntriesToRenumberedTagsAndPlants() throws Exception {
        openSettings(true);
        // Tag 1 was deleted before the export, so the tags come back as 1 and 2
        Uri backup = backup("Plant Diary;Database version: 2;\n"
                + "PlantRecord;4;Ivy;Hedera;;10;0;0;0;;-1;;;;;-1;-1;-1;-1;;;;;null;\n"
                + "HistoryRecord;1;4;Planted;2;50;null;\n"
                + "TagRecord;2;1;Watered;2;\n"
                + "TagRecord;3;1;Misted;4;\n"
                + "TagRecord;4;1;Rotated;6;\n");
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(PlantContract.CONTENT_URI).get(0).startsWith("1|Ivy|"));
        // The entry now refers to plant 1 and tag 1, the new ids of Ivy and of the tag that was 2
        // in the file.
        assertEquals("[1|1|Planted|1|50|null|]", rows(HistoryContract.CONTENT_URI).toString());
        // The tag that was 2 in the file comes back as id 1 and keeps its type, name and def.
        assertEquals("1|1|Watered|2|", rows(TagsContract.CONTENT_URI).get(0));
    }

    /**
     * Maps each row id of the table to the text in the given column.
     */
    private Map<Long, String> names(Uri table, String column) {
        Map<Long, String> names = new HashMap<>();
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            while (c.moveToNext()) names.put(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow(column)));
        }
        return names;
    }

    /** Each plant's location and each entry's plant and tag, by name. */
    private List<String> linksByName() {
        Map<Long, String> locations = names(LocationContract.CONTENT_URI, "locationname");
        Map<Long, String> plants = names(PlantContract.CONTENT_URI, "name");
        Map<Long, String> tags = names(TagsContract.CONTENT_URI, "tagName");
        List<String> links = new ArrayList<>();
        try (Cursor c = resolver.query(PlantContract.CONTENT_URI, null, null, null, "id")) {
            while (c.moveToNext()) links.add(c.getString(c.getColumnIndexOrThrow("name")) + " in " + locations.get(c.getLong(c.getColumnIndexOrThrow("locationId"))));
        }
        try (Cursor c = resolver.query(HistoryContract.CONTENT_URI, null, null, null, "id")) {
            while (c.moveToNext()) links.add(c.getString(c.getColumnIndexOrThrow("note")) + " of " + plants.get(c.getLong(c.getColumnIndexOrThrow("plantid")))
                    + " tagged " + tags.get(c.getLong(c.getColumnIndexOrThrow("tag"))));
        }
        // Sorting makes the comparison independent of the order of ids across tables.
        Collections.sort(links);
        return links;
    }

    @Test
    public void restoreAfterDeletionsKeepsEveryLinkByName() throws Exception {
        long kitchen = insert(LocationContract.CONTENT_URI, "locationname", "Kitchen");
        long hall = insert(LocationContract.CONTENT_URI, "locationname", "Hall");
        long porch = insert(LocationContract.CONTENT_URI, "locationname", "Porch");
        // Deleting Hall, Gone and Unused leaves gaps in the ids, so a restore that numbers rows
        // again shifts Porch, the plants and the later tags.
        resolver.delete(LocationContract.CONTENT_URI, "id", new String[]{String.valueOf(hall)});
        long gone = insert(PlantContract.CONTENT_URI, "name", "Gone");
        resolver.delete(PlantContract.CONTENT_URI, "id", new String[]{String.valueOf(gone)});
        long ivy = insert(PlantContract.CONTENT_URI, "name", "Ivy", "locationId", kitchen);
        long fern = insert(PlantContract.CONTENT_URI, "name", "Fern", "locationId", porch);
        // Cactus has location -1 and its entry has tag -1. Neither matches a row, and both must
        // still come out as null after the restore.
        long cactus = insert(PlantContract.CONTENT_URI, "name", "Cactus", "locationId", -1);
        long watered = insert(TagsContract.CONTENT_URI, "type", 1, "tagName", "Watered", "def", 2);
        long unused = insert(TagsContract.CONTENT_URI, "type", 1, "tagName", "Unused", "def", 5);
        long fun = insert(TagsContract.CONTENT_URI, "type", 1, "tagName", "Fun", "def", 0);
        resolver.delete(TagsContract.CONTENT_URI, "id", new String[]{String.valueOf(unused)});
        insert(HistoryContract.CONTENT_URI, "plantid", ivy, "note", "water", "tag", watered, "date", 1);
        insert(HistoryContract.CONTENT_URI, "plantid", fern, "note", "joy", "tag", fun, "date", 2);
        insert(HistoryContract.CONTENT_URI, "plantid", cactus, "note", "plain", "tag", -1, "date", 3);
        List<String> before = linksByName();
        // This pins the starting links, so a broken setup fails here and not at the comparison
        // after the restore.
        assertEquals("[Cactus in null, Fern in Porch, Ivy in Kitchen, joy of Fern tagged Fun, plain of Cactus tagged null, water of Ivy tagged Watered]", before.toString());
        openSettings(true);
        Uri backup = document(file("backup.csv"));
        pick("create_and_save_csv_pref", Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, backup);

        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Every plant keeps its location and every entry keeps its plant and tag by name, even
        // though the restored ids may differ.
        assertEquals(before, linksByName());
    }

    /** The app's provider, whose tag inserts fail as on a full disk. */
    public static class FullDiskProvider extends com.bellevia.taldanix.provider.PlantProvider {
        @Override
        public int bulkInsert(Uri uri, ContentValues[] values) {
            // Only tag inserts fail; every other table goes through the real provider, so a
            // restore gets as far as the tags before it breaks.
            if (uri.equals(TagsContract.CONTENT_URI)) {
                throw new SQLiteFullException("database or disk is full");
            }
            return super.bulkInsert(uri, values);
        }
    }

    @Test
    public void restoreThatDoesNotRunLeavesTheDatabase() throws Exception {
        addGarden();
        openSettings(true);
        List<String> before = allRows();
        // The picker is left without a file
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_CANCELED, null);
        // Closing the picker without a file shows noImportSelected.
        assertTrue(shows(app.getText(R.string.noImportSelected)));
        // The confirmation is cancelled
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup("Plant Diary;Database version: 2;\n"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, allRows());
        // The chosen file cannot be read
        Uri unreadable = Uri.parse("content://com.android.providers.downloads.documents/document/unreadable.csv");
        // Opening this document works, but its first read throws, so the failure comes up while
        // the restore is reading.
        shadowOf(resolver).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("The document is gone");
            }
        });
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, unreadable);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The read failure shows the failed text, leaves the rows unchanged and makes the window
        // touchable again.
        assertTrue(shows(app.getText(R.string.plant_import_failed_text)));
        assertEquals(before, allRows());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // An empty file
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, backup(""));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, allRows());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A file without the backup header, such as the plant-info export
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK,
                backup("Plant Info from Plant Diary app;Database version: 2;\nFern;Nephrolepis;Sword fern;\n"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, allRows());
        // An insert that fails after the tables were emptied, as on a full disk
        Robolectric.setupContentProvider(FullDiskProvider.class, "com.example.taldanix");
        pick("read_from_csv_pref", Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK,
                backup("Plant Diary;Database version: 2;\nLocationRecord;1;Hall;5\n"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // All four tables must hold their earlier rows again after the failing tag insert.
        assertEquals(before, allRows());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void backupNeedsPremium() {
        openSettings(false);
        for (String key : new String[]{"create_and_save_csv_pref", "read_from_csv_pref", "export_plant_info_pref"}) {
            // Each backup preference is disabled, and a tap on it starts no document request.
            assertFalse(key, fragment.findPreference(key).isEnabled());
            tap(fragment, key);
            assertNull(key, shadowOf(activity).getNextStartedActivityForResult());
        }
        // Without premium, the export preference shows the premium version of its title.
        assertEquals(app.getString(R.string.exportCreateCSVPremium), fragment.findPreference("create_and_save_csv_pref").getTitle());
    }
}
