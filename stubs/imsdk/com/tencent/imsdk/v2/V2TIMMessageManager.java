/*
 * Stand-in for the Tencent IM SDK's V2TIMMessageManager: makes, sends and reads one-to-one messages
 * through the stand-in server (im/send, im/messages, im/read).
 */
package com.tencent.imsdk.v2;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class V2TIMMessageManager {

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.text = text;
        return local(m);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return local(m);
    }

    private static V2TIMMessage local(V2TIMMessage m) {
        m.self = true;
        m.sender = V2TIMManager.getInstance().getLoginUser();
        return m;
    }

    /** Sends to userID; the callback gets the message as the server stored it. */
    public void sendMessage(V2TIMMessage message, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        // Only the receiver is taken here, unlike the SDK's sendMessage, which also takes a group
        // id, priority, an online-only flag and offline push info, and reports progress.
        final String self = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.Parser<V2TIMMessage> sent = data -> {
            V2TIMManager.getInstance().syncSoon();
            return V2TIMMessage.fromJson((JSONObject) data, self);
        };
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            String data = Base64.encodeToString(message.customElem.data, Base64.NO_WRAP);
            V2TIMManager.getInstance().request("im/send", sent, callback, "to", userID, "elemType", "custom", "data", data);
        } else {
            V2TIMManager.getInstance().request("im/send", sent, callback, "to", userID, "elemType", "text", "text", message.text);
        }
    }

    /** All messages with userID, oldest first. */
    public void getC2CHistoryMessageList(String userID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // This stub takes no count or last message to page from, unlike the SDK's
        // getC2CHistoryMessageList, so the whole history comes back in one answer.
        final String self = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.getInstance().request("im/messages", data -> V2TIMMessage.list((JSONArray) data, self), callback, "peer", userID);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.Parser<Object> read = data -> {
            V2TIMManager.getInstance().syncSoon();
            return null;
        };
        V2TIMManager.getInstance().request("im/read", read, V2TIMManager.wrap(callback), "peer", userID);
    }
}
