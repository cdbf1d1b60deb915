/*
 * Restarts the JPush PushService whenever any broadcast reaches this receiver, logging the entry
 * first; the intent's action and extras are not checked.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;

import app.common.XzLogger;

public class LiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XzLogger.log("LiveReceiver", "我进来了");
        context.startService(new Intent(context, PushService.class));
    }
}
