/*
 * Carries one order as public fields, each paired with a getter and setter that only read or write
 * that field, with no checking or conversion. Because the fields are public, code can also skip
 * the accessors, and both routes change the same state. The class is Serializable, so an instance
 * can be written out together with the lists it points to.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the serialization runtime derives the stream version from the
 * class's members, so adding, removing or retyping a field changes it.
 */
public class OrderInfo implements Serializable {
    public String addFrom;
    public String addTo;
    public String arriveTime;
    public String avatarPublisher;
    public String avatarReceiver;
    /**
     * browseCount and the other int fields start at 0 when never set, so a 0 read back cannot be
     * told apart from a value that was never filled in.
     */
    public int browseCount;
    /**
     * Starts as false, and the isCancleable and setCancleable accessors carry the same spelling.
     */
    public boolean cancleable;
    public String contactName;
    public String contactTel;
    public int id;
    /**
     * imgs is null until assigned; the setter stores the caller's list reference and the getter
     * returns that same list, so changes made through either are seen by this order.
     */
    public List<String> imgs;
    public String info;
    public String infoPrivate;
    /**
     * listExpress holds DeliveryInfo entries and follows the same rule as imgs: it is null when
     * unset and is shared by its accessors rather than copied.
     */
    public List<DeliveryInfo> listExpress;
    public String namePublisher;
    public String nameReceiver;
    /**
     * price, priceAll and priceReceiver are independent floats. Nothing in this class derives one
     * from the others, so any total must be set explicitly. As binary floats they hold decimal
     * amounts only approximately; for example, 0.1 is stored as the nearest float.
     */
    public float price;
    public float priceAll;
    public float priceReceiver;
    public int schoolId;
    public String schoolName;
    public int sex;
    public int subType;
    public String tel;
    /**
     * timeAssure and timeRemained are longs, unlike the String time fields around them, and the
     * class converts between neither form.
     */
    public long timeAssure;
    public String timeComplete;
    public String timeCreat;
    public int timeDeliveryType;
    public String timePublish;
    public String timeReceiver;
    public long timeRemained;
    public String timeString;
    public int type;
    public int uidPublisher;
    public int uidReceiver;
    /**
     * listBargain holds TalkPriceBean entries; like the other lists, it is null until set and is
     * shared by reference with the caller.
     */
    public List<TalkPriceBean> listBargain;

    public String getAddFrom() {
        return addFrom;
    }

    public String getAddTo() {
        return addTo;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getAvatarPublisher() {
        return avatarPublisher;
    }

    public String getAvatarReceiver() {
        return avatarReceiver;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public int getId() {
        return id;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoPrivate() {
        return infoPrivate;
    }

    public List<TalkPriceBean> getListBargain() {
        return listBargain;
    }

    public List<DeliveryInfo> getListExpress() {
        return listExpress;
    }

    public String getNamePublisher() {
        return namePublisher;
    }

    public String getNameReceiver() {
        return nameReceiver;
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

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSex() {
        return sex;
    }

    public int getSubType() {
        return subType;
    }

    public String getTel() {
        return tel;
    }

    public long getTimeAssure() {
        return timeAssure;
    }

    public String getTimeComplete() {
        return timeComplete;
    }

    public String getTimeCreat() {
        return timeCreat;
    }

    public int getTimeDeliveryType() {
        return timeDeliveryType;
    }

    public String getTimePublish() {
        return timePublish;
    }

    public String getTimeReceiver() {
        return timeReceiver;
    }

    public long getTimeRemained() {
        return timeRemained;
    }

    public String getTimeString() {
        return timeString;
    }

    public int getType() {
        return type;
    }

    public int getUidPublisher() {
        return uidPublisher;
    }

    public int getUidReceiver() {
        return uidReceiver;
    }

    /**
     * The is- prefix lets JavaBeans-style introspection pair this getter with setCancleable as one
     * boolean property named cancleable.
     */
    public boolean isCancleable() {
        return cancleable;
    }

    /**
     * Setters only assign, with no null check or trimming, so passing null clears a String or list
     * field.
     */
    public void setAddFrom(String addFrom) {
        this.addFrom = addFrom;
    }

    public void setAddTo(String addTo) {
        this.addTo = addTo;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setAvatarPublisher(String avatarPublisher) {
        this.avatarPublisher = avatarPublisher;
    }

    public void setAvatarReceiver(String avatarReceiver) {
        this.avatarReceiver = avatarReceiver;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public void setCancleable(boolean cancleable) {
        this.cancleable = cancleable;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInfoPrivate(String infoPrivate) {
        this.infoPrivate = infoPrivate;
    }

    public void setListBargain(List<TalkPriceBean> listBargain) {
        this.listBargain = listBargain;
    }

    public void setListExpress(List<DeliveryInfo> listExpress) {
        this.listExpress = listExpress;
    }

    public void setNamePublisher(String namePublisher) {
        this.namePublisher = namePublisher;
    }

    public void setNameReceiver(String nameReceiver) {
        this.nameReceiver = nameReceiver;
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

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTimeAssure(long timeAssure) {
        this.timeAssure = timeAssure;
    }

    public void setTimeComplete(String timeComplete) {
        this.timeComplete = timeComplete;
    }

    public void setTimeCreat(String timeCreat) {
        this.timeCreat = timeCreat;
    }

    public void setTimeDeliveryType(int timeDeliveryType) {
        this.timeDeliveryType = timeDeliveryType;
    }

    public void setTimePublish(String timePublish) {
        this.timePublish = timePublish;
    }

    public void setTimeReceiver(String timeReceiver) {
        this.timeReceiver = timeReceiver;
    }

    public void setTimeRemained(long timeRemained) {
        this.timeRemained = timeRemained;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUidPublisher(int uidPublisher) {
        this.uidPublisher = uidPublisher;
    }

    public void setUidReceiver(int uidReceiver) {
        this.uidReceiver = uidReceiver;
    }
}
