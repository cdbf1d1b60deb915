package com.galvatix.xiaozhuanmx.bean;

/**
 * A saved contact. defaultValue is 1 for the default contact, 0 otherwise.
 */
public class ContactBean {
    public int id;
    public String name;
    public String tel;
    public int defaultValue;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
