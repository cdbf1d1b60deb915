/*
 * Pairs a String key with any Object value; a null key fails isCorrect.
 */
package com.galvatix.xiaozhuanmx.model;

public class Parameter extends Entry<String, Object> {
    public static final long serialVersionUID = 1L;

    public Parameter(String key, Object value) {
        super(key, value);
    }
}
