/*
 * Shows a date picker that starts on today and cannot go past the current moment. The constructor
 * reports today's date to the callback at once, before any dialog is shown. When a date is picked,
 * the callback gets it again with formatted text and epoch milliseconds, and the dialog closes.
 * Show only opens the dialog that the constructor built.
 */
package com.solnerio.verification.tool.datapicker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.solnerio.verification.tool.Format;

import java.util.Calendar;
import java.util.Date;

public class CallDatePickerBeforeNow {
    DatePickerDialog.OnDateSetListener dateSetListener;
    DatePickerDialog dialog = null;
    DatePickerInterface callback;

    public CallDatePickerBeforeNow(Context context, final DatePickerInterface callback) {

        this.callback = callback;
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so January arrives as 0 and is reported as 1. This
        // first report has an empty string and 0 millis, not formatted values.
        callback.setDate(mYear, mMonth + 1, mDay, "", 0);
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                Calendar c = Calendar.getInstance();
                // Only year, month and day are set, so the hour and minute of now are kept in the
                // millis.
                c.set(year, month, dayOfMonth);
                CallDatePickerBeforeNow.this.callback.setDate(year, month + 1, dayOfMonth, "" + Format.dateToString(c.getTime()), c.getTimeInMillis());
                // The dialog field is assigned below, before the listener can fire.
                dialog.dismiss();
            }
        };
        dialog = new DatePickerDialog(context, dateSetListener, mYear, mMonth, mDay);
        // Only dates up to today can be picked
        dialog.getDatePicker().setMaxDate(new Date().getTime());

    }

    public void Show() {
        dialog.show();
    }

}
