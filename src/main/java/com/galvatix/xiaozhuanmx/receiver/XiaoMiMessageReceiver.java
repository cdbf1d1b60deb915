/*
 * Handles Xiaomi push callbacks. An arriving notification is reported to AppInitializer. A clicked
 * notification opens SplashActivity with a mode chosen from the message text. Command results
 * record the returned registration ID, alias, account, topic or accept window in instance fields.
 * A successful register saves the ID through PushTokenPrefs and hands it to PushRegistrar, while a
 * failed register calls MiPushHelper.register once more, guarded by a static flag. The separate
 * register-result callback forwards the current ID to OfflinePushHelper.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.SplashActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.common.AppInitializer;
import app.net.handler.PushRegistrar;
import app.prefs.PushTokenPrefs;
import app.share.dialog.OfflinePushHelper;
import app.vendor.push.helper.MiPushHelper;

/**
 * 小米推送的消息接收器，处理透传消息、通知栏消息和命令结果的回调。
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * Each of these holds the first command argument of the last successful matching command
     * result on this instance (mStartTime and mEndTime hold the first two). They stay null until
     * such a result arrives.
     */
    public String mRegId;
    public String mTopic;
    public String mAlias;
    public String mAccount;
    public String mStartTime;
    public String mEndTime;

    public static final String TAG = "XiaoMiMessageReceiver";

    /**
     * Static, so a single retry flag is shared by every receiver instance in the process rather
     * than each instance keeping its own.
     */
    private static boolean sRegisterRetried;

    /**
     * 接收服务器发送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
    }


    /**
     * 通知栏消息到达客户端时触发
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String log = "onNotificationMessageArrived is called. " + message.toString();

        // Every arriving notification is reported, whatever its content.
        AppInitializer.onPushMessage();
    }

    /**
     * 用户点击通知栏消息时触发，按消息内容打开对应页面
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String log = "onNotificationMessageClicked is called. " + message.toString();
        // The keyword is searched in the whole toString() text, so it can match in any field. The
        // checks run in order, so a message containing both keywords opens mode 1, and one
        // containing only 新订单 opens mode 2.
        if (message.toString().contains("委托")) {
            SplashActivity.startSplash(context, 1);

        } else if (message.toString().contains("新订单")) {
            SplashActivity.startSplash(context, 2);

        } else {
            // With neither keyword the splash screen opens with no mode. FLAG_ACTIVITY_NEW_TASK is
            // required because a receiver's context is not an Activity, and Android refuses to
            // start an activity from such a context without it.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    /**
     * 用来接收客户端向服务器发送命令后的响应结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String log = "onCommandResult is called. " + message.toString();

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Both lookups guard against a null or short argument list, so a result with no arguments
        // yields null instead of throwing. cmdArg2 is only read by accept-time.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String resultText;
        if ("register".equals(command)) {
            // A result code of 0 counts as success in every branch below.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                sRegisterRetried = false;
                // The ID is stored and then read back. Only a non-empty stored value is sent to
                // PushRegistrar; otherwise registration is started again.
                PushTokenPrefs.getInstance().setXiaomiToken(mRegId);
                if (!PushTokenPrefs.getInstance().getXiaomiToken().isEmpty()){
                    new PushRegistrar(context, mRegId);
                } else{
                    MiPushHelper.register(MyApp.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                }
                resultText = context.getString(R.string.register_success);
            } else {
                // A failed register result calls register again only once until a register
                // succeeds.
                resultText = context.getString(R.string.register_fail);
                if (!sRegisterRetried) {
                    sRegisterRetried = true;
                    MiPushHelper.register(MyApp.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                }
            }
        } else if ("set-alias".equals(command)) {
            // This and the following branches share one pattern: on success, cmdArg1 goes into the
            // matching field and is formatted into a success string; on failure, getReason() is
            // formatted into a failure string.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                resultText = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                resultText = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                resultText = context.getString(R.string.set_account_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                resultText = context.getString(R.string.unset_account_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                resultText = context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                resultText = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                resultText = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, the start and end of the window, and both are
                // stored and formatted.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                resultText = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                resultText = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Any other command only takes the reason text.
            resultText = message.getReason();
        }

    }

    /**
     * 用来接收客户端向服务器发送注册命令后的响应结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log  = "onReceiveRegisterResult is called. " + message.toString();

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String resultLog = "cmd: " + command
                + " | arg: " + cmdArg1
                + " | result: " + message.getResultCode()
                + " | reason: " + message.getReason();

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On a failed or non-register result, mRegId keeps whatever this instance already
                // held.
                mRegId = cmdArg1;
            }
        }
        String regIdLog = "regId: " + mRegId;

        // This runs for every result. On failure, OfflinePushHelper therefore receives this
        // instance's earlier mRegId, which is null if no register has succeeded on it.
        OfflinePushHelper.getInstance().setToken(mRegId);

    }


    /**
     * SDK 需要的某些权限没有被授予
     *
     * @param context
     * @param permissions 需要的权限列表
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        String log = "onRequirePermissions is called. need permission" + arrayToString(permissions);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // hh is the 12-hour clock and the pattern has no AM/PM marker, so 15:05:09 and 03:05:09
        // both format as 03:05:09. A new formatter per call means no SimpleDateFormat instance is
        // shared between threads.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    public String arrayToString(String[] args) {
        // A leading space is written, then each element followed by one space, so {"a", "b"} gives
        // " a b " and an empty array gives " ". A null array throws NullPointerException at
        // args.length.
        int i = 0, length = args.length;
        String result = " ";
        while (i < length) {
            result += args[i] + " ";
            i++;
        }
        return result;
    }

}
