/*
 * Robolectric tests that drive a plant's care log (tab 2, a HistoryFragment2) and photo page (tab
 * 3, a HistoryFragment) through their add, edit, delete and filter dialogs. Each test then checks
 * both the fragments' lists and the history rows read back through the content resolver. Every
 * test calls startWithPlant first, which sets activity and plantId; insertHistory, entry and
 * tagName need both. openTab then sets plantView, which later selectTab calls and the back-stack
 * pop reuse. Entries are inserted before the tab opens, and pickImage answers the photo picker
 * that a dialog button has just started.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.buyPremium;
import static com.bellevia.taldanix.TestSupport.decode;
import static com.bellevia.taldanix.TestSupport.dialog;
import static com.bellevia.taldanix.TestSupport.history;
import static com.bellevia.taldanix.TestSupport.insertFern;
import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.openPlantView;
import static com.bellevia.taldanix.TestSupport.press;
import static com.bellevia.taldanix.TestSupport.row;
import static com.bellevia.taldanix.TestSupport.selectTab;
import static com.bellevia.taldanix.TestSupport.snackbars;
import static com.bellevia.taldanix.TestSupport.tagOfDef;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.HistoryFragment;
import app.ui.HistoryFragment2;
import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.TagsContract;

/** The care log and photo history pages of the plant view. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set by startWithPlant; every provider query and the picker helpers go through this activity.
     */
    private MainActivity activity;
    /**
     * The plant view from the last openTab call; later tab switches and the back-stack pop act on
     * this instance.
     */
    private PlantViewFragment plantView;
    /**
     * Row id of the fern inserted by startWithPlant; insertHistory links every entry to it, and
     * history(plantId) reads the entries back.
     */
    private long plantId;

    /** Starts the app and inserts a plant with the given columns. */
    private void startWithPlant(ContentValues plant) {
        activity = launchMain();
        plantId = insertFern(plant);
    }

    /** Opens the plant view as a list-row tap does and taps the tab; returns its page. */
    private <T> T openTab(int position) {
        // A new plant view is opened and stored on every call. T is inferred from the variable the
        // caller assigns the page to, so tab 2 is taken as a HistoryFragment2 and tab 3 as a
        // HistoryFragment.
        plantView = openPlantView(activity, plantId);
        return selectTab(plantView, position);
    }

    private String tagName(long id) {
        // Reads the single tag row by id with all columns. The assert fails the test when no row
        // has that id, and getColumnIndexOrThrow fails when the column is absent.
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(TagsContract.CONTENT_URI, id), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow("tagName"));
        }
    }

    private long insertHistory(String note, long tag, long date, byte[] image) {
        // The entry belongs to the current plantId, so startWithPlant must run first. Tag -1 gives
        // the entry the filter tests treat as untagged, and a null image gives an entry without a
        // photo. The date is in milliseconds, so 3000 lists above 1000 on the newest-first pages.
        // The returned row id is what the tests compare with recordId.
        return TestSupport.insert(HistoryContract.CONTENT_URI, "plantid", plantId, "note", note, "tag", tag, "date", date, "image", image);
    }

    private HistoryRecord entry(long id) {
        // HistoryContract.COLUMNS is the projection handed to the HistoryRecord constructor, which
        // builds the record from the cursor's current row. The assert fails the test when the id
        // has no row, for example after a delete.
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(HistoryContract.CONTENT_URI, id), HistoryContract.COLUMNS, null, null, null)) {
            assertTrue(c.moveToFirst());
            return new HistoryRecord(c);
        }
    }

    private int tagCount() {
        // Counts every tag row, default tags included. A test compares the count before and after
        // a save to show that typing an existing tag name adds no tag.
        try (Cursor c = activity.getContentResolver().query(TagsContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap compressed as PNG, which is lossless, so decoding gives back
        // the same size. A 40x20 image makes a quarter turn visible as a width of 20.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the picker the view started with an image of the given size. */
    private void pickImage(int width, int height) {
        // Takes and removes the pending start-for-result, so this fails unless a dialog button has
        // just started the picker. A second call needs a second start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData()); // the user's photos
        // The size in the path only makes each size its own uri, which the size hint below is
        // keyed to.
        Uri uri = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        // The picked image: Robolectric's MediaStore.Images.Media.getBitmap gives a bitmap of the
        // size provided for the uri.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        // Delivers RESULT_OK with the uri as a picker would. Idling the main looper runs the work
        // this result posts, so the dialog holds the image before the next click.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Works on whatever dialog() returns at the time of the call, and the view found must be an
     * EditText.
     */
    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    @Test
    public void addsACareLogEntryWithDateNewTagAndRotatedPhoto() {
        startWithPlant(new ContentValues());
        // The older entry, dated 1000 ms, lets the test check that the new 2024 entry lands above
        // it as row 0.
        insertHistory("older", tagOfDef(2), 1000L, null);
        HistoryFragment2 log = openTab(2);

        log.getView().findViewById(R.id.add_bulk_fling).performClick();
        AlertDialog entry = dialog();
        // Focusing the date field opens a DatePickerDialog, which then is the latest dialog.
        entry.findViewById(R.id.value_layout).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January and the field reads 5.1.2024, as
        // day.month.year.
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("5.1.2024", ((TextView) entry.findViewById(R.id.value_layout)).getText().toString());
        ((EditText) entry.findViewById(R.id.edittext_layout_notes)).setText("Repotted");
        ((EditText) entry.findViewById(R.id.actv_name)).setText("Repotting");
        // This click starts the picker that pickImage answers, since pickImage asserts a pending
        // pick request; the picked image is 40 wide and 20 high.
        entry.findViewById(R.id.btn_dialog_clear_image).performClick();
        pickImage(40, 20);
        // The saved image is expected to be 20 wide and 40 high, so the picked image leaves the
        // dialog turned a quarter turn.
        entry.findViewById(R.id.btn_dialog_add_picture).performClick();
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        HistoryRecord saved = history(plantId).get(0);
        assertEquals("Repotted", saved.note);
        assertEquals("Repotting", tagName(saved.tagId));
        // The stored date is in epoch milliseconds; converting it in the system zone gives back
        // the picked calendar day, whatever time of day was stored.
        assertEquals(LocalDate.of(2024, 1, 5), Instant.ofEpochMilli(saved.date).atZone(ZoneId.systemDefault()).toLocalDate());
        Bitmap image = decode(saved.image);
        assertEquals(20, image.getWidth());
        assertEquals(40, image.getHeight());
        assertEquals("Repotted", ((TextView) row(log.recyclerView, 0).findViewById(R.id.name_text)).getText().toString());
        assertTrue(snackbars(activity).contains(activity.getString(R.string.new_entry_saved)));
    }

    @Test
    public void addsAPhotoEntryOnThePhotoPageAndReschedulesForWatering() {
        ContentValues plant = new ContentValues();
        // Watering every 3 days, together with the water reminder switch, gives the save a
        // reminder to reschedule, which is checked at the end through nextReminderDate.
        plant.put("waterFrequency", 3);
        startWithPlant(plant);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);
        prefs.edit().putBoolean("reminder_switch_water", true).commit();
        // The dialog's tag field is expected to start with this tag's name, tagSetDefault.
        new TagOps(activity.getContentResolver()).insertTag(0, 1, activity.getString(R.string.tagSetDefault));
        // Counted after that insert, so the final comparison changes only if the save adds a tag.
        int tagCount = tagCount();
        HistoryFragment photos = openTab(3);

        photos.getView().findViewById(R.id.fab).performClick();
        AlertDialog entry = dialog();
        // The date field starts at today, formatted the way AppUtils(0) formats it.
        assertEquals(new app.ui.AppUtils(0).formatDate(System.currentTimeMillis()), ((TextView) entry.findViewById(R.id.historyDate)).getText().toString());
        assertEquals(activity.getString(R.string.tagSetDefault), ((TextView) entry.findViewById(R.id.autoCompleteTextView)).getText().toString());
        type(R.id.historyNote, "New leaf");
        // Typing the name of an existing default tag makes the save reuse that tag's id instead of
        // inserting a new tag.
        type(R.id.autoCompleteTextView, tagName(tagOfDef(2)));
        // The add-photo button starts the picker; the rotate button then turns the 40x20 image, so
        // the saved one is 20 wide.
        entry.findViewById(R.id.addPhotoButton).performClick();
        pickImage(40, 20);
        entry.findViewById(R.id.rotateImageButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        HistoryRecord saved = history(plantId).get(0);
        assertEquals("New leaf", saved.note);
        assertEquals(tagOfDef(2), saved.tagId);
        assertEquals(tagCount, tagCount());
        assertEquals(20, decode(saved.image).getWidth());
        assertEquals(saved.recordId, photos.historyItems.get(0).recordId);
        assertNotNull(row(photos.historyList, 0));
        // The reschedule lands after the save returns, so the test polls the preferences for
        // nextReminderDate.
        waitFor("the reminder was not rescheduled", () -> prefs.contains("nextReminderDate"));
    }

    @Test
    public void editsAndDeletesCareLogEntries() {
        startWithPlant(new ContentValues());
        // The first entry is older and has a photo, and the second is newer without one, so the
        // newest-first log shows second at row 0 and first at row 1.
        long first = insertHistory("first", tagOfDef(3), 1000L, png(40, 20));
        long second = insertHistory("second", tagOfDef(2), 2000L, null);
        HistoryFragment2 log = openTab(2);

        // Tapping a row opens the edit dialog filled from that entry.
        row(log.recyclerView, 0).performClick();
        assertEquals("second", ((TextView) dialog().findViewById(R.id.edittext_layout_notes)).getText().toString());
        assertEquals(tagName(tagOfDef(2)), ((TextView) dialog().findViewById(R.id.actv_name)).getText().toString());
        type(R.id.edittext_layout_notes, "second, edited");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("second, edited", entry(second).note);
        assertEquals("second, edited", ((TextView) row(log.recyclerView, 0).findViewById(R.id.name_text)).getText().toString());

        // the photo of the older entry is cleared
        row(log.recyclerView, 1).performClick();
        dialog().findViewById(R.id.btn_dialog_add_image).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(entry(first).image);

        // Neutral on row 0 deletes second, leaving only first in the provider and one item in the
        // adapter.
        row(log.recyclerView, 0).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, history(plantId).size());
        assertEquals(first, history(plantId).get(0).recordId);
        assertEquals(1, log.adapter.getItemCount());
        waitFor(() -> snackbars(activity).contains(activity.getString(R.string.entry_deleted))); // after the saves' bars
    }

    @Test
    public void editsAndDeletesPhotoEntries() {
        startWithPlant(new ContentValues());
        // Both entries have photos, so both appear on the photo page; newest first puts second at
        // row 0 and first at row 1.
        long first = insertHistory("first", tagOfDef(12), 1000L, png(40, 20));
        long second = insertHistory("second", tagOfDef(12), 2000L, png(40, 20));
        HistoryFragment photos = openTab(3);

        row(photos.historyList, 1).performClick();
        assertEquals("first", ((TextView) dialog().findViewById(R.id.historyNote)).getText().toString());
        type(R.id.historyNote, "first, edited");
        dialog().findViewById(R.id.clearImageButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("first, edited", entry(first).note);
        assertNull(entry(first).image);
        // The page's list is expected to show the edited note at the same position, 1.
        assertEquals("first, edited", photos.historyItems.get(1).note);

        row(photos.historyList, 0).performClick();
        // Neutral deletes the entry at row 0, which is second.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, history(plantId).size());
        assertEquals(1, photos.historyAdapter.getItemCount());
        assertEquals(first, photos.historyItems.get(0).recordId);
    }

    @Test
    public void entriesWithoutNoteTagOrDateAreRefused() {
        startWithPlant(new ContentValues());
        HistoryFragment2 log = openTab(2);
        // The first pair is an empty note with a tag, and the second is a note with a one-space
        // tag, so blank input counts as missing. Each pass opens a new dialog, and type writes
        // into that one.
        String[][] inputs = {{"", "Work"}, {"note", " "}};
        for (String[] input : inputs) {
            log.getView().findViewById(R.id.add_bulk_fling).performClick();
            type(R.id.edittext_layout_notes, input[0]);
            type(R.id.actv_name, input[1]);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(snackbars(activity).contains(activity.getString(R.string.text_required)));
        log.getView().findViewById(R.id.add_bulk_fling).performClick();
        // Emptying the date field while a note and a tag are present is refused with
        // date_required.
        type(R.id.value_layout, "");
        type(R.id.edittext_layout_notes, "note");
        type(R.id.actv_name, "Work");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(snackbars(activity).contains(activity.getString(R.string.date_required)));

        // Photo page of the same plant view, where a one-space note is refused too. The counts
        // below show that none of the four attempts saved a row or added a list item.
        HistoryFragment photos = selectTab(plantView, 3);
        photos.getView().findViewById(R.id.fab).performClick();
        type(R.id.historyNote, " ");
        type(R.id.autoCompleteTextView, "Work");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, history(plantId).size());
        assertEquals(0, log.entries.size());
        assertEquals(0, photos.historyItems.size());
    }

    /** Opens the care log's tag filter, unchecks the named chips, optionally toggles "save as default", and confirms. */
    private void filter(HistoryFragment2 log, boolean saveAsDefault, String... uncheck) {
        // add_fling opens the tag filter dialog. Each chip named in uncheck is clicked once and
        // must end unchecked, so it has to start checked; names that match no chip are ignored.
        log.getView().findViewById(R.id.add_fling).performClick();
        ChipGroup chips = dialog().findViewById(R.id.tagChipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            if (Arrays.asList(uncheck).contains(chip.getText().toString())) {
                chip.performClick();
                assertFalse(chip.isChecked());
            }
        }
        if (saveAsDefault) {
            // One click toggles the switch, so this turns saving on only when the dialog opens
            // with it off.
            dialog().findViewById(R.id.multiSwitchButton).performClick();
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Keeps the list order, so the equality asserts also check that entries come newest first.
     */
    private static List<String> notes(List<HistoryRecord> records) {
        List<String> notes = new ArrayList<>();
        for (HistoryRecord r : records) notes.add(r.note);
        return notes;
    }

    @Test
    public void filtersTheCareLogByTagAndSavesTheDefaultOnlyWithPremium() {
        startWithPlant(new ContentValues());
        android.content.SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);
        insertHistory("watered", tagOfDef(2), 3000L, null);
        insertHistory("fed", tagOfDef(3), 2000L, null);
        // Dates 3000, 2000 and 1000 give the order watered, fed, untagged; tag -1 leaves the last
        // entry without a tag.
        insertHistory("untagged", -1, 1000L, null);
        HistoryFragment2 log = openTab(2);
        // The chip label for entries without a tag. The saved tag set holds chip labels, so this
        // string is what ends up in it.
        String noTag = activity.getString(R.string.tagNoneId);

        // without premium the "save as default" toggle does nothing
        filter(log, true, tagName(tagOfDef(3)), noTag);
        assertEquals(Arrays.asList("watered"), notes(log.entries));
        assertEquals(1, log.recyclerView.getAdapter().getItemCount());
        assertFalse(prefs.contains("history_list_def_filter"));

        buyPremium();
        // Clicking tag 3 here must uncheck it again, so this dialog opens with that chip checked
        // rather than keeping the previous call's choice. The no-tag chip is left checked, so
        // untagged shows again.
        filter(log, true, tagName(tagOfDef(3)));
        assertEquals(Arrays.asList("watered", "untagged"), notes(log.entries));
        assertTrue(prefs.getStringSet("history_list_filter_tags", null).contains(noTag));

        // the saved filter applies when the care log opens again
        NavHostFragment.findNavController(plantView).popBackStack();
        // Idling lets the pop finish before openTab opens a fresh plant view.
        ShadowLooper.idleMainLooper();
        HistoryFragment2 reopened = openTab(2);
        assertEquals(Arrays.asList("watered", "untagged"), notes(reopened.entries));

        // a plain OK filters this session only: the saved tags and the next dialog's chips stay the default
        Set<String> saved = new HashSet<>(prefs.getStringSet("history_list_filter_tags", null));
        filter(reopened, false, tagName(tagOfDef(2)));
        assertEquals(Arrays.asList("untagged"), notes(reopened.entries));
        // Compared with the copy taken before the plain OK, which shows the stored set is
        // unchanged.
        assertEquals(saved, prefs.getStringSet("history_list_filter_tags", null));
        reopened.getView().findViewById(R.id.add_fling).performClick();
        ChipGroup chips = dialog().findViewById(R.id.tagChipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            // Each chip's checked state must match whether its label is in the saved set.
            assertEquals(saved.contains(chip.getText().toString()), chip.isChecked());
        }
    }

    @Test
    public void careLogFilterWithEveryTagUncheckedFiltersOnNoTag() {
        startWithPlant(new ContentValues());
        insertHistory("watered", tagOfDef(2), 3000L, null);
        insertHistory("untagged", -1, 1000L, null);
        HistoryFragment2 log = openTab(2);
        // Unchecking only the no-tag chip hides untagged.
        filter(log, false, activity.getString(R.string.tagNoneId));
        assertEquals(Arrays.asList("watered"), notes(log.entries));
        log.getView().findViewById(R.id.add_fling).performClick();
        ChipGroup chips = dialog().findViewById(R.id.tagChipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Clicks every chip that is still checked, leaving none checked.
            if (((Chip) chips.getChildAt(i)).isChecked()) chips.getChildAt(i).performClick();
        }
        press(DialogInterface.BUTTON_POSITIVE);
        // With no chip checked, the log is expected to show every entry again, not an empty list.
        assertEquals(Arrays.asList("watered", "untagged"), notes(log.entries));
        assertEquals(2, log.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void photoHistoryShowsOnlyImagesInOneOrTwoColumns() {
        startWithPlant(new ContentValues());
        // Only the two entries with an image appear, newest first, so photo 2 (3000) comes before
        // photo 1 (1000) and "no photo" is left out.
        insertHistory("photo 1", tagOfDef(12), 1000L, png(40, 20));
        insertHistory("no photo", tagOfDef(2), 2000L, null);
        insertHistory("photo 2", tagOfDef(12), 3000L, png(40, 20));
        HistoryFragment photos = openTab(3);

        assertEquals(Arrays.asList("photo 2", "photo 1"), notes(photos.historyItems));
        assertNotNull(row(photos.historyList, 1));
        assertEquals(1, ((GridLayoutManager) photos.historyList.getLayoutManager()).getSpanCount());
        // prevButton raises the grid to two columns, and nextButton brings it back to one.
        photos.prevButton.performClick();
        assertEquals(2, ((GridLayoutManager) photos.historyList.getLayoutManager()).getSpanCount());
        photos.nextButton.performClick();
        assertEquals(1, ((GridLayoutManager) photos.historyList.getLayoutManager()).getSpanCount());
    }

    @Test
    public void entryImagesOpenFullScreenWithDateAndText() {
        startWithPlant(new ContentValues());
        long id = insertHistory("In bloom", tagOfDef(12), 1000L, png(40, 20));
        // The full-screen page is expected to show 1000 ms formatted the way AppUtils(0) formats
        // it.
        String date = new app.ui.AppUtils(0).formatDate(1000L);
        HistoryFragment photos = openTab(3);
        row(photos.historyList, 0).findViewById(R.id.first_element).performClick();
        // getNextStartedActivity removes the intent it returns, so the log tap below yields its
        // own intent.
        Intent fromPhotos = shadowOf(activity).getNextStartedActivity();

        HistoryFragment2 log = selectTab(plantView, 2);
        // On the log row, the photo is the first child of the first child of image_container.
        ViewGroup card = (ViewGroup) ((ViewGroup) row(log.recyclerView, 0).findViewById(R.id.image_container)).getChildAt(0);
        card.getChildAt(0).performClick();
        Intent fromLog = shadowOf(activity).getNextStartedActivity();

        for (Intent intent : new Intent[]{fromPhotos, fromLog}) {
            assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
            // Builds the image page from each intent and checks that it loaded the same entry: the
            // id, the image bytes compared by content, the date and the note.
            ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
            assertEquals(id, image.historyId);
            assertTrue(Arrays.equals(entry(id).image, image.imageBytes));
            assertEquals(date, image.dateView.getText().toString());
            assertEquals("In bloom", image.entryTextView.getText().toString());
        }
    }
}
