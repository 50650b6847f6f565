/*
 * Robolectric tests that start MainActivity with TestSupport.launchMain. They check the screen
 * that is shown, the tags table, and the start counters in the "PREFERENCE" shared preferences.
 * One test starts on an empty database and expects default tags 1 to 14. The other inserts a user
 * tag with def 0 first and expects only default 14 to be added, with no duplicate after a second
 * start.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taldanix.list.TagsContract;

/** MainActivity starts to the plant list and seeds the default tags on a first start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Orders the tags by def, so the list compares against a sorted expectation no matter what
     * order the rows were inserted in.
     */
    private static List<Integer> tagDefs() {
        List<Integer> defs = new ArrayList<>();
        // Reads through the app's own provider, so the test sees exactly what the seeding code
        // wrote.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(TagsContract.CONTENT_URI, null, null, null, "def")) {
            while (c.moveToNext()) {
                defs.add(c.getInt(c.getColumnIndexOrThrow("def")));
            }
        }
        return defs;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsPlantListAndSeedsDefaultTags() {
        MainActivity activity = launchMain();

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof PlantListFragment);
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.plant_list_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.plantlist_content_layout_fab).getVisibility());

        // A first start is expected to seed defs 1 through 14 in full, with no gaps.
        List<Integer> expected = new ArrayList<>();
        for (int def = 1; def <= 14; def++) {
            expected.add(def);
        }
        assertEquals(expected, tagDefs());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(TagsContract.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {   // row ids equal the default ids, as the raw care tags 2/3/4/6 assume
                assertEquals(c.getLong(c.getColumnIndexOrThrow("def")), c.getLong(c.getColumnIndexOrThrow("id")));
            }
        }
        // One launch on a fresh install leaves 2 here, while the other test's two launches leave
        // 3, so each later start adds exactly one.
        assertEquals(2, prefs().getInt("app_start_count", 0));
        assertFalse(prefs().getBoolean("isFirstRun", true));
        assertFalse(prefs().getBoolean("isFirstRunOfVersionFifteen", true));
    }

    @Test
    public void restoredTagsGetOnlyTagFourteenAndLaterStartsOnlyCount() {
        ContentValues own = new ContentValues();
        // The inserted tag has def 0, so it is not one of the defaults and stands for user data
        // that already exists.
        own.put("type", 1L);
        own.put("tagName", "Own");
        own.put("def", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(TagsContract.CONTENT_URI, own);

        launchMain();
        // Only def 14 is added next to the existing tag; defs 1 to 13 are not seeded when tags are
        // already present.
        assertEquals(Arrays.asList(0, 14), tagDefs());
        launchMain();
        // The second launch must not add def 14 a second time.
        assertEquals(Arrays.asList(0, 14), tagDefs());
        assertEquals(3, prefs().getInt("app_start_count", 0));
    }
}
