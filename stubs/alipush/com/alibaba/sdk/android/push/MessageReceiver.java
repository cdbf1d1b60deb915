/*
 * Stand-in for Aliyun push's MessageReceiver. There is no Aliyun push channel here; whoever delivers
 * a push (a test, adb) sends this receiver an intent, and onReceive routes it to the callback that
 * EXTRA_EVENT names, with the title, summary, extras and other fields from the intent's extras
 * (a CPushMessage in EXTRA_MESSAGE for EVENT_MESSAGE).
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes an intent by its event extra to one abstract callback; a missing or unknown event, or a
 * message event without a message, calls none. The extraMap extra is read as a map for
 * notification and in-app events (empty when it is not one) and as a string for opened and
 * no-action events, which get null when it was sent as a map.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    /** A HashMap for EVENT_NOTIFICATION and EVENT_RECEIVED_IN_APP, else a JSON string. */
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    public static final String EVENT_NOTIFICATION = "notification";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_OPENED = "opened";
    public static final String EVENT_CLICKED_WITH_NO_ACTION = "clickedWithNoAction";
    public static final String EVENT_RECEIVED_IN_APP = "receivedInApp";
    public static final String EVENT_REMOVED = "removed";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        Object extras = intent.getSerializableExtra(EXTRA_EXTRA_MAP);
        Map<String, String> extraMap = extras instanceof Map ? (Map<String, String>) extras : new HashMap<>();
        String extraJson = intent.getStringExtra(EXTRA_EXTRA_MAP);
        switch (event) {
            case EVENT_NOTIFICATION:
                onNotification(context, title, summary, extraMap);
                break;
            case EVENT_MESSAGE:
                CPushMessage message = (CPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
                if (message != null) onMessage(context, message);
                break;
            case EVENT_OPENED:
                onNotificationOpened(context, title, summary, extraJson);
                break;
            case EVENT_CLICKED_WITH_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, extraJson);
                break;
            case EVENT_RECEIVED_IN_APP:
                onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case EVENT_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                     int openType, String openActivity, String openUrl);

    public abstract void onNotificationRemoved(Context context, String messageId);
}
