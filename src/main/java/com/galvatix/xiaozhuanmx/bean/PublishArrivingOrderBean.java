/*
 * Holds one order as public fields with getter and setter pairs that only read and write each
 * field. It overlaps heavily with OrderInfo, but it adds the receiver fields telReceiver and
 * nameReceiverReal and the flags overtimeable, hurryAble and hadCallHurry. It also stores
 * timeAssure and timeRemained as int rather than long, and it does not implement Serializable.
 * Moving data between the two classes is left to callers, field by field.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

/**
 * 到达指定地点 订单实体，原型
 */

public class PublishArrivingOrderBean {

    /**
     * id and every other int field read 0 until set, which is indistinguishable from an explicit
     * 0.
     */
    public int id;
    /**
     * The field and its accessors use the name uidPubliser, while OrderInfo uses uidPublisher, so
     * any name-based copying between the two will not match them.
     */
    public int uidPubliser;
    public String namePublisher;
    public String tel;
    public String contactName;
    public String contactTel;
    /**
     * uidReceiver, nameReceiver, telReceiver and nameReceiverReal are four separate fields;
     * setting the receiver id does not fill in the name or phone.
     */
    public int uidReceiver;
    public String nameReceiver;
    public String telReceiver;
    public String nameReceiverReal;
    public String addFrom;
    public String addTo;
    public String arriveTime;
    public int type;
    public int subType;
    /**
     * Prices are stored as given; no method here computes priceAll, and float keeps decimal
     * amounts only approximately.
     */
    public float price;
    public float priceAll;
    public float priceReceiver;
    public String info;
    public String infoPrivate;
    /**
     * Time values come in two forms: the time* Strings are kept as text, while timeDeliveryType,
     * timeAssure and timeRemained are ints.
     */
    public String timePublish;
    public String timeCreat;
    public String timeReceiver;
    public int timeDeliveryType;
    /**
     * timeAssure and timeRemained are int here but long in OrderInfo, so copying from an OrderInfo
     * needs an explicit narrowing cast. That cast drops the high bits: a long of 2147483648
     * becomes -2147483648.
     */
    public int timeAssure;
    public int timeRemained;
    /**
     * The four flags are independent booleans that default to false; nothing here ties
     * hadCallHurry to hurryAble, or either of them to cancleable.
     */
    public boolean overtimeable;
    public boolean cancleable;
    public boolean hurryAble;
    public boolean hadCallHurry;
    public int sex;
    public int schoolId;
    public String schoolName;
    /**
     * Both lists start as null and are shared by reference: the setter keeps the caller's list and
     * the getter returns it, so changes made through either side reach this bean.
     */
    public List<DeliveryInfo> listExpress;
    public List<String> imgs;

    public int getId() {
        return id;
    }

    /**
     * Accessors are pure pass-throughs with no validation, so any int, including a negative id, is
     * accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getUidPubliser() {
        return uidPubliser;
    }

    public void setUidPubliser(int uidPubliser) {
        this.uidPubliser = uidPubliser;
    }

    public String getNamePublisher() {
        return namePublisher;
    }

    public void setNamePublisher(String namePublisher) {
        this.namePublisher = namePublisher;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public int getUidReceiver() {
        return uidReceiver;
    }

    public void setUidReceiver(int uidReceiver) {
        this.uidReceiver = uidReceiver;
    }

    public String getNameReceiver() {
        return nameReceiver;
    }

    public void setNameReceiver(String nameReceiver) {
        this.nameReceiver = nameReceiver;
    }

    public String getTelReceiver() {
        return telReceiver;
    }

    public void setTelReceiver(String telReceiver) {
        this.telReceiver = telReceiver;
    }

    public String getNameReceiverReal() {
        return nameReceiverReal;
    }

    public void setNameReceiverReal(String nameReceiverReal) {
        this.nameReceiverReal = nameReceiverReal;
    }

    public String getAddFrom() {
        return addFrom;
    }

    public void setAddFrom(String addFrom) {
        this.addFrom = addFrom;
    }

    public String getAddTo() {
        return addTo;
    }

    public void setAddTo(String addTo) {
        this.addTo = addTo;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceAll() {
        return priceAll;
    }

    public void setPriceAll(float priceAll) {
        this.priceAll = priceAll;
    }

    public float getPriceReceiver() {
        return priceReceiver;
    }

    public void setPriceReceiver(float priceReceiver) {
        this.priceReceiver = priceReceiver;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfoPrivate() {
        return infoPrivate;
    }

    public void setInfoPrivate(String infoPrivate) {
        this.infoPrivate = infoPrivate;
    }

    public String getTimePublish() {
        return timePublish;
    }

    public void setTimePublish(String timePublish) {
        this.timePublish = timePublish;
    }

    public String getTimeCreat() {
        return timeCreat;
    }

    public void setTimeCreat(String timeCreat) {
        this.timeCreat = timeCreat;
    }

    public String getTimeReceiver() {
        return timeReceiver;
    }

    public void setTimeReceiver(String timeReceiver) {
        this.timeReceiver = timeReceiver;
    }

    public int getTimeDeliveryType() {
        return timeDeliveryType;
    }

    public void setTimeDeliveryType(int timeDeliveryType) {
        this.timeDeliveryType = timeDeliveryType;
    }

    public int getTimeAssure() {
        return timeAssure;
    }

    public void setTimeAssure(int timeAssure) {
        this.timeAssure = timeAssure;
    }

    public int getTimeRemained() {
        return timeRemained;
    }

    public void setTimeRemained(int timeRemained) {
        this.timeRemained = timeRemained;
    }

    /**
     * The boolean getters use the is- prefix, so bean introspection reports them as the properties
     * overtimeable, cancleable, hurryAble and hadCallHurry.
     */
    public boolean isOvertimeable() {
        return overtimeable;
    }

    public void setOvertimeable(boolean overtimeable) {
        this.overtimeable = overtimeable;
    }

    public boolean isCancleable() {
        return cancleable;
    }

    public void setCancleable(boolean cancleable) {
        this.cancleable = cancleable;
    }

    public boolean isHurryAble() {
        return hurryAble;
    }

    public void setHurryAble(boolean hurryAble) {
        this.hurryAble = hurryAble;
    }

    public boolean isHadCallHurry() {
        return hadCallHurry;
    }

    public void setHadCallHurry(boolean hadCallHurry) {
        this.hadCallHurry = hadCallHurry;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public List<DeliveryInfo> getListExpress() {
        return listExpress;
    }

    public void setListExpress(List<DeliveryInfo> listExpress) {
        this.listExpress = listExpress;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
