/*
 * Shows a row with an icon, a name and an unread-count badge, built from the view_message layout.
 * The inherited init inflates the layout and hands the MessageView attributes to initAttrs.
 * initAttrs finds the three children, hides the badge and applies the label and icon when
 * attributes exist. setMsgNum drives the badge afterwards.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;


public class MessageView extends BaseView {

    public ImageView icon;
    public TextView nameView;
    public TextView msgNumView;

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_message;
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.MessageView;
    }

    @Override
    public void initAttrs(@Nullable TypedArray typedArray) {
        icon = findView(R.id.ImageView_icon);
        nameView = findView(R.id.TextView_name);
        msgNumView = findView(R.id.TextView_msg_num);
        // INVISIBLE keeps the badge's space in the layout, so the row does not shift when a count
        // appears.
        msgNumView.setVisibility(View.INVISIBLE);
        applyAttrs(typedArray);
    }

    public final void applyAttrs(@Nullable TypedArray typedArray){
        if (typedArray == null) {
            return;
        }
        String labelText = typedArray.getString(R.styleable.MessageView_menuLabel);
        // A missing icon attribute yields 0, which is passed straight to setImageResource.
        int iconRes = typedArray.getResourceId(R.styleable.MessageView_menuIcon, 0);
        nameView.setText(labelText);
        this.icon.setImageResource(iconRes);
    }

    /**
     * Example: 5 shows "5", 150 shows "99+" and 0 hides the badge. A negative count is not 0, so
     * it is shown as is, e.g. "-3".
     */
    public void setMsgNum(int num){
        if (num == 0) {
            msgNumView.setVisibility(View.INVISIBLE);
        } else {
            msgNumView.setVisibility(View.VISIBLE);
            if (num > 99) {
                msgNumView.setText("99+");
            } else {
                msgNumView.setText(String.valueOf(num));
            }
        }
    }
}
