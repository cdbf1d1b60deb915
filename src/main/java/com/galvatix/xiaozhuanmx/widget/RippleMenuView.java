/*
 * Builds one menu row by inflating item_ripple_menu, which holds an icon, a label, an optional
 * value and an optional arrow inside a ripple layout that receives clicks. Each constructor parses
 * attributes into fields before initViews reads them, so that order matters. The setters later
 * change the child views directly.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.beingyi.androidcore.widget.MaterialRippleLayout;

import com.galvatix.xiaozhuanmx.R;


/**
 * 一个带有水波纹点击效果的菜单项组件
 */
public class RippleMenuView extends LinearLayout {

    public Context context;
    public MaterialRippleLayout rippleLayout;
    public ImageView iconView;
    public TextView labelView;
    public TextView valueView;
    public ImageView arrowView;
    public int iconRes;
    public String label;
    public String value;
    public boolean showArrow;

    /**
     * There is no single-argument constructor, so the view is created with an AttributeSet, as
     * during XML inflation.
     */
    public RippleMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
        initViews();
    }

    public RippleMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
        initViews();
    }

    /**
     * Does not change visibility, so an icon hidden at construction because iconRes was 0 stays
     * GONE.
     */
    public void setIcon(int resId){
        iconView.setImageResource(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Clicks are routed to the inner ripple layout, so the listener fires where the ripple effect
     * is drawn.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        rippleLayout.setOnClickListener(l);
    }

    /**
     * Makes the value visible even for an empty string, unlike initViews, which hides a null or
     * empty value.
     */
    public void setValue(String value) {
        valueView.setText(value);
        valueView.setVisibility(VISIBLE);
    }

    public final void parseAttributes(AttributeSet attrs) {
        // Defaults: icon 0 means no icon, label and value may be null, and the arrow is off.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RippleMenuView);
        iconRes = ta.getResourceId(R.styleable.RippleMenuView_rmvIcon, 0);
        label = ta.getString(R.styleable.RippleMenuView_rmvLabel);
        value = ta.getString(R.styleable.RippleMenuView_rmvValue);
        showArrow = ta.getBoolean(R.styleable.RippleMenuView_rmvShowArrow, false);
        ta.recycle();
    }

    public final void initViews() {
        context = getContext();

        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setClickable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then attached to this LinearLayout by addView at the end.
        View view = inflater.inflate(R.layout.item_ripple_menu, null);
        rippleLayout = view.findViewById(R.id.MaterialRippleLayout_parent);

        iconView = view.findViewById(R.id.ImageView_icon);
        labelView = view.findViewById(R.id.TextView_label);
        valueView = view.findViewById(R.id.TextView_value);
        arrowView = view.findViewById(R.id.ImageView_arrow);

        if (iconRes == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        }

        labelView.setText(label);
        valueView.setText(value);
        if (value == null || value.isEmpty()) {
            valueView.setVisibility(GONE);
        }

        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without an
            // arrow keep the same layout.
            arrowView.setVisibility(INVISIBLE);
        }

        addView(view);
    }
}
