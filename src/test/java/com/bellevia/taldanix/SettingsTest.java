/*
 * Exercises the settings screen row by row under Robolectric. open builds and sets up a
 * SettingsActivity, and fragment returns its settings fragment after draining the main looper;
 * tests that recreate the activity call fragment again, since controller then yields the new
 * instance. Rows are driven through the shared tap helper, and effects are read back from the
 * PREFERENCE shared preferences, started intents, toasts, scheduled alarms and the resolved theme.
 * Some tests change process-wide state first: buyPremium for the theme, the package manager's
 * activity checks for the mail and store fallbacks, and AppCompatDelegate's static list of
 * activities for dark mode.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.buyPremium;
import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.tap;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

import taldanix.list.PlantContract;

/** The settings screen: opening it, theme, dark mode, reminders, reminder time, feedback, rating, info rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context app;
    private SharedPreferences prefs;
    /**
     * Set by open or by menuOpensSettings; fragment() reads through it, so it must be set before
     * fragment() is called.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    private SettingsActivity.SettingsFragment open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return fragment();
    }

    private SettingsActivity.SettingsFragment fragment() {
        // Drains pending work such as a recreate or a fragment commit before the lookup, so the
        // fragment returned belongs to the current activity instance.
        ShadowLooper.idleMainLooper();
        return (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void menuOpensSettings() {
        MainActivity main = launchMain();
        assertTrue(shadowOf(main).clickMenuItem(R.id.settings));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        SettingsActivity.SettingsFragment fragment = fragment();
        assertNotNull(fragment.findPreference("dark_mode_switch"));
        // More than 10 adapter items shows that the whole preference list was inflated, not just a
        // single row.
        assertTrue(fragment.getListView().getAdapter().getItemCount() > 10);
    }

    @Test
    public void themeChoiceIsSavedAndRestartsTheScreens() {
        // The theme row is disabled without premium, as themeIsRefusedWithoutPremium shows, so
        // premium is bought first.
        buyPremium();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is left stopped so that main.restart() later runs its restart path, where
        // theme_changed is read.
        main.pause().stop();
        SettingsActivity.SettingsFragment fragment = open();
        SettingsActivity first = controller.get();
        tap(fragment, "theme_preference");
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        ListView items = dialog.getListView();
        // Clicks the list entry at position 1, which the assertion below expects to store "pink".
        items.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("pink", prefs.getString("theme_setting", null));
        assertTrue(prefs.getBoolean("theme_changed", false));
        // The settings screen is made again in the new theme, and the list restarts itself
        assertTrue(controller.get() != first);
        TypedValue primary = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // Resolving colorPrimary from the new activity's theme checks that the pink theme was
        // applied to the screen, not only saved.
        assertEquals(app.getColor(R.color.pink_primary), primary.data);
        main.restart();
        // After restart theme_changed is cleared, MainActivity is finishing and a fresh
        // MainActivity has been started, so the list comes back in the new theme.
        assertFalse(prefs.getBoolean("theme_changed", true));
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeIsRefusedWithoutPremium() {
        SettingsActivity.SettingsFragment fragment = open();
        Preference theme = fragment.findPreference("theme_preference");
        assertFalse(theme.isEnabled());
        assertEquals(app.getString(R.string.premium_theme_summary), theme.getSummary());
        tap(fragment, "theme_preference");
        assertNull(fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG"));
        // callChangeListener returns false, so even a change to "pink" sent past the disabled row
        // is refused and nothing is stored.
        assertFalse(theme.callChangeListener("pink"));
        assertNull(prefs.getString("theme_setting", null));
    }

    @Test
    public void darkModeSwitchTogglesNightMode() {
        // Screens left open by earlier tests would be recreated too; only this one is open here
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        SettingsActivity.SettingsFragment fragment = open();
        tap(fragment, "dark_mode_switch");
        assertTrue(prefs.getBoolean("dark_mode_switch", false));
        // MainActivity reads the switch from the default preferences at start
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("dark_mode_switch", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Reads the night bit from the activity's configuration, so the mode was applied to the
        // screen and not just stored.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Switching night mode recreated the activity, so the fragment is fetched again before the
        // second tap.
        fragment = fragment();
        tap(fragment, "dark_mode_switch");
        assertFalse(prefs.getBoolean("dark_mode_switch", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void reminderSwitchesScheduleAndCancelTheReminder() throws Exception {
        // A single plant with every interval set to 3 gives each of the four switches a care to
        // schedule.
        ContentValues plant = new ContentValues();
        plant.put("name", "Fern");
        plant.put("waterFrequency", 3);
        plant.put("fertilizeFreq", 3);
        plant.put("mistFreq", 3);
        plant.put("rotateFreq", 3);
        app.getContentResolver().insert(PlantContract.CONTENT_URI, plant);
        SettingsActivity.SettingsFragment fragment = open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (String key : new String[]{"reminder_switch_water", "reminder_switch_fertilize", "reminder_switch_mist", "reminder_switch_rotate"}) {
            tap(fragment, key);
            assertTrue(key, prefs.getBoolean(key, false));
            waitFor(key, () -> alarms.peekNextScheduledAlarm() != null);
            tap(fragment, key);
            assertFalse(key, prefs.getBoolean(key, true));
            // The alarm must be gone before the next key is tried, so each key is checked on its
            // own rather than seeing the previous key's alarm.
            waitFor(key, () -> alarms.peekNextScheduledAlarm() == null);
        }
    }

    /**
     * Works on the time dialog open under the preference dialog tag: sets the picker, presses the
     * given button, then drains the looper so the save and the summary update have run before the
     * assertions.
     */
    private static void setTime(SettingsActivity.SettingsFragment fragment, int hour, int minute, int button) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceDialogFragmentCompat.DIALOG")).getDialog();
        TimePicker picker = dialog.findViewById(R.id.edit);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reminderTimeIsPickedAndShown() {
        SettingsActivity.SettingsFragment fragment = open();
        tap(fragment, "reminder_time");
        // Cancel after choosing 9:15 leaves the stored value alone; reading 0 rather than the -1
        // default shows the key already held 0.
        setTime(fragment, 9, 15, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, prefs.getInt("reminderMinutesAfterMidnight", -1));
        tap(fragment, "reminder_time");
        setTime(fragment, 7, 30, DialogInterface.BUTTON_POSITIVE);
        // 7:30 is stored three ways: 7 * 60 + 30 = 450 minutes after midnight, plus hour and
        // minute separately, and the summary shows it zero-padded.
        assertEquals(450, prefs.getInt("reminderMinutesAfterMidnight", -1));
        assertEquals(7, prefs.getInt("reminderHour", -1));
        assertEquals(30, prefs.getInt("reminderMinute", -1));
        assertEquals("07:30", fragment.findPreference("reminder_time").getSummary());
    }

    @Test
    public void feedbackOpensAMailDraft() {
        SettingsActivity.SettingsFragment fragment = open();
        tap(fragment, "send_feedback_pref");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Recipient and subject are fixed in the URI and the encoded body follows body=; decoding
        // it lets the test find the app version and the device model.
        assertTrue(mail.getData().toString().startsWith("mailto:support%40mail.example?subject=Feedback&body="));
        String body = Uri.decode(mail.getData().toString());
        assertTrue(body.contains("App version: 1.15") && body.contains(Build.MODEL));
    }

    @Test
    public void feedbackWithoutMailAppShowsNotice() {
        // With checkActivities(true), starting an intent that no activity resolves fails, which is
        // how the no-mail-app branch is reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity.SettingsFragment fragment = open();
        tap(fragment, "send_feedback_pref");
        assertEquals(app.getString(R.string.no_mail_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreThenTheWebPage() {
        SettingsActivity.SettingsFragment fragment = open();
        tap(fragment, "review_on_google_play_pref");
        // Without activity checks the first target, the market URI, is started, and has_reviewed
        // is set.
        assertEquals("market://details?id=com.bellevia.taldanix", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("has_reviewed", false));

        // With checks on, the market intent no longer resolves; registering a browser for the web
        // URL lets the fallback intent start instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.bellevia.taldanix"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(fragment, "review_on_google_play_pref");
        assertEquals(web.getDataString(), shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoRowsShowVersionAndDatabaseSize() {
        ContentValues plant = new ContentValues();
        plant.put("name", "Fern");
        app.getContentResolver().insert(PlantContract.CONTENT_URI, plant);
        SettingsActivity.SettingsFragment fragment = open();
        assertEquals("Version 1.15", fragment.findPreference("version_pref").getTitle());
        // The size appears in the backup category's summary; the inserted plant makes sure the
        // database file exists before the size is read.
        assertEquals("Database size: 0.1 MB", fragment.findPreference("backup_category").getSummary());
    }
}
