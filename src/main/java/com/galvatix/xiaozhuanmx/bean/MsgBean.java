/*
 * Carries the same five fields as MessageCenterBean, info, title, type, oid and time, but is a
 * separate class, so copying between them means assigning each field by hand.
 */
package com.galvatix.xiaozhuanmx.bean;

public class MsgBean {
    public String info;
    public String title;
    /**
     * type is long and oid is int; both read 0 when never set.
     */
    public long type;
    public int oid;
    public String time;

    public String getInfo() {
        return info;
    }

    public int getOid() {
        return oid;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public long getType() {
        return type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(long type) {
        this.type = type;
    }
}
