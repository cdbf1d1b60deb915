// Stand-in for ColorView's ColorEditText (com.wei.android.lib.colorview.view). The project calls only
// members of AppCompatEditText, so it is one; state colours come from android:background and
// android:textColor selectors (state_pressed, state_selected) in the layout.
package com.wei.android.lib.colorview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ColorEditText extends AppCompatEditText {

    public ColorEditText(Context context) {
        super(context);
    }

    public ColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
