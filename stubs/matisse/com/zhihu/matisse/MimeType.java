// Stand-in for the Matisse photo picker library (com.zhihu.matisse): the image types it may pick.
package com.zhihu.matisse;

import com.zhihu.matisse.internal.entity.Item;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    /** The image types; here every type is one. */
    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }

    /** True when the item is of this type. */
    public boolean checkType(Item item) {
        return mimeType.equals(item.mimeType);
    }
}
