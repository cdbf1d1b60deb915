/*
 * Stand-in for the Tencent IM SDK's V2TIMConversationManager: the logged-in user's conversations on
 * the stand-in server (im/conversations, im/deleteConversation). Each sync of V2TIMManager is compared
 * with the one before, and the listeners hear of new and changed conversations.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {

    private V2TIMConversationListener listener;
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();
    // Conversation id -> last message id and unread count at the last sync; main thread only.
    private final Map<String, String> known = new HashMap<>();

    /** The one listener of the app; a later call replaces it. */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Latest first. */
    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        final String self = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.getInstance().request("im/conversations",
                data -> V2TIMConversation.list((org.json.JSONArray) data, self), callback);
    }

    /** The sum of the unread counts of all conversations. */
    public void getTotalUnreadMessageCount(final V2TIMValueCallback<Long> callback) {
        getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> conversations) {
                long total = 0;
                for (V2TIMConversation c : conversations) total += c.getUnreadCount();
                callback.onSuccess(total);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String userID = conversationID.startsWith("c2c_") ? conversationID.substring(4) : conversationID;
        V2TIMManager.getInstance().request("im/deleteConversation", data -> null, V2TIMManager.wrap(callback), "peer", userID);
    }

    void reset() {
        known.clear();
    }

    void update(List<V2TIMConversation> conversations) {
        List<V2TIMConversation> added = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        Map<String, String> now = new HashMap<>();
        for (V2TIMConversation c : conversations) {
            String state = c.getLastMessage().getMsgID() + "/" + c.getUnreadCount();
            String before = known.get(c.getConversationID());
            now.put(c.getConversationID(), state);
            if (before == null) added.add(c);
            else if (!before.equals(state)) changed.add(c);
        }
        known.clear();
        known.putAll(now);
        List<V2TIMConversationListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        for (V2TIMConversationListener l : all) {
            if (!added.isEmpty()) l.onNewConversation(added);
            if (!changed.isEmpty()) l.onConversationChanged(changed);
        }
    }
}
