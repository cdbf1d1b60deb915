package com.galvatix.xiaozhuanmx.bean;

/**
 * A picked photo: its place in the photo list and its url or path.
 */
public class HPhotoBean {
    public int index;
    public String url;

    public HPhotoBean() {
    }

    public HPhotoBean(int index, String url) {
        this.index = index;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
