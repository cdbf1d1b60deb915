/*
 * A Matisse filter that rejects GIFs narrower or shorter than a minimum, or larger than a byte
 * limit. constraintTypes limits it to GIF; filter returns null to accept an item and an
 * IncapableCause with a localized message to reject it.
 */
package com.galvatix.xiaozhuanmx.utils;

import android.content.Context;
import android.graphics.Point;

import com.galvatix.xiaozhuanmx.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

public class GifSizeFilter extends Filter {
    public int minWidth;
    public int minHeight;
    public int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Any one limit rejects the item. For example, with minWidth 320, minHeight 320 and
        // maxSize 5242880, a 640x300 GIF fails on height. The message reports only minWidth and
        // maxSize in megabytes.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new IncapableCause(1, context.getString(R.string.error_gif, minWidth,
                    String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }

}
