/*
 * Lets the user choose between a timed delivery and a rush delivery, and pick a delivery time. The
 * two radio buttons act as one exclusive pair through their change listeners. Those listeners
 * store the chosen type code in deliveryType and notify an optional OnSelectChangeListener.
 * Tapping the time row opens a CustomTimePicker, and its pick is kept in selectedTime. Until a
 * time is picked, the time getters fall back to the current time pushed 45 minutes ahead and
 * snapped by roundToDeliveryTime and formatMinute. The timed option starts checked.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.widget.CustomTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DeliverySelectTimeView extends FrameLayout {


    private Context context;
    View rootView;
    RadioButton timerDeliveryRadio;//定时
    RadioButton rushDeliveryRadio;//急送
    TextView timerLabel;
    TextView rushLabel;
    TextView rushDeliveryTimeText;
    LinearLayout selectTimeLayout;

    /**
     * Holds the code of the checked option, or 0 after resetIfNoneChecked finds neither button
     * checked.
     */
    private int deliveryType;
    /**
     * Set to true only by the picker callback. While it is false, every getter recomputes the
     * default from the clock, so the result moves as time passes.
     */
    private boolean timeSelected = false;
    String selectedTime;

    /**
     * Kept in fields so that each listener can detach the other while unchecking it, then reattach
     * it.
     */
    private CompoundButton.OnCheckedChangeListener timerCheckedListener = null;
    private CompoundButton.OnCheckedChangeListener rushCheckedListener = null;

    private OnSelectChangeListener onSelectChangeListener;

    public DeliverySelectTimeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DeliverySelectTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliverySelectTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_delivery_select_time, null, false);
        findViews();
        addView(rootView);

        timerCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    deliveryType = 20250002; // 定时配送
                    // Detaching the rush listener first stops its unchecked branch from running
                    // resetIfNoneChecked and wiping the deliveryType just set. The field is read
                    // when this runs, so it is already assigned by the time the initial setChecked
                    // at the end of initView fires.
                    rushDeliveryRadio.setOnCheckedChangeListener(null);
                    rushDeliveryRadio.setChecked(false);
                    rushLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    rushDeliveryRadio.setOnCheckedChangeListener(rushCheckedListener);
                    timerLabel.setTextColor(ContextCompat.getColor(context, R.color.app_color));
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onDeliveryTypeChanged(deliveryType);
                    }
                } else {
                    // Runs only when this button turns off with its listener attached, which the
                    // pair's own unchecking avoids. State is cleared only if the other button is
                    // off too.
                    resetIfNoneChecked();
                    timerLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        };
        timerDeliveryRadio.setOnCheckedChangeListener(timerCheckedListener);

        rushCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    deliveryType = 20250001; // 急送
                    // Mirrors the timed branch: the timed listener is detached so that unchecking
                    // its button does not reset deliveryType.
                    timerDeliveryRadio.setOnCheckedChangeListener(null);
                    timerDeliveryRadio.setChecked(false);
                    timerLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    timerDeliveryRadio.setOnCheckedChangeListener(timerCheckedListener);
                    rushLabel.setTextColor(ContextCompat.getColor(context, R.color.app_color));
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onDeliveryTypeChanged(deliveryType);
                    }
                } else {
                    resetIfNoneChecked();
                    rushLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }

            }
        };
        rushDeliveryRadio.setOnCheckedChangeListener(rushCheckedListener);

        selectTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                // The picker opens at the rounded default time and allows picks up to one year
                // after it. Both bounds use the same pattern that getResultDate later parses.
                Date defaultDate = roundToDeliveryTime(new Date());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(defaultDate);
                calendar.add(Calendar.YEAR, 1);

                String defaultTime = sdf.format(defaultDate);
                String endTime = sdf.format(calendar.getTime());

                // 通过日期选择器选择送达时间
                final CustomTimePicker customTimePicker = new CustomTimePicker(getContext(),
                        new CustomTimePicker.TimePickedListener() {
                            @Override
                            public void onTimePicked(String time) {
                                // The picked string is kept as given. getResultDate parses it with
                                // the yyyy/MM/dd HH:mm pattern, so a string in any other form
                                // makes that method return null.
                                timeSelected = true;
                                selectedTime = time;
                                rushDeliveryTimeText.setText(time);
                            }
                        }, defaultTime, endTime);
                customTimePicker.setShowTime(true); // 显示时和分
                customTimePicker.setLoop(false); // 不允许循环滚动
                // 初始化时间选择器
                customTimePicker.show(defaultTime);
            }
        });
        // Runs after both listeners exist, so the timed branch sets deliveryType. No
        // OnSelectChangeListener can be registered yet, which is why setOnSelectChangeListener
        // reports the current type when one is added.
        timerDeliveryRadio.setChecked(true);
    }

    private void findViews() {
        timerDeliveryRadio = rootView.findViewById(R.id.CheckBox_timer_delivery);
        rushDeliveryRadio = rootView.findViewById(R.id.CheckBox_rush_delivery);
        timerLabel = rootView.findViewById(R.id.TextView_timer_label);
        rushLabel = rootView.findViewById(R.id.TextView_rush_label);
        rushDeliveryTimeText = rootView.findViewById(R.id.TextView_rush_delivery_time);
        selectTimeLayout = rootView.findViewById(R.id.LinearLayout_click_select_time);
    }

    private boolean isNoneChecked() {
        return timerDeliveryRadio.isChecked() == false && rushDeliveryRadio.isChecked() == false;
    }

    /**
     * 如果两个都未被选中则重置CheckBox和位置
     */
    private void resetIfNoneChecked() {
        // Also forgets the picked time, so the getters go back to the computed default.
        if (isNoneChecked()) {
            timeSelected = false;
            deliveryType = 0;
        }
    }

    private Date roundToDeliveryTime(Date date) {

        // Adds 45 to the current minute, snaps the sum with formatMinute and writes it back as
        // MINUTE. A default Calendar is lenient, so values of 60 or more roll into the next hour.
        // For example, 10:17 gives 62, snapped to 65, which becomes 11:05; 10:56 gives 101,
        // snapped to 105, which becomes 11:45. Seconds and milliseconds are left as they were.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);
        // 推迟45分钟并调整分钟数
        int newMinute = Integer.parseInt(formatMinute(minute + 45));
        calendar.set(Calendar.MINUTE, newMinute);
        return calendar.getTime();
    }

    /**
     * Snaps a minute count to a value ending in 5 or 0. If the last digit is above 5, it moves to
     * the next multiple of ten; otherwise it becomes the same tens plus 5. So 62 gives 65, 66
     * gives 70, 65 stays 65 and 70 gives 75. From roundToDeliveryTime the input is always 45 to
     * 104; three-digit input follows the same rule arithmetically, so 101 gives 105.
     */
    private String formatMinute(int minute) {
        String minuteStr;
        int len = String.valueOf(minute).length();
        if (len == 1) {
            if (minute > 5) {
                minuteStr = "10";
            } else {
                minuteStr = "05";
            }
        } else if (len == 2) {
            // 个位大于5进到下一个整十，否则取5
            int newMinute = Integer.parseInt(String.valueOf(String.valueOf(minute).toCharArray()[0]));
            if (Integer.parseInt(String.valueOf(String.valueOf(minute).toCharArray()[1])) > 5) {
                newMinute += 1;
                minuteStr = newMinute + "0";
            } else {
                minuteStr = newMinute + "5";
            }
        } else {
            if (len == 1) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = minute % 10 > 5 ? (minute / 10 + 1) + "0" : (minute / 10) + "5";
            }
        }
        return minuteStr;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    /**
     * Returns the picked time parsed back into a Date, null if it fails to parse, or the computed
     * default when nothing was picked.
     */
    public Date getResultDate() {
        if (timeSelected) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            try {
                return sdf.parse(getSelectedTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return roundToDeliveryTime(new Date());
    }

    public OnSelectChangeListener getOnSelectChangeListener() {
        return onSelectChangeListener;
    }

    public String getSelectedTime() {
        if (timeSelected) {
            return selectedTime;
        } else {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(roundToDeliveryTime(new Date()));
        }
    }

    public long getTimeLong() {
        return getResultDate().getTime();
    }

    public String getTimeString() {
        Date resultDate = getResultDate();
        GregorianCalendar time = new GregorianCalendar();
        time.setTime(resultDate);
        // The 12-hour hh field drops the AM/PM distinction, so a morning or afternoon word is
        // chosen from AM_PM and put into the pattern as literal text. For example, 14:30 is
        // printed as 下午02:30.
        int amPm = time.get(Calendar.AM_PM);
        String clock = "下午";
        if (amPm == Calendar.AM) {
            clock = "上午";
        }

        return new SimpleDateFormat("yyyy/MM/dd " + clock + "hh:mm", Locale.CHINA).format(resultDate);
    }

    public interface OnSelectChangeListener {
        void onDeliveryTypeChanged(int type);
    }

    /**
     * Reports the current type at once, so a listener added after construction still learns the
     * initial timed selection.
     */
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
        if (this.onSelectChangeListener != null) {
            onSelectChangeListener.onDeliveryTypeChanged(deliveryType);
        }
    }

    /**
     * Replaces the whole timed-option label, fixed wording included, on every call.
     */
    public void setTimerDeliverLabel(String time) {
        timerLabel.setText("定时配送（低价） " + time + "送达");
    }
}
