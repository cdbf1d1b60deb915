/*
 * Two scroll kinds, each with a numeric code: HOUR 1, MINUTE 2.
 */
package com.galvatix.xiaozhuanmx.widget;

public enum FlyingTimePicker$SCROLL_TYPE {
    HOUR(1), MINUTE(2);

    public int value;

    private FlyingTimePicker$SCROLL_TYPE(int value) {
        this.value = value;
    }
}
