// Stand-in for BetterPickers' CalendarDatePickerDialogFragment (served only as a pre-androidx build): a
// small androidx DialogFragment wrapping the platform android.app.DatePickerDialog, opened on the
// preselected date (today if none) in the custom theme if one is set; the picked date goes to the
// OnDateSetListener (monthOfYear counted from 0, as java.util.Calendar does).
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class CalendarDatePickerDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private int themeResId;
    private Calendar preselected;

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
        this.onDateSetListener = listener;
        return this;
    }

    public CalendarDatePickerDialogFragment setThemeCustom(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear, int dayOfMonth) {
        preselected = Calendar.getInstance();
        preselected.clear();
        preselected.set(year, monthOfYear, dayOfMonth);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar date = preselected != null ? preselected : Calendar.getInstance();
        // Shows the platform date dialog, not BetterPickers' own calendar view; monthOfYear stays
        // 0-based in both.
        return new DatePickerDialog(requireContext(), themeResId, (view, year, monthOfYear, dayOfMonth) -> {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(CalendarDatePickerDialogFragment.this, year, monthOfYear, dayOfMonth);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
