/*
 * Collects message-tracking attributes into one JSONObject: each setter stores its value under a
 * fixed key through a put overload and returns the same builder so calls chain, and getJson
 * returns that same live object rather than a copy.
 */
package push.attributes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class builds the attributes for message tracking events.
 */

public final class PushAttributeBuilder {

    public JSONObject json = new JSONObject();

    public static PushAttributeBuilder create() {
        return new PushAttributeBuilder();
    }

    public PushAttributeBuilder setMessageId(int messageId) {
        put("gio_message_id", messageId);
        return this;
    }

    public PushAttributeBuilder setMessageType(String messageType) {
        put("gio_message_type", messageType);
        return this;
    }

    public PushAttributeBuilder setCampaignKey(String campaignKey) {
        put("gio_campaign_key", campaignKey);
        return this;
    }

    public PushAttributeBuilder setInAppMessageName(String inAppMessageName) {
        put("in_app_message_name", inAppMessageName);
        return this;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public PushAttributeBuilder setMessageIndex(int index) {
        put("gio_message_index", index);
        return this;
    }

    /**
     * A JSONException is only printed, so the key stays unset and the chain carries on; putting an
     * existing key again replaces its earlier value.
     */
    public final void put(final String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void put(final String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
