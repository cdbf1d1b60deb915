/*
 * Handles callbacks of the Alibaba push SDK, and only a tap on a notification that carries no
 * action leads anywhere, opening the splash screen. Which launch is used depends on keywords found
 * in the notification summary.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.galvatix.xiaozhuanmx.activity.SplashActivity;

import java.util.Map;

public class AliMessageReceiver extends MessageReceiver {

    public static final String REC_TAG = "receiver";

    @Override public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // 通知的回调方法
        String log = "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap;
    }

    @Override public void onMessage(Context context, CPushMessage cPushMessage) {
        //推送消息的回调方法
        String log = "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage
                .getContent();
    }

    @Override public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        //通知点击的回调方法
        String log = "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap;
    }

    /**
     * 无跳转
     */
    @Override public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        //通知点击的回调方法
        String log = "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap;
        // Keywords are tested in order and the first match wins, so a summary holding both "委托"
        // and "新订单" launches with 1; a null summary throws here.
        if (summary.contains("委托")) {
            SplashActivity.launchSplash(context, 1);
        } else if (summary.contains("新订单")) {
            SplashActivity.launchSplash(context, 2);
        } else {
            // With no keyword the splash screen opens without a code; FLAG_ACTIVITY_NEW_TASK is
            // set because starting an activity from a receiver's context requires a new task.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType,
                                                      String openActivity, String openUrl) {
        //处理推送通知
        String log = "onNotificationReceivedInApp, title: " + title + ", summary: "
                + summary
                + ", extraMap:"
                + extraMap
                + ", openType:"
                + openType
                + ", openActivity:"
                + openActivity
                + ", openUrl:"
                + openUrl;
    }

    @Override public void onNotificationRemoved(Context context, String messageId) {
    }
}
