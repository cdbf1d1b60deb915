/*
 * Draws the image drawable as a filled circle with an optional grey ring, sized to the smaller of
 * width and height and anchored at the top-left. onDraw turns the drawable into a bitmap, reuses a
 * cached BitmapShader while the bitmap stays the same, and rescales it into the circle. Only
 * BitmapDrawable and ColorDrawable are handled; any other drawable falls back to normal ImageView
 * drawing.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OvalImageView extends AppCompatImageView {
    public Paint paint;
    public Matrix matrix;
    public BitmapShader shader;
    public Bitmap bitmap;
    public float strokeWidth = 2;

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // 计算绘制大小
        float size = Math.min(getWidth(), getHeight());
        // Builds a new shader only on the first draw or when the bitmap differs from the cached
        // one.
        if (shader == null || !bitmap.equals(this.bitmap)) {
            this.bitmap = bitmap;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        if (shader != null) {
            // Each axis is scaled separately to fill size by size, so non-square images are
            // stretched; a 200×100 bitmap in a 100px view scales by 0.5 and 1.0.
            matrix.setScale(size / bitmap.getWidth(), size / bitmap.getHeight());
            shader.setLocalMatrix(matrix); // 设置缩放
        }
        paint.setShader(shader);

        float x = size / 2, y = size / 2;
        float radius = size / 2;
        // A grey circle is drawn at full radius and the image circle is drawn on top, smaller by
        // strokeWidth; with size 100 and stroke 2 that gives radii 50 and 48, leaving a 2px ring.
        if (strokeWidth != 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔
            borderPaint.setStyle(Paint.Style.FILL); // 样式
            borderPaint.setColor(Color.parseColor("#e0e0e0"));
            canvas.drawCircle(x, y, radius, borderPaint);
            canvas.drawCircle(x, y, radius - strokeWidth, paint);
        } else {
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    /**
     * The value is used on the next draw; 0 removes the ring.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * A ColorDrawable is painted into a bitmap the size of its bounds, so those bounds must be
     * non-empty because createBitmap rejects a zero width or height.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }
}
