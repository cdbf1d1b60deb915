/*
 * Data holder for one home-page banner: an image, a link url, action and actiondetail strings, and
 * integer id, school and status fields, each public with a plain getter and setter.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * 首页横幅
 */
public class HomeBannerBean {
    /**
     * action and actiondetail are free strings read back exactly as stored; nothing here checks
     * them against url or against each other.
     */
    public String action;
    public String actiondetail;
    public int id;
    public String img;
    public int school;
    public int status;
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
