// Stand-in for ColorView's ColorTextView (com.wei.android.lib.colorview.view). The project calls only
// members of AppCompatTextView, so it is one; state colours come from android:background and
// android:textColor selectors (state_pressed, state_selected) in the layout.
package com.wei.android.lib.colorview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ColorTextView extends AppCompatTextView {

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
