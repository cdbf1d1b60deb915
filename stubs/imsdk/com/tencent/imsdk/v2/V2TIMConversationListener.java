/*
 * Stand-in for the Tencent IM SDK's V2TIMConversationListener: told of conversations that appear or
 * change (a new last message or unread count); a subclass overrides what it wants.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
