/*
 * Collects, for one order, what its publisher submitted, what its receiver submitted and what a
 * later step recorded, along with order-level fields such as price, status and school. All fields
 * are public and the accessors only return or assign them, so there is no shared state beyond the
 * fields and no required call order. Nothing derives one field from another; for example setStatus
 * leaves statusString as it was.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class GrabServiceBean {
    /**
     * Publisher side: image strings, free text and a time kept as a String, not a number;
     * setImgsPublisher stores the caller's list itself, so later edits to that list show here.
     */
    public List<String> imgsPublisher;
    public String infoPublisher;
    public String timePublisher;
    public int type;
    public int idPublisher;
    public int schoolId;
    public String schoolName;
    public int sex;
    /**
     * Order-level amount; priceReceiver and priceAll are separate fields, and no code here
     * computes either from price.
     */
    public float price;
    public int idOrder;
    public int status;
    public String statusString;
    /**
     * subType is an int alongside type; neither setter reads or limits the other.
     */
    public int subType;

    /**
     * Receiver group mirrors the publisher's images, text and string time, and adds a feedback
     * type code, its text form and a receiver amount; setImgsReceiver also keeps the given list by
     * reference.
     */
    public List<String> imgsReceiver;
    public String infoReceiver;
    public String timeReceiver;
    public int idReceiver;
    public int typeFeedbackReceiver;
    public String typeFeedbackReceiverString;
    public float priceReceiver;

    //后台
    public String infoBackend;
    /**
     * The day count and amount are independent plain values, so setting dayPunish to 3 changes
     * neither pricePunish nor any of the type fields.
     */
    public int dayPunish;
    public float pricePunish;
    /**
     * typePunishBackend is a separate int from typePunish further down; setting one leaves the
     * other unchanged.
     */
    public int typePunishBackend;
    public String typePunishName;
    public String typePunishStringBackend;

    /**
     * A long, unlike timePublisher and timeReceiver, which are Strings, so comparing them needs a
     * conversion from one form to the other.
     */
    public long timeProcess;

    public int typePunish;
    /**
     * Defaults to 0 until set and is not updated when price or priceReceiver change.
     */
    public float priceAll;

    public int getDayPunish() {
        return dayPunish;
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

    public List<String> getImgsPublisher() {
        return imgsPublisher;
    }

    public List<String> getImgsReceiver() {
        return imgsReceiver;
    }

    public String getInfoBackend() {
        return infoBackend;
    }

    public String getInfoPublisher() {
        return infoPublisher;
    }

    public String getInfoReceiver() {
        return infoReceiver;
    }

    public float getPrice() {
        return price;
    }

    public float getPriceAll() {
        return priceAll;
    }

    public float getPricePunish() {
        return pricePunish;
    }

    public float getPriceReceiver() {
        return priceReceiver;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    public int getSubType() {
        return subType;
    }

    public long getTimeProcess() {
        return timeProcess;
    }

    public String getTimePublisher() {
        return timePublisher;
    }

    public String getTimeReceiver() {
        return timeReceiver;
    }

    public int getType() {
        return type;
    }
    public int getTypeFeedbackReceiver() {
        return typeFeedbackReceiver;
    }

    public String getTypeFeedbackReceiverString() {
        return typeFeedbackReceiverString;
    }

    public int getTypePunish() {
        return typePunish;
    }

    public int getTypePunishBackend() {
        return typePunishBackend;
    }

    public String getTypePunishName() {
        return typePunishName;
    }

    public String getTypePunishStringBackend() {
        return typePunishStringBackend;
    }

    public void setDayPunish(int dayPunish) {
        this.dayPunish = dayPunish;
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

    public void setImgsPublisher(List<String> imgsPublisher) {
        this.imgsPublisher = imgsPublisher;
    }

    public void setImgsReceiver(List<String> imgsReceiver) {
        this.imgsReceiver = imgsReceiver;
    }

    public void setInfoBackend(String infoBackend) {
        this.infoBackend = infoBackend;
    }

    public void setInfoPublisher(String infoPublisher) {
        this.infoPublisher = infoPublisher;
    }

    public void setInfoReceiver(String infoReceiver) {
        this.infoReceiver = infoReceiver;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceAll(float priceAll) {
        this.priceAll = priceAll;
    }

    public void setPricePunish(float pricePunish) {
        this.pricePunish = pricePunish;
    }

    public void setPriceReceiver(float priceReceiver) {
        this.priceReceiver = priceReceiver;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTimeProcess(long timeProcess) {
        this.timeProcess = timeProcess;
    }

    public void setTimePublisher(String timePublisher) {
        this.timePublisher = timePublisher;
    }

    public void setTimeReceiver(String timeReceiver) {
        this.timeReceiver = timeReceiver;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setTypeFeedbackReceiver(int typeFeedbackReceiver) {
        this.typeFeedbackReceiver = typeFeedbackReceiver;
    }
    public void setTypeFeedbackReceiverString(String typeFeedbackReceiverString) {
        this.typeFeedbackReceiverString = typeFeedbackReceiverString;
    }

    public void setTypePunish(int typePunish) {
        this.typePunish = typePunish;
    }

    public void setTypePunishBackend(int typePunishBackend) {
        this.typePunishBackend = typePunishBackend;
    }

    public void setTypePunishName(String typePunishName) {
        this.typePunishName = typePunishName;
    }

    public void setTypePunishStringBackend(String typePunishStringBackend) {
        this.typePunishStringBackend = typePunishStringBackend;
    }
}
