/*
 * Stand-in for MiPush's PushMessageReceiver. There is no MiPush service here; whoever delivers a
 * push (a test, adb) sends this receiver an intent, and onReceive routes it to the callbacks:
 * a MiPushCommandMessage in EXTRA_COMMAND goes to onCommandResult (a "register" one first to
 * onReceiveRegisterResult), a MiPushMessage in EXTRA_MESSAGE goes to the callback that EXTRA_EVENT
 * names (pass-through when absent), and a String[] in EXTRA_PERMISSIONS to onRequirePermissions.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String EVENT_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        if (command != null) {
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            if (EVENT_ARRIVED.equals(event)) onNotificationMessageArrived(context, message);
            else if (EVENT_CLICKED.equals(event)) onNotificationMessageClicked(context, message);
            else onReceivePassThroughMessage(context, message);
        }
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions != null) onRequirePermissions(context, permissions);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
