// Stand-in for ColorView's ColorButton (com.wei.android.lib.colorview.view). The project calls only
// members of AppCompatButton, so it is one; state colours come from android:background and
// android:textColor selectors (state_pressed, state_selected) in the layout.
package com.wei.android.lib.colorview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ColorButton extends AppCompatButton {

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
