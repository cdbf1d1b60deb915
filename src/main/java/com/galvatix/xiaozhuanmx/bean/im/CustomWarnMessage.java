package com.galvatix.xiaozhuanmx.bean.im;

/**
 * 提醒消息
 */
public class CustomWarnMessage extends CustomMessage {
    public String content;

    public CustomWarnMessage() {
        super();
        // Fixed code that CustomMessageDrawer draws as a warning.
        type = 1001;
    }

    public CustomWarnMessage(String content) {
        this();
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
