/*
 * Holds only an integer id, passed to its only constructor, with no no-argument constructor.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

public class WaimaiOrderBean {
    public int id;

    public WaimaiOrderBean(int id) {
        this.id = id;
    }
}
