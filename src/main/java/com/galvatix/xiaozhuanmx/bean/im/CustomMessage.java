/*
 * Base message holding a public integer type tag that stays 0 unless a subclass sets it.
 */
package com.galvatix.xiaozhuanmx.bean.im;

/**
 * 消息基类
 */
public class CustomMessage {
    public int type;

    public CustomMessage() {
    }

    public int getType(){
        return type;
    }
}
