/*
 * Abstraction the upload code uses for event tracking and for reading project, device and app
 * state. TrackerLoader supplies the single implementation.
 */
package app.tracking.sdk.core;

import android.app.Activity;

import org.json.JSONObject;

public interface TrackerApi {
    void addListener(Listener listener);
    void track(String event, JSONObject body, Callback2 callback);
    String getProjectId2();
    String getDeviceId2();
    Activity getForegroundActivity2();
    void setVisitor2(JSONObject variables);
    void track(JSONObject variables, Callback2 callback);
    String getSpn();

    /**
     * Result hook for one upload; onFailure gets the upload's integer error code.
     */
    interface Callback2 {
        void onSuccess();
        void onFailure(int errorCode);
    }
}
