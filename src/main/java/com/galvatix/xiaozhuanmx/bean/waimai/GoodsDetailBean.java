/*
 * Pairs a FoodBean with a list of SkuBean entries; both fields are public and also reachable
 * through plain getters and setters.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

import java.util.List;

public class GoodsDetailBean {
    public FoodBean food;//商品
    public List<SkuBean> sku;//商品属性集合


    public FoodBean getFood() {
        return food;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    public void setFood(FoodBean food) {
        this.food = food;
    }

    public void setSku(List<SkuBean> sku) {
        this.sku = sku;
    }

}
