/*
 * Holds one order as a flat set of public fields: parties and their contact details, school,
 * pricing, status and type codes, several times, start and end addresses with ids, free-text
 * notes, image strings and a list of DeliveryInfo entries. Every getter returns its field and
 * every setter assigns it, with no validation and no derived values, so there is no hidden state
 * and no call order to follow. Fields can also be written directly; both routes reach the same
 * storage.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class OrderBean {
    /**
     * Times use two forms: timeAssure and timeMillis are longs, while timeComplete, timePublish
     * and timeReceive are Strings, so comparing across forms needs a conversion first. A long
     * never set reads as 0, a String as null.
     */
    public long timeAssure;
    /**
     * type is a long, but subType and timeDeliveryType are ints; the three are stored separately
     * and no setter updates another.
     */
    public long type;
    public long timeMillis;
    public int id;
    public int idPublisher;
    /**
     * The field is spelled idReciver, so its accessors are getIdReciver and setIdReciver and the
     * JavaBeans property name is idReciver; renaming any of these changes the name other code
     * refers to.
     */
    public int idReciver;
    public int schoolId;
    public int sex;
    /**
     * price, priceAll and priceReceiver are three independent floats; calling setPrice(20f), for
     * example, leaves the other two at whatever they held before, 0 if never set.
     */
    public float price;
    public int status;
    public int contactId;
    public int subType;
    public int idPostSale;
    public int timeDeliveryType;

    /**
     * Kept as a String, so its format is whatever the assigning code supplied; no parsing happens
     * here.
     */
    public String timeComplete;
    public String namePublisher;
    /**
     * nameReceiver and nameReceiverReal are two separate strings; setting one never fills in the
     * other.
     */
    public String nameReceiver;
    public String nameReceiverReal;
    public String telPublisher;
    public String telReceiver;
    public String schoolName;
    public String code;
    public String timePublish;
    public String timeReceive;
    /**
     * Not derived from type; setType leaves it unchanged, so each is set on its own.
     */
    public String typeString;

    /**
     * Three separate text fields; infoPrivate is a plain public field like the rest, so nothing in
     * this class limits who reads it.
     */
    public String info;
    public String infoPrivate;
    public String infoAssure;

    public float priceAll;
    public float priceReceiver;

    /**
     * Each address is stored as a text and an int id set independently, so addFrom can change
     * without addFromId changing.
     */
    public String addFrom;
    public int addFromId;
    public String addTo;
    public int addToId;

    /**
     * Both lists are stored by reference: setListExpress and setImgs keep the caller's list and
     * the getters return that same list, so changes through either side are shared. Both are null
     * until set, so iterating one that was never set throws NullPointerException.
     */
    public List<DeliveryInfo> listExpress;
    public List<String> imgs;

    public String getAddFrom() {
        return addFrom;
    }

    public int getAddFromId() {
        return addFromId;
    }

    public String getAddTo() {
        return addTo;
    }

    public int getAddToId() {
        return addToId;
    }

    public String getCode() {
        return code;
    }

    public int getContactId() {
        return contactId;
    }

    public int getId() {
        return id;
    }

    public int getIdPostSale() {
        return idPostSale;
    }

    public int getIdPublisher() {
        return idPublisher;
    }

    public int getIdReciver() {
        return idReciver;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoAssure() {
        return infoAssure;
    }

    public String getInfoPrivate() {
        return infoPrivate;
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

    public String getNameReceiverReal() {
        return nameReceiverReal;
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

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public String getTelPublisher() {
        return telPublisher;
    }

    public String getTelReceiver() {
        return telReceiver;
    }

    public long getTimeAssure() {
        return timeAssure;
    }

    public String getTimeComplete() {
        return timeComplete;
    }

    public int getTimeDeliveryType() {
        return timeDeliveryType;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getTimePublish() {
        return timePublish;
    }

    public String getTimeReceive() {
        return timeReceive;
    }

    public long getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setAddFrom(String addFrom) {
        this.addFrom = addFrom;
    }

    public void setAddFromId(int addFromId) {
        this.addFromId = addFromId;
    }

    public void setAddTo(String addTo) {
        this.addTo = addTo;
    }

    public void setAddToId(int addToId) {
        this.addToId = addToId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdPostSale(int idPostSale) {
        this.idPostSale = idPostSale;
    }

    public void setIdPublisher(int idPublisher) {
        this.idPublisher = idPublisher;
    }

    public void setIdReciver(int idReciver) {
        this.idReciver = idReciver;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInfoAssure(String infoAssure) {
        this.infoAssure = infoAssure;
    }

    public void setInfoPrivate(String infoPrivate) {
        this.infoPrivate = infoPrivate;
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

    public void setNameReceiverReal(String nameReceiverReal) {
        this.nameReceiverReal = nameReceiverReal;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTelPublisher(String telPublisher) {
        this.telPublisher = telPublisher;
    }

    public void setTelReceiver(String telReceiver) {
        this.telReceiver = telReceiver;
    }

    public void setTimeAssure(long timeAssure) {
        this.timeAssure = timeAssure;
    }

    public void setTimeComplete(String timeComplete) {
        this.timeComplete = timeComplete;
    }

    public void setTimeDeliveryType(int timeDeliveryType) {
        this.timeDeliveryType = timeDeliveryType;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTimePublish(String timePublish) {
        this.timePublish = timePublish;
    }

    public void setTimeReceive(String timeReceive) {
        this.timeReceive = timeReceive;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
