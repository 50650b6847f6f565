package com.bellevia.taldanix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

import taldanix.list.HistoryRecord;
import taldanix.list.PlantRecord;

/**
 * The app's care reminder scheduler. One alarm, request code 100, delivers to AlarmReceiver,
 * which posts the reminder notification.
 */
public final class ReminderScheduler {

    /**
     * Finds the earliest due date over the cares whose reminder switch is on: the last history
     * entry with that care's tag plus the plant's frequency in days. A care never logged is due
     * now, as on the to-do screen. The date is saved as nextReminderDate and the alarm set for
     * that day at the reminder time; with nothing to remind of, the alarm is cancelled.
     */
    public static void schedule(Context context, List<PlantRecord> plants, List<HistoryRecord> history) {
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Water, fertilize, mist and rotate, with the tag ids PlantCareFragment logs them under.
        String[] switches = {"reminder_switch_water", "reminder_switch_fertilize", "reminder_switch_mist", "reminder_switch_rotate"};
        int[] tags = {2, 3, 4, 6};
        // -1 means no care qualified. Due times are always above zero, so the two can't clash.
        long next = -1;
        for (PlantRecord plant : plants) {
            int[] frequencies = {plant.waterFrequency, plant.fertilizeFreq, plant.mistFreq, plant.rotateFreq};
            for (int k = 0; k < tags.length; k++) {
                // A frequency of zero or below means the plant has no interval for this care.
                if (!prefs.getBoolean(switches[k], false) || frequencies[k] <= 0) {
                    continue;
                }
                // 0 means no entry found; otherwise the latest date wins.
                long last = 0;
                for (HistoryRecord entry : history) {
                    if (entry.plantId == plant.id && entry.tagId == tags[k] && entry.date > last) {
                        last = entry.date;
                    }
                }
                // E.g. last watered at T with waterFrequency 7: due is T + 7 × 86,400,000 ms. The
                // int frequency is promoted to long before multiplying.
                long due = last == 0 ? System.currentTimeMillis() : last + frequencies[k] * DateUtils.DAY_IN_MILLIS;
                // The earliest due time over all plants and cares wins, as there is only one
                // alarm.
                if (next == -1 || due < next) {
                    next = due;
                }
            }
        }
        if (next == -1) {
            cancel(context);
            return;
        }
        prefs.edit().putLong("nextReminderDate", next).apply();
        // Only the day of next counts. setAlarm moves it to the reminder time, which may fall
        // before next on that day.
        setAlarm(context, next, prefs.getInt("reminderHour", 0), prefs.getInt("reminderMinute", 0));
    }

    /** Cancels the reminder alarm and forgets its date, so a reboot does not set it again. */
    public static void cancel(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reminderIntent(context));
        context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().remove("nextReminderDate").apply();
    }

    /**
     * Sets the reminder alarm to the day of date at hour:minute. A day already past fires at
     * once. A date below zero means no reminder was ever saved, and nothing is set.
     */
    public static void setAlarm(Context context, long date, int hour, int minute) {
        if (date < 0) {
            return;
        }
        Calendar when = Calendar.getInstance();
        // Calendar works in the device time zone, so the day is the local day of date.
        when.setTimeInMillis(date);
        // -1 means no reminder time was saved yet: midnight, TimePreference's default.
        when.set(Calendar.HOUR_OF_DAY, Math.max(hour, 0));
        when.set(Calendar.MINUTE, Math.max(minute, 0));
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), reminderIntent(context));
    }

    private static PendingIntent reminderIntent(Context context) {
        // Same request code, intent and flags on every call, so set() replaces the earlier alarm
        // and cancel() finds it.
        return PendingIntent.getBroadcast(context, 100, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }
}
