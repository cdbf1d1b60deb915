/*
 * Uploads single tracking events directly to the API and falls back to GrowingIO's own tracking
 * when a custom event upload fails. upload wraps the caller's Callback2 in a ResponseCallback.
 * send serializes the event, compresses it and builds the request. The project id comes from
 * TrackerLoader, so the first send creates the shared tracker if none exists yet.
 */
package app.tracking.sdk.upload;

import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.collection.NetworkConfig;
import com.growingio.android.sdk.snappy.Snappy;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.event.model.BaseEvent;
import app.event.model.CustomEvent;
import app.http.ApiClient;
import app.http.ResponseCallback;
import app.push.log.GTouchLogger;
import app.tracking.sdk.core.TrackerApi;
import app.tracking.sdk.core.TrackerLoader;

public class TrackingDispatcher {

    public static void track2(final CustomEvent event) {
        trackEvent(event);
    }

    /**
     * Picks the GrowingIO overload by which optional parts exist, e.g. number 3 with null
     * variables calls track(name, 3).
     */
    public static void trackEvent(CustomEvent event) {
        // 通过GrowingIO上报数据
        if (event.getNumber() != null && event.getVariables() != null) {
            GrowingIO.getInstance().track(event.getEventName(), event.getNumber(), event.getVariables());

        } else if (event.getNumber() != null) {
            GrowingIO.getInstance().track(event.getEventName(), event.getNumber());

        } else if (event.getVariables() != null) {
            GrowingIO.getInstance().track(event.getEventName(), event.getVariables());

        } else {
            GrowingIO.getInstance().track(event.getEventName());
        }
    }

    public static void upload(final BaseEvent event, final TrackerApi.Callback2 callback) {
        // The callback may be null; success and failure are both logged, then forwarded if a
        // callback was given.
        send(event, new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void resp, Map<String, List<String>> headers) {
                GTouchLogger.debug("EventUploader", "uploadEventImmediately onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                GTouchLogger.error("EventUploader", "uploadEventImmediately failed. errorCode = " + errorCode);
                // Only custom events are re-tracked through GrowingIO; other BaseEvent types are
                // just reported as failed.
                if (event instanceof CustomEvent) {
                    TrackingDispatcher.track2((CustomEvent) event);
                }
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        });
    }

    public static void send(BaseEvent event, ResponseCallback<Void> callback) {
        // The event is sent as a one-element JSON array, encoded as UTF-8 and then
        // Snappy-compressed.
        JSONArray eventArray = new JSONArray();
        eventArray.put(event.toJson());
        String eventJson = eventArray.toString();
        GTouchLogger.debug("EventUploader", "uploadEventImmediately: " + eventJson);
        byte[] bytes = Snappy.compress(eventJson.getBytes(Charset.forName("UTF-8")));

        // URL is endpoint/projectId/android/eventType, and stm carries the current time in
        // milliseconds.
        ApiClient.create(NetworkConfig.getInstance().apiEndPoint())
                .addPathSegment(TrackerLoader.getInstance().getProjectId2())
                .addPathSegment("android")
                .addPathSegment(getEventType(event))
                .addQueryParameter("stm", System.currentTimeMillis() + "")
                .addHeader("X-Compress-Codec", "2")
                .setBody(bytes)
                .setTimeout(2)
                .build()
                .enqueue(callback);
    }

    public static String getEventType(BaseEvent event) {
        // The returned value becomes the last path segment of the upload URL.
        String eventType = "cstm";
        return eventType;
    }
}
