/*
 * Carries one bill line as five public fields with plain getters and setters; nothing is computed
 * or validated, so every value is exactly what was last assigned.
 */
package com.galvatix.xiaozhuanmx.bean;

public class BillBean {
    public int id;
    /**
     * Held as a double, unlike the float amounts in the other beans here.
     */
    public double money;
    public String payType;
    public String time;
    public String typeName;

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getTime() {
        return time;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
