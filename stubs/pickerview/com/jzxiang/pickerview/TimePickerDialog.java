// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview): a bottom dialog with a toolbar
// (cancel, title, sure) and year/month/day/hour/minute wheels bounded by a min and max time.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] LOWEST = {0, 0, 1, 0, 0};
    private static final int[] HIGHEST = {0, 11, 31, 23, 59};

    private Builder config;
    private final int[] min = new int[5];
    private final int[] max = new int[5];
    private final int[] value = new int[5];
    private final Wheel[] wheels = new Wheel[5];

    public TimePickerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored by the system has lost its builder and listener.
        if (config == null) dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (config == null) return new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(config.themeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText(context, config.cancelText, pad);
        TextView title = toolbarText(context, config.titleText, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = toolbarText(context, config.sureText, pad);
        toolbar.addView(cancel);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sure);
        root.addView(toolbar);

        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (config.listener != null) config.listener.onDateSet(this, getPickedMillis());
            dismiss();
        });

        LinearLayout row = new LinearLayout(context);
        String[] units = {config.yearText, config.monthText, config.dayText, config.hourText, config.minuteText};
        Calendar c = Calendar.getInstance();
        long maxMillis = Math.max(config.minMillis, config.maxMillis);
        long current = Math.min(maxMillis, Math.max(config.minMillis, config.currentMillis));
        for (int i = 0; i < 5; i++) {
            c.setTimeInMillis(config.minMillis);
            min[i] = c.get(FIELDS[i]);
            c.setTimeInMillis(maxMillis);
            max[i] = c.get(FIELDS[i]);
            c.setTimeInMillis(current);
            value[i] = c.get(FIELDS[i]);
            final int index = i;
            // Months are kept 0-based like Calendar and shown 1-based.
            wheels[i] = new Wheel(context, units[i], i == 1 ? 1 : 0, config.cyclic, config.normalColor,
                    config.selectedColor, config.textSizeSp, v -> {
                value[index] = v;
                syncWheels();
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.4f : 1));
        }
        syncWheels();
        root.addView(row);
        return root;
    }

    private TextView toolbarText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Clamps each column into the range its higher columns leave, and hands the ranges to the wheels. */
    private void syncWheels() {
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < 5; i++) {
            int low = atMin ? min[i] : LOWEST[i];
            int high = atMax ? max[i] : (i == 2 ? daysIn(value[0], value[1]) : HIGHEST[i]);
            value[i] = Math.max(low, Math.min(high, value[i]));
            wheels[i].setRange(low, high, value[i]);
            atMin = atMin && value[i] == min[i];
            atMax = atMax && value[i] == max[i];
        }
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private long getPickedMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1], value[2], value[3], value[4], 0);
        long maxMillis = Math.max(config.minMillis, config.maxMillis);
        return Math.min(maxMillis, Math.max(config.minMillis, c.getTimeInMillis()));
    }

    public static class Builder {
        private OnDateSetListener listener;
        /**
         * These labels start empty here, while the library starts them from its own default texts.
         */
        private String cancelText = "";
        private String sureText = "";
        private String titleText = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillis;
        private long maxMillis;
        /**
         * Left at 0 unless set, so the wheels open clamped to the lowest allowed time; the library
         * starts from the present time.
         */
        private long currentMillis;
        private int themeColor = 0xFF333333;
        private int normalColor = Color.GRAY;
        private int selectedColor = Color.BLACK;
        private int textSizeSp = 14;

        public Builder setCallBack(OnDateSetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            this.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            this.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            this.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            this.dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            this.hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            this.minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            this.minMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            this.maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            this.currentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        /** Only {@link Type#ALL} exists, so all five columns are always shown. */
        public Builder setType(Type type) {
            // The argument is dropped; the library's Type has further values that show fewer
            // columns.
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            this.textSizeSp = sp;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }

    interface OnValueChanged {
        void onChanged(int value);
    }

    /** One column: five rows, the middle one picked; drag to scroll, tap a row to move to it. */
    static class Wheel extends View {
        private static final int ROWS = 5;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String unit;
        private final int shown;
        private final boolean cyclic;
        private final int normalColor;
        private final int selectedColor;
        private final OnValueChanged listener;
        private final float rowHeight;
        private final float touchSlop;
        private int low;
        private int high;
        private int value;
        private float offset;
        private float downY;
        private float lastY;

        Wheel(Context context, String unit, int shown, boolean cyclic, int normalColor, int selectedColor,
              int textSizeSp, OnValueChanged listener) {
            super(context);
            this.unit = unit == null ? "" : unit;
            this.shown = shown;
            this.cyclic = cyclic;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.listener = listener;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
            rowHeight = paint.getTextSize() * 2.4f;
            touchSlop = rowHeight / 4;
        }

        void setRange(int low, int high, int value) {
            this.low = low;
            this.high = high;
            this.value = value;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
        }

        /** The value {@code steps} rows away, or null past either end when not cyclic. */
        private Integer valueAt(int steps) {
            int v = value + steps;
            int count = high - low + 1;
            if (v >= low && v <= high) return v;
            if (!cyclic || count <= 0) return null;
            return low + ((v - low) % count + count) % count;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float centerY = getHeight() / 2f;
            float centerX = getWidth() / 2f;
            paint.setColor(selectedColor);
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
            for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
                Integer v = valueAt(i);
                if (v == null) continue;
                float y = centerY + i * rowHeight + offset;
                paint.setColor(Math.abs(y - centerY) < rowHeight / 2 ? selectedColor : normalColor);
                String text = String.format(java.util.Locale.ROOT, "%02d", v + shown) + unit;
                canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downY = lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    offset += event.getY() - lastY;
                    lastY = event.getY();
                    while (offset > rowHeight / 2 && step(-1)) offset -= rowHeight;
                    while (offset < -rowHeight / 2 && step(1)) offset += rowHeight;
                    invalidate();
                    return true;
                // A released drag stops at once, with no inertia; the library's wheel keeps
                // scrolling after a fling.
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getY() - downY) < touchSlop) {
                        int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                        while (rows != 0 && step(Integer.signum(rows))) rows -= Integer.signum(rows);
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    offset = 0;
                    invalidate();
                    listener.onChanged(value);
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /** Moves one row; false (and the offset is dropped) at an end of a non-cyclic wheel. */
        private boolean step(int direction) {
            Integer v = valueAt(direction);
            if (v == null) {
                offset = 0;
                return false;
            }
            value = v;
            return true;
        }
    }
}
