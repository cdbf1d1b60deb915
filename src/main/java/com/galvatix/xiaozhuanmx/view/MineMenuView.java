/*
 * Builds a menu entry from the same view_message layout as MessageView, but reads its label and
 * icon from the MineMenuView attributes. Construction runs through the inherited init, so
 * initAttrs finds the icon, name and count views and hides the count. Attributes are applied only
 * when the XML supplied them. setMsgNum shows or hides the count badge afterwards.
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


public class MineMenuView extends BaseView {

    public ImageView icon;
    public TextView nameView;
    public TextView msgNumView;

    public MineMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MineMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_message;
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.MineMenuView;
    }

    @Override
    public void initAttrs(@Nullable TypedArray typedArray) {
        icon = findView(R.id.ImageView_icon);
        nameView = findView(R.id.TextView_name);
        msgNumView = findView(R.id.TextView_msg_num);
        // The count stays hidden until setMsgNum is called with a non-zero value.
        msgNumView.setVisibility(View.INVISIBLE);
        applyAttrs(typedArray);
    }

    public final void applyAttrs(@Nullable TypedArray typedArray){
        // When built without attributes, the label and icon stay as the layout defines them.
        if (typedArray == null) {
            return;
        }
        String labelText = typedArray.getString(R.styleable.MineMenuView_menuLabel);
        int iconRes = typedArray.getResourceId(R.styleable.MineMenuView_menuIcon, 0);
        nameView.setText(labelText);
        this.icon.setImageResource(iconRes);
    }

    /**
     * Zero hides the badge, and values above 99 are capped: 100 shows "99+" while 99 shows "99".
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
