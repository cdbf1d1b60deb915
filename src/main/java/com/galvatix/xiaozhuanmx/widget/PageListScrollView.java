/*
 * Adds to ScrollView a single listener that is told about over-scroll events, together with the
 * vertical clamp flag.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.galvatix.xiaozhuanmx.fragment.HomeFragment;

public class PageListScrollView extends ScrollView {

    public OnScrollToBottomListener listener;

    public void setFragment(HomeFragment fragment) {
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean clampedY);
    }

    public PageListScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageListScrollView(Context context) {
        super(context);
    }

    /**
     * Notifies on every over-scroll whose scrollY is non-zero, so clamping at the very top never
     * reports. The callback can fire repeatedly, and clampedY tells the receiver whether the
     * bottom edge was hit.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY != 0) {
            if (listener != null) {
                listener.onScrollToBottom(clampedY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }
}
