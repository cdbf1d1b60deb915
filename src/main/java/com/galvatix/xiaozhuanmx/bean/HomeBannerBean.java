/*
 * Holds one banner entry: an id, status and school number, an image string, a url and an action
 * with its detail, all public with getters and setters that pass values through unchanged.
 */
package com.galvatix.xiaozhuanmx.bean;

public class HomeBannerBean {
    public int id;
    public int status;
    public int school;

    /**
     * action and actiondetail are independent strings; nothing here checks that a detail exists
     * when an action is set, and both stay null until assigned.
     */
    public String action;
    public String actiondetail;
    public String img;
    public String url;

    public String getAction() {
        return action;
    }

    public String getActiondetail() {
        return actiondetail;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getSchool() {
        return school;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActiondetail(String actiondetail) {
        this.actiondetail = actiondetail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSchool(int school) {
        this.school = school;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
