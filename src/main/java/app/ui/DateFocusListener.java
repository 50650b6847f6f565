/*
 * When the date field gains focus, builds a DatePickerDialog preset to today and stores it in the
 * host fragment's datePicker field before showing it. The dialog reports the chosen date to a
 * DateSetListener built around this listener. That listener writes into dateParts and dateField,
 * which are kept here so it can reach them.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

/**
 * Opens a date picker whenever the date field gains focus; kind 0 uses a HistoryFragment host, any
 * other kind a HistoryFragment2.
 */
public final class DateFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final androidx.fragment.app.Fragment host;

    /**
     * Filled by DateSetListener as year, zero-based month, day of month.
     */
    public final int[] dateParts;
    public final TextInputEditText dateField;

    public DateFocusListener(androidx.fragment.app.Fragment host, int[] dateParts, TextInputEditText dateField, int kind) {
        this.kind = kind;
        this.host = host;
        this.dateParts = dateParts;
        this.dateField = dateField;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                if (hasFocus) {
                    // Calendar months are zero-based, as DatePickerDialog expects, so the value is
                    // passed on unchanged.
                    Calendar c = Calendar.getInstance();
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    int month = c.get(Calendar.MONTH);
                    int year = c.get(Calendar.YEAR);

                    HistoryFragment fragment = (HistoryFragment) host;
                    FragmentActivity activity = fragment.getActivity();
                    // Kind 0 is passed on so the callback matches this host.
                    DateSetListener dateSetListener = new DateSetListener(this, 0);
                    // Only gaining focus opens a picker; losing focus does nothing.
                    fragment.datePicker = new DatePickerDialog(activity, dateSetListener, year, month, day);
                    fragment.datePicker.show();
                }
                break;
            }
            default: {
                if (hasFocus) {
                    Calendar c = Calendar.getInstance();

                    int day = c.get(Calendar.DAY_OF_MONTH);
                    int month = c.get(Calendar.MONTH);
                    int year = c.get(Calendar.YEAR);

                    HistoryFragment2 fragment = (HistoryFragment2) host;
                    FragmentActivity activity = fragment.getActivity();
                    // Kind 1 marks the HistoryFragment2 host.
                    DateSetListener dateSetListener = new DateSetListener(this, 1);
                    fragment.datePicker = new DatePickerDialog(activity, dateSetListener, year, month, day);
                    fragment.datePicker.show();
                }
            }
        }
    }
}
