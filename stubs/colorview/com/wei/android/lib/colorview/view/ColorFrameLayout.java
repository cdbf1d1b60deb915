// Stand-in for ColorView's ColorFrameLayout (com.wei.android.lib.colorview.view). The project calls only
// members of FrameLayout, so it is one; state colours come from android:background and
// android:textColor selectors (state_pressed, state_selected) in the layout.
package com.wei.android.lib.colorview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ColorFrameLayout extends FrameLayout {

    public ColorFrameLayout(Context context) {
        super(context);
    }

    public ColorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
