/*
 * Order message carrying the publisher and receiver ids, an order number, text, three float
 * amounts and an image list. The constructor stamps 1002 onto the inherited type tag, so getType
 * tells an order message apart from a plain CustomMessage, whose tag stays 0.
 */
package com.galvatix.xiaozhuanmx.bean.im;

import java.util.List;

/**
 * 订单消息
 */
public class CustomOrderMessage extends CustomMessage {
    public int uidPublisher;//发布者id
    public int uidReceiver;//接单者id
    public int orderId;//订单编号
    public String info;//订单信息

    /**
     * The three amounts are stored independently, and no code here derives one from another or
     * checks that they agree.
     */
    public float price;//下单价
    public float priceReceiver;//接单收益
    public float priceAll;//用户支付

    public List<String> imgs;//图片

    public CustomOrderMessage() {
        super();
        // super() leaves type at 0, so this assignment must come after it; a subclass calling this
        // constructor inherits 1002 unless it reassigns type.
        type = 1002;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getInfo() {
        return info;
    }

    public int getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public float getPriceAll() {
        return priceAll;
    }

    public float getPriceReceiver() {
        return priceReceiver;
    }

    public int getUidPublisher() {
        return uidPublisher;
    }

    public int getUidReceiver() {
        return uidReceiver;
    }

    /**
     * Keeps the caller's list reference itself, and getImgs returns that same reference, so later
     * edits through either side show up here; null is accepted.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceAll(float priceAll) {
        this.priceAll = priceAll;
    }

    public void setPriceReceiver(float priceReceiver) {
        this.priceReceiver = priceReceiver;
    }

    public void setUidPublisher(int uidPublisher) {
        this.uidPublisher = uidPublisher;
    }

    public void setUidReceiver(int uidReceiver) {
        this.uidReceiver = uidReceiver;
    }
}
