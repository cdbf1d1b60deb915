/*
 * Stand-in for HMS push's HmsMessageService. There is no HMS here; whoever delivers a push (a test,
 * adb) starts this service with an intent, and onStartCommand routes it: a String in EXTRA_TOKEN goes
 * to onNewToken, a String in EXTRA_TOKEN_ERROR to onTokenError, a RemoteMessage in EXTRA_MESSAGE to
 * onMessageReceived.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_ERROR = "tokenError";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) onNewToken(token);
            String error = intent.getStringExtra(EXTRA_TOKEN_ERROR);
            if (error != null) onTokenError(new Exception(error));
            RemoteMessage message = (RemoteMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message != null) onMessageReceived(message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
