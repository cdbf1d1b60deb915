/*
 * Stand-in for TUIKit's chat manager: sends a ChatLayout's messages and loads its history through
 * the IM stand-in (V2TIMMessageManager).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerKit {

    static final String MODULE = "ChatManagerKit";

    private final ChatProvider provider = new ChatProvider();
    private ChatInfo chatInfo;
    private MessageInfo lastMessageInfo;

    public ChatProvider getProvider() {
        return provider;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MessageInfo getLastMessageInfo() {
        return lastMessageInfo;
    }

    public void setLastMessageInfo(MessageInfo lastMessageInfo) {
        this.lastMessageInfo = lastMessageInfo;
    }

    /**
     * Sends the message to the chat's user; on success the callback gets the ChatProvider, to which
     * the caller adds the row. retry is not used: nothing here resends by itself.
     */
    public void sendMessage(MessageInfo info, boolean retry, final IUIKitCallBack callback) {
        if (chatInfo == null) {
            callback.onError(MODULE, V2TIMManager.ERR_NOT_LOGGED_IN, "no chat set");
            return;
        }
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), chatInfo.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                callback.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /** Replaces the rows with the chat's messages on the server and marks them read. */
    public void loadMessages(final IUIKitCallBack callback) {
        if (chatInfo == null) return;
        final String userID = chatInfo.getId();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> rows = new ArrayList<>();
                for (V2TIMMessage m : messages) rows.add(MessageInfoUtil.convert(m));
                provider.setDataSource(rows);
                V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, null);
                callback.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }
}
