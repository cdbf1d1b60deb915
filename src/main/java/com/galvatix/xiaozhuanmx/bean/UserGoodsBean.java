/*
 * Holds one redeemed-goods record as public fields with read-only getters and no setters or logic.
 */
package com.galvatix.xiaozhuanmx.bean;

/**
 * Goods the user has redeemed with points.
 */
public class UserGoodsBean {
    public String orderNum;
    public String name;
    public String icon;
    public int points;
    /**
     * Capitalised unlike its siblings; getCreateTime returns it.
     */
    public String CreateTime;

    public String getOrderNum() {
        return orderNum;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPoints() {
        return points;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
