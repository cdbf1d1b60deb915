package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * A food category of a shop.
 */
public class GoodsCateBean {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
