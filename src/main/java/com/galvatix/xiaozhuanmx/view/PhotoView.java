/*
 * Wraps a fixed layout holding a photo image, a status label and a colored parent frame, and
 * exposes each as a public field for callers to fill; a URL string field sits alongside with a
 * plain getter.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.wei.android.lib.colorview.view.ColorFrameLayout;

public class PhotoView extends FrameLayout {

    public ImageView photoImage;
    public TextView statusText;

    public String photoUrl;
    public View rootView;
    public ColorFrameLayout parentLayout;
    public Context context;

    public PhotoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView(){
        context = getContext();
        // Passing this as the parent attaches the inflated layout straight into the frame, so no
        // separate addView is needed and the lookups below search the attached content.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_shop_photo, this);
        parentLayout = rootView.findViewById(R.id.ColorFrameLayout_parent);
        photoImage = rootView.findViewById(R.id.ImageView_photo);
        statusText = rootView.findViewById(R.id.TextView_status);
        // The status label starts hidden, and callers must make it visible themselves.
        statusText.setVisibility(INVISIBLE);
    }

    public String getPhotoUrl(){
        return photoUrl;
    }

}
