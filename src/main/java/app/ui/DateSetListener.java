/*
 * Receives the date chosen in a picker opened by DateFocusListener and writes it back through that
 * listener. It stores the parts in its dateParts array and shows them in its date field. Both
 * kinds run the same steps; the kind only mirrors the host.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final View.OnFocusChangeListener focusListener;

    public DateSetListener(View.OnFocusChangeListener focusListener, int kind) {
        this.kind = kind;
        this.focusListener = focusListener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (kind) {
            case 0: {
                // The stored listener must be a DateFocusListener, or this cast throws.
                DateFocusListener listener = (DateFocusListener) focusListener;
                listener.dateParts[0] = year;
                listener.dateParts[1] = monthOfYear;
                listener.dateParts[2] = dayOfMonth;
                // Month is shown one-based: day 5 with month index 0 gives text starting "5.1.".
                String date = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
                listener.dateField.setText(date);
                break;
            }
            default: {
                DateFocusListener listener = (DateFocusListener) focusListener;
                listener.dateParts[0] = year;
                listener.dateParts[1] = monthOfYear;
                listener.dateParts[2] = dayOfMonth;
                String date = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
                listener.dateField.setText(date);
            }
        }
    }
}
