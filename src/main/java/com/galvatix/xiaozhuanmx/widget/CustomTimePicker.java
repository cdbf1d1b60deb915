/*
 * Parses the start and end once in the constructor, then each show builds fresh columns from them
 * and the current showTime and loop settings. The day column is a list of Calendars from the
 * start's day to the end's day, each carrying the start's time of day. On "确定" the picked day is
 * combined with the picked or initial hour and minute, clamped again into the range, formatted and
 * given to the listener. The two setters take effect only on the next show.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dialog that picks a time between a start and an end time, given and returned as
 * "yyyy/MM/dd HH:mm". It has a day column and, with setShowTime(true), hour and minute columns;
 * without them the picked day keeps the time of day it is shown with.
 */
public class CustomTimePicker {

    public interface TimePickedListener {
        void onTimePicked(String time);
    }

    /**
     * Parses and formats full times; dayFormat compares calendar days only.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    private final Context context;
    private final TimePickedListener listener;
    private final Date start;
    private final Date end;
    private boolean showTime;
    private boolean loop;

    public CustomTimePicker(Context context, TimePickedListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        // A missing or unreadable start falls back to now, and an unreadable end falls back to
        // start, which gives a single-day range.
        this.start = parse(startTime, new Date());
        this.end = parse(endTime, start);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Shows the picker at time (clamped into the range).
     */
    public void show(String time) {
        final Calendar selected = Calendar.getInstance();
        // An unreadable time falls back to start; clamp then pulls it into the range.
        selected.setTime(clamp(parse(time, start)));

        // One entry per day from the start day to the end day.
        final List<Calendar> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        int selectedDay = 0;
        // Days are compared by their text, so the loop stops on the end's calendar day whatever
        // its time. Example: a start on day D at 18:00 and an end on D+2 at 09:00 give the entries
        // D, D+1 and D+2, each at 18:00.
        while (!dayFormat.format(day.getTime()).equals(dayFormat.format(end))) {
            if (dayFormat.format(day.getTime()).equals(dayFormat.format(selected.getTime()))) {
                selectedDay = days.size();
            }
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The loop stops before comparing the end's day, so that day is checked and added here.
        if (dayFormat.format(end).equals(dayFormat.format(selected.getTime()))) {
            selectedDay = days.size();
        }
        days.add((Calendar) day.clone());
        String[] labels = new String[days.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = dayFormat.format(days.get(i).getTime());
        }

        // The picker's value is an index into days; the labels replace the plain numbers.
        final NumberPicker dayPicker = picker(0, labels.length - 1, selectedDay);
        dayPicker.setDisplayedValues(labels);
        final NumberPicker hourPicker = picker(0, 23, selected.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutePicker = picker(0, 59, selected.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Weights 2:1:1 make the day column twice as wide as each time column.
        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        layout.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Hidden columns are still built, but confirm then ignores their values.
        hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Clones the entry so that days keeps its values if the dialog is confirmed
                    // again.
                    Calendar result = (Calendar) days.get(dayPicker.getValue()).clone();
                    result.set(Calendar.HOUR_OF_DAY, showTime ? hourPicker.getValue() : selected.get(Calendar.HOUR_OF_DAY));
                    result.set(Calendar.MINUTE, showTime ? minutePicker.getValue() : selected.get(Calendar.MINUTE));
                    if (listener != null) {
                        // Clamps again because a picked hour on the first or last day can fall
                        // outside the range. Example: with a start at 18:00, picking 09:00 on the
                        // start day returns the start.
                        listener.onTimePicked(timeFormat.format(clamp(result.getTime())));
                    }
                })
                .show();
    }

    /**
     * loop is read here, so setLoop must come before show.
     */
    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
        // Keeps the picker's inner text field from taking focus and opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * Returns the start or end object itself when out of range, otherwise date.
     */
    private Date clamp(Date date) {
        if (date.before(start)) {
            return start;
        }
        return date.after(end) ? end : date;
    }

    /**
     * Gives the fallback for a null or unreadable text.
     */
    private Date parse(String time, Date fallback) {
        try {
            return timeFormat.parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }
}
