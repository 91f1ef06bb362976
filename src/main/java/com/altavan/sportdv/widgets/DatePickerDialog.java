/*
 * Wraps the platform date picker in a DialogFragment and converts between the 1-12 months its
 * callers use and the platform's 0-11 months.
 */
package com.altavan.sportdv.widgets;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Picks a date (month 1-12) and hands it to the listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDatePickerListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * These stay 0 unless setDate runs before the dialog is created; they only seed the picker's
     * starting date.
     */
    private int year;
    private int month;
    private int day;
    private OnDatePickerListener listener;

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickerListener(OnDatePickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Month 3 from setDate opens the platform picker at month index 2, and picking index 2
        // reports month 3 back to the listener.
        return new android.app.DatePickerDialog(requireContext(),
                (view, y, m, d) -> listener.onDateSet(y, m + 1, d), year, month - 1, day);
    }
}
