/*
 * Holds one point-detail record as public fields with pass-through accessors, keeping the creation
 * time both as a String and as a long.
 */
package com.galvatix.xiaozhuanmx.bean;

public class PointDetailBean {
    /**
     * CreateTime and CreateTimeLong are set independently, so updating one leaves the other
     * unchanged.
     */
    public String CreateTime;
    public long CreateTimeLong;
    public String description;
    public int id;
    /**
     * points is a plain int, so any value, including a negative one, is accepted without a check.
     */
    public int points;
    public int uid;

    public String getCreateTime() {
        return CreateTime;
    }

    public long getCreateTimeLong() {
        return CreateTimeLong;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public int getUid() {
        return uid;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setCreateTimeLong(long CreateTimeLong) {
        this.CreateTimeLong = CreateTimeLong;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
