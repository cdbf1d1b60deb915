package app.core.sys;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Shrinks share thumbnails to fit WeChat's size limits.
 */
public class BitmapUtil {

    /**
     * Re-encodes the bitmap as JPEG at falling quality until it fits in maxKb kilobytes, and
     * decodes the result. The source bitmap is left as it is.
     */
    public static Bitmap compressToSize(Bitmap src, long maxKb) {
        return ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(src, maxKb * 1024));
    }
}
