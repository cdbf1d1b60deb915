package com.galvatix.xiaozhuanmx.bean.forum;

/**
 * A forum user as a topic, comment or message shows it.
 */
public class User {
    public int id;
    public String name;
    public String avatar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
