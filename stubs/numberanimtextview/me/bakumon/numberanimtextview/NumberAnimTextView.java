// Stand-in for NumberAnimTextView (me.bakumon.numberanimtextview): a TextView that counts up (or down)
// from the number it shows to a new number.
package me.bakumon.numberanimtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberAnimTextView extends TextView {

    private long duration = 2000;
    private BigDecimal shown = BigDecimal.ZERO;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        this(context, null);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** A string that is not a number is shown as it is, without animation. */
    public void setNumberString(String number) {
        if (animator != null) animator.cancel();
        final BigDecimal target;
        try {
            target = new BigDecimal(number.trim());
        } catch (RuntimeException e) {
            setText(number);
            return;
        }
        // Counts from the last number set, unlike the library, whose one-argument setNumberString
        // always counts from 0.
        final BigDecimal start = shown;
        final int scale = Math.max(0, target.scale());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            BigDecimal fraction = new BigDecimal(Float.toString(a.getAnimatedFraction()));
            BigDecimal value = start.add(target.subtract(start).multiply(fraction));
            setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString());
        });
        shown = target;
        setText(start.setScale(scale, RoundingMode.HALF_UP).toPlainString());
        animator.start();
    }
}
