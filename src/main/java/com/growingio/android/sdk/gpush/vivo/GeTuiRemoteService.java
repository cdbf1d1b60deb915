/*
 * A started service that is not bindable and acts on its "type" extra. "registerPush" initializes
 * the vivo PushClient and turns push on, but only when the client reports support.
 * "unregisterPush" turns push off without that support check. Any other type, or a missing one,
 * just falls through to the default start behavior.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import android.util.Log;

public class GeTuiRemoteService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 可能为 null
        String type = intent == null ? null : intent.getStringExtra("type");
        // After a restart the intent may be null, and then type is null. The service then returns
        // the default result without touching PushClient.
        if (type == null) return super.onStartCommand(intent, flags, startId);
        switch (type) {
            case "registerPush":
                PushClient pushClient = PushClient.getInstance(this);
                // initialize runs before turnOnPush, and both are skipped when the device does not
                // support vivo push.
                if (pushClient.isSupport()) {
                    pushClient.initialize();
                    pushClient.turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            String text = "remote service: registerPush onStateChanged: " + state;
                        }
                    });
                }
                break;
            case "unregisterPush":
                PushClient.getInstance(this).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        Log.d("GeTuiRemoteService", "remote service: unregisterPush onStateChanged: " + state);
                    }
                });
                break;
        }
        // Every branch returns the superclass's start mode, so the restart policy comes from
        // Service and not from this class.
        return super.onStartCommand(intent, flags, startId);
    }
}
