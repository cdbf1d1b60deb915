package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * A size or variant of a food.
 */
public class SkuBean {
    public String name;

    public String getName() {
        return name;
    }
}
