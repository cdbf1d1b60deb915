/*
 * A frame that inflates a single text layout and sets its text from the arrowText XML attribute.
 * initView must run before applyAttributes, because applyAttributes writes into the textView that
 * initView looks up. There is no one-argument constructor, so this view is built only with an
 * attribute set, as from XML.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;


public class ArrowTextView extends FrameLayout {

    public TextView textView;

    public ArrowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Must follow initView, since textView is null until the layout is inflated.
        applyAttributes(attrs);
    }

    public ArrowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        String text = ta.getString(R.styleable.ArrowTextView_arrowText);
        // The string is read before recycle, because the TypedArray may not be used afterwards. A
        // missing attribute gives null, which the TextView shows as empty text.
        ta.recycle();
        textView.setText(text);

    }

    public final void initView(){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // The layout is inflated without a parent and then added by hand, so its root's own layout
        // params are not applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_arrow_textview, null);
        textView = rootView.findViewById(R.id.TextView_text);
        addView(rootView);
    }

}
