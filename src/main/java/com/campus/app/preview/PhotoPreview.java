package com.campus.app.preview;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.shinichi.library.ImagePreview;

/**
 * Opens the full-screen image preview. The context must be an Activity, because the preview
 * starts its own screen from it.
 */
public class PhotoPreview {

    public static void show(Context context, List<String> urls, int index) {
        ImagePreview.getInstance().setContext((Activity) context)
                .setIndex(index).setImageList(new ArrayList<>(urls))
                .setEnableDragClose(true)
                .setEnableClickClose(true)
                .start();
    }

    /**
     * Shows a single image.
     */
    public static void show(Context context, String url) {
        show(context, Collections.singletonList(url), 0);
    }
}
