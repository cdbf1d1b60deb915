/*
 * Stand-in for TUIKit's ConversationProvider: the rows a conversation list shows, latest first.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one row list, returned directly; deleteConversation drops the first row with a matching
 * id.
 */
public class ConversationProvider {

    private final List<ConversationInfo> data = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return data;
    }

    public void setDataSource(List<ConversationInfo> list) {
        data.clear();
        data.addAll(list);
    }

    public void deleteConversation(ConversationInfo info) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(info.getId())) {
                data.remove(i);
                return;
            }
        }
    }
}
