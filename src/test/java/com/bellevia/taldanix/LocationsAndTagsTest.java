/*
 * Robolectric tests that open the locations and tags screens from the main screen's toolbar menu,
 * act on their rows, add buttons and delete dialogs, and check both the screens and the provider
 * rows. The helpers write locations, plants, tags and history entries straight through the
 * application's ContentResolver, so each test inserts its data before calling open. Rows are
 * reached through row, which scrolls and idles the main looper so the holder exists. Work that
 * finishes after a click is awaited with waitFor.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.snackbars;
import static com.bellevia.taldanix.TestSupport.text;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;

/** The locations and tags screens, opened from the plant list menu. */
@RunWith(RobolectricTestRunner.class)
public class LocationsAndTagsTest {
    /**
     * Fetched again before each test in setUp, from the application context.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app and opens the screen through the plant list's menu item, as a user does. */
    private static <T extends Activity> T open(Class<T> screen, int menuItem) {
        MainActivity main = launchMain();
        // Runs the menu item's handler as a tap would. The screen is expected to start an
        // activity, whose intent is then taken and removed from the shadow.
        main.toolbar.getMenu().performIdentifierAction(menuItem, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once when the menu item starts a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with that intent, and the
        // idle lets posted loading finish before the test reads the list.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private long location(String name) {
        ContentValues v = new ContentValues();
        v.put("locationname", name);
        // A fixed creation time; the new row id is parsed from the uri the insert returns.
        v.put("datecreated", 1L);
        return ContentUris.parseId(resolver.insert(LocationContract.CONTENT_URI, v));
    }

    private long plant(long locationId, long endDate) {
        ContentValues v = new ContentValues();
        v.put("name", "Plant");
        v.put("locationId", locationId);
        // An endDate of 0 is counted as active and a nonzero one as ended, as the first test
        // shows: two plants at 0 and one at 5 read as 2 and 1.
        v.put("endDate", endDate);
        return ContentUris.parseId(resolver.insert(PlantContract.CONTENT_URI, v));
    }

    private long tag(String name) {
        ContentValues v = new ContentValues();
        // Each tag made here gets type 1, def 0 and the given name; the new row id is returned.
        v.put("type", 1L);
        v.put("tagName", name);
        v.put("def", 0);
        return ContentUris.parseId(resolver.insert(TagsContract.CONTENT_URI, v));
    }

    private void entry(long tagId) {
        ContentValues v = new ContentValues();
        // The plant id is fixed at 1; these rows serve to give a tag its use count.
        v.put("plantid", 1L);
        v.put("note", "entry");
        v.put("tag", tagId);
        v.put("date", 1L);
        resolver.insert(HistoryContract.CONTENT_URI, v);
    }

    /** The value of one column of the row at uri, or null when the row is gone. */
    private String column(Uri uri, String name) {
        // getString returns the column as text, so a numeric locationId of -1 compares equal to
        // "-1".
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(name)) : null;
        }
    }

    private int rowsNamed(Uri table, String column, String value) {
        // The column name goes into the selection and the value is bound through the ? argument;
        // the result is the number of matching rows.
        try (Cursor c = resolver.query(table, null, column + " =?", new String[]{value}, null)) {
            return c.getCount();
        }
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lets the list lay out and bind the row. Without a bound holder,
        // findViewHolderForAdapterPosition gives null and the test fails on itemView.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestDialog() {
        // Idles first so a dialog shown from posted work is already the latest; the cast fails if
        // the latest dialog is not an AlertDialog.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickBack(Toolbar toolbar) {
        // Clicks every ImageButton among the toolbar's direct children, which is where the toolbar
        // keeps its navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static int tagPosition(TagsActivity tags, long id) {
        // Linear search of the activity's tagRecords by id; the index found is used as the adapter
        // position. An unknown id throws AssertionError and fails the test.
        for (int i = 0; i < tags.tagRecords.size(); i++) {
            if (tags.tagRecords.get(i).id == id) {
                return i;
            }
        }
        throw new AssertionError("no tag " + id);
    }

    // ---------------------------------------------------------------- locations

    @Test
    public void locationsListShowsActiveAndEndedCountsAndBackFinishes() {
        long kitchen = location("Kitchen");
        location("Hall");
        plant(kitchen, 0L);
        plant(kitchen, 0L);
        // Kitchen gets two plants with endDate 0 and one with 5, so its caption reads 2 and 1;
        // Hall has none and reads 0 and 0.
        plant(kitchen, 5L);

        LocationsActivity screen = open(LocationsActivity.class, R.id.locations_menu_item);
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);

        // The empty-list notice is INVISIBLE, not GONE, once the list has rows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.address_no_entry_info).getVisibility());
        // Kitchen, inserted first, is row 0 although Hall comes first alphabetically.
        assertEquals("Kitchen", text(row(list, 0), R.id.location_name));
        assertEquals(screen.getString(R.string.caption_which_contains, 2, 1), text(row(list, 0), R.id.date_of_location));
        assertEquals("Hall", text(row(list, 1), R.id.location_name));
        assertEquals(screen.getString(R.string.caption_which_contains, 0, 0), text(row(list, 1), R.id.date_of_location));

        // The toolbar's back button finishes the screen.
        clickBack(screen.findViewById(R.id.my_toolbar));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addButtonAddsLocationWithTheDefaultName() {
        LocationsActivity screen = open(LocationsActivity.class, R.id.locations_menu_item);
        String name = screen.getString(R.string.locations_aggregate);

        // The table starts empty, so after one add the list holds only the new location, under the
        // default name locations_aggregate.
        screen.findViewById(R.id.add_address_fab).performClick();

        assertEquals(1, rowsNamed(LocationContract.CONTENT_URI, "locationname", name));
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(name, text(row(list, 0), R.id.location_name));
    }

    @Test
    public void renameInPlaceSavesTheNewName() {
        long hall = location("Hall");
        LocationsActivity screen = open(LocationsActivity.class, R.id.locations_menu_item);
        View row = row(screen.findViewById(R.id.address_recycler_view), 0);

        // The first click on save_edit_location switches the row to its edit field holding the
        // current name, and the second click saves. The switcher then shows child 0, the plain
        // name, again.
        row.findViewById(R.id.save_edit_location).performClick();
        EditText edit = row.findViewById(R.id.name_to_edit);
        assertEquals("Hall", edit.getText().toString());
        edit.setText("Porch");
        row.findViewById(R.id.save_edit_location).performClick();

        assertEquals("Porch", column(ContentUris.withAppendedId(LocationContract.CONTENT_URI, hall), "locationname"));
        assertEquals("Porch", text(row, R.id.location_name));
        assertEquals(0, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void emptyOrTakenLocationNameIsRefused() {
        location("Kitchen");
        long hall = location("Hall");
        LocationsActivity screen = open(LocationsActivity.class, R.id.locations_menu_item);
        View row = row(screen.findViewById(R.id.address_recycler_view), 1);

        // Row 1 is Hall. An empty name is not saved, and the row stays in edit mode, on child 1 of
        // the switcher.
        row.findViewById(R.id.save_edit_location).performClick();
        ((EditText) row.findViewById(R.id.name_to_edit)).setText("");
        row.findViewById(R.id.save_edit_location).performClick();
        assertEquals("Hall", column(ContentUris.withAppendedId(LocationContract.CONTENT_URI, hall), "locationname"));
        assertEquals("Hall", text(row, R.id.location_name));
        assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());

        ((EditText) row.findViewById(R.id.name_to_edit)).setText("Kitchen");
        // A name that another location already has is refused with a snackbar, and the row stays
        // in edit mode.
        row.findViewById(R.id.save_edit_location).performClick();

        waitFor(() -> snackbars(screen).contains(screen.getString(R.string.location_name_taken))); // after an earlier test's bar
        assertEquals("Hall", column(ContentUris.withAppendedId(LocationContract.CONTENT_URI, hall), "locationname"));
        assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void deleteAfterConfirmRemovesLocationAndUnsetsItsPlants() {
        long kitchen = location("Kitchen");
        long fern = plant(kitchen, 0L);
        LocationsActivity screen = open(LocationsActivity.class, R.id.locations_menu_item);
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);

        // The edit_location button asks for confirmation; the message is formatted with 1, the
        // count of records to delete.
        row(list, 0).findViewById(R.id.edit_location).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(screen.getString(R.string.dialog_single_record_to_delete, 1), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getItemCount());
        Uri plantUri = ContentUris.withAppendedId(PlantContract.CONTENT_URI, fern);
        // The plant's locationId is reset to -1 after the list has changed, so the test polls for
        // it. The location row itself is gone, so column returns null.
        waitFor(() -> "-1".equals(column(plantUri, "locationId")));
        assertEquals(null, column(ContentUris.withAppendedId(LocationContract.CONTENT_URI, kitchen), "locationname"));
    }

    // ---------------------------------------------------------------- tags

    @Test
    public void tagsListShowsUseCountsAndBackFinishes() {
        long used = tag("Repotted");
        entry(used);
        // Two entries with the tag give it a use count of 2.
        entry(used);

        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        RecyclerView list = screen.findViewById(R.id.tagsRecyclerView);

        assertEquals(2, list.getAdapter().getItemCount());   // a filled table gets only default tag 14
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.noTags).getVisibility());
        View row = row(list, tagPosition(screen, used));
        assertEquals("Repotted", text(row, R.id.tag_name));
        assertEquals(screen.getString(R.string.count, 2), text(row, R.id.tag_count));
        // With exactly two rows, 1 minus the used tag's position is the other row, the default
        // tag, whose count is 0.
        assertEquals(screen.getString(R.string.count, 0), text(row(list, 1 - tagPosition(screen, used)), R.id.tag_count));

        clickBack(screen.findViewById(R.id.tagsToolbar));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addButtonAddsTagWithTheDefaultName() {
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        String name = screen.getString(R.string.new_tag_name);

        // Starting from an empty table, the list reaches 15 rows after the add, and the new tag is
        // the last, at position 14.
        screen.findViewById(R.id.addTagButton).performClick();

        assertEquals(1, rowsNamed(TagsContract.CONTENT_URI, "tagName", name));
        RecyclerView list = screen.findViewById(R.id.tagsRecyclerView);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(name, text(row(list, 14), R.id.tag_name));
    }

    @Test
    public void addingAnExistingTagNameScrollsToItWithItsToast() {
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        String name = screen.getString(R.string.new_tag_name);
        screen.findViewById(R.id.addTagButton).performClick();

        // A second add with the same default name inserts nothing: one row keeps that name, the
        // records stay at 15, and a tag_exists toast is shown.
        screen.findViewById(R.id.addTagButton).performClick();

        assertEquals(1, rowsNamed(TagsContract.CONTENT_URI, "tagName", name));
        assertEquals(15, screen.tagRecords.size());
        assertEquals(screen.getString(R.string.tag_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameSavesTheNewTagName() {
        long own = tag("Own");
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        View row = row(screen.findViewById(R.id.tagsRecyclerView), tagPosition(screen, own));

        // The first click on tag_delete shows the edit field holding the current name, and the
        // second click saves it.
        row.findViewById(R.id.tag_delete).performClick();
        EditText edit = row.findViewById(R.id.tag_edit);
        assertEquals("Own", edit.getText().toString());
        edit.setText("Pruned");
        row.findViewById(R.id.tag_delete).performClick();

        assertEquals("Pruned", column(ContentUris.withAppendedId(TagsContract.CONTENT_URI, own), "tagName"));
        assertEquals("Pruned", text(row, R.id.tag_name));
        assertEquals(0, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void emptyOrTakenTagNameIsRefused() {
        tag("Pruned");
        long own = tag("Own");
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        View row = row(screen.findViewById(R.id.tagsRecyclerView), tagPosition(screen, own));

        // An empty name leaves the stored name unchanged and keeps the row in edit mode, on
        // switcher child 1.
        row.findViewById(R.id.tag_delete).performClick();
        ((EditText) row.findViewById(R.id.tag_edit)).setText("");
        row.findViewById(R.id.tag_delete).performClick();
        assertEquals("Own", column(ContentUris.withAppendedId(TagsContract.CONTENT_URI, own), "tagName"));
        assertEquals("Own", text(row, R.id.tag_name));
        assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());

        ((EditText) row.findViewById(R.id.tag_edit)).setText("Pruned");
        // A name held by another tag is refused with a snackbar.
        row.findViewById(R.id.tag_delete).performClick();

        waitFor(() -> snackbars(screen).contains(screen.getString(R.string.tag_name_taken))); // after an earlier test's bar
        assertEquals("Own", column(ContentUris.withAppendedId(TagsContract.CONTENT_URI, own), "tagName"));
        assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void deleteAfterConfirmRemovesTheTag() {
        long own = tag("Own");
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);
        RecyclerView list = screen.findViewById(R.id.tagsRecyclerView);

        // tag_modify opens the delete confirmation for a tag that has no entries.
        row(list, tagPosition(screen, own)).findViewById(R.id.tag_modify).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(screen.getString(R.string.dialog_one_tag_to_delete), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The list held the own tag and one default; after the delete one row remains. The
        // provider row is removed later, so the test polls until column finds nothing.
        assertEquals(1, list.getAdapter().getItemCount());
        Uri uri = ContentUris.withAppendedId(TagsContract.CONTENT_URI, own);
        waitFor(() -> column(uri, "tagName") == null);
    }

    @Test
    public void tagInUseIsRefusedWithItsNotice() {
        long used = tag("Repotted");
        entry(used);
        TagsActivity screen = open(TagsActivity.class, R.id.tags_menu_item);

        // A tag with a history entry gets a notice instead of a delete choice: the positive button
        // is hidden, and the negative one only closes the dialog.
        row(screen.findViewById(R.id.tagsRecyclerView), tagPosition(screen, used)).findViewById(R.id.tag_modify).performClick();
        AlertDialog dialog = latestDialog();

        assertEquals(screen.getString(R.string.dialog_delete_tag_in_history), text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Both records, the used tag and the default, are still listed, and the tag row keeps its
        // name.
        assertEquals(2, screen.tagRecords.size());
        assertEquals("Repotted", column(ContentUris.withAppendedId(TagsContract.CONTENT_URI, used), "tagName"));
    }
}
