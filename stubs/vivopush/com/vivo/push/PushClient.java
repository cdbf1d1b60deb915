/*
 * Stand-in for vivo push's PushClient. There is no vivo push service on this device: isSupport()
 * is false and switching push on or off ends in STATE_NOT_SUPPORTED.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {

    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }
}
