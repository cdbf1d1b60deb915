/*
 * Pairs an icon with a text label, configured from the LabelView XML attributes. The inherited
 * init inflates the layout and passes the styled attributes to initAttrs, which finds both
 * children and calls applyAttrs. applyAttrs records the normal and selected icon ids, sets the
 * text, text size and icon size, and shows the normal icon. setSelected later swaps colour and
 * icon between the two recorded states.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;

import org.xutils.common.util.DensityUtil;


public class LabelView extends BaseView {
    public ImageView icon;
    public TextView label;
    /**
     * Both ids stay 0 when their attribute is missing or no attributes were read, and setSelected
     * passes that 0 on to setImageResource.
     */
    public int selectedIconRes;
    public int normalIconRes;

    public LabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_forum_label;
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.LabelView;
    }

    @Override
    public void initAttrs(@Nullable TypedArray typedArray) {
        icon = findView(R.id.ImageView_icon);
        label = findView(R.id.TextView_label);
        applyAttrs(typedArray);
    }

    public final void applyAttrs(@Nullable TypedArray typedArray){
        if (typedArray == null) {
            // Without XML attributes, the children keep the text, size and icon defined in the
            // layout.
            return;
        }
        String labelText = typedArray.getString(R.styleable.LabelView_labelText);
        // getDimension returns pixels, and px2dip turns them back into dp; the result is then
        // applied as sp. For example, 16dp at density 3 reads as 48 px, converts back to 16 and is
        // set as 16 sp, so the user's font scale applies on top.
        int textSize = DensityUtil.px2dip(typedArray.getDimension(R.styleable.LabelView_labelTextSize, 0));
        normalIconRes = typedArray.getResourceId(R.styleable.LabelView_labelNormalIcon, 0);
        selectedIconRes = typedArray.getResourceId(R.styleable.LabelView_labelSelectedIcon, 0);
        // getLayoutDimension also accepts match_parent and wrap_content, returning their negative
        // constants, so those keywords reach the params unchanged; a missing attribute gives 0.
        float width = typedArray.getLayoutDimension(R.styleable.LabelView_labelIconWidth, 0);
        float height = typedArray.getLayoutDimension(R.styleable.LabelView_labelIconHeight, 0);
        label.setText(labelText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        icon.setLayoutParams(layoutParams);
        icon.setImageResource(normalIconRes);
    }

    public void setIcon(int res){
        icon.setImageResource(res);
    }

    public void setLabel(String label){
        this.label.setText(label);
    }

    public void setLabelColor(int color) {
        label.setTextColor(color);
    }

    @Override
    public void setSelected(boolean selected){
        if (selected) {
            label.setTextColor(Color.parseColor("#ff3c3c"));
            icon.setImageResource(selectedIconRes);
        } else {
            label.setTextColor(Color.GRAY);
            icon.setImageResource(normalIconRes);
        }
    }

}
