/*
 * Stand-in for TUIKit's MessageInfo: one chat row, a text or custom IM message (see MessageInfoUtil).
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 1;

    int msgType;
    V2TIMMessage timMessage;

    public int getMsgType() {
        return msgType;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /** The text shown for the message in lists. */
    public String getExtra() {
        return msgType == MSG_TYPE_TEXT ? timMessage.getText() : "[自定义消息]";
    }
}
