/*
 * Describes one service entry along with the titles and hints that go with it. An instance is
 * built in full through a single sixteen-argument constructor, since no no-argument constructor
 * exists. The has* flags say whether each address is used, and the matching title and hint Strings
 * are stored regardless of the flag. Setters allow any field to be changed afterwards, and the
 * class is Serializable, so an instance can be serialized whole.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.io.Serializable;

/**
 * 服务标题实体
 */

public class ServiceBean implements Serializable {

    /**
     * imgSrc is an int while srcLabel is a String; the two are stored separately and neither is
     * looked up from the other.
     */
    public int id;
    public String label;
    public String srcLabel;
    public int imgSrc;
    /**
     * parentType and childType are two separate ints; the class does not check that a given child
     * belongs to a given parent.
     */
    public int parentType;
    public int childType;
    /**
     * hasAddressFrom and hasAddressTo do not clear or gate the title and hint fields, so a false
     * flag can still sit beside non-null text.
     */
    public boolean hasAddressFrom;
    public String addressFromTitle;//起始标题
    public String addressFromHint;//未填写起始地址提示
    public boolean hasAddressTo;
    public String addressToTitle;//末地址标题
    public String addressToHint;//未填写末地址提示
    public String orderInfoHint;//订单信息提示
    public String photoTitle;//图片标题
    public String privateMsgHint;//私密信息提示
    public String title; //请填写xx 时的 xx

    /**
     * Arguments are positional and ten of them are Strings, several side by side. Swapping two
     * neighbours such as addressFromTitle and addressFromHint still compiles and stores each in
     * the other's field; the same holds for the four ints.
     */
    public ServiceBean(int id, String label, String srcLabel, int imgSrc,
                       int parentType, int childType,
                       boolean hasAddressFrom,
                       String addressFromTitle,
                       String addressFromHint,
                       boolean hasAddressTo, String addressToTitle,
                       String addressToHint, String orderInfoHint,
                       String photoTitle, String privateMsgHint,
                       String title) {
        // Each parameter is copied straight into its field with no null check, so null Strings are
        // kept as null.
        this.id = id;
        this.label = label;
        this.srcLabel = srcLabel;
        this.imgSrc = imgSrc;
        this.parentType = parentType;
        this.childType = childType;
        this.hasAddressFrom = hasAddressFrom;
        this.addressFromTitle = addressFromTitle;
        this.addressFromHint = addressFromHint;
        this.hasAddressTo = hasAddressTo;
        this.addressToTitle = addressToTitle;
        this.addressToHint = addressToHint;
        this.orderInfoHint = orderInfoHint;
        this.photoTitle = photoTitle;
        this.privateMsgHint = privateMsgHint;
        this.title = title;
    }


    public String getAddressFromHint() {
        return addressFromHint;
    }

    public String getAddressFromTitle() {
        return addressFromTitle;
    }

    public String getAddressToHint() {
        return addressToHint;
    }

    public String getAddressToTitle() {
        return addressToTitle;
    }

    public int getChildType() {
        return childType;
    }

    public int getId() {
        return id;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public String getLabel() {
        return label;
    }

    public String getOrderInfoHint() {
        return orderInfoHint;
    }

    public int getParentType() {
        return parentType;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public String getPrivateMsgHint() {
        return privateMsgHint;
    }

    public String getSrcLabel() {
        return srcLabel;
    }

    /**
     * The boolean getters use the is- prefix, so bean introspection names these properties
     * hasAddressFrom and hasAddressTo.
     */
    public boolean isHasAddressFrom() {
        return hasAddressFrom;
    }

    public boolean isHasAddressTo() {
        return hasAddressTo;
    }

    public void setAddressFromHint(String addressFromHint) {
        this.addressFromHint = addressFromHint;
    }

    public void setAddressFromTitle(String addressFromTitle) {
        this.addressFromTitle = addressFromTitle;
    }

    public void setAddressToHint(String addressToHint) {
        this.addressToHint = addressToHint;
    }

    public void setAddressToTitle(String addressToTitle) {
        this.addressToTitle = addressToTitle;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setHasAddressFrom(boolean hasAddressFrom) {
        this.hasAddressFrom = hasAddressFrom;
    }

    public void setHasAddressTo(boolean hasAddressTo) {
        this.hasAddressTo = hasAddressTo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrderInfoHint(String orderInfoHint) {
        this.orderInfoHint = orderInfoHint;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public void setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
    }

    public void setPrivateMsgHint(String privateMsgHint) {
        this.privateMsgHint = privateMsgHint;
    }

    public void setSrcLabel(String srcLabel) {
        this.srcLabel = srcLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
