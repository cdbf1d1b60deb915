package com.galvatix.xiaozhuanmx.bean;

/**
 * A row that shows just a name.
 */
public class SimpleBean {
    public String name;

    public String getName() {
        return name;
    }
}
