/*
 * A compound view that inflates view_address into itself and exposes a title and a value text
 * field. Both constructors read addressTitleColor before building the views, because initTextViews
 * applies titleColor to the title. setTitle and setValue turn null into empty text.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;


public class AddressView extends LinearLayout {

    public Context context;
    public LinearLayout rootLayout;
    public View contentView;
    public TextView titleView;
    public TextView valueView;
    public int titleColor;

    public AddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initView();
    }

    public AddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        initView();
    }

    public final void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AddressView);
        // Without the attribute the color falls back to 0, which as ARGB is fully transparent.
        titleColor = typedArray.getColor(R.styleable.AddressView_addressTitleColor,0);
        typedArray.recycle();
    }

    public final void initView() {
        this.context = getContext();
        // Inflated with a null parent, so the layout's own root params are not applied. The code
        // instead sets MATCH_PARENT width and WRAP_CONTENT height on the inner root and on this
        // view.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_address, null);
        rootLayout = contentView.findViewById(R.id.LinearLayout_address_root);
        initTextViews();
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        addView(contentView);
    }

    /**
     * 初始化
     */
    public final void initTextViews() {
        titleView = findView(R.id.TextView_address_from_title);
        valueView = findView(R.id.TextView_address_from_value);
        titleView.setTextColor(titleColor);
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }


    public void setValue(@Nullable String value) {
        if (value != null) {
            valueView.setText(value);
        } else {
            valueView.setText("");
        }
    }

    /**
     * Searches only inside rootLayout, so it works only after initView has assigned rootLayout.
     */
    public <T extends View> T findView(int id) {
        return rootLayout.findViewById(id);
    }

}
