/*
 * Stand-in for the Tencent IM SDK's V2TIMMessage: one one-to-one message, text or custom, as the
 * stand-in server keeps it (custom bytes travel in Base64).
 */
package com.tencent.imsdk.v2;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only text or custom content, read from the JSON of im/sync, im/messages and im/send, while
 * the SDK's message also carries image, sound, video, file and other element kinds.
 */
public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    String msgID;
    String sender;
    String nickName;
    String faceUrl;
    boolean self;
    int elemType;
    String text;
    V2TIMCustomElem customElem;

    static V2TIMMessage fromJson(JSONObject o, String selfID) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = o.optString("msgID");
        m.sender = o.optString("sender");
        m.self = m.sender.equals(selfID);
        m.nickName = o.optString("nickName");
        m.faceUrl = o.optString("faceUrl");
        if ("custom".equals(o.optString("elemType"))) {
            m.elemType = V2TIM_ELEM_TYPE_CUSTOM;
            m.customElem = new V2TIMCustomElem();
            m.customElem.data = Base64.decode(o.optString("data"), Base64.NO_WRAP);
        } else {
            m.elemType = V2TIM_ELEM_TYPE_TEXT;
            m.text = o.optString("text");
        }
        return m;
    }

    static List<V2TIMMessage> list(JSONArray array, String selfID) throws org.json.JSONException {
        List<V2TIMMessage> list = new ArrayList<>();
        for (JSONObject o : V2TIMManager.objects(array)) list.add(fromJson(o, selfID));
        return list;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public int getElemType() {
        return elemType;
    }

    public String getText() {
        return text;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
