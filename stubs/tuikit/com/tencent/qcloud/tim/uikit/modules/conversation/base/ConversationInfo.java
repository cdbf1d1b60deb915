/*
 * Stand-in for TUIKit's ConversationInfo: a row of the conversation list (the other user's id and
 * name, the last message and the unread count).
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class ConversationInfo {

    private String conversationId;
    private String id;
    private String title;
    private int unRead;
    private MessageInfo lastMessage;

    public static ConversationInfo convert(V2TIMConversation c) {
        ConversationInfo info = new ConversationInfo();
        info.conversationId = c.getConversationID();
        info.id = c.getUserID();
        info.title = c.getShowName();
        info.unRead = c.getUnreadCount();
        info.lastMessage = MessageInfoUtil.convert(c.getLastMessage());
        return info;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** The other user's id. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUnRead() {
        return unRead;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }
}
