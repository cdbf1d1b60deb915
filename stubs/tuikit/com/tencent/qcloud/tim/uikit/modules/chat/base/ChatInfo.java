/*
 * Stand-in for TUIKit's ChatInfo: which chat a ChatLayout shows (type, the other user's id, title).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ChatInfo {

    private int type;
    private String id;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
