/*
 * Opens a date dialog on today's date and turns the picked day into a Calendar at 00:00:00 or
 * 23:59:59, with milliseconds zeroed. The flag and the listener must be set before the dialog is
 * shown; without a listener the pick is dropped.
 */
package com.minobex.ui.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker for the battle forms. The chosen day is handed on at its first second (start field)
 * or its last second (end field).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Defaults to false, so the end-of-day time is used unless this is set.
     */
    private boolean fromDayStart;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerFragment() {
    }

    public void setFromDayStart(boolean fromDayStart) {
        this.fromDayStart = fromDayStart;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, the same as the months DatePickerDialog takes and returns.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar chosen = Calendar.getInstance();
        if (fromDayStart)
            chosen.set(year, month, dayOfMonth, 0, 0, 0);
        else
            chosen.set(year, month, dayOfMonth, 23, 59, 59);
        // The six-field set keeps the milliseconds from getInstance, so they are zeroed here; for
        // example, 5 March with fromDayStart gives 5 March 00:00:00.000.
        chosen.set(Calendar.MILLISECOND, 0);
        if (onDateSelectedListener != null)
            onDateSelectedListener.onDateSelected(chosen);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar chosen);
    }
}
