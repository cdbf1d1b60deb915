/*
 * Holds one alert record as plain mutable data: four numeric or flag fields and five string
 * fields, each public and paired with a getter and setter that read or assign it with no checks or
 * conversions. Direct field access and the accessors reach the same storage, so either may be
 * used.
 */
package com.galvatix.xiaozhuanmx.bean;

public class AlertBean {
    /**
     * Defaults to false until set; its getter is named isHasalert, the JavaBeans form for boolean
     * properties, so the property name is hasalert.
     */
    public boolean hasalert;
    public int id;
    public int idUser;
    public int type;

    public String action;
    public String extrades;
    public String extratitle;
    public String img;
    public String typeString;


    public String getAction() {
        return action;
    }

    public String getExtrades() {
        return extrades;
    }

    public String getExtratitle() {
        return extratitle;
    }

    public int getId() {
        return id;
    }

    public int getIdUser() {
        return idUser;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public boolean isHasalert() {
        return hasalert;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtrades(String extrades) {
        this.extrades = extrades;
    }

    public void setExtratitle(String extratitle) {
        this.extratitle = extratitle;
    }

    public void setHasalert(boolean hasalert) {
        this.hasalert = hasalert;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
