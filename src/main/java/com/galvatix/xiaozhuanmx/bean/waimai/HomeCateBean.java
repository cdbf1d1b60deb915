package com.galvatix.xiaozhuanmx.bean.waimai;

/**
 * An entry of the takeout home grid; action and actiondetail say what a tap opens.
 */
public class HomeCateBean {
    public String name;
    public String img;
    public String action;
    public String actiondetail;
    public String url;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getAction() {
        return action;
    }

    public String getActiondetail() {
        return actiondetail;
    }

    public String getUrl() {
        return url;
    }
}
