/*
 * Holds only an integer id, passed to its only constructor, with no no-argument constructor.
 */
package com.galvatix.xiaozhuanmx.bean.waimai;

public class EvaluationBean {
    public int id;

    public EvaluationBean(int id) {
        this.id = id;
    }
}
