/*
 * Wraps an inflated layout that holds an oval avatar image and a score text, and loads the avatar
 * from a URL or path string with Glide. The layout is inflated without being attached, then added
 * as this frame's only child.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.widget.OvalImageView;

import com.bumptech.glide.Glide;

public class ShopIconView extends FrameLayout {

    public Context context;
    public View rootView;

    public TextView scoreView;
    public OvalImageView iconView;

    public ShopIconView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ShopIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShopIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_shop_icon, null, false);
        iconView = rootView.findViewById(R.id.OvalImageView_icon);
        scoreView = rootView.findViewById(R.id.TextView_score);
        addView(rootView);
    }

    /**
     * A null source leaves the current image untouched. Any exception thrown while starting the
     * Glide load, such as one for an activity that is already destroyed, is printed and swallowed,
     * so the caller carries on.
     */
    public void loadIcon(final String userIcon) {
        if (userIcon != null) {
            try {
                Glide.with(context).load(userIcon).into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
