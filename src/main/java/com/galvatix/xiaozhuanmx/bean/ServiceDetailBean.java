/*
 * Holds the details of one order as plain data: text notes from three parties, order and party
 * ids, school, numeric codes paired with display strings, times, amounts and two image lists.
 * Every field is public and also has a getter and setter that read or write that same field
 * directly, so code using either route sees the same value. No method checks or converts anything,
 * and nothing ties a code to its matching string or one amount to another, so whatever fills the
 * object must set each value on its own.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class ServiceDetailBean {
    /**
     * The three info strings are independent free text; none has an initializer, so each stays
     * null until something sets it.
     */
    public String infoPublisher; //发布者信息
    public String infoBackend; //后台信息
    public String infoReceiver; //接单人信息

    /**
     * Numeric fields start at 0 when not set, so a zero here cannot be told apart from a value
     * that was never filled.
     */
    public int dayPunish;
    public int idOrder;
    public int idPublisher;
    public int idReceiver;
    public int schoolId;
    public String schoolName;
    public int sex;
    /**
     * status and statusString are stored separately; setting one leaves the other unchanged, so
     * both must be set for the displayed string to match the code.
     */
    public int status; //状态
    public String statusString; //状态字符串
    public int timeProcess;
    /**
     * timePublisher and timeReceiver are kept as text while timeProcess is an int, and none of
     * them is parsed or checked here.
     */
    public String timePublisher;
    public String timeReceiver;
    public int type;
    /**
     * The same pairing holds for typeFeedbackReceiver with its string and for typePunishBackend
     * with typePunishStringBackend: each code and its text are written by different setters and
     * can disagree.
     */
    public int typeFeedbackReceiver;
    public String typeFeedbackReceiverString;
    public int typePunish;
    public int typePunishBackend;
    /**
     * The four amounts are doubles, unlike the int amounts in TalkPriceBean, so fractional values
     * survive here; none is computed from the others, so priceAll is not recalculated when price
     * changes.
     */
    public double price;
    public double priceAll;
    public double priceReceiver;
    public double pricePunish;
    public String typePunishName;
    public String typePunishStringBackend;

    /**
     * The image lists are stored and returned by reference: the setter keeps the caller's list and
     * the getter hands back that same list, so changes made through either end show up in this
     * object. Both stay null until set.
     */
    public List<String> imgsPublisher;
    public List<String> imgsReceiver;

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

    public double getPrice() {
        return price;
    }

    public double getPriceAll() {
        return priceAll;
    }

    public double getPricePunish() {
        return pricePunish;
    }

    public double getPriceReceiver() {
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

    public int getTimeProcess() {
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

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceAll(double priceAll) {
        this.priceAll = priceAll;
    }

    public void setPricePunish(double pricePunish) {
        this.pricePunish = pricePunish;
    }

    public void setPriceReceiver(double priceReceiver) {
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

    public void setTimeProcess(int timeProcess) {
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
