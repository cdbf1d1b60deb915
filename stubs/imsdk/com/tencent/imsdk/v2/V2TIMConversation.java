/*
 * Stand-in for the Tencent IM SDK's V2TIMConversation: a one-to-one conversation with its last
 * message and unread count, as the stand-in server reports it.
 */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds only one-to-one conversations from the server's JSON, unlike the Tencent SDK class, which
 * also describes group conversations.
 */
public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;

    String userID;
    String showName;
    int unreadCount;
    V2TIMMessage lastMessage;

    static List<V2TIMConversation> list(JSONArray array, String selfID) throws org.json.JSONException {
        List<V2TIMConversation> list = new ArrayList<>();
        for (JSONObject o : V2TIMManager.objects(array)) {
            V2TIMConversation c = new V2TIMConversation();
            c.userID = o.getString("userID");
            c.showName = o.optString("showName");
            c.unreadCount = o.optInt("unreadCount");
            c.lastMessage = V2TIMMessage.fromJson(o.getJSONObject("lastMessage"), selfID);
            list.add(c);
        }
        return list;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
