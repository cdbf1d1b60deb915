/*
 * A broadcast receiver that handles the VIVO callbacks relayed by VivoPushAdapterReceiver from
 * other processes of the app. The "type" extra chooses between a notification click, which carries
 * a parcelled OriginalPushMessage, and a registration id, which carries a string. Each handler
 * stops on null input, outside the main process or when FeatureFlags is disabled. Otherwise it
 * tags the data with the VIVO channel and hands it to the same dispatchers that the adapter's
 * main-process path uses.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;

import java.util.Collections;

import app.push.log.GTouchLogger;
import app.tracking.flags.FeatureFlags;
import push.dispatch.PushCommandDispatcher;
import push.dispatch.PushMessageDispatcher;
import push.system.SystemUtil;

/**
 * 此类作为主进程的广播接收器，接收来自非主进程的 vivo push 回调并分发
 */
public class CompatibleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type is ignored. An unknown type matches no case, so the switch does nothing.
        String type = intent.getStringExtra(VivoPushAdapterReceiver.RECEIVER_TYPE);
        if (type == null) return;
        switch (type) {
            case VivoPushAdapterReceiver.ON_NOTIFICATION_MESSAGE_CLICKED:
                // Rebuilt through OriginalPushMessage.CREATOR. collectedData is not part of the
                // Parcel, so it arrives empty.
                OriginalPushMessage originalPushMessage = intent.getParcelableExtra(VivoPushAdapterReceiver.ORIGINAL_PUSH_MESSAGE);
                handleNotificationClicked(context, originalPushMessage);
                break;
            case VivoPushAdapterReceiver.ON_RECEIVE_REG_ID:
                String regId = intent.getStringExtra(VivoPushAdapterReceiver.REG_ID);
                handleRegId(context, regId);
                break;
        }
    }

    /**
     * 处理来自非主进程的 Vivo 通道 onReceiveRegId 结果
     *
     * @param context Context
     * @param regId   String
     */
    public void handleRegId(Context context, String regId) {
        String content = "onReceiveRegId: " + regId;
        if (regId == null) {
            return;
        }
        // The process check is repeated here, so a copy of this receiver running in another
        // process does nothing.
        if (!SystemUtil.isMainProcess(context)) {
            return;
        }
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        GTouchLogger.debug("CompatibleReceiver", "onReceiveRegId: " + regId);
        // Builds the same command as the adapter's main-process path: result 0, type 1, channel
        // VIVO and the regId as the single argument. singletonList is immutable, so consumers
        // cannot add to it.
        GPushCommand cmd = new GPushCommand();
        cmd.setResultCode(0);
        cmd.setCommandArguments(Collections.singletonList(regId));
        cmd.setPushChannel(PushChannel.VIVO);
        cmd.setCommandType(1);
        PushCommandDispatcher.dispatch(context, cmd);
    }

    /**
     * 处理来自非主进程的 Vivo 通道的推送消息，并且统一分发
     *
     * @param context      Context
     * @param originalMsg OriginalPushMessage
     */
    public void handleNotificationClicked(Context context, OriginalPushMessage originalMsg) {
        if (originalMsg == null) {
            return;
        }
        if (!SystemUtil.isMainProcess(context)) {
            return;
        }
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        // The channel and messageType are set here because the sender does not stamp them before
        // parcelling, which keeps the dispatch identical to the main-process path.
        originalMsg.setPushChannel(PushChannel.VIVO);
        originalMsg.setMessageType(3);
        PushMessageDispatcher.dispatchMessage(context, originalMsg);
    }
}
