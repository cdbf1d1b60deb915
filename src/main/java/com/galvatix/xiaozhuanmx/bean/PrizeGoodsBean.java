package com.galvatix.xiaozhuanmx.bean;

/**
 * A lottery prize; its icon is downloaded under its id.
 */
public class PrizeGoodsBean {
    public int id;
    public String icon;

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
