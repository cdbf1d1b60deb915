// Stand-in for HappyBubble's BubbleDialog (com.xujiaji.happybubble): a dialog that shows its content
// inside a BubbleLayout placed next to the view that was clicked, pointing at it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the bubble sits relative to the clicked view. */
    public enum Position { TOP }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;

    public BubbleDialog(Context context) {
        // A theme with no frame and no minimum width, so the window wraps the bubble.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog addContentView(View view) {
        this.contentView = view;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    /**
     * @param throughEvent touches outside the bubble reach the screen below
     * @param cancelable   a touch outside the bubble closes it
     */
    public BubbleDialog setThroughEvent(boolean throughEvent, boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        if (window != null) {
            if (throughEvent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        Window window = getWindow();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /** The window resizes, so the bubble moves up when the soft keyboard shows. */
    public BubbleDialog softShowUp() {
        Window window = getWindow();
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout == null) bubbleLayout = new BubbleLayout(getContext());
        if (contentView != null && contentView.getParent() == null) {
            bubbleLayout.addView(contentView);
        }
        if (bubbleLayout.getParent() == null) setContentView(bubbleLayout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.START;
            placeAboveClickedView(lp);
            window.setAttributes(lp);
        }
        super.show();
    }

    /** Puts the bubble over the clicked view (Position.TOP), centred on it where the screen allows. */
    private void placeAboveClickedView(WindowManager.LayoutParams lp) {
        if (clickedView == null || position != Position.TOP) return;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        int centerX = location[0] + clickedView.getWidth() / 2;
        lp.x = Math.max(0, Math.min(metrics.widthPixels - width, centerX - width / 2));
        lp.y = Math.max(0, location[1] - height);
        bubbleLayout.setLookPosition(centerX - lp.x);
    }
}
