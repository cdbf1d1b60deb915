package com.galvatix.xiaozhuanmx.bean;

/**
 * A points task. status: 0 to do, 1 ready to claim, 2 done. daily marks the tasks listed as
 * daily ones.
 */
public class PointTaskBean {
    public int type;
    public String name;
    public int point;
    public int status;
    public boolean daily;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDaily() {
        return daily;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }
}
