/*
 * Stand-in for Heytap (OPPO) push's DataMessageCallbackService. There is no Heytap push service here;
 * whoever delivers a push (a test, adb) starts this service with a DataMessage in EXTRA_MESSAGE, and
 * onStartCommand hands it to processMessage.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DataMessage message = intent == null ? null : (DataMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) processMessage(this, message);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
