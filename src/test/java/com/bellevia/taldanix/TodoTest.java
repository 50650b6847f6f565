/*
 * Robolectric tests that seed plants and care-history rows through the content provider and then
 * open the to-do screen from the plant list's menu. They check how due care is sorted into the
 * past, today and five next-day lists, and what the row captions show. They also cover what a row
 * tap and the complete button do, back navigation, and the menu. Each test calls openTodo, which
 * builds a new MainActivity and fills the activity and nav fields. Read those fields only after
 * openTodo has run.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.text;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import taldanix.list.HistoryContract;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

/** The to-do list of due care, reached through the plant list's menu. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). cared uses it to back-date history entries.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Set before every test by setUp. The helpers use it to insert and count rows.
     */
    private ContentResolver resolver;
    /**
     * Both set by openTodo; null until a test has called it.
     */
    private MainActivity activity;
    private NavController nav;

    @Before
    public void setUp() {
        // Taken from the Robolectric application, so rows go through the same provider the app
        // reads.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A plant with water, fertilize, mist and rotate frequencies in days (0 = not tracked). */
    private long plant(String name, int water, int fertilize, int mist, int rotate) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        // endDate 0 is the same value TestSupport.insertFern uses for a current plant.
        v.put("endDate", 0L);
        v.put("waterFrequency", water);
        v.put("fertilizeFreq", fertilize);
        v.put("mistFreq", mist);
        v.put("rotateFreq", rotate);
        return ContentUris.parseId(resolver.insert(PlantContract.CONTENT_URI, v));
    }

    /** A care entry (tag 2 water, 3 fertilize, 4 mist, 6 rotate) a number of whole days ago. */
    private void cared(long plantId, int tag, int daysAgo) {
        ContentValues v = new ContentValues();
        v.put("plantid", plantId);
        v.put("note", "care");
        v.put("tag", tag);
        // Subtracts one extra hour beyond the whole days, so daysAgo 2 gives a date 49 hours
        // before now. Multiplying by the long DAY widens daysAgo first, so the product cannot
        // overflow int.
        v.put("date", System.currentTimeMillis() - daysAgo * DAY - 3_600_000L);
        resolver.insert(HistoryContract.CONTENT_URI, v);
    }

    private int careCount(long plantId, int tag) {
        // The null projection is enough, because only the number of matching rows is read.
        try (Cursor c = resolver.query(HistoryContract.CONTENT_URI, null, "plantid =? AND tag =?",
                new String[]{String.valueOf(plantId), String.valueOf(tag)}, null)) {
            return c.getCount();
        }
    }

    /** Starts the app, opens the to-do screen from the list's menu and waits until its lists and row buttons show. */
    private TodoFragment openTodo() {
        // A new activity per call, so each test starts on the plant list.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        nav = host.getNavController();
        // Fires the options-menu item as a user tap would. The idle after it runs the navigation
        // it posts.
        shadowOf(activity).clickMenuItem(R.id.todo_menu_item);
        ShadowLooper.idleMainLooper();
        TodoFragment todo = (TodoFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The progress bar going GONE marks the end of the background load that fills the lists.
        waitFor(() -> todo.progressBar.getVisibility() == View.GONE);
        // The seven day lists in order: past, today, then one to five days ahead.
        int[] lists = {R.id.past_list, R.id.today_list, R.id.tomorrow_list, R.id.in2days_list,
                R.id.in3days_list, R.id.in4days_list, R.id.in5days_list};
        for (int id : lists) {
            RecyclerView list = todo.rootView.findViewById(id);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A final copy of i, which the lambda needs.
                int position = i;
                // Waits until each row is bound and its button has a caption, because the captions
                // are filled in later than the lists.
                waitFor(() -> button(list, position) != null && button(list, position).getText().length() > 0);
            }
        }
        return todo;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound view holder yet, so waitFor can keep polling.
        return holder == null ? null : holder.itemView;
    }

    private static Button button(RecyclerView list, int position) {
        View row = row(list, position);
        return row == null ? null : row.findViewById(R.id.todo_start_complete);
    }

    /**
     * The items are raw Pairs of a PlantRecord and an Integer care tag. Returns true on the first
     * pair that matches both the plant id and the tag.
     */
    private static boolean holds(List items, long plantId, int tag) {
        for (Object o : items) {
            Pair pair = (Pair) o;
            if (((PlantRecord) pair.first).id == plantId && (Integer) pair.second == tag) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadSortsDueCareIntoDayListsWithCountsAndStates() {
        long overdue = plant("Overdue", 3, 5, 0, 0);   // watered 5 days ago every 3 days; never fertilized
        cared(overdue, 2, 5);
        // Watered 2 days ago on a 2-day frequency, so it is due today.
        long today = plant("Today", 2, 0, 0, 0);
        cared(today, 2, 2);
        long inThree = plant("InThree", 0, 0, 4, 0);   // misted 1 day ago every 4 days
        cared(inThree, 4, 1);
        long later = plant("Later", 0, 0, 0, 10);      // due in 9 days: in no list
        cared(later, 6, 1);

        TodoFragment todo = openTodo();

        // Both of Overdue's tasks land in the past list: watering was due 2 days ago, and
        // fertilizing has never been done.
        assertEquals(2, todo.pastItems.size());
        assertTrue(holds(todo.pastItems, overdue, 2));
        assertTrue(holds(todo.pastItems, overdue, 3));
        assertEquals(1, todo.todayItems.size());
        assertTrue(holds(todo.todayItems, today, 2));
        assertEquals(1, todo.in3DaysItems.size());
        assertTrue(holds(todo.in3DaysItems, inThree, 4));
        // The other four day lists stay empty.
        assertEquals(0, todo.nextDayItems.size() + todo.in2DaysItems.size() + todo.in4DaysItems.size() + todo.in5DaysItems.size());

        View root = todo.rootView;
        assertEquals("2", text(root, R.id.in3days_title));   // the past list's count
        assertEquals("1", text(root, R.id.in4days_title));   // today's
        assertEquals("1", text(root, R.id.tomorrow_count));  // three days ahead
        RecyclerView past = root.findViewById(R.id.past_list);
        assertEquals("Overdue", text(row(past, 0), R.id.todo_title));
        assertEquals(activity.getString(R.string.caption_uncompleted_past), button(past, 0).getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the overdue row shows an
        // icon there.
        assertNotNull(button(past, 0).getCompoundDrawables()[2]);
        // The plant's second past task shows a different caption from the first.
        assertEquals(activity.getString(R.string.caption_completed_past_wo_times), button(past, 1).getText().toString());
        assertEquals(activity.getString(R.string.caption_not_yet_completed),
                button(root.findViewById(R.id.today_list), 0).getText().toString());
    }

    @Test
    public void rowTapOpensThatPlantsView() {
        // Watered every day and never watered, so its only task is in the past list.
        long fern = plant("Fern", 1, 0, 0, 0);

        TodoFragment todo = openTodo();
        assertTrue(todo.historyOps.cursor.isClosed()); // the empty history of the never-cared plant
        // Tapping the row, not its button, navigates to the plant view.
        row(todo.rootView.findViewById(R.id.past_list), 0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(R.id.plant_view_fragment, nav.getCurrentDestination().getId());
        assertEquals(fern, nav.getCurrentBackStackEntry().getArguments().getLong("id"));
        // Opens the view with fragment 2, whereas TestSupport.openPlantView passes 1 for a
        // plant-list row tap.
        assertEquals(2, nav.getCurrentBackStackEntry().getArguments().getInt("fragment"));
    }

    @Test
    public void completeButtonLogsCareAndMovesRowToItsNextDueDay() {
        // Due today: a 2-day frequency, last watered 2 days ago.
        long fern = plant("Fern", 2, 0, 0, 0);
        cared(fern, 2, 2);

        TodoFragment todo = openTodo();
        button(todo.rootView.findViewById(R.id.today_list), 0).performClick();
        ShadowLooper.idleMainLooper();

        // The tap inserted a second watering entry.
        assertEquals(2, careCount(fern, 2));
        assertTrue(todo.todayItems.isEmpty());
        assertEquals(0, todo.todayAdapter.getItemCount());
        // Next due is two days after today, so the task moves to the in-2-days list. The adapter
        // counts are checked too, so the shown rows match the item lists.
        assertTrue(holds(todo.in2DaysItems, fern, 2));
        assertEquals(1, todo.in2DaysAdapter.getItemCount());
    }

    @Test
    public void doneTodayRowIgnoresTapAndNextDueBeyondFiveDaysLeavesTheLists() {
        // Watered today on a 1-day frequency, so it sits in the tomorrow list.
        long doneToday = plant("DoneToday", 1, 0, 0, 0);
        cared(doneToday, 2, 0);
        // Watered 7 days ago on a 7-day frequency, so it is due today.
        long weekly = plant("Weekly", 7, 0, 0, 0);
        cared(weekly, 2, 7);

        TodoFragment todo = openTodo();
        button(todo.rootView.findViewById(R.id.tomorrow_list), 0).performClick();
        button(todo.rootView.findViewById(R.id.today_list), 0).performClick();
        ShadowLooper.idleMainLooper();

        // The tap on the row that is already done today logged nothing.
        assertEquals(1, careCount(doneToday, 2));
        assertTrue(holds(todo.nextDayItems, doneToday, 2));
        assertEquals(activity.getString(R.string.caption_completed_past),
                button(todo.rootView.findViewById(R.id.tomorrow_list), 0).getText().toString());
        // Completing Weekly puts its next watering 7 days out. No list reaches that far, so only
        // DoneToday's row is left, in the tomorrow list.
        assertEquals(2, careCount(weekly, 2));
        assertEquals(0, todo.todayItems.size() + todo.pastItems.size() + todo.in2DaysItems.size()
                + todo.in3DaysItems.size() + todo.in4DaysItems.size() + todo.in5DaysItems.size());
    }

    @Test
    public void backFromTheListMenusToDoReturnsToThePlantList() {
        openTodo();
        assertEquals(R.id.todo_fragment, nav.getCurrentDestination().getId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.plant_list_fragment, nav.getCurrentDestination().getId());
        // Back only pops the to-do destination; the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuShowsAndOpensSettingsLocationsAndTags() {
        openTodo();
        Menu menu = activity.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.settings).isVisible());
        // The to-do screen hides these three items but keeps settings visible.
        assertFalse(menu.findItem(R.id.todo_add_plant).isVisible());
        assertFalse(menu.findItem(R.id.todo_filter).isVisible());
        assertFalse(menu.findItem(R.id.todo_theme).isVisible());

        int[] items = {R.id.settings, R.id.locations, R.id.tags};
        Class<?>[] screens = {SettingsActivity.class, LocationsActivity.class, TagsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            menu.performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by that item.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
