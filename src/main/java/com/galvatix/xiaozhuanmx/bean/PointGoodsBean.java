/*
 * Holds one points-shop item as public fields read through getters, with no logic of its own;
 * inventorySum is the only field given a setter.
 */
package com.galvatix.xiaozhuanmx.bean;

/**
 * Goods of the points shop.
 */
public class PointGoodsBean {
    public int id;
    public String name;
    public String icon;
    public String detail;
    public int points;
    public int inventorySum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDetail() {
        return detail;
    }

    public int getPoints() {
        return points;
    }

    public int getInventorySum() {
        return inventorySum;
    }

    /**
     * Lets callers update the stock count after the item is filled.
     */
    public void setInventorySum(int inventorySum) {
        this.inventorySum = inventorySum;
    }
}
