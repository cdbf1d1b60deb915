/*
 * Groups the details of one shop: an integer openStatus, a nested ShopBean with the shop's own
 * profile, a ShopDeliveryBean with its delivery settings, and a list of image strings. The outer
 * getters and setters hand back and replace these objects by reference, so a caller editing the
 * returned ShopBean or list changes the data held here. ShopBean is a static nested class, so it
 * can be built without a ShopInfo instance and filled in before setShop links it. Each of the
 * three references stays null until it is set.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

import java.util.List;

/**
 * 店铺详情
 */
public class ShopInfo{
    /**
     * openStatus sits on the outer object, apart from ShopBean.status and statusString, and
     * nothing here derives one from the other.
     */
    public int openStatus;//营业状态
    public ShopBean shop;//店铺本身的信息
    /**
     * The delivery object carries its own idShop, which is not checked against shop.id.
     */
    public ShopDeliveryBean shopDelivery;//店铺配送信息
    public List<String> shopImg;//店铺的配图

    public int getOpenStatus() {
        return openStatus;
    }

    public ShopBean getShop() {
        return shop;
    }

    public ShopDeliveryBean getShopDelivery() {
        return shopDelivery;
    }

    public List<String> getShopImg() {
        return shopImg;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public void setShopDelivery(ShopDeliveryBean shopDelivery) {
        this.shopDelivery = shopDelivery;
    }

    public void setShopImg(List<String> shopImg) {
        this.shopImg = shopImg;
    }

    /**
     * Static nested holder for the shop profile; each field has a getter and setter that read and
     * write it unchanged.
     */
    public static class ShopBean {
        public  String address;//详细地址
        public  String avatar;//头像
        /**
         * bradn is a plain string with no checks, and its getter and setter keep that spelling, so
         * renaming the field also changes the accessor names.
         */
        public  String bradn;
        /**
         * deliveryType and deliveryTypeString are stored separately, so a maintainer changing one
         * must set the other too.
         */
        public  int deliveryType;//配送类型
        public  String deliveryTypeString;//配送类型文字
        public  int id;
        public  int idMerchant;//商户编号
        public  String imgFoodLicense;//食品营业执照
        public  String imgHealthLicense;//健康证
        public  String name;
        public  String notice;//公告
        /**
         * school and schoolName are typed Object, so callers must check the runtime type before
         * casting; the setters accept any value, including null.
         */
        public  Object school;//学校编号
        public  Object schoolName;//学校名字
        /**
         * startingPrice here and schoolStartPrice in ShopDeliveryBean are separate values, and
         * neither is copied into the other.
         */
        public  float startingPrice;//起送价
        public  int status;//状态
        public  String statusString;//状态文字
        public  String tel;//电话
        /**
         * Opening hours are kept as strings rather than times, and no format is parsed or checked
         * here, so a caller must parse them before comparing.
         */
        public  String timeEndHour;//营业结束时间
        public  String timeStartHour;//营业开始时间
        public  long timecreat;//创建时间

        public String getAddress() {
            return address;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBradn() {
            return bradn;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public String getDeliveryTypeString() {
            return deliveryTypeString;
        }

        public int getId() {
            return id;
        }

        public int getIdMerchant() {
            return idMerchant;
        }

        public String getImgFoodLicense() {
            return imgFoodLicense;
        }

        public String getImgHealthLicense() {
            return imgHealthLicense;
        }

        public String getName() {
            return name;
        }

        public String getNotice() {
            return notice;
        }

        public Object getSchool() {
            return school;
        }

        public Object getSchoolName() {
            return schoolName;
        }

        public float getStartingPrice() {
            return startingPrice;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusString() {
            return statusString;
        }

        public String getTel() {
            return tel;
        }

        public String getTimeEndHour() {
            return timeEndHour;
        }

        public String getTimeStartHour() {
            return timeStartHour;
        }

        public long getTimecreat() {
            return timecreat;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBradn(String bradn) {
            this.bradn = bradn;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public void setDeliveryTypeString(String deliveryTypeString) {
            this.deliveryTypeString = deliveryTypeString;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdMerchant(int idMerchant) {
            this.idMerchant = idMerchant;
        }

        public void setImgFoodLicense(String imgFoodLicense) {
            this.imgFoodLicense = imgFoodLicense;
        }

        public void setImgHealthLicense(String imgHealthLicense) {
            this.imgHealthLicense = imgHealthLicense;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setSchool(Object school) {
            this.school = school;
        }

        public void setSchoolName(Object schoolName) {
            this.schoolName = schoolName;
        }

        public void setStartingPrice(float startingPrice) {
            this.startingPrice = startingPrice;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusString(String statusString) {
            this.statusString = statusString;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTimeEndHour(String timeEndHour) {
            this.timeEndHour = timeEndHour;
        }

        public void setTimeStartHour(String timeStartHour) {
            this.timeStartHour = timeStartHour;
        }

        public void setTimecreat(long timecreat) {
            this.timecreat = timecreat;
        }
    }
}
