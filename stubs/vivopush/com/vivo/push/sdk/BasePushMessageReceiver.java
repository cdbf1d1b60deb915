/*
 * Stand-in for vivo push's BasePushMessageReceiver. There is no vivo push service here; whoever
 * delivers a push (a test, adb) sends this receiver an intent, and onReceive routes it: a String in
 * EXTRA_REG_ID goes to onReceiveRegId, an UPSNotificationMessage in EXTRA_MESSAGE to
 * onNotificationMessageClicked.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) onReceiveRegId(context, regId);
        UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) onNotificationMessageClicked(context, message);
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
