// Stand-in for BottomBarLayout's BottomBarItem (com.chaychan.library): one tab of a bottom bar, an
// icon over a label. From XML it takes android:text, android:drawableTop and android:textColor; give
// the icon and colour as state_selected selectors and setStatus switches them.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BottomBarItem extends TextView {

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** true shows the tab as selected. */
    public void setStatus(boolean isSelected) {
        setSelected(isSelected);
    }
}
