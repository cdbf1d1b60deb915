// Stand-in for the Matisse photo picker library (com.zhihu.matisse): size facts of a picked image.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.InputStream;

public final class PhotoMetadataUtils {

    /** Width and height of the image in pixels, read without decoding it; 0x0 when unreadable. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return new Point(0, 0);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Bytes as megabytes, rounded to one decimal. */
    public static float getSizeInMB(long bytes) {
        return Math.round(bytes / 1024f / 1024f * 10) / 10f;
    }
}
