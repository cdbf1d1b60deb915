/*
 * Stand-in for Meizu push's MzPushMessageReceiver. There is no Meizu push service here; whoever
 * delivers a push (a test, adb) sends this receiver an intent with a Serializable in EXTRA_MESSAGE,
 * and onReceive routes it by its type: a status goes to its status callback, an MzPushMessage to the
 * callback that EXTRA_EVENT names ("arrived" or "clicked").
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String EVENT_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof RegisterStatus) onRegisterStatus(context, (RegisterStatus) message);
        else if (message instanceof UnRegisterStatus) onUnRegisterStatus(context, (UnRegisterStatus) message);
        else if (message instanceof PushSwitchStatus) onPushStatus(context, (PushSwitchStatus) message);
        else if (message instanceof SubTagsStatus) onSubTagsStatus(context, (SubTagsStatus) message);
        else if (message instanceof SubAliasStatus) onSubAliasStatus(context, (SubAliasStatus) message);
        else if (message instanceof MzPushMessage) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            if (EVENT_ARRIVED.equals(event)) onNotificationArrived(context, (MzPushMessage) message);
            else if (EVENT_CLICKED.equals(event)) onNotificationClicked(context, (MzPushMessage) message);
        }
    }

    public abstract void onNotificationArrived(Context context, MzPushMessage message);

    public abstract void onNotificationClicked(Context context, MzPushMessage message);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);
}
