/*
 * A view that fills a rounded rectangle with the point_shop_bg color. The rectangle has a
 * horizontal padding of 20dp, starts a fifth of the way down, and is as tall as it is wide.
 * initView prepares the paint and padding once. Each draw recomputes the rectangle from the
 * current size and applies a 12dp corner radius to all four corners through setRadii.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;

import org.xutils.common.util.DensityUtil;

public class LotteryView extends View {

    public Context context;
    public Paint paint;
    /**
     * Eight values, an x and y radius for each corner.
     */
    public float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    public int padding;
    public int top;
    public int bottom;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle starts a fifth of the way down and is as tall as it is wide. For example,
        // height 1000, width 600 and padding 60 give top 200, a bottom margin of 320, this.bottom
        // 680, and a 480 by 480 rectangle.
        this.top = this.getHeight()/5;
        int bottomMargin = this.getHeight()-top-(getWidth() - padding*2);
        this.bottom = getHeight() - bottomMargin;
        // For example, 12dp at density 2.0 is 24px.
        float radius = dpToPx(12.f);
        setRadii(radius, radius, radius, radius);
        RectF rectF = new RectF(padding, top, this.getWidth() - padding, this.bottom);
        Path path = new Path();
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        // Clipping first confines this and any later drawing on the canvas to the rounded shape.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
        int bitmapWidth = (int) rectF.width();
        int bitmapHeight = (int) rectF.height();
    }

    public LotteryView(Context context) {
        super(context);
        initView();
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView(){
        this.context = getContext();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.point_shop_bg));
        padding = DensityUtil.dip2px(20.f);
    }

    /**
     * Fills the x and y pair for each corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects. Then it asks for a redraw.
     */
    public void setRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.radii[0] = this.radii[1] = leftTop;
        this.radii[2] = this.radii[3] = rightTop;
        this.radii[4] = this.radii[5] = rightBottom;
        this.radii[6] = this.radii[7] = leftBottom;
        invalidate();
    }

    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 12dp at density
        // 2.75 gives 33.5, which becomes 33.
        return (int) (dp * scale + 0.5f);
    }
}
