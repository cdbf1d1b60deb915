/*
 * Extends GPushMessage with action and pass-through fields, and can build itself from a JSON
 * string. The subclass writes the parent's fields first and then messageType, actionType,
 * actionTarget and isPassThrough. Its Parcel constructor calls super first, then reads those four
 * fields in the same order. fromJson needs title, content, isPassThrough, actionType, actionTarget
 * and an extra object to be present. messageName and collectedData are optional.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * 原生推送通道的消息，在 {@link GPushMessage} 之外附带 messageType、actionType、actionTarget 与 isPassThrough。
 */
public class OriginalPushMessage extends GPushMessage {
    /**
     * The subclass declares its own factory so that a parcelled OriginalPushMessage is rebuilt as
     * this type, together with the four extra fields.
     */
    public static final Creator<OriginalPushMessage> CREATOR = new Creator<OriginalPushMessage>() {
        @Override
        public OriginalPushMessage createFromParcel(Parcel source) {
            return new OriginalPushMessage(source);
        }

        @Override
        public OriginalPushMessage[] newArray(int size) {
            return new OriginalPushMessage[size];
        }
    };
    public boolean isPassThrough = false;
    public int messageType = 0;

    public int actionType = 0;
    public String actionTarget;


    public OriginalPushMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.messageType);
        dest.writeInt(this.actionType);
        dest.writeString(this.actionTarget);
        // The boolean is sent as a byte, 1 or 0. The reader treats any value other than zero as
        // true.
        dest.writeByte(this.isPassThrough ? (byte) 1 : (byte) 0);
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public int getActionType() {
        return actionType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public OriginalPushMessage(Parcel in) {
        // The parent must consume its fields first, because this class's fields follow them in the
        // stream.
        super(in);
        this.messageType = in.readInt();
        this.actionType = in.readInt();
        this.actionTarget = in.readString();
        this.isPassThrough = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 标题或内容为空、或 JSON 解析失败时返回 null
     *
     * @param jsonLike String
     * @return {@link OriginalPushMessage}
     */
    static public OriginalPushMessage fromJson(String jsonLike) {
        // Any JSONException is caught below and turns into a null result. This includes a
        // malformed string, a missing required key or a value of the wrong type.
        try {
            OriginalPushMessage originalPushMessage = new OriginalPushMessage();
            JSONObject jsonObject = new JSONObject(jsonLike);

            // messageName is read with optString, so a missing key does not make parsing fail.
            String messageName = jsonObject.optString("messageName");
            originalPushMessage.setMessageName(messageName);

            // getString throws if the key is missing. A present but empty title returns null right
            // away, before the later keys are checked.
            String title = jsonObject.getString("title");
            if (TextUtils.isEmpty(title)) {
                return null;
            } else {
                originalPushMessage.setTitle(title);
            }

            String content = jsonObject.getString("content");
            // For example, {"title":"Hi","content":""} returns null at this point, even though
            // isPassThrough and the other keys are also missing.
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                originalPushMessage.setContent(content);
            }

            originalPushMessage.isPassThrough = (jsonObject.getBoolean("isPassThrough"));
            originalPushMessage.actionType = (jsonObject.getInt("actionType"));
            originalPushMessage.actionTarget = (jsonObject.getString("actionTarget"));

            HashMap<String, String> extraMap = new HashMap<>();
            // The extra object is required. Each of its keys is copied as a string, and the
            // resulting map replaces the message's extras as a whole.
            JSONObject extraJsonObject = jsonObject.getJSONObject("extra");
            Iterator<String> iterator = extraJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extraJsonObject.getString(key);
                extraMap.put(key, value);
            }
            originalPushMessage.setExtra(extraMap);


            HashMap<String, String> collectDataMap = new HashMap<>();
            // collectedData is optional. When it is absent, the message keeps the empty map from
            // its field initializer.
            JSONObject collectDataJsonObject = jsonObject.optJSONObject("collectedData");
            if (collectDataJsonObject != null) {
                collectDataJsonObject.toString();
                Iterator<String> collectDataIterator = collectDataJsonObject.keys();
                while (collectDataIterator.hasNext()) {
                    String key = collectDataIterator.next();
                    String value = collectDataJsonObject.getString(key);
                    collectDataMap.put(key, value);
                }
                originalPushMessage.setCollectedData(collectDataMap);
            }
            return originalPushMessage;
        } catch (JSONException e) {
            Log.w("OriginalPushMessage", e);
            return null;
        }
    }
}
