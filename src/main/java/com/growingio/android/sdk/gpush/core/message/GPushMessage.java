/*
 * A Parcelable push message that carries a name, title, content, source channel and a string map
 * of extras. It also holds a collectedData map that stays local to the object. writeToParcel
 * writes the name, title, content, channel ordinal, the extras count and then each key and value
 * in turn. The Parcel constructor reads them back in that same order. collectedData is never
 * written, so after a Parcel round trip it is the empty map from its initializer.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.util.HashMap;
import java.util.Map;

public class GPushMessage implements Parcelable {
    public static final Creator<GPushMessage> CREATOR = new Creator<GPushMessage>() {
        @Override
        public GPushMessage createFromParcel(Parcel source) {
            return new GPushMessage(source);
        }

        @Override
        public GPushMessage[] newArray(int size) {
            return new GPushMessage[size];
        }
    };

    public String messageName;
    /**
     * Setters replace this map rather than merge into it. The Parcel constructor also replaces it
     * with a newly built map.
     */
    public Map<String, String> extra = new HashMap<>();

    public String title;

    public String content;

    /**
     * 渠道采集到的数据（不写入 Parcel）
     */
    public Map<String, String> collectedData = new HashMap<>();

    /**
     * 消息来源
     */
    public PushChannel pushChannel;

    public GPushMessage() {
        // 可以使用 setXXX 手动赋值，也可以使用 parcel 初始化赋值
    }

    @Override
    public String toString() {
        return "GPushMessage{" +
                "mMessageName='" + messageName + "'" +
                "mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mPushChannel=" + pushChannel +
                ", mExtra=" + extra +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageName);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // -1 marks a null channel. Any other value is an index into PushChannel.values(), so the
        // receiver depends on the same constant order.
        dest.writeInt(this.pushChannel == null ? -1 : this.pushChannel.ordinal());
        // The count goes first so the reader knows how many key and value pairs follow. For
        // example, two extras are written as 2, key1, value1, key2, value2.
        dest.writeInt(this.extra.size());
        for (Map.Entry<String, String> entry : this.extra.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getTitle() {
        return title;
    }

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public Map<String, String> getCollectedData() {
        return collectedData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCollectedData(Map<String, String> collectedData) {
        // A null argument leaves the current map in place, so this field is never null after a
        // setter call.
        if (collectedData == null) return;
        this.collectedData = collectedData;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }

    public void setExtra(Map<String, String> extra) {
        if (extra == null) return;
        this.extra = extra;
    }

    /**
     * 从 Parcel 恢复除 collectedData 以外的字段
     *
     * @param in Parcel
     */
    public GPushMessage(Parcel in) {
        this.messageName = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        int channelOrdinal = in.readInt();
        this.pushChannel = channelOrdinal == -1 ? null : PushChannel.values()[channelOrdinal];
        int size = in.readInt();
        // The map is sized to the count that was read. The loop then takes exactly that many key
        // and value pairs, keeping the stream aligned for any fields a subclass reads afterwards.
        this.extra = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extra.put(key, value);
        }
    }
}
