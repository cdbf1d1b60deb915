/*
 * A clickable row that shows a phone number from an inflated layout. The XML constructors first
 * read the callPhone attribute into phone, and initView then copies it into the TextView, so the
 * order of those two calls matters. The one-argument constructor skips the attribute, so the text
 * starts unset. setPhone changes only the shown text and leaves the phone field unchanged.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;


public class CallView extends LinearLayout {

    public String phone;

    public TextView phoneView;

    public CallView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs before initView so that phone already holds the attribute when initView copies it
        // into phoneView.
        applyAttributes(attrs);
        initView();
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
        initView();
    }

    public final void applyAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CallView);
        // Null when the attribute is absent, which leaves the text empty.
        phone = ta.getString(R.styleable.CallView_callPhone);
        ta.recycle();

    }

    public final void initView(){

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Makes the whole row take clicks. Any click handler has to be set from outside.
        setClickable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_call, null);
        phoneView = rootView.findViewById(R.id.TextView_phone);
        phoneView.setText(phone);
        addView(rootView);
    }

    public void setPhone(String phone) {
        phoneView.setText(phone);
    }
}
