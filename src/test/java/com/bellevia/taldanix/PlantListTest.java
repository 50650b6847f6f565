/*
 * Drives the main screen's plant list end to end under Robolectric: each test seeds rows through
 * the content resolver and the "PREFERENCE" preferences, launches MainActivity, then reads the
 * RecyclerView rows, the filter dialog and the stored preferences to check what the list fragment
 * did. setUp sets the "pictureResized" flag before every test, so the photo shrink dialog only
 * appears where a test removes it. The helpers at the end build PNG bytes, read an image blob
 * back, open the filter dialog from the menu, and find chips and row texts by their visible text,
 * laying the list out first so each position has a view.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.buyPremium;
import static com.bellevia.taldanix.TestSupport.current;
import static com.bellevia.taldanix.TestSupport.idle;
import static com.bellevia.taldanix.TestSupport.insert;
import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.layOut;
import static com.bellevia.taldanix.TestSupport.row;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;

/** The plant list, its quick care buttons, filter and sort, photo shrink and rate prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantListTest {
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, used to date history entries
     * relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Shared by every test to insert and query rows through the app's registered provider.
     */
    private ContentResolver resolver;
    /**
     * The same preference file the app writes its list, filter, reminder and rate prompt state to,
     * so tests can preset values and read results back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0);
        // No photo shrink on start unless a test asks for it.
        prefs.edit().putBoolean("pictureResized", true).commit();
    }

    @Test
    public void listShowsCurrentPlantsNewestFirstAndKeepsScrollPosition() {
        // With no plants the list says so.
        assertEquals(View.VISIBLE, ((PlantListFragment) current(launchMain())).rootView
                .findViewById(R.id.no_plant_data_layout_textview).getVisibility());

        // Twenty current plants (endDate 0) with createdDate 1000 to 1019, so newest first puts
        // Plant 19 at position 0; only Plant 13 gets a photo, and the others keep the placeholder.
        for (int i = 0; i < 20; i++) {
            insert(PlantContract.CONTENT_URI, "name", "Plant " + i, "botanicalName", "Botanica " + i, "createdDate", 1000 + i,
                    "endDate", 0, "image", i == 13 ? green() : null);
        }
        // An ended plant with the newest createdDate; the item count of 20 below shows ended
        // plants are left out by default.
        insert(PlantContract.CONTENT_URI, "name", "Gone", "botanicalName", "Ended", "createdDate", 5000, "endDate", 10);
        // A saved first visible position of 6; newest first, position 6 holds Plant 19 - 6 = Plant
        // 13, the one with the photo.
        prefs.edit().putInt("plantlistfragment_recycler_layout_on_pause", 6).commit();

        // Built directly rather than through launchMain so the test keeps the controller and can
        // pause the activity at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        PlantListFragment list = (PlantListFragment) current(controller.get());
        // Restored position: the row of position 6 is the first one laid out.
        assertEquals(6, ((LinearLayoutManager) list.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Plant 13", rowText(list.recyclerView, 6, R.id.text_name));
        assertEquals("Botanica 13", rowText(list.recyclerView, 6, R.id.text_botanicalname));
        assertEquals(20, list.recyclerView.getAdapter().getItemCount());
        // The photo may load after the row is bound, so the check below polls with waitFor instead
        // of reading the drawable once.
        ImageView photo = list.recyclerView.getLayoutManager().findViewByPosition(6).findViewById(R.id.item_photo);
        // The stored photo replaces the placeholder.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(1, 1) == 0xff00ff00);
        assertEquals(View.INVISIBLE, list.rootView.findViewById(R.id.no_plant_data_layout_textview).getVisibility());

        // After scrolling back to the top, pausing must overwrite the saved 6 with the new first
        // visible position, 0.
        list.recyclerView.scrollToPosition(0);
        assertEquals("Plant 19", names(list).get(0));
        controller.pause();
        assertEquals(0, prefs.getInt("plantlistfragment_recycler_layout_on_pause", -1));
    }

    @Test
    public void quickCareShowsDueButtonsAndLogsTappedCare() {
        long now = System.currentTimeMillis();
        // Frequencies in days: water every 3, fertilize every 5, rotate every 2, and mist 0, which
        // the test treats as having no schedule.
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0,
                "waterFrequency", 3, "fertilizeFreq", 5, "mistFreq", 0, "rotateFreq", 2);
        // The tag 2 entry is the one the test treats as the last watering (four days old) and
        // looks up again after the tap; the tag 3 entry, one day old, is the one it treats as the
        // last fertilizing.
        insert(HistoryContract.CONTENT_URI, "plantid", id, "tag", 2, "date", now - 4 * DAY);
        insert(HistoryContract.CONTENT_URI, "plantid", id, "tag", 3, "date", now - DAY);
        // With the water reminder switched on, logging water also reschedules the reminder, which
        // the last two assertions check.
        prefs.edit().putBoolean("reminder_switch_water", true).commit();

        MainActivity activity = launchMain();
        RecyclerView recycler = ((PlantListFragment) current(activity)).recyclerView;
        View row = recycler.getLayoutManager().findViewByPosition(0);
        View water = row.findViewById(R.id.water);
        View rotate = row.findViewById(R.id.rotate);
        // Water is 4 days old with a 3-day frequency, rotate never logged: both due.
        waitFor(() -> water.getVisibility() == View.VISIBLE && rotate.getVisibility() == View.VISIBLE);
        // Fertilized yesterday (every 5 days) and mist without frequency: not due.
        assertEquals(View.GONE, row.findViewById(R.id.fertilize).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mist).getVisibility());

        // Tapping the button must both hide it and write a history entry, checked after the rebind
        // below.
        water.performClick();
        idle();
        assertEquals(View.GONE, water.getVisibility());
        // a rebind (e.g. after a filter) checks again and leaves the done care hidden
        recycler.getAdapter().notifyDataSetChanged();
        layOut(recycler);
        View rebound = recycler.getLayoutManager().findViewByPosition(0);
        waitFor(() -> rebound.findViewById(R.id.rotate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rebound.findViewById(R.id.water).getVisibility());
        // Only an entry dated at or after the test's start time can be the one the tap wrote, and
        // exactly one must exist.
        try (Cursor c = resolver.query(HistoryContract.CONTENT_URI, null, "plantid = ? AND tag = 2 AND date >= ?",
                new String[]{String.valueOf(id), String.valueOf(now)}, null)) {
            assertEquals(1, c.getCount());
        }
        // The reminder was rescheduled from the new entry: next watering is due in 3 days.
        assertTrue(prefs.getLong("nextReminderDate", 0) >= now + 3 * DAY);
        // The rescheduled reminder must leave a pending alarm in the shadow AlarmManager.
        assertNotNull(shadowOf(activity.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void sortingLeavesNoCareButtonOnAnotherPlantsRow() {
        // Basil has no water frequency, so its row must never show a water button; Zed waters
        // daily and has no history, so its button is due.
        insert(PlantContract.CONTENT_URI, "name", "Basil", "locationId", -1, "endDate", 0, "createdDate", 1);
        insert(PlantContract.CONTENT_URI, "name", "Zed", "locationId", -1, "endDate", 0, "createdDate", 2, "waterFrequency", 1);
        MainActivity activity = launchMain();
        RecyclerView recycler = ((PlantListFragment) current(activity)).recyclerView;
        // Zed is newest, so it sits at position 0 before sorting; after sorting by name it moves
        // to position 1 and Basil takes over the row view at position 0.
        View zedWater = recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.water);
        waitFor(() -> zedWater.getVisibility() == View.VISIBLE);

        AlertDialog dialog = openFilter(activity);
        chip(dialog, R.id.DateChipGroup_for_plant_filter, activity.getString(R.string.name)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Basil", "Zed"), names((PlantListFragment) current(activity)));
        layOut(recycler);
        // Zed's button must follow it to row 1 while Basil's row at 0 stays GONE, so a recycled
        // row view must not carry the old button state.
        waitFor(() -> row(recycler, 1).findViewById(R.id.water).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(recycler, 0).findViewById(R.id.water).getVisibility());
    }

    @Test
    public void filterByLocationEndedAndSortByName() {
        // Two locations plus plants in each, one with no location (-1), one starred and one ended,
        // so each filter control changes the result.
        long kitchen = insert(LocationContract.CONTENT_URI, "locationname", "Kitchen", "datecreated", 1);
        long hall = insert(LocationContract.CONTENT_URI, "locationname", "Hall", "datecreated", 2);
        insert(PlantContract.CONTENT_URI, "name", "Basil", "locationId", kitchen, "endDate", 0, "createdDate", 1);
        insert(PlantContract.CONTENT_URI, "name", "Aloe", "locationId", hall, "endDate", 0, "createdDate", 2, "starred", 1);
        insert(PlantContract.CONTENT_URI, "name", "Cactus", "locationId", -1, "endDate", 0, "createdDate", 3);
        insert(PlantContract.CONTENT_URI, "name", "Dill", "locationId", kitchen, "endDate", 99, "createdDate", 4);

        MainActivity activity = launchMain();
        PlantListFragment list = (PlantListFragment) current(activity);
        // Default view: current plants only, newest createdDate first, so Dill (ended) is missing
        // and Cactus (3) leads Aloe (2) and Basil (1).
        assertEquals(List.of("Cactus", "Aloe", "Basil"), names(list));

        AlertDialog dialog = openFilter(activity);
        // Location chips start checked, so clicking Hall unchecks it and drops Aloe; the inactive
        // switch brings Dill back, and the name sort orders the rest.
        chip(dialog, R.id.TagsChipGroup_for_plant_editor, "Hall").performClick();
        dialog.findViewById(R.id.filter_include_inactive_switch).performClick();
        chip(dialog, R.id.DateChipGroup_for_plant_filter, activity.getString(R.string.name)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Basil", "Cactus", "Dill"), names(list));

        dialog = openFilter(activity);
        // The session choice is shown again; now only starred plants, all locations.
        assertTrue(((android.widget.Checkable) dialog.findViewById(R.id.filter_include_inactive_switch)).isChecked());
        assertFalse(chip(dialog, R.id.TagsChipGroup_for_plant_editor, "Hall").isChecked());
        // Clicking Hall again re-checks it, and with only starred plants shown the result is just
        // Aloe.
        chip(dialog, R.id.TagsChipGroup_for_plant_editor, "Hall").performClick();
        dialog.findViewById(R.id.filter_starred_switch).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Aloe"), names(list));

        // Every location chip unchecked, the one for none too: no location is filtered on.
        dialog = openFilter(activity);
        for (String location : new String[]{"Kitchen", "Hall", activity.getString(R.string.locations_no_location)}) {
            chip(dialog, R.id.TagsChipGroup_for_plant_editor, location).performClick();
        }
        // This click turns the starred switch back off, while the inactive switch stays on from
        // the first dialog, so all four plants show, sorted by name.
        dialog.findViewById(R.id.filter_starred_switch).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Aloe", "Basil", "Cactus", "Dill"), names(list));
    }

    @Test
    public void filterDefaultIsSavedAndRestoredOnlyWithPremium() {
        long kitchen = insert(LocationContract.CONTENT_URI, "locationname", "Kitchen", "datecreated", 1);
        insert(PlantContract.CONTENT_URI, "name", "Basil", "botanicalName", "Ocimum", "locationId", kitchen, "endDate", 0, "createdDate", 1);
        insert(PlantContract.CONTENT_URI, "name", "Cactus", "botanicalName", "Cactaceae", "locationId", -1, "endDate", 0, "createdDate", 2);

        // Without premium: the hints stay, the save-default toggle does nothing, no default is written.
        MainActivity activity = launchMain();
        AlertDialog dialog = openFilter(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.filter_premium_hint_save).getVisibility());
        // Without premium this toggle changes nothing; the Kitchen chip still filters for this
        // session only, leaving Cactus.
        dialog.findViewById(R.id.filter_toggle_switches_btn).performClick();
        chip(dialog, R.id.TagsChipGroup_for_plant_editor, "Kitchen").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Cactus"), names((PlantListFragment) current(activity)));
        assertFalse(prefs.contains("plant_list_def_filter"));

        // A saved default is not applied without premium either.
        prefs.edit().putString("plant_list_def_filter", "locationId = " + kitchen).commit();
        // A fresh launch ignores the planted default and shows Cactus then Basil, newest first.
        assertEquals(List.of("Cactus", "Basil"), names((PlantListFragment) current(launchMain())));
        prefs.edit().remove("plant_list_def_filter").commit();

        // With premium: save as default, then a new session starts with it and restore brings it back.
        buyPremium();
        activity = launchMain();
        dialog = openFilter(activity);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.filter_premium_hint_save).getVisibility());
        // With premium the toggle saves the choices as default: no-location unchecked and
        // botanical sort.
        dialog.findViewById(R.id.filter_toggle_switches_btn).performClick();
        chip(dialog, R.id.TagsChipGroup_for_plant_editor, activity.getString(R.string.locations_no_location)).performClick();
        chip(dialog, R.id.DateChipGroup_for_plant_filter, activity.getString(R.string.botanicalName)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Sort is stored as the column name plus an option number, here 1 for the botanical name
        // chip, and locations as the set of names still checked, here only Kitchen.
        assertEquals("botanicalName", prefs.getString("plant_list_def_sort", null));
        assertEquals(1, prefs.getInt("plant_list_order_by_option_number", -1));
        assertEquals(new HashSet<>(List.of("Kitchen")), prefs.getStringSet("plant_list_filter_locations", null));

        activity = launchMain();
        // The new session applies the saved default, so Cactus, which has no location, is gone.
        assertEquals(List.of("Basil"), names((PlantListFragment) current(activity)));
        dialog = openFilter(activity);
        assertFalse(chip(dialog, R.id.TagsChipGroup_for_plant_editor, activity.getString(R.string.locations_no_location)).isChecked());
        chip(dialog, R.id.TagsChipGroup_for_plant_editor, activity.getString(R.string.locations_no_location)).performClick();
        chip(dialog, R.id.DateChipGroup_for_plant_filter, activity.getString(R.string.name)).performClick();
        // Every choice is moved away from the saved default before clearing, so each assertion
        // below shows clear returning to that default rather than to an empty filter.
        CompoundButton[] switches = {dialog.findViewById(R.id.filter_include_inactive_switch), dialog.findViewById(R.id.filter_starred_switch)};
        for (CompoundButton on : switches) on.setChecked(true);
        dialog.findViewById(R.id.filter_clear_filters_btn).performClick();
        for (CompoundButton savedOff : switches) assertFalse(savedOff.isChecked());
        assertFalse(chip(dialog, R.id.TagsChipGroup_for_plant_editor, activity.getString(R.string.locations_no_location)).isChecked());
        assertTrue(chip(dialog, R.id.DateChipGroup_for_plant_filter, activity.getString(R.string.botanicalName)).isChecked());
    }

    @Test
    public void rowTapOpensPlantView() {
        long id = insert(PlantContract.CONTENT_URI, "name", "Fern", "endDate", 0);
        MainActivity activity = launchMain();
        RecyclerView recycler = ((PlantListFragment) current(activity)).recyclerView;
        recycler.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        Fragment view = current(activity);
        assertTrue(view instanceof PlantViewFragment);
        assertEquals(id, view.requireArguments().getLong("id"));
        assertEquals(1, view.requireArguments().getInt("fragment"));
        assertEquals("Fern", ((TextView) view.requireView().findViewById(R.id.plant_to_love_name_text)).getText().toString());
    }

    @Test
    public void photosOver150kBAreShrunkOnceOnStart() throws Exception {
        // Random pixels keep the PNG large: 500 x 500 well above 151,000 bytes, 10 x 10 far below
        // it.
        byte[] big = png(500, 500);
        byte[] small = png(10, 10);
        assertTrue(big.length > 151_000);
        long bigPlant = insert(PlantContract.CONTENT_URI, "name", "Big", "image", big, "endDate", 0);
        long smallPlant = insert(PlantContract.CONTENT_URI, "name", "Small", "image", small, "endDate", 0);
        insert(PlantContract.CONTENT_URI, "name", "None", "endDate", 0);
        // The same large photo is stored on a history entry, to show history images are shrunk as
        // well as plant images.
        long entry = insert(HistoryContract.CONTENT_URI, "plantid", bigPlant, "tag", 12, "date", 1, "image", big);
        // A stored photo that can't be decoded is kept as it is and does not stop the others
        byte[] broken = new byte[200_000];
        long brokenPlant = insert(PlantContract.CONTENT_URI, "name", "Broken", "image", broken, "endDate", 0);

        // Already shrunk once: no dialog, nothing touched.
        ShadowDialog.reset();
        launchMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(big.length, image(PlantContract.CONTENT_URI, bigPlant).length);

        // Removing the flag makes the next start run the shrink, shown by a dialog with the resize
        // title that closes once the flag is set again.
        prefs.edit().remove("pictureResized").commit();
        MainActivity activity = launchMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.resize_pictures_dialog_title_text),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        waitFor(() -> prefs.getBoolean("pictureResized", false) && !dialog.isShowing());
        // Only images above the limit are rewritten; the small and undecodable ones keep their
        // exact byte lengths.
        assertTrue(image(PlantContract.CONTENT_URI, bigPlant).length < 150_000);
        assertTrue(image(HistoryContract.CONTENT_URI, entry).length < 150_000);
        assertEquals(small.length, image(PlantContract.CONTENT_URI, smallPlant).length);
        assertEquals(broken.length, image(PlantContract.CONTENT_URI, brokenPlant).length);
    }

    @Test
    public void ratePromptAtStartCountOpensStoreAndRemembers() {
        // With 9 stored, this launch leaves 11 and shows the prompt; the next test's starts from
        // 10, 24, 49 and 74 show how the prompt depends on the count and the answer flags.
        prefs.edit().putInt("app_start_count", 9).commit();
        MainActivity activity = launchMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(11, prefs.getInt("app_start_count", 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("has_reviewed", false));
        // The store app takes the link, so the web page is not opened as well.
        HashSet<Uri> opened = new HashSet<>();
        // Every started activity is drained into a set, so the equality below fails if anything
        // besides the store link was opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(started.getData());
        }
        assertEquals(new HashSet<>(List.of(Uri.parse("market://details?id=" + activity.getPackageName()))), opened);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratePromptOnlyAtItsCountsAndUntilAnswered() {
        // 10 is saved on this start, then 11: no prompt.
        prefs.edit().putInt("app_start_count", 10).commit();
        ShadowDialog.reset();
        launchMain();
        assertNull(ShadowDialog.getLatestDialog());

        // At 25 "remind me never" stops later prompts.
        prefs.edit().putInt("app_start_count", 24).commit();
        launchMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the one that sets "no_review_reminder"; after it, the start from
        // 49 shows no dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(prefs.getBoolean("no_review_reminder", false));
        prefs.edit().putInt("app_start_count", 49).commit();
        ShadowDialog.reset();
        launchMain();
        assertNull(ShadowDialog.getLatestDialog());

        // Reviewed: no prompt either.
        prefs.edit().remove("no_review_reminder").putBoolean("has_reviewed", true).putInt("app_start_count", 74).commit();
        launchMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    private byte[] image(Uri table, long id) {
        // Reads one row by id through the provider and returns its raw "image" blob, so tests
        // compare stored byte lengths directly.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(table, id), null, null, null, null)) {
            c.moveToFirst();
            return c.getBlob(c.getColumnIndexOrThrow("image"));
        }
    }

    /**
     * A 6 x 6 PNG filled with opaque green, which the first test recognises by sampling pixel (1,
     * 1) in the row's drawable.
     */
    private static byte[] green() {
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A PNG of random pixels, which does not compress. */
    static byte[] png(int width, int height) {
        // A fixed seed gives the same bytes on every run; each pixel gets full alpha and 24 random
        // colour bits, which PNG cannot compress much.
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static AlertDialog openFilter(MainActivity activity) {
        // Clicks the toolbar filter item and returns the latest shown dialog, so callers must not
        // show another dialog in between.
        shadowOf(activity).clickMenuItem(R.id.list_filter);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Matches chips by their visible label, so tests follow resource strings and location names; a
     * missing label fails the test with the label in the message.
     */
    private static Chip chip(AlertDialog dialog, int group, String text) {
        ChipGroup chips = dialog.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((Chip) chips.getChildAt(i)).getText().toString().equals(text)) {
                return (Chip) chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + text);
    }

    /** The names on screen, in list order. */
    private static List<String> names(PlantListFragment list) {
        // Lays the list out first, then reads each position's row; every item must be laid out or
        // findViewByPosition returns no view.
        RecyclerView recycler = list.recyclerView;
        layOut(recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            names.add(rowText(recycler, i, R.id.text_name));
        }
        return names;
    }

    private static String rowText(RecyclerView recycler, int position, int id) {
        // The row must currently be laid out; callers run layOut or a restored layout first.
        View row = recycler.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
