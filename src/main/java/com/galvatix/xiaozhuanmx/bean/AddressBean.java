package com.galvatix.xiaozhuanmx.bean;

/**
 * A saved address. defaultValue is 1 for the default address, 0 otherwise.
 */
public class AddressBean {
    public int id;
    public String addr;
    public int defaultValue;

    public int getId() {
        return id;
    }

    public String getAddr() {
        return addr;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
