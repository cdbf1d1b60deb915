/*
 * Base type for analytics events that are serialized to JSON with short keys. A subclass builder's
 * constructor runs the base builder constructor first, which fills the shared fields from the
 * SDK's global state. The subclass then sets its own fields, and build() passes the builder to the
 * event constructor, which copies every field into final fields. toJson() here writes the shared
 * keys, and each subclass adds its own keys to that same object.
 */
package app.event.model;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.log.GTouchLogger;

public abstract class BaseEvent {
    public final long timestamp;
    public final String type;
    public final String deviceId;
    public final String sessionId;
    public final String carrierName;
    public final String appUserId;

    /**
     * Copies the builder's values once, so later changes to the public builder fields do not reach
     * the built event.
     */
    public BaseEvent(BaseEventBuilder builder) {
        this.timestamp = builder.timestamp;
        this.type = builder.type;
        this.deviceId = builder.deviceId;
        this.sessionId = builder.sessionId;
        this.carrierName = builder.carrierName;
        this.appUserId = builder.appUserId;
        // the copied item list is built but not kept
        Collections.unmodifiableList(new ArrayList<>(builder.items));
    }

    /**
     * The shared fields are public and have no setters, so callers may overwrite any captured
     * value directly before building.
     */
    abstract public static class BaseEventBuilder<TBuilder extends BaseEvent> {
        public long timestamp;
        public String type;
        public String deviceId;
        public String sessionId;
        public String carrierName;
        public String appUserId;
        public List<Object> items;

        public BaseEventBuilder() {
            this.items = new ArrayList<>();
            // The timestamp records when the builder was created, not when build() is called.
            this.timestamp = System.currentTimeMillis();
            // This calls an abstract method during construction, before the subclass constructor
            // body runs. Implementations must therefore return a value that does not depend on
            // subclass fields; the ones shown return constants.
            this.type = getEventType();
            this.deviceId = CoreInitialize.deviceUUIDFactory().getDeviceId();
            this.sessionId = SessionManager.getSessionId();
            this.carrierName = CoreInitialize.coreAppState().getSPN();
            this.appUserId = CoreInitialize.config().getAppUserId();
        }

        public abstract String getEventType();
    }

    /**
     * Keys are tm, t, u, s and d, plus cs1 only when the user id is non-empty. With Android's
     * JSONObject, put with a null value removes the key, so null fields end up absent. On a
     * JSONException the warning is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("tm", this.timestamp);
            result.put("t", this.type);
            result.put("u", this.deviceId);
            result.put("s", this.sessionId);
            result.put("d", this.carrierName);
            if (!TextUtils.isEmpty(this.appUserId)) {
                result.put("cs1", this.appUserId);
            }
        } catch (JSONException e) {
            GTouchLogger.warnException("BaseEvent", e);
        }
        return result;
    }
}
