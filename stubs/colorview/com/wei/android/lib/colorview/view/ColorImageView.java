// Stand-in for ColorView's ColorImageView (com.wei.android.lib.colorview.view). The project calls only
// members of AppCompatImageView, so it is one; state colours come from android:background and
// android:textColor selectors (state_pressed, state_selected) in the layout.
package com.wei.android.lib.colorview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ColorImageView extends AppCompatImageView {

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
