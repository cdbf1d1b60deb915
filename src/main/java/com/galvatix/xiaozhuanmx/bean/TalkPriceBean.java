/*
 * Holds one priced offer on an order: its own id, the order, publisher, receiver and school ids,
 * three amounts, a status code and a creation time. All amounts are int, so only whole units fit,
 * and no method relates price, priceAll and priceBargain to each other. Fields are public, and
 * each getter and setter reads or writes its field unchanged.
 */
package com.galvatix.xiaozhuanmx.bean;

public class TalkPriceBean {
    public int id;
    public int idOrder;
    public int idPublisher;
    public int idReceiver;
    public int idSchool;
    /**
     * ServiceDetailBean holds its matching amounts as doubles, but a fractional value cannot be
     * stored here; copying one across needs an explicit cast, which drops the fraction.
     */
    public int price;
    public int priceAll;
    public int priceBargain;
    public int status; //状态
    public long timecreat;

    public int getId() {
        return id;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public int getIdPublisher() {
        return idPublisher;
    }

    public int getIdReceiver() {
        return idReceiver;
    }

    public int getIdSchool() {
        return idSchool;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceAll() {
        return priceAll;
    }

    public int getPriceBargain() {
        return priceBargain;
    }

    public int getStatus() {
        return status;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public void setIdPublisher(int idPublisher) {
        this.idPublisher = idPublisher;
    }

    public void setIdReceiver(int idReceiver) {
        this.idReceiver = idReceiver;
    }

    public void setIdSchool(int idSchool) {
        this.idSchool = idSchool;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceAll(int priceAll) {
        this.priceAll = priceAll;
    }

    public void setPriceBargain(int priceBargain) {
        this.priceBargain = priceBargain;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }
}
