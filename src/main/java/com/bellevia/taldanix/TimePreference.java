/*
 * A dialog preference for a reminder time of day, stored in the shared "PREFERENCE" file as
 * minutes after midnight, along with the derived hour and minute. Each constructor chains to the
 * four-argument one, which fixes the dialog layout. When the preference is attached,
 * onSetInitialValue takes the saved minutes, or the XML default if none were saved. setTime then
 * writes the values and shows the time as HH:MM in the summary.
 */
package com.bellevia.taldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;

public class TimePreference extends DialogPreference {

    // Log identifier
    public final String tag = this.getClass().getSimpleName();

    public final Context context;
    public final int layoutResource;

    @SuppressWarnings("WeakerAccess")
    public TimePreference(@NonNull Context context) {
        this(context, null);
    }
    @SuppressWarnings("WeakerAccess")
    public TimePreference(@NonNull Context context, AttributeSet attrs) {
        // The two-argument form, used when inflating from XML, applies the standard
        // preferenceStyle attribute.
        this(context, attrs, R.attr.preferenceStyle);
    }
    @SuppressWarnings("WeakerAccess")
    public TimePreference(@NonNull Context context,
                          AttributeSet attrs, int defStyleAttr) {
        // The style attribute is also passed on as the default style resource.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }
    @SuppressWarnings("WeakerAccess")
    public TimePreference(@NonNull Context context,
                          AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.layoutResource = R.layout.time_preference_layout;
        this.context = context;
    }


    @Override
    public int getDialogLayoutResource () { return layoutResource; }

    /**
     * The value is split but not wrapped: 545 stores hour 9 and minute 5 and shows "09:05", so
     * callers need 0 to 1439 for a valid clock time. commit writes synchronously, which is why the
     * log right after it already reads the new value.
     */
    public void setTime(int minutesAfterMidnight) {
        SharedPreferences preference = context.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("reminderMinutesAfterMidnight", minutesAfterMidnight);
        int hours = minutesAfterMidnight / 60;
        Log.v(tag, "Running setTime, minutesAfterMidnight: " + minutesAfterMidnight + ", hours: " + hours);
        editor.putInt("reminderHour", hours);
        int minutes = minutesAfterMidnight % 60;
        editor.putInt("reminderMinute", minutes);
        editor.commit();
        Log.v(tag, "End of setTime, sharedPrefs say minutesAfterMidnight is: " + context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("reminderMinutesAfterMidnight", -1));
        String summaryHours;
        if (hours < 10) { summaryHours = "0" + hours; } else { summaryHours = String.valueOf(hours); }

        String summaryMinutes;
        if (minutes < 10) { summaryMinutes = "0" + minutes; } else { summaryMinutes = String.valueOf(minutes); }

        setSummary(summaryHours + ":" + summaryMinutes);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, and it is 0, which is midnight, when absent.
        return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        SharedPreferences preference = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // -1 marks a time that was never saved. Any saved value of 0 or more is used instead of
        // the XML default supplied by onGetDefaultValue.
        int minutesAfterMidnight = preference.getInt("reminderMinutesAfterMidnight", -1);
        Log.v(tag, "Running onSetInitialValue, minutesAfterMidnight: " + minutesAfterMidnight + ", hours: " + minutesAfterMidnight / 60);
        if (minutesAfterMidnight <= -1) {
            String action = "Running onSetInitialValue, minutesAfterMidnight not more than -1, so setting defaultValue: ";
            Log.v(tag, action + defaultValue);
            setTime((Integer) defaultValue);
        } else {
            setTime(minutesAfterMidnight);
        }
    }


}
