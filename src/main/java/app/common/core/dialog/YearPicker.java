/*
 * Shows a NumberPicker inside an OK/cancel dialog, limited to the last YEARS_BACK years through
 * the current year, and passes the shown value to the listener on OK.
 */
package app.common.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks an enrollment year, from YEARS_BACK years ago up to this year.
 */
public class YearPicker {

    public interface OnYearSelectedListener {
        void onSelected(int year);
    }

    public static final int YEARS_BACK = 10;

    public Context context;
    public OnYearSelectedListener listener;

    public YearPicker(Context context, OnYearSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Opens on this year. OK reports the shown year; cancel reports nothing. */
    public void show() {
        // The year comes from the device clock when show is called; if it is Y, the range is Y-10
        // to Y, eleven values.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // final so that the OK lambda can read the picker's value.
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(thisYear - YEARS_BACK);
        picker.setMaxValue(thisYear);
        picker.setValue(thisYear);
        // Without wrapping, scrolling stops at both ends instead of jumping from the oldest year
        // back to this year.
        picker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(context)
                .setTitle("选择入学年份")
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSelected(picker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
