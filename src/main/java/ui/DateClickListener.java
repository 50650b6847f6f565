package ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.bellevia.taldanix.PlantEditFragment;

import java.util.Calendar;

/**
 * Picks PlantEditFragment's start date (kind 0) or end date (kind 1) from a date picker opened on
 * today, on a click of the date button or when the date field gains focus. The field gets the
 * date as "d.M.yyyy", the format save() parses.
 */
public final class DateClickListener implements View.OnClickListener, View.OnFocusChangeListener,
        DatePickerDialog.OnDateSetListener {
    public final PlantEditFragment fragment;
    public final int kind;

    public DateClickListener(PlantEditFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The picker opens only when the field gains focus, not when it loses it.
        if (hasFocus) {
            onClick(view);
        }
    }

    @Override
    public final void onClick(View view) {
        // The picker always starts on today, never on the date already in the field.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(fragment.requireActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Any kind other than 0 writes the end date. There is no zero padding: day 7 with monthOfYear
     * 0 gives "7.1." and the year.
     */
    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based.
        (kind == 0 ? fragment.startDateInput : fragment.endDateInput)
                .setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
    }
}
