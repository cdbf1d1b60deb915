/*
 * A number stepper: a minus button, an editable number field and a plus button, inflated from a
 * layout into this frame. Both buttons read the current number from the field through getValue,
 * write the new number back as text, and then pass the value read back from the field to the
 * optional listener. The minus button stops at zero, and there is no upper limit. setValue writes
 * the field directly and does not notify the listener.
 */
package com.galvatix.xiaozhuanmx.view.waimai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;

public class AmountView extends FrameLayout {

    public View rootView;

    public ImageView reduceButton;

    public EditText valueEdit;

    public ImageView addButton;

    public OnValueChangedListener listener;

    public Context context;

    public AmountView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AmountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AmountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return listener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the text, so the OnValueChangedListener is not called for values set here.
     */
    public void setValue(int value){
        valueEdit.setText(String.valueOf(value));
    }

    /**
     * Parses the field's current text each time, so numbers typed by hand count too. An empty
     * field is rewritten to "0" and gives 0. Any other text goes to Integer.parseInt, which throws
     * NumberFormatException if it is not a whole number.
     */
    public int getValue(){
        String value = valueEdit.getText().toString();
        if(value.isEmpty()){
            valueEdit.setText("0");
            return 0;
        }else{
            return Integer.parseInt(value);
        }
    }

    public final void initView(){
        context = getContext();
        // With a non-null parent, inflate attaches the layout to this view and returns the parent,
        // so rootView is this AmountView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_num_add_or_reduce, this);
        reduceButton = rootView.findViewById(R.id.ImageView_reduce);
        valueEdit = rootView.findViewById(R.id.EditText_value);
        addButton = rootView.findViewById(R.id.ImageView_add);
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the button from going below zero: at 0 a click does nothing and
                // the listener is not called.
                if(getValue() > 0){
                    valueEdit.setText(""+ (getValue() -1));
                    if(listener != null){
                        listener.onValueChanged(getValue());
                    }
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 3 becomes "4", and the listener then receives 4 re-read from the
                // field.
                valueEdit.setText("" + (getValue() + 1));
                if(listener != null){
                    listener.onValueChanged(getValue());
                }
            }
        });

    }

    public interface OnValueChangedListener{
        void onValueChanged(int value);
    }

}
