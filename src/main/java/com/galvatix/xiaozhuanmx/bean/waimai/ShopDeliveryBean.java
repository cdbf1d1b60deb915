/*
 * Delivery settings for one shop, linked by idShop: a minimum order amount and a delivery fee as
 * floats, an integer type with its display name, and an integer undertake field. Each public field
 * has a direct getter and setter.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * 店铺外卖信息
 */
public class ShopDeliveryBean {
    public int  id;
    public int  idShop;
    /**
     * Both amounts are floats that stay 0.0 when never set, so an unset amount reads the same as
     * an explicit zero.
     */
    public float schoolStartPrice;//起送价
    public float shopDeliveryPrice;//配送费
    /**
     * type and typeName are separate fields; setting one leaves the other unchanged.
     */
    public int  type;//类型
    public String typeName;//类型名字
    public int  undertake;//承担方

    public int getId() {
        return id;
    }

    public int getIdShop() {
        return idShop;
    }

    public float getSchoolStartPrice() {
        return schoolStartPrice;
    }

    public float getShopDeliveryPrice() {
        return shopDeliveryPrice;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUndertake() {
        return undertake;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdShop(int idShop) {
        this.idShop = idShop;
    }

    public void setSchoolStartPrice(float schoolStartPrice) {
        this.schoolStartPrice = schoolStartPrice;
    }

    public void setShopDeliveryPrice(float shopDeliveryPrice) {
        this.shopDeliveryPrice = shopDeliveryPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUndertake(int undertake) {
        this.undertake = undertake;
    }
}
