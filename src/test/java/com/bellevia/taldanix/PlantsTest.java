/*
 * Robolectric tests of the plant screens in MainActivity: adding, editing, deleting, duplicating,
 * starring, photos, the full-screen image, the notes dialog and back navigation. Tests insert rows
 * through the content resolver, drive the UI through menu items, clicks and the back dispatcher,
 * then read rows back with row and count. The activity starts lazily: openPlant launches it only
 * when no test step has done so, so two openPlant calls in one test share one activity. Each menu
 * click and back press runs the pending main-looper work through idle before the test checks
 * anything. The tag helper maps a default tag def to its row id, which history entries store in
 * their tag column.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.decode;
import static com.bellevia.taldanix.TestSupport.idle;
import static com.bellevia.taldanix.TestSupport.insert;
import static com.bellevia.taldanix.TestSupport.openPlantView;
import static com.bellevia.taldanix.TestSupport.press;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.ui.AppUtils;
import app.ui.HistoryFragment;
import app.ui.HistoryFragment2;
import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;

/** Plants: add, edit, delete, duplicate, star, photo, full-screen image, info dialog and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantsTest {
    /**
     * Editable text fields of the plant edit screen, name first. fillAll fills the name from its
     * argument and builds the others' text from their resource names.
     */
    private static final int[] TEXT_FIELDS = {R.id.plantEditNameInput, R.id.plantEditBotanicalNameInput,
            R.id.plantEditAliasInput, R.id.plantEditNotesInput, R.id.plantEditWaterReqInput,
            R.id.plantEditFertilizingReqInput, R.id.plantEditLightReqInput, R.id.plantEditSoilReqInput,
            R.id.plantEditMiscReqInput, R.id.plantEditTemperatureReqInput, R.id.plantEditHumidityReqInput,
            R.id.plantEditPropagationReqInput};

    private ContentResolver resolver;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The application's resolver reaches the same provider as the app, so tests can insert
        // rows before the activity starts.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No photo shrink on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit()
                .putBoolean("pictureResized", true).commit();
    }

    @Test
    public void addPlantFromListButton() {
        launch();
        // The list's floating button opens an empty edit screen for a new plant.
        activity.findViewById(R.id.plantlist_content_layout_fab).performClick();
        idle();
        PlantEditFragment edit = (PlantEditFragment) current();
        fillAll(edit, "Basil");
        setText(edit, R.id.plantEditLocationInput, "Balcony");
        // Month is zero-based as in DatePickerDialog: (2024, 0, 5) is 5 January, shown as
        // "5.1.2024".
        pickDate(edit.requireView().findViewById(R.id.startDateButton), 2024, 0, 5);
        assertEquals("5.1.2024", edit.startDateInput.getText().toString());
        // leaving the app and coming back keeps what was typed and picked
        controller.pause().stop().start().resume();
        assertEquals("Balcony", text(edit, R.id.plantEditLocationInput));
        assertEquals("5.1.2024", edit.startDateInput.getText().toString());
        menu(R.id.save_plant_edit_menu);

        assertTrue(current() instanceof PlantListFragment);
        // row fails unless exactly one plant named Basil exists.
        ContentValues plant = row(PlantContract.CONTENT_URI, "name = 'Basil'");
        // The typed location did not exist, so saving creates it, and the plant points at the new
        // location's id.
        long balcony = row(LocationContract.CONTENT_URI, "locationname = 'Balcony'").getAsLong("id");
        assertEquals(balcony, (long) plant.getAsLong("locationId"));
        // The stored start date must equal what AppUtils parses from the shown text, so the two
        // stay consistent.
        assertEquals(new AppUtils(0).parseDate("5.1.2024"), (long) plant.getAsLong("startDate"));
        assertEquals("Basil botanical", plant.getAsString("botanicalName"));
        long id = plant.getAsLong("id");
        // Saving a new plant logs two history entries: the start date under tag def 13 and the
        // added location under tag def 1.
        assertEquals(activity.getString(R.string.start_date_edit, "5.1.2024"),
                row(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(13)).getAsString("note"));
        assertEquals(activity.getString(R.string.location_added_event, "Balcony"),
                row(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(1)).getAsString("note"));
        assertTrue(shown(activity.getString(R.string.plant_was_created)));
    }

    @Test
    public void addPlantRefusesAnEmptyFieldThenReusesAKnownLocation() {
        // A location row exists before launch, so the second save must reuse it instead of
        // inserting a duplicate.
        long balcony = insert(LocationContract.CONTENT_URI, "locationname", "Balcony", "datecreated", 1);
        launch();
        menu(R.id.list_menu_create_account);
        PlantEditFragment edit = (PlantEditFragment) current();
        fillAll(edit, "Basil");
        setText(edit, R.id.plantEditLocationInput, "Balcony");
        // A single space makes the alias blank, which the save refuses.
        setText(edit, R.id.plantEditAliasInput, " ");
        menu(R.id.save_plant_edit_menu);

        assertTrue(shown(activity.getString(R.string.fields_empty_warning)));
        // After the refusal the same edit fragment stays on screen and no plant row is written.
        assertSame(edit, current());
        assertEquals(0, count(PlantContract.CONTENT_URI, null));

        // Filled in and without a start date: the known location is used, only its entry is logged.
        setText(edit, R.id.plantEditAliasInput, "Sweet basil");
        // Emptying the start date stores 0 and logs no start-date entry, so only the location
        // entry remains.
        setText(edit, R.id.plantEditStartDateInput, "");
        menu(R.id.save_plant_edit_menu);
        ContentValues plant = row(PlantContract.CONTENT_URI, "name = 'Basil'");
        assertEquals(balcony, (long) plant.getAsLong("locationId"));
        assertEquals(0, (long) plant.getAsLong("startDate"));
        // One location row proves "Balcony" was matched to the existing one.
        assertEquals(1, count(LocationContract.CONTENT_URI, null));
        assertEquals(1, count(HistoryContract.CONTENT_URI, null));
        assertEquals(1, count(HistoryContract.CONTENT_URI, "tag = " + tag(1)));
        assertTrue(current() instanceof PlantListFragment);
    }

    @Test
    public void editPlantSavesChangesWithHistoryAndReturnsToView() {
        long hall = insert(LocationContract.CONTENT_URI, "locationname", "Hall", "datecreated", 1);
        // A plant with every text column filled and both dates 0, so its edit screen opens with
        // nothing missing.
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "botanicalName", "Nephrolepis", "alias", "Sword",
                "notes", "n", "waterReq", "w", "fertilizingReq", "f", "lightReq", "l", "soilReq", "s", "miscReq", "m",
                "temperatureReq", "t", "humidityReq", "h", "propagationReq", "p", "locationId", hall,
                "startDate", 0, "endDate", 0, "waterFrequency", 4);
        openPlant(id);
        menu(R.id.edit_plant);
        PlantEditFragment edit = (PlantEditFragment) current();
        assertEquals("Fern", text(edit, R.id.plantEditNameInput));
        assertEquals("Hall", text(edit, R.id.plantEditLocationInput));
        // A start date of 0 shows as an empty field.
        assertEquals("", text(edit, R.id.plantEditStartDateInput));

        setText(edit, R.id.plantEditNameInput, "Fern II");
        setText(edit, R.id.plantEditLocationInput, "Window");
        // The start date is picked through its text field: focusing it opens the picker. (2024, 1,
        // 3) is 3 February.
        pickDate(edit.startDateInput, 2024, 1, 3);
        // The end date uses its button instead; (2024, 5, 30) is 30 June.
        pickDate(edit.requireView().findViewById(R.id.endDateButton), 2024, 5, 30);
        menu(R.id.save_plant_edit_menu);

        ContentValues plant = row(PlantContract.CONTENT_URI, "id = " + id);
        assertEquals("Fern II", plant.getAsString("name"));
        assertEquals(row(LocationContract.CONTENT_URI, "locationname = 'Window'").getAsLong("id"), plant.getAsLong("locationId"));
        assertEquals(new AppUtils(0).parseDate("3.2.2024"), (long) plant.getAsLong("startDate"));
        assertEquals(new AppUtils(0).parseDate("30.6.2024"), (long) plant.getAsLong("endDate"));
        // The water frequency is not on the edit screen, so saving must keep the stored 4.
        assertEquals(4, (int) plant.getAsInteger("waterFrequency"));
        // A changed location logs location_updated_event rather than location_added_event.
        assertEquals(activity.getString(R.string.location_updated_event, "Window"),
                row(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(1)).getAsString("note"));
        assertEquals(activity.getString(R.string.start_date_edit, "3.2.2024"),
                row(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(13)).getAsString("note"));
        Fragment view = current();
        assertTrue(view instanceof PlantViewFragment);
        assertEquals(id, view.requireArguments().getLong("id"));
        // After saving, the edit screen returns to the plant view with its "fragment" argument set
        // to 3.
        assertEquals(3, view.requireArguments().getInt("fragment"));
        assertEquals("Fern II", ((TextView) view.requireView().findViewById(R.id.plant_to_love_name_text)).getText().toString());
    }

    @Test
    public void editKeepingLocationAndStartDateLogsNothing() {
        long hall = insert(LocationContract.CONTENT_URI, "locationname", "Hall", "datecreated", 1);
        // The start date is stored as AppUtils parses it, so the edit field shows exactly
        // "1.3.2023".
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "botanicalName", "b", "alias", "a", "notes", "n",
                "waterReq", "w", "fertilizingReq", "f", "lightReq", "l", "soilReq", "s", "miscReq", "m",
                "temperatureReq", "t", "humidityReq", "h", "propagationReq", "p", "locationId", hall,
                "startDate", new AppUtils(0).parseDate("1.3.2023"), "endDate", 0);
        openPlant(id);
        menu(R.id.edit_plant);
        PlantEditFragment edit = (PlantEditFragment) current();
        assertEquals("1.3.2023", text(edit, R.id.plantEditStartDateInput));
        setText(edit, R.id.plantEditNotesInput, "New notes");
        menu(R.id.save_plant_edit_menu);

        assertEquals("New notes", row(PlantContract.CONTENT_URI, "id = " + id).getAsString("notes"));
        // Keeping the location and start date unchanged must add no history entry, even though
        // other text changed.
        assertEquals(0, count(HistoryContract.CONTENT_URI, null));
        assertTrue(current() instanceof PlantViewFragment);
    }

    @Test
    public void deletePlantFromViewAndFromEditScreen() {
        // Three plants, each with history, to check that deleting one plant removes only its own
        // rows.
        long fern = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        long aloe = insert(PlantContract.CONTENT_URI, "name", "Aloe", "endDate", 0);
        long other = insert(PlantContract.CONTENT_URI, "name", "Other", "endDate", 0);
        insert(HistoryContract.CONTENT_URI, "plantid", fern, "tag", 2, "date", 1);
        insert(HistoryContract.CONTENT_URI, "plantid", fern, "tag", 3, "date", 2);
        insert(HistoryContract.CONTENT_URI, "plantid", aloe, "tag", 2, "date", 1);
        insert(HistoryContract.CONTENT_URI, "plantid", other, "tag", 2, "date", 1);

        openPlant(fern);
        // On the plant view the R.id.save menu item asks to delete, and the dialog's positive
        // button confirms.
        menu(R.id.save);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof PlantListFragment);
        assertEquals(0, count(PlantContract.CONTENT_URI, "id = " + fern));
        assertEquals(0, count(HistoryContract.CONTENT_URI, "plantid = " + fern));

        openPlant(aloe);
        menu(R.id.edit_plant);
        // The edit screen has its own delete item with the same confirmation.
        menu(R.id.plant_edit_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof PlantListFragment);
        assertEquals(0, count(PlantContract.CONTENT_URI, "id = " + aloe));
        assertEquals(0, count(HistoryContract.CONTENT_URI, "plantid = " + aloe));

        // The other plant and its history stay.
        assertEquals(1, count(PlantContract.CONTENT_URI, null));
        // The third plant's row and its history entry survive both deletes.
        assertEquals(1, count(HistoryContract.CONTENT_URI, "plantid = " + other));
    }

    @Test
    public void deleteOfUnsavedPlantJustGoesBack() {
        insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        launch();
        // Clearing the recorded dialogs lets the null check below prove that the delete opened
        // none.
        ShadowDialog.reset();
        activity.findViewById(R.id.plantlist_content_layout_fab).performClick();
        idle();
        // An unsaved new plant has no row, so delete skips the confirmation and just returns to
        // the list.
        menu(R.id.plant_edit_delete);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(current() instanceof PlantListFragment);
        assertEquals(1, count(PlantContract.CONTENT_URI, null));
    }

    @Test
    public void starToggleAndDuplicate() {
        // The source plant has a start date, a water frequency and a 4 × 4 image, so the copy can
        // be checked for what it keeps.
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "botanicalName", "Nephrolepis", "starred", 0,
                "startDate", 5000, "endDate", 0, "waterFrequency", 3, "image", png(4, 4));
        openPlant(id);
        menu(R.id.star_toggle);
        assertEquals(1, (int) row(PlantContract.CONTENT_URI, "id = " + id).getAsInteger("starred"));
        menu(R.id.star_toggle);
        assertEquals(0, (int) row(PlantContract.CONTENT_URI, "id = " + id).getAsInteger("starred"));

        menu(R.id.duplicate_plant);
        // Any row other than the original is the copy.
        ContentValues copy = row(PlantContract.CONTENT_URI, "id != " + id);
        assertEquals("Fern", copy.getAsString("name"));
        assertEquals("Nephrolepis", copy.getAsString("botanicalName"));
        // The copy is starred even though the original was toggled back to 0 before duplicating.
        assertEquals(1, (int) copy.getAsInteger("starred"));
        // The start date is not copied: the copy gets 0 where the original had 5000.
        assertEquals(0, (long) copy.getAsLong("startDate"));
        assertEquals(3, (int) copy.getAsInteger("waterFrequency"));
        assertArrayEquals(png(4, 4), copy.getAsByteArray("image"));
        // The copy opens on the edit screen.
        PlantEditFragment edit = (PlantEditFragment) current();
        // The edit screen opened on the copy's id, not the original's.
        assertEquals((long) copy.getAsLong("id"), edit.plantId);
        assertEquals("Fern", text(edit, R.id.plantEditNameInput));
    }

    @Test
    public void photoFromPickerIsStoredAndRotated() throws Exception {
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        openPlant(id);
        // Both the photos page and the log page are opened first, so the test can check that the
        // new photo reaches both lists.
        HistoryFragment photos = TestSupport.selectTab((PlantViewFragment) current(), 3);
        HistoryFragment2 log = TestSupport.selectTab((PlantViewFragment) current(), 2); // all four pages are open
        menu(R.id.camera_roll);
        // The camera_roll item must start a pick of external images for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The result carries a file URI to a 40 × 20 PNG written to the cache directory.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(imageFile(40, 20)));
        idle();

        // The plant's image must keep the picked size, 40 × 20.
        Bitmap stored = decode(row(PlantContract.CONTENT_URI, "id = " + id).getAsByteArray("image"));
        assertEquals(40, stored.getWidth());
        assertEquals(20, stored.getHeight());
        // A picked photo also adds a history entry under tag def 12, holding its own copy of the
        // image.
        ContentValues entry = row(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(12));
        assertEquals(activity.getString(R.string.history_image), entry.getAsString("note"));
        assertEquals(40, decode(entry.getAsByteArray("image")).getWidth());
        assertEquals(1, log.entries.size());
        assertEquals(1, photos.historyItems.size());

        // Rotating swaps the sides, 40 × 20 to 20 × 40, and logs a second image entry, so each
        // count goes to 2.
        menu(R.id.rotate);
        Bitmap rotated = decode(row(PlantContract.CONTENT_URI, "id = " + id).getAsByteArray("image"));
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertEquals(2, count(HistoryContract.CONTENT_URI, "plantid = " + id + " AND tag = " + tag(12)));
        assertEquals(2, log.entries.size());
        assertEquals(2, photos.historyItems.size());
    }

    @Test
    public void unreadablePhotoAndRotateWithoutPhotoStoreNothing() {
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        openPlant(id);
        // With no image stored, rotate shows an error instead of writing.
        menu(R.id.rotate);
        assertTrue(shown(activity.getString(R.string.error_write_before_image_save)));

        menu(R.id.camera_roll);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // This file is never written, so reading the picked image fails.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        idle();
        assertTrue(shown(activity.getString(R.string.error_image_load_failed)));
        // After the failed load the plant's image stays null and no history entry exists.
        assertNull(row(PlantContract.CONTENT_URI, "id = " + id).getAsByteArray("image"));
        assertEquals(0, count(HistoryContract.CONTENT_URI, null));
    }

    @Test
    public void photoOpensFullScreenWithItsTexts() {
        // An 8 × 6 image of one solid colour, so both aspect ratio and colour can be checked on
        // screen.
        byte[] image = png(8, 6);
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "botanicalName", "Nephrolepis", "image", image, "endDate", 0);
        long bare = insert(PlantContract.CONTENT_URI, "name", "Bare", "endDate", 0);
        openPlant(id);
        ((PlantViewFragment) current()).photoView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Tapping the photo starts ImageActivity; the test builds that activity from the same
        // intent.
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());

        ImageActivity full = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals("Fern", full.titleView.getText().toString());
        // The second text line shows the botanical name, in italics.
        assertEquals("Nephrolepis", full.dateView.getText().toString());
        assertEquals(Typeface.ITALIC, full.dateView.getTypeface().getStyle());
        assertArrayEquals(image, full.imageBytes);

        // The bitmap appears on the image view some time after setup, so the test waits for a
        // BitmapDrawable.
        waitFor(() -> full.imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) full.imageView.getDrawable()).getBitmap();
        // Checks the 8:6 ratio without division: an 8 × 6 bitmap gives 8 × 6 = 6 × 8 = 48, and a
        // 16 × 12 one gives 96 on both sides.
        assertEquals(8 * shown.getHeight(), 6 * shown.getWidth());
        // The pixel keeps the exact colour png() filled, since PNG is lossless.
        assertEquals(0xff336699, shown.getPixel(0, 0));

        // A plant without a photo has nothing to open.
        back();
        openPlant(bare);
        ((PlantViewFragment) current()).photoView.performClick();
        // A plant without an image starts no activity on tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notesTapShowsInfoDialog() {
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "notes", "Likes shade", "endDate", 0);
        openPlant(id);
        ((PlantViewFragment) current()).descriptionText.performClick();
        idle();
        // The notes tap opens an AlertDialog whose message is the plant's notes text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Likes shade", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backGoesUpAndClosesAppOnList() {
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        openPlant(id);
        View appToolbar = activity.findViewById(R.id.my_toolbar);
        // The plant view brings its own toolbar and hides the app's bar.
        assertEquals(View.GONE, appToolbar.getVisibility());
        menu(R.id.edit_plant);
        assertTrue(current() instanceof PlantEditFragment);
        back();
        assertTrue(current() instanceof PlantViewFragment);
        back();
        assertTrue(current() instanceof PlantListFragment);
        assertEquals(View.VISIBLE, appToolbar.getVisibility());
        // Back from the list finishes the activity, but only from the list.
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private void launch() {
        // setup drives the activity through create, start and resume; the controller is kept for
        // the later lifecycle round trip.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void openPlant(long id) {
        // Launching only when no activity exists lets one test open several plants in one
        // activity.
        if (activity == null) {
            launch();
        }
        openPlantView(activity, id);
    }

    private Fragment current() {
        return TestSupport.current(activity);
    }

    private void menu(int id) {
        // The menu click goes through the activity's shadow, so it reaches whichever fragment's
        // options menu is on screen.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private void back() {
        // Back goes through the OnBackPressedDispatcher, the same path as a system back press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private static void fillAll(PlantEditFragment edit, String name) {
        setText(edit, R.id.plantEditNameInput, name);
        // Starting at 1 skips the name field, which gets the bare name. The rest get the name plus
        // their resource name without "plantEdit" and "Input".
        for (int i = 1; i < TEXT_FIELDS.length; i++) {
            // BotanicalName becomes "botanical": plantEditBotanicalNameInput gives "Basil
            // botanical", the value checked after saving; plantEditAliasInput gives "Basil Alias".
            setText(edit, TEXT_FIELDS[i], name + " " + edit.getResources().getResourceEntryName(TEXT_FIELDS[i])
                    .replace("plantEdit", "").replace("Input", "").replace("BotanicalName", "botanical"));
        }
    }

    private static void setText(Fragment fragment, int id, String text) {
        ((TextView) fragment.requireView().findViewById(id)).setText(text);
    }

    private static String text(Fragment fragment, int id) {
        return TestSupport.text(fragment.requireView(), id);
    }

    /** Taps the date button, or enters the date field, and sets the date in the picker it opens. */
    private static void pickDate(View view, int year, int month, int day) {
        // The date text field opens its picker on focus, the buttons on click.
        if (view instanceof EditText) {
            view.requestFocus();
        } else {
            view.performClick();
        }
        idle();
        // The picker is taken as the latest dialog, so nothing else may open one between the tap
        // and this read.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Whether a snackbar on screen shows the text. */
    private boolean shown(String text) {
        return TestSupport.snackbars(activity).contains(text); // once an earlier bar has made way
    }

    /** The single row of table matching selection. */
    private ContentValues row(Uri table, String selection) {
        try (Cursor c = resolver.query(table, null, selection, null, null)) {
            // Exactly one row must match; the selection appears in the failure message.
            assertEquals("rows where " + selection, 1, c.getCount());
            c.moveToFirst();
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, values);
            // When the table has an image column, its value is put in as the raw blob, so
            // getAsByteArray returns the bytes or null.
            if (c.getColumnIndex("image") >= 0) {
                values.put("image", c.getBlob(c.getColumnIndex("image")));
            }
            return values;
        }
    }

    private int count(Uri table, String selection) {
        try (Cursor c = resolver.query(table, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /** The row id of the default tag def. */
    private long tag(int def) {
        // Default tag rows are looked up by their def column; the test fails unless exactly one
        // row has that def.
        return row(TagsContract.CONTENT_URI, "def = " + def).getAsLong("id");
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid, fully opaque colour, so any pixel of the decoded image can be compared with it.
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value and is lossless, so the same size always yields the same
        // bytes, which lets assertArrayEquals compare copies.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Uri imageFile(int width, int height) throws Exception {
        // Each call overwrites the same cache file and returns its file URI, as a picker result
        // would carry.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return Uri.fromFile(file);
    }
}
