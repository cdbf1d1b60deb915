package app.base.core.common;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds simple shape backgrounds in code.
 */
public class DrawableUtils {

    /** A rounded rectangle filled with fillColor and outlined 1dp wide in strokeColor. */
    public static GradientDrawable createBackground(int fillColor, int strokeColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(Math.round(Resources.getSystem().getDisplayMetrics().density), strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
