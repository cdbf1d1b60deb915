/*
 * Describes one coupon as fourteen public fields with matching getters and setters that assign or
 * return them unchanged. The two times use different forms: timecreat is a long number while
 * timeExp is a java.util.Date, so code comparing them must convert one first. The two type codes
 * also differ in width, type being long and couponType int.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.Date;

public class CouponBean {
    public int id;
    public long timecreat;
    /**
     * Not the same field as couponType; each setter touches only its own field.
     */
    public long type;
    public int idSchool;
    public int status;
    public int uid;
    public float discount;
    public float priceMin;
    /**
     * Date is mutable and setTimeExp stores the reference it receives, so changing that Date
     * object afterwards also changes this coupon's expiry, and getTimeExp hands out the same
     * object; null until set.
     */
    public Date timeExp;

    public int couponType;
    public String code;
    public String name;
    public String nameSchool;
    public String nameType;

    public String getCode() {
        return code;
    }

    public int getCouponType() {
        return couponType;
    }

    public float getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public int getIdSchool() {
        return idSchool;
    }

    public String getName() {
        return name;
    }

    public String getNameSchool() {
        return nameSchool;
    }

    public String getNameType() {
        return nameType;
    }

    public float getPriceMin() {
        return priceMin;
    }

    public int getStatus() {
        return status;
    }

    public Date getTimeExp() {
        return timeExp;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public long getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdSchool(int idSchool) {
        this.idSchool = idSchool;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameSchool(String nameSchool) {
        this.nameSchool = nameSchool;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public void setPriceMin(float priceMin) {
        this.priceMin = priceMin;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeExp(Date timeExp) {
        this.timeExp = timeExp;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
