package app.core.common.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one month, in "yyyy-MM" form, between a first and a last month (both included).
 */
public class MonthPickerDialog {

    public interface OnMonthSelectedListener {
        void onSelected(String yearMonth);
    }

    public Context context;
    public OnMonthSelectedListener listener;
    public List<String> months = new ArrayList<>();

    public MonthPickerDialog(Context context, OnMonthSelectedListener listener, String firstMonth, String lastMonth) {
        this.context = context;
        this.listener = listener;
        int first = toIndex(firstMonth);
        int last = toIndex(lastMonth);
        for (int i = first; i <= last; i++) {
            months.add(String.format(java.util.Locale.CHINA, "%04d-%02d", i / 12, i % 12 + 1));
        }
    }

    /** Months since year 0, e.g. "2019-02" gives 2019 * 12 + 1. */
    public static int toIndex(String yearMonth) {
        String[] parts = yearMonth.split("-");
        return Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1]) - 1;
    }

    /**
     * Opens the picker on the given month (the last month when it is out of range). OK reports
     * the chosen month; cancel reports nothing.
     */
    public void show(String selectedMonth) {
        if (months.isEmpty()) {
            return;
        }
        String[] labels = new String[months.size()];
        for (int i = 0; i < labels.length; i++) {
            String[] parts = months.get(i).split("-");
            labels[i] = parts[0] + "年" + parts[1] + "月";
        }
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        int index = months.indexOf(selectedMonth);
        picker.setValue(index >= 0 ? index : labels.length - 1);
        new AlertDialog.Builder(context)
                .setTitle("选择月份")
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSelected(months.get(picker.getValue())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
