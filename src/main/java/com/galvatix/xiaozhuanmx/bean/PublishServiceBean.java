/*
 * Holds one service record as public fields with pass-through getters and setters that neither
 * check nor convert values. Several numeric codes travel with a String beside them: status with
 * statusString, typeFeedbackReceiver with typeFeedbackReceiverString, typePunish with
 * typePunishName, and typePunishBackend with typePunishStringBackend. The class keeps each pair
 * only as separately set values. Unlike OrderInfo, it is not Serializable, and it keeps separate
 * image lists for publisher and receiver.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

/**
 * 服务
 */

public class PublishServiceBean {

    /**
     * idOrder and the other int fields default to 0, so an id that was never set reads as 0 rather
     * than failing.
     */
    public int idOrder;
    public int type;
    public int subType;
    public int schoolId;
    public String schoolName;
    public int sex;
    /**
     * Setting status does not update statusString; a caller that changes the code must also set
     * the text, or the two will disagree.
     */
    public int status;
    public String statusString;
    /**
     * The publisher id, info and time mirror the receiver fields below, and each one is set on its
     * own.
     */
    public int idPublisher;
    public String infoPublisher;
    public String timePublisher;
    public int idReceiver;
    public String infoReceiver;
    public String timeReceiver;
    public int typeFeedbackReceiver;
    public String typeFeedbackReceiverString;
    /**
     * timeProcess is a long, while timePublisher and timeReceiver are Strings; nothing here
     * converts between them.
     */
    public long timeProcess;
    /**
     * The three prices and pricePunish are plain floats set independently; no method derives
     * priceAll or a penalty amount from the others.
     */
    public float price;
    public float priceReceiver;
    public float priceAll;
    /**
     * typePunish, dayPunish and pricePunish are independent values, and typePunishBackend is a
     * second code separate from typePunish; neither is derived from the other here.
     */
    public int typePunish;
    public String typePunishName;
    public int dayPunish;
    public float pricePunish;
    public String typePunishStringBackend;
    public String infoBackend;
    public int typePunishBackend;
    /**
     * Both image lists are null until set and are shared by reference with whoever sets or reads
     * them.
     */
    public List<String> imgsPublisher;
    public List<String> imgsReceiver;

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public int getIdPublisher() {
        return idPublisher;
    }

    public void setIdPublisher(int idPublisher) {
        this.idPublisher = idPublisher;
    }

    public String getInfoPublisher() {
        return infoPublisher;
    }

    public void setInfoPublisher(String infoPublisher) {
        this.infoPublisher = infoPublisher;
    }

    public String getTimePublisher() {
        return timePublisher;
    }

    public void setTimePublisher(String timePublisher) {
        this.timePublisher = timePublisher;
    }

    public int getIdReceiver() {
        return idReceiver;
    }

    public void setIdReceiver(int idReceiver) {
        this.idReceiver = idReceiver;
    }

    public String getInfoReceiver() {
        return infoReceiver;
    }

    public void setInfoReceiver(String infoReceiver) {
        this.infoReceiver = infoReceiver;
    }

    public String getTimeReceiver() {
        return timeReceiver;
    }

    public void setTimeReceiver(String timeReceiver) {
        this.timeReceiver = timeReceiver;
    }

    public int getTypeFeedbackReceiver() {
        return typeFeedbackReceiver;
    }

    public void setTypeFeedbackReceiver(int typeFeedbackReceiver) {
        this.typeFeedbackReceiver = typeFeedbackReceiver;
    }

    public String getTypeFeedbackReceiverString() {
        return typeFeedbackReceiverString;
    }

    public void setTypeFeedbackReceiverString(String typeFeedbackReceiverString) {
        this.typeFeedbackReceiverString = typeFeedbackReceiverString;
    }

    public long getTimeProcess() {
        return timeProcess;
    }

    public void setTimeProcess(long timeProcess) {
        this.timeProcess = timeProcess;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceReceiver() {
        return priceReceiver;
    }

    public void setPriceReceiver(float priceReceiver) {
        this.priceReceiver = priceReceiver;
    }

    public float getPriceAll() {
        return priceAll;
    }

    public void setPriceAll(float priceAll) {
        this.priceAll = priceAll;
    }

    public int getTypePunish() {
        return typePunish;
    }

    public void setTypePunish(int typePunish) {
        this.typePunish = typePunish;
    }

    public String getTypePunishName() {
        return typePunishName;
    }

    public void setTypePunishName(String typePunishName) {
        this.typePunishName = typePunishName;
    }

    public int getDayPunish() {
        return dayPunish;
    }

    /**
     * Any int is stored, including 0 or a negative count; no range is enforced.
     */
    public void setDayPunish(int dayPunish) {
        this.dayPunish = dayPunish;
    }

    public float getPricePunish() {
        return pricePunish;
    }

    public void setPricePunish(float pricePunish) {
        this.pricePunish = pricePunish;
    }

    public String getTypePunishStringBackend() {
        return typePunishStringBackend;
    }

    public void setTypePunishStringBackend(String typePunishStringBackend) {
        this.typePunishStringBackend = typePunishStringBackend;
    }

    public String getInfoBackend() {
        return infoBackend;
    }

    public void setInfoBackend(String infoBackend) {
        this.infoBackend = infoBackend;
    }

    public int getTypePunishBackend() {
        return typePunishBackend;
    }

    public void setTypePunishBackend(int typePunishBackend) {
        this.typePunishBackend = typePunishBackend;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean.
     */
    public List<String> getImgsPublisher() {
        return imgsPublisher;
    }

    public void setImgsPublisher(List<String> imgsPublisher) {
        this.imgsPublisher = imgsPublisher;
    }

    public List<String> getImgsReceiver() {
        return imgsReceiver;
    }

    public void setImgsReceiver(List<String> imgsReceiver) {
        this.imgsReceiver = imgsReceiver;
    }
}
