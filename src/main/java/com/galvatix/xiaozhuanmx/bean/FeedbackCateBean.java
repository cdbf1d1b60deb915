package com.galvatix.xiaozhuanmx.bean;

/**
 * A FAQ category from api/qa/getType.
 */
public class FeedbackCateBean {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
