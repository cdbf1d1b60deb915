/*
 * Lets the user pick a date and time up to one year ahead through CustomTimePicker and keeps the
 * picked text. Until a pick is made, every getter falls back to the current time pushed 45 minutes
 * later and rounded by roundToSlot, so callers get a usable time without any interaction.
 * getResultDate either parses the stored text or computes that default, and getTimeLong and
 * getTimeString build on it. The picker range, the stored text and the parsing all use the
 * yyyy/MM/dd HH:mm pattern.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.widget.CustomTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 选择时间的view。
 */
public class SelectTimeView extends LinearLayout {
    public View rootView;
    public LinearLayout timeLayout;
    public TextView timeView;

    /**
     * Text handed back by the picker; it is read only while hasSelection is true.
     */
    public String selectedTime;
    public boolean hasSelection = false;

    public SelectTimeView(Context context) {
        super(context);
        initViews();
    }

    public SelectTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static Date roundDate(SelectTimeView view, Date date) {
        return view.roundToSlot(date);
    }

    /**
     * 获取时间。若未选择时间，则取当前时间推后45分钟并调整分钟数。
     */
    public Date getResultDate() {
        // Parses the picked text with the same pattern the picker's range strings use; if the text
        // does not match, the exception is printed and null is returned.
        if (hasSelection) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            try {
                return simpleDateFormat.parse(getSelectedTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return roundToSlot(new Date());
        }
    }

    public String getSelectedTime() {
        if (hasSelection) {
            return selectedTime;
        } else {

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                    Locale.CHINA);
            Date date = roundToSlot(new Date());
            return format.format(date);
        }
    }

    public long getTimeLong() {
        return getResultDate().getTime();
    }

    /**
     * Uses the 12-hour hh field with the morning (上午) or afternoon (下午) label placed in front of
     * it; non-Latin characters in a SimpleDateFormat pattern are kept as literal text, so 14:30
     * becomes 下午02:30 after the date part.
     */
    public String getTimeString() {
        String amPmLabel = "上午";
        Date resultDate = getResultDate();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(resultDate);
        if (calendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) {
            amPmLabel = "上午";
        } else {
            amPmLabel = "下午";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd " + amPmLabel + "hh:mm", Locale.CHINA);
        return simpleDateFormat.format(resultDate);
    }

    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_time, null);
        timeLayout = rootView.findViewById(R.id.LinearLayout_select_time);
        timeView = rootView.findViewById(R.id.TextView_time);
        // 点击事件
        timeLayout.setOnClickListener(new OnClickListener() {
            /**
             * 选择时间。
             */
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                // The picker's start is the same rounded default the getters use, and its end is
                // exactly one calendar year later.
                Date date = SelectTimeView.roundDate(SelectTimeView.this, new Date());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                //可选择时间范围为当前时间一年以内
                calendar.add(Calendar.YEAR, 1);
                String startTime = format.format(date);
                String endTime = format.format(calendar.getTime());

                CustomTimePicker timePicker;
                timePicker = new CustomTimePicker(getContext(), new CustomTimePicker.TimePickedListener() {
                    @Override
                    public void onTimePicked(String stringDate) {
                        // Stores the picked text verbatim; getResultDate later parses it with
                        // yyyy/MM/dd HH:mm.
                        selectedTime = stringDate;
                        timeView.setText(stringDate);
                        hasSelection = true;
                    }
                }, startTime, endTime);
                timePicker.setLoop(true);
                timePicker.setShowTime(false);
                timePicker.show(startTime);
            }

        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        timeLayout.setLayoutParams(layoutParams);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.addView(rootView);
    }

    /**
     * 将时间推后45分钟，再按formatMinuteSlot调整分钟数。
     */
    public final Date roundToSlot(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int currentMin = calendar.get(Calendar.MINUTE);
        int targetMin = Integer.parseInt(formatMinuteSlot(currentMin + 45));
        calendar.set(Calendar.MINUTE, targetMin);
        return calendar.getTime();
    }

    /**
     * 调整分钟数，使两位数的分钟数以0或5结尾。
     */
    public final String formatMinuteSlot(int minute) {
        String minuteString = String.valueOf(minute);

        if (minuteString.length() == 1) {
            //分钟数小于10，则置为05或者10
            if (minute > 5) {
                minuteString = "10";
            } else {
                minuteString = "05";
            }
        } else if (minuteString.length() == 2) {
            //个位大于5则进到下一个十位，否则个位置5
            char[] mins = String.valueOf(minute).toCharArray();
            int min = Integer.parseInt(String.valueOf(mins[0]));
            if (Integer.parseInt(String.valueOf(mins[1])) > 5) {
                min = min + 1;
                minuteString = min + "0";
            } else {
                minuteString = min + "5";
            }
        } else if (minuteString.length() == 3) {
            //三位数同样按个位调整
            minuteString = String.valueOf(minute % 10 > 5 ? minute / 10 * 10 + 10 : minute / 10 * 10 + 5);
        } else if (minuteString.length() == 1) {
            minuteString = "0" + minuteString;
        }

        return minuteString;
    }

}
