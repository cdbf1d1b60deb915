/*
 * Plain data holder for one food item: a price, a name, an image, category and shop ids with their
 * display names, a rating, a status code with its text, and two long timestamps. Every field is
 * public and also has a getter and setter that read or write it directly with no checks, so nulls,
 * negatives and zero pass through unchanged.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * 商品
 */
public class FoodBean {
    /**
     * The price is an int, unlike the float amounts in the shop beans, so a fractional amount
     * cannot be held here.
     */
    public int cost;//价格
    public String foodTypeName;//商品类别名字
    public int id;//id
    public int idFoodType;//商品类别id
    public int idShop;//店的id
    public String img;//配图
    public String name;//名字
    public int rate;
    public String shopName;//店名字
    /**
     * status and statusString are independent fields; setting one does not update the other, so
     * callers must keep them consistent.
     */
    public int status;//状态码
    public String statusString;//状态文字
    /**
     * Both timestamps are longs with no unit enforced here, and neither setter touches the other
     * field.
     */
    public long timecreat;//时间创建
    public long timeupt;//更新时间

    public int getCost() {
        return cost;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    public int getId() {
        return id;
    }

    public int getIdFoodType() {
        return idFoodType;
    }

    public int getIdShop() {
        return idShop;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getRate() {
        return rate;
    }

    public String getShopName() {
        return shopName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public long getTimeupt() {
        return timeupt;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setFoodTypeName(String foodTypeName) {
        this.foodTypeName = foodTypeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdFoodType(int idFoodType) {
        this.idFoodType = idFoodType;
    }

    public void setIdShop(int idShop) {
        this.idShop = idShop;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimeupt(long timeupt) {
        this.timeupt = timeupt;
    }
}
