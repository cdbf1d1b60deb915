/*
 * Stand-in for TUIKit's MessageInfoUtil: builds chat rows from text, custom JSON or IM messages.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        return convert(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A custom message whose bytes are the UTF-8 of data. */
    public static MessageInfo buildCustomMessage(String data) {
        return convert(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static MessageInfo convert(V2TIMMessage message) {
        MessageInfo info = new MessageInfo();
        info.timMessage = message;
        info.msgType = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                ? MessageInfo.MSG_TYPE_CUSTOM : MessageInfo.MSG_TYPE_TEXT;
        return info;
    }
}
