/*
 * Shows a TimePicker in a preference dialog for a reminder time. The picker is filled from minutes
 * after midnight stored in the "PREFERENCE" shared preferences. When the dialog closes with a
 * positive result, the picked time is turned back into minutes and handed to the TimePreference.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TimePreference;

public class ReminderTimeDialog extends PreferenceDialogFragmentCompat {
    /**
     * Set in onBindDialogView and read in onDialogClosed, so the view must be bound before a
     * positive close.
     */
    public TimePicker timePicker;
    public final String logTag = getClass().getSimpleName();

    /**
     * Stores the preference key under ARG_KEY, which PreferenceDialogFragmentCompat uses to find
     * the preference that getPreference() returns later.
     */
    public static ReminderTimeDialog newInstance(String key) {
        ReminderTimeDialog dialog = new ReminderTimeDialog();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.edit);
        this.timePicker = timePicker;
        if (timePicker == null) {
            throw new IllegalStateException("Dialog view must contain a TimePicker with id 'edit'");
        }
        // The time is stored as minutes after midnight, e.g. 450 gives hour 7, minute 30. With no
        // stored value the picker shows 00:00, the time the reminders then use.
        int minutesAfterMidnight = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderMinutesAfterMidnight", 0);
        int hours = minutesAfterMidnight / 60;
        Log.v(this.logTag, "Running onBindDialogView, minutesAfterMidnight: " + minutesAfterMidnight + ", hours: " + hours);
        int minutes = minutesAfterMidnight % 60;
        // The picker follows the device's 12- or 24-hour setting; only the display changes,
        // because the value is kept as minutes.
        boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
        timePicker.setIs24HourView(is24HourFormat);
        timePicker.setHour(hours);
        timePicker.setMinute(minutes);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            TimePicker timePicker = this.timePicker;
            // For example, 23:59 gives 23 * 60 + 59 = 1439, the largest value, and 00:00 gives 0.
            int minute = (timePicker.getHour() * 60) + timePicker.getMinute();
            DialogPreference preference = getPreference();
            // The new time is stored only if the preference accepts it through callChangeListener().
            if ((preference instanceof TimePreference) && ((TimePreference) preference).callChangeListener(minute)) {
                ((TimePreference) preference).setTime(minute);
            }
        }
    }
}
