/*
 * Provides a number entry box between minus and plus buttons that step the typed value by one,
 * with a getter and a setter that convert between the box's text and a float.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.wei.android.lib.colorview.view.ColorImageView;

public class PriceView extends FrameLayout {
    public EditText valueEdit;
    public ColorImageView addButton, reduceButton;

    public View rootView;
    public Context context;

    public PriceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditText getEditText(){
        return valueEdit;
    }

    /**
     * Reads the box as a float; empty text counts as zero and is also written back as "0", so
     * reading can change what the user sees. Text that is not a valid float makes Float.parseFloat
     * throw NumberFormatException.
     */
    public float getValue(){
        String text = valueEdit.getText().toString();
        if(text.isEmpty()){
            valueEdit.setText("0");
            return 0;
        }else {
            return Float.parseFloat(text);
        }
    }

    public void setValue(float num){
        // String.valueOf on a float always shows a decimal part, so 3 appears as "3.0".
        valueEdit.setText(String.valueOf(num));
    }

    public final void initView(){
        context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_price, this);
        reduceButton = rootView.findViewById(R.id.ImageView_reduce);
        valueEdit = rootView.findViewById(R.id.EditText_value);
        addButton = rootView.findViewById(R.id.ImageView_add);

        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down only while the value is above zero; for example "3.0" becomes "2.0",
                // while an empty box reads as zero and stays unchanged.
                if(getValue() > 0)
                    valueEdit.setText("" + (getValue() - 1));
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box first reads as 0 and is rewritten to "0", then becomes "1.0".
                valueEdit.setText("" + (getValue() + 1));
            }
        });
    }
}
