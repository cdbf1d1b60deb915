/*
 * Receives vivo push callbacks for notification clicks and registration ids. In the main process
 * it turns them into GPush messages or commands and dispatches them, provided FeatureFlags is
 * enabled. In any other process it parses the data and broadcasts it, limited to this app's
 * package, under COMPATIBLE_ACTION. CompatibleReceiver then re-checks the flag in the main
 * process. On every path the original callback is then forwarded once to the app's other vivo
 * receivers, which are found by a manifest query and created by reflection.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.push.log.GTouchLogger;
import app.tracking.flags.FeatureFlags;
import push.dispatch.PushCommandDispatcher;
import push.dispatch.PushMessageDispatcher;
import push.system.SystemUtil;

/**
 * vivo 推送回调接收器：主进程内直接分发，非主进程通过广播交给 {@link CompatibleReceiver}，
 * 并把回调转发给本应用中其他的 vivo 推送接收器。
 */
public class VivoPushAdapterReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "VivoPushAdapterReceiver";
    /**
     * The action that vivo receivers register for. It is used only to find the other receivers to
     * forward to.
     */
    public static final String VIVO_RECEIVE_ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String RECEIVER_TYPE = "type";
    public static final String ON_NOTIFICATION_MESSAGE_CLICKED = "onNotificationMessageClicked";
    public static final String ON_RECEIVE_REG_ID = "onReceiveRegId";
    public static final String ORIGINAL_PUSH_MESSAGE = "OriginalPushMessage";
    public static final String REG_ID = "RegId";
    /**
     * The action that CompatibleReceiver listens for. It is paired with setPackage so that only
     * this app receives the relay.
     */
    public static final String COMPATIBLE_ACTION = "com.growingio.android.sdk.gpush.vivo.RECEIVE";
    /**
     * Caches the other receivers of this instance, keyed by class name, so that each one is
     * created at most once per instance.
     */
    public HashMap<String, BasePushMessageReceiver> mOtherReceivers = new HashMap<>();


    /**
     * 扫描本应用中监听 vivo 推送 action 的其他 BasePushMessageReceiver 并实例化
     */
    private void findOtherReceivers(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        List<String> receiverClasses = SystemUtil.queryReceivers(context, VIVO_RECEIVE_ACTION, context.getPackageName());
        for (String receiver : receiverClasses) {
            // Skips this class, so that forwarding does not loop back into itself.
            if (VivoPushAdapterReceiver.class.getName().equals(receiver)) {
                continue;
            }
            if (mOtherReceivers.get(receiver) != null) {
                continue;
            }

            Class<?> tClass = Class.forName(receiver);
            // Only subclasses of BasePushMessageReceiver are instantiated, through their
            // no-argument constructor. Other classes are not cached, so they are checked again on
            // every forward.
            if (BasePushMessageReceiver.class.isAssignableFrom(tClass)) {
                String text = "Find other vivo push receiver: " + receiver;
                GTouchLogger.error(TAG, text);
                mOtherReceivers.put(receiver, (BasePushMessageReceiver) tClass.newInstance());
            }
        }
    }

    /**
     * 将回调转发给其他 vivo 推送接收器
     *
     * @param context Context
     * @param type    String
     * @param params  Object...
     */
    private void forwardMessage(Context context, String type, Object... params) {
        Map<String, BasePushMessageReceiver> receivers = mOtherReceivers;
        try {
            // Looks up receivers again on each forward, so new ones are added to the cache. Any
            // reflection failure logs and stops forwarding for this call, including to receivers
            // cached earlier. Receivers added before the failure stay in the cache.
            findOtherReceivers(context);
        } catch (Exception e) {
            GTouchLogger.warnException(TAG, e);
            return;
        }

        Collection<BasePushMessageReceiver> values = receivers.values();
        for (BasePushMessageReceiver baseReceiver : values) {
            // params[0] is cast according to type, so callers must pass a UPSNotificationMessage
            // for clicks and a String for registration ids.
            switch (type) {
                case ON_NOTIFICATION_MESSAGE_CLICKED:
                    baseReceiver.onNotificationMessageClicked(context, (UPSNotificationMessage) params[0]);
                    break;
                case ON_RECEIVE_REG_ID:
                    baseReceiver.onReceiveRegId(context, (String) params[0]);
                    break;
            }
        }
    }

    /**
     * 处理 vivo 通道的 OnNotificationMessageClicked 消息分发
     *
     * @param context                Context
     * @param upsNotificationMessage UPSNotificationMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // In the main process with the flag off, nothing is dispatched, but the callback is still
        // forwarded at the end of the method.
        if (SystemUtil.isMainProcess(context)) {
            if (FeatureFlags.isEnabled()) {
                String text = "onNotificationMessageClicked: " + upsNotificationMessage.toString();
                GTouchLogger.debug(TAG, text);
                String content = upsNotificationMessage.getSkipContent();
                // With empty skip content or content that cannot be parsed, the method forwards
                // and returns right away, so forwardMessage still runs exactly once.
                if (TextUtils.isEmpty(content)) {
                    GTouchLogger.error(TAG, "onNotificationMessageClicked: upsNotificationMessage Content is NULL!");
                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }
                OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(content);
                if (originalPushMessage == null) {
                    GTouchLogger.error(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");
                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }
                originalPushMessage.setPushChannel(PushChannel.VIVO);
                // The same channel and messageType that CompatibleReceiver applies, so both paths
                // dispatch equal messages.
                originalPushMessage.setMessageType(3);
                PushMessageDispatcher.dispatchMessage(context, originalPushMessage);
            }
        } else {
            // This branch does no flag check. The flag is checked by CompatibleReceiver once the
            // broadcast reaches the main process.
            String text = "onNotificationMessageClicked: " + upsNotificationMessage.toString();
            String content = upsNotificationMessage.getSkipContent();
            if (TextUtils.isEmpty(content)) {
                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }
            OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(content);
            if (originalPushMessage == null) {
                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }
            Intent intent = new Intent(COMPATIBLE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_NOTIFICATION_MESSAGE_CLICKED);
            // The message travels as a Parcelable, so its collectedData is dropped on the way.
            intent.putExtra(ORIGINAL_PUSH_MESSAGE, originalPushMessage);
            context.sendBroadcast(intent);
        }
        // Reached after a dispatch, after a broadcast, or when the flag is off. In each case the
        // other receivers see the click.
        forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String content = "onReceiveRegId: " + regId;
        if (SystemUtil.isMainProcess(context)) {
            if (FeatureFlags.isEnabled()) {
                GTouchLogger.debug(TAG, "onReceiveRegId: " + regId);
                GPushCommand cmd = new GPushCommand();
                cmd.setResultCode(0);
                cmd.setCommandArguments(Collections.singletonList(regId));
                cmd.setPushChannel(PushChannel.VIVO);
                cmd.setCommandType(1);
                PushCommandDispatcher.dispatch(context, cmd);
            }
        } else {
            // The regId is broadcast without a null check. CompatibleReceiver drops a null regId
            // before building the command.
            Intent intent = new Intent(COMPATIBLE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_RECEIVE_REG_ID);
            intent.putExtra(REG_ID, regId);
            context.sendBroadcast(intent);
        }
        // Forwarding happens whatever the process or flag state, so the other receivers get every
        // registration id.
        forwardMessage(context, ON_RECEIVE_REG_ID, regId);
    }
}
