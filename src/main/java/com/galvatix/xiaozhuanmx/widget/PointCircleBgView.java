/*
 * Fills the view with part of a large circle in the point_shop_bg colour whose centre lies above
 * the top edge, so only the circle's lower arc forms a curved bottom.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;

public class PointCircleBgView extends View {

    public Context context;
    public Paint paint;
    public int color;

    public PointCircleBgView(Context context) {
        super(context);
        initPaint();
    }

    public PointCircleBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointCircleBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * All three constructors call this, so the colour is read from resources once per instance.
     */
    public final void initPaint() {
        context = getContext();
        paint = new Paint();
        color = ContextCompat.getColor(context, R.color.point_shop_bg);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For width 300 the centre is (150, −200) and the radius 450, so the arc's lowest point is
        // y = 250 and the circle spans the full width at the top; getWidth()/2 is integer
        // division.
        canvas.drawCircle(getWidth() / 2, -getWidth()/1.5f, getWidth()*1.5f, paint);
    }
}
