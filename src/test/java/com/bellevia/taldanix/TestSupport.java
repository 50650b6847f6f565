package com.bellevia.taldanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;

/** Helpers the test classes share. */
final class TestSupport {
    /** How long {@link #waitFor} polls before it fails. */
    private static final long WAIT_MS = 10_000;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private TestSupport() {
    }

    // ---------------------------------------------------------------- app and looper

    /** Starts MainActivity as Android would and runs what its start posted. */
    static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through create, start and resume; what those steps posted to
        // the main looper runs only here.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs what is already due on the main looper without moving its clock.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls the condition until it holds, running the main looper's posts (and moving its clock on)
     * in between, for work the app does on background threads; fails after 10 s.
     */
    static void waitFor(BooleanSupplier condition) {
        waitFor("timed out", condition);
    }

    /** {@link #waitFor(BooleanSupplier)} failing with the given message. */
    static void waitFor(String message, BooleanSupplier condition) {
        // The deadline is wall-clock time, because idleFor below moves the looper's own clock on
        // 20 ms per turn.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition that already holds returns
            // at once and never fails.
            assertTrue(message, System.currentTimeMillis() < end);
            // Moves the looper clock on so that delayed posts come due, then runs them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Gives background threads real time to finish their work between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    // ---------------------------------------------------------------- provider rows

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The values of alternating column names and values (String, byte[], a number, or null). */
    static ContentValues values(Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            Object value = columnsAndValues[i + 1];
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Inserts a row of alternating column names and values through the provider; returns its id. */
    static long insert(Uri table, Object... columnsAndValues) {
        return ContentUris.parseId(resolver().insert(table, values(columnsAndValues)));
    }

    /** Inserts a current plant named Fern with the given further columns; returns its id. */
    static long insertFern(ContentValues plant) {
        // Overwrites any name or endDate the caller put, and changes the caller's ContentValues.
        plant.put("name", "Fern");
        plant.put("endDate", 0L);
        return ContentUris.parseId(resolver().insert(PlantContract.CONTENT_URI, plant));
    }

    /** The row id of the default tag def. */
    static long tagOfDef(int def) {
        // Fails the test if no tag has that def. If several tags match, the first row the provider
        // returns wins.
        try (Cursor c = resolver().query(TagsContract.CONTENT_URI, null, "def = ?", new String[]{String.valueOf(def)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndexOrThrow("id"));
        }
    }

    /** The history entries of the plant, newest first. */
    static List<HistoryRecord> history(long plantId) {
        List<HistoryRecord> rows = new ArrayList<>();
        // Newest first means highest id first, which is insertion order; the date column is not
        // used for ordering.
        try (Cursor c = resolver().query(HistoryContract.CONTENT_URI, HistoryContract.COLUMNS, "plantid = ?", new String[]{String.valueOf(plantId)}, "id DESC")) {
            while (c.moveToNext()) rows.add(new HistoryRecord(c));
        }
        return rows;
    }

    /**
     * Returns null when the bytes are not an image BitmapFactory can decode.
     */
    static Bitmap decode(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    // ---------------------------------------------------------------- screens

    /** The fragment MainActivity's navigation shows. */
    static Fragment current(MainActivity activity) {
        // The host fragment is fixed; the screen it shows is the primary navigation fragment of
        // its child manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the plant's view as a list-row tap does and returns it. */
    static PlantViewFragment openPlantView(MainActivity activity, long plantId) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Bundle args = new Bundle();
        args.putLong("id", plantId);
        args.putInt("fragment", 1);
        host.getNavController().navigate(R.id.action_fragment_plants_to_fragment_plant_view, args);
        // Navigation completes on the looper; before this runs, current() still returns the plant
        // list.
        ShadowLooper.idleMainLooper();
        return (PlantViewFragment) current(activity);
    }

    /** Taps the plant view's tab and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T> T selectTab(PlantViewFragment plantView, int position) {
        ((TabLayout) plantView.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        // One second of looper time lets the tab switch settle before the static pager list is
        // read. A wrong T fails at the caller with ClassCastException.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (T) PlantViewFragment.pagerFragments.get(position);
    }

    /**
     * Buys premium as a user does, on the settings screen, with the purchase that the billing
     * stand-in delivers only to a test's own call.
     */
    static void buyPremium() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Tapping the premium row starts the purchase flow; the purchase is delivered only on the
        // next call.
        tap((SettingsActivity.SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings), "premium_pref");
        try {
            // JSONException could come only from a malformed literal, so it is turned into a test
            // failure.
            BillingClient.deliverPurchase(new Purchase("{\"productId\":\"plant_diary_premium\",\"purchaseState\":1,\"purchaseToken\":\"test\"}", "signature"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        // Only the stored purchase outlives the settings screen, so later checks see premium
        // through it alone.
        settings.pause().stop().destroy();
    }

    /** Taps the row of the preference as shown in the list. */
    static void tap(SettingsActivity.SettingsFragment fragment, String key) {
        RecyclerView list = fragment.getListView();
        // A key that is not shown gives no position, and the row lookup below then fails.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        // Scrolls first so that the row lies within the area the fixed layout binds.
        list.scrollToPosition(position);
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ---------------------------------------------------------------- views

    /** Lays the list out at a fixed size, tall enough for all rows of the tests' lists. */
    static void layOut(RecyclerView list) {
        // Rows below 4000 px get no view holder, and row() then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Lays the list out so its rows exist, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The snackbar texts on the activity's screen, once an earlier test's snackbar has made way. */
    static List<String> snackbars(Activity activity) {
        // One second of looper time lets an earlier snackbar finish leaving first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the whole view tree depth first, so texts come out in view order.
     */
    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static AlertDialog dialog() {
        // Null if no dialog has been shown. Throws ClassCastException if the latest dialog is not
        // an appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
