/*
 * Tests the care reminder path under Robolectric. Plants and care history are inserted through the
 * content provider, a reminder switch on a freshly built settings screen is clicked, and the
 * scheduled alarm and the nextReminderDate preference are compared with a due date computed in the
 * test. Alarm auto-scheduling is off, so an alarm only fires when fireReminder fires it; the test
 * then checks the posted notification, or the toast shown when notification permission is denied.
 * A boot broadcast re-arms the alarm from the saved nextReminderDate. Every expected trigger time
 * comes from atReminderTime, which hard-codes the 08:30 stored in setUp.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.preference.SwitchPreferenceCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import taldanix.list.HistoryContract;
import taldanix.list.PlantContract;

/** Care reminders: the scheduler behind the reminder switches, the notification, and the re-arm after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("PREFERENCE", 0);
        // The device clock shows the present; alarms fire only when a test fires them.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowAlarmManager.setAutoSchedule(false);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Reminder time 08:30, stored as TimePreference stores it.
        prefs.edit().putInt("reminderMinutesAfterMidnight", 510).putInt("reminderHour", 8).putInt("reminderMinute", 30).commit();
    }

    @Test
    public void waterReminderSwitchSetsTheAlarmForTheDueDayAndCancelsIt() {
        // Ivy is watered every 7 days and was last watered 3 days ago, so the expected due moment
        // is watered + 7 days, four days from now.
        long watered = now() - 3 * DateUtils.DAY_IN_MILLIS;
        long ivy = plant("Ivy", 7, 0);
        care(ivy, 2, watered);

        SwitchPreferenceCompat water = reminderSwitch("reminder_switch_water");
        water.performClick();
        // Scheduling has not finished when performClick returns, so the test polls with waitFor
        // until an alarm appears.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long due = watered + 7 * DateUtils.DAY_IN_MILLIS;
        // nextReminderDate holds the due moment itself, the last care time plus the interval,
        // while the alarm is set for 08:30 on that day.
        assertEquals(due, prefs.getLong("nextReminderDate", -1));
        assertEquals(atReminderTime(due), alarm.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The second click on the same switch turns it off; the cancelled alarm and the removed
        // nextReminderDate are both awaited, because cancelling does not finish at once either.
        water.performClick();
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        waitFor(() -> !prefs.contains("nextReminderDate"));
    }

    @Test
    public void remindersLeaveOutCaresWithoutIntervalOrSwitchAndANeverLoggedCareIsDueNow() {
        // Read before the inserts, so the next reminder must fall between this value and a second
        // now() taken after scheduling.
        long now = now();
        // Logged long ago, but its interval was reset (-1): never due.
        long fern = plant("Fern", -1, 1);
        care(fern, 2, now - 30 * DateUtils.DAY_IN_MILLIS);
        // Misted long ago, but the mist switch is off.
        care(fern, 4, now - 30 * DateUtils.DAY_IN_MILLIS);
        // Never watered: due at once.
        plant("Palm", 3, 0);

        reminderSwitch("reminder_switch_water").performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        long next = prefs.getLong("nextReminderDate", -1);
        // Palm has no watering entry, so its due date is the moment of scheduling, and the range
        // allows for the clock moving during waitFor. Had Fern's 30-day-old entries counted, the
        // date would lie before now and fail the lower bound.
        assertTrue(next >= now && next <= now());
        assertEquals(atReminderTime(next), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void firedAlarmPostsTheReminderWhoseTapOpensTheApp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        fireReminder();

        // Looked up by the id the receiver posts under; a missing notification would make the
        // lines below throw.
        Notification notification = notifications.getNotification(100);
        assertEquals("default", notification.getChannelId());
        assertEquals(app.getString(R.string.plant_reminder_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.plant_reminder_text), notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntents returns every intent in the content PendingIntent; the last one is the
        // activity a tap brings up.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
    }

    @Test
    public void firedAlarmWithoutNotificationPermissionOnlyShowsAToast() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        fireReminder();

        // Without the permission nothing reaches the notification manager, and the toast text is
        // compared as a literal, not as a string resource.
        assertEquals(0, notifications.size());
        assertEquals("Permission for notifications missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootRearmsTheSavedReminderWithoutANotification() {
        // The permission is granted so that the zero-notification check at the end shows that boot
        // only re-arms, rather than reflecting a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // No reminder saved: nothing is set.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(alarms.peekNextScheduledAlarm());

        // Two days ahead, so the re-armed alarm is expected at 08:30 on that future day.
        long date = now() + 2 * DateUtils.DAY_IN_MILLIS;
        prefs.edit().putLong("nextReminderDate", date).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(atReminderTime(date), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(0, notifications.size());
    }

    /** A reminder scheduled by the water switch, fired by the alarm manager. */
    private void fireReminder() {
        // A plant with a 2-day interval and no history is due at once, so the water switch always
        // yields an alarm to fire.
        plant("Ivy", 2, 0);
        reminderSwitch("reminder_switch_water").performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    private SwitchPreferenceCompat reminderSwitch(String key) {
        // Builds and sets up a new SettingsActivity on every call and returns the switch from its
        // fragment; a test that clicks twice keeps the returned object, so both clicks go to the
        // same screen.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment settings = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        return settings.findPreference(key);
    }

    /**
     * Inserts through the app's content provider with end date 0 and returns the id parsed from
     * the URI of the new row.
     */
    private long plant(String name, int waterFrequency, int mistFrequency) {
        ContentValues v = new ContentValues();
        v.put(PlantContract.COLUMN_NAME, name);
        v.put(PlantContract.COLUMN_ENDDATE, 0L);
        v.put(PlantContract.COLUMN_WATERFREQUENCY, waterFrequency);
        v.put(PlantContract.COLUMN_MISTFREQ, mistFrequency);
        return ContentUris.parseId(app.getContentResolver().insert(PlantContract.CONTENT_URI, v));
    }

    private void care(long plantId, int tag, long date) {
        ContentValues v = new ContentValues();
        v.put(HistoryContract.COLUMN_PLANTID, plantId);
        v.put(HistoryContract.COLUMN_TAG, tag);
        v.put(HistoryContract.COLUMN_DATE, date);
        app.getContentResolver().insert(HistoryContract.CONTENT_URI, v);
    }

    /** The clock the app reads under Robolectric. */
    private static long now() {
        return ShadowSystem.currentTimeMillis();
    }

    /**
     * Moves a timestamp to 08:30:00.000 on the same calendar day in the default time zone; for
     * example, 17:45 on some day becomes 08:30 that morning, earlier than the input.
     */
    private static long atReminderTime(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
