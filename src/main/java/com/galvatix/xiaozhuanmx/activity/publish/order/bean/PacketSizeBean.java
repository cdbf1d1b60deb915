package com.galvatix.xiaozhuanmx.activity.publish.order.bean;

/**
 * A parcel size with its price, from listExpressType / listUnifiedExpressType of api/order/prepare.
 */
public class PacketSizeBean {
    public int id;
    public String packageDes;
    public int price;

    public int getId() {
        return id;
    }

    public String getPackageDes() {
        return packageDes;
    }

    public int getPrice() {
        return price;
    }
}
