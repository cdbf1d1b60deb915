package com.galvatix.xiaozhuanmx.bean;

/**
 * A skill offered when publishing a service: its skill code and price.
 */
public class CheckSkillBean {
    public int type;
    public float price;

    public CheckSkillBean() {
    }

    public CheckSkillBean(int type, float price) {
        this.type = type;
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
