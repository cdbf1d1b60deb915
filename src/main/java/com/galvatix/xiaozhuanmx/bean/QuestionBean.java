/*
 * Holds a question's id, its title and the list of its choices, exposed both as public fields and
 * through pass-through accessors.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

/**
 * 问题详情页 - 问题
 */
public class QuestionBean {

    public int id;
    public String title;
    /**
     * choose is null until set, and its accessors share the caller's list rather than copying it.
     */
    public List<String> choose;

    public List<String> getChoose() {
        return choose;
    }

    public void setChoose(List<String> choose) {
        this.choose = choose;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
