// Stand-in for HappyBubble's BubbleLayout (com.xujiaji.happybubble): a frame that draws a rounded
// bubble with a pointer ("look") on one side, around its children.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pads its children and draws a rounded, shadowed bubble around them, with a triangular pointer
 * under it whose tip sits at the position set by setLookPosition (clamped clear of the corners),
 * or at the centre while that position is negative. Unlike HappyBubble, whose Look also offers
 * LEFT, TOP and RIGHT, this stub can only draw the pointer at the bottom.
 */
public class BubbleLayout extends FrameLayout {

    /** The side the pointer sits on. */
    public enum Look { BOTTOM }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final int shadowRadius;
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    private Look look = Look.BOTTOM;
    private int lookLength;
    private int lookWidth;
    private int bubbleRadius;
    private int bubblePadding;
    private int lookPosition = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shadowRadius = (int) (3 * density);
        lookLength = (int) (10 * density);
        lookWidth = (int) (15 * density);
        bubbleRadius = (int) (8 * density);
        bubblePadding = (int) (8 * density);
        setWillNotDraw(false);
        // Shadow layers need software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setLook(Look look) {
        this.look = look;
        updatePadding();
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        invalidate();
    }

    public void setBubblePadding(int padding) {
        bubblePadding = padding;
        updatePadding();
    }

    /** Where along the pointer side the pointer's tip sits, in px from the left; -1 centres it. */
    void setLookPosition(int position) {
        lookPosition = position;
        invalidate();
    }

    private void updatePadding() {
        int pad = bubblePadding + shadowRadius;
        setPadding(pad, pad, pad, pad + (look == Look.BOTTOM ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = shadowRadius;
        float top = shadowRadius;
        float right = getWidth() - shadowRadius;
        float bottom = getHeight() - shadowRadius - lookLength;
        rect.set(left, top, right, bottom);
        path.reset();
        path.addRoundRect(rect, bubbleRadius, bubbleRadius, Path.Direction.CW);
        float half = lookWidth / 2f;
        float tip = lookPosition < 0 ? getWidth() / 2f : lookPosition;
        tip = Math.max(left + bubbleRadius + half, Math.min(right - bubbleRadius - half, tip));
        path.moveTo(tip - half, bottom);
        path.lineTo(tip, bottom + lookLength);
        path.lineTo(tip + half, bottom);
        path.close();
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
