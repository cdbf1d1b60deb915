/*
 * Holds one delivery item as an id, a list of photo URLs and the chosen PacketSizeBean, with plain
 * getters and setters.
 */
package com.galvatix.xiaozhuanmx.activity.publish.order.bean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryBean {
    public int id;
    /**
     * Starts as an empty list, so getPhotoUrls is non-null until setPhotoUrls replaces it.
     */
    public List<String> photoUrls = new ArrayList<>();
    public PacketSizeBean sizeType;

    public int getId() {
        return id;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public PacketSizeBean getSizeType() {
        return sizeType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setSizeType(PacketSizeBean sizeType) {
        this.sizeType = sizeType;
    }
}
