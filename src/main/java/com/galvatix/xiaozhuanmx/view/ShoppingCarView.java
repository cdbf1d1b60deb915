/*
 * Shows the view_shopping_car layout with a count badge. Each constructor inflates the layout,
 * adds it and refreshes the badge, so num starts at 0 and the badge starts hidden. setNum stores a
 * new count and refreshes the badge text and visibility.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.wei.android.lib.colorview.view.ColorTextView;

public class ShoppingCarView extends FrameLayout {
    public Context context;
    public View contentView;
    public ColorTextView numView;
    public int num;

    public ShoppingCarView(Context context) {
        super(context);
        initView();
    }

    public ShoppingCarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShoppingCarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setNum(int num){
        this.num = num;
        refreshNum();
    }

    public final void initView(){
        context = getContext();
        // With a null parent, the root's layout_ attributes are ignored, and addView applies
        // FrameLayout defaults instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_shopping_car, null, false);
        numView = contentView.findViewById(R.id.ColorTextView_num);
        addView(contentView);
        refreshNum();
    }

    /**
     * The text is written even for 0 and then hidden. Any non-zero value, negatives included, is
     * shown as a plain number with no cap.
     */
    public final void refreshNum(){
        numView.setText(String.valueOf(num));
        if (num == 0) {
            numView.setVisibility(View.INVISIBLE);
        } else {
            numView.setVisibility(View.VISIBLE);
        }
    }

}
