package com.galvatix.xiaozhuanmx.bean.redpacket;

/**
 * What a web page asks to share for a red-packet activity.
 */
public class ShareContent {
    public String title;
    public String desc;
    public String link;
    public int activityId;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public int getActivityId() {
        return activityId;
    }
}
