/*
 * Gives a clickable, centred text view a rounded, stroked background built from three styleable
 * attributes, and shifts its content so the text and a left or right compound drawable sit
 * together in the horizontal middle. The constructor reads fill, stroke and corner values into the
 * fields before init() applies them, so the fields must be set first; changing them later has no
 * visible effect until init() runs again. onDraw recomputes padding and translation on every pass
 * from the current text width.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvatix.xiaozhuanmx.R;
import org.xutils.common.util.DensityUtil;
import app.base.core.common.DrawableUtils;

public class MyTextView extends AppCompatTextView {
    public int fillColor;
    public int strokeColor;
    public int cornerRadius;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If an attribute is missing, the defaults are a red fill, a light-grey stroke and a 5dp
        // corner radius converted to pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.myTextView);
        fillColor = ta.getColor(
                R.styleable.myTextView_mtvFillColor,
                Color.RED);
        strokeColor = ta.getColor(
                R.styleable.myTextView_mtvStrokeColor,
                0xffcecece);
        cornerRadius = (int) ta.getDimension(
                R.styleable.myTextView_mtvCornerRadius, DensityUtil.dip2px(5.0F));
        ta.recycle();
        init();
    }

    public void init() {
        setClickable(true);
        // The background is built once, from the field values at the moment of the call.
        setBackgroundDrawable(DrawableUtils.createBackground(fillColor, strokeColor, cornerRadius));
        setGravity(Gravity.CENTER);
    }
    /**
     * The right padding narrows the text layout to the content width, and the canvas translate
     * moves that block to the centre; for example, width 300 and body 120 give right padding 180
     * and a shift of 90.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 获取 drawables
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                // 获取文本宽度
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // With drawables on both sides, the right width plus one padding is included here,
                // and bodyWidth adds a second padding for the left gap.
                float drawableWidth = leftDrawable.getIntrinsicWidth()
                        + (drawables[2] != null ? drawables[2].getIntrinsicWidth() + drawablePadding : 0);
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                setPadding(0, getPaddingTop(), (int) (getWidth() - bodyWidth), getPaddingBottom());

                canvas.translate((getWidth() - bodyWidth)/2, 0);
            }

            Drawable rightDrawable = drawables[2];
            // Only runs when there is no left drawable, so the canvas is never translated twice.
            if (rightDrawable != null && leftDrawable == null) {
                // 获取文本宽度
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = rightDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                setPadding(0, getPaddingTop(), (int) (getWidth() - bodyWidth), getPaddingBottom());

                canvas.translate((getWidth() - bodyWidth)/2, 0);
            }
        }

        // Draws after the translate, so text and drawables render at the shifted position.
        super.onDraw(canvas);  // 绘制 TextView 的其他部分
    }
}
