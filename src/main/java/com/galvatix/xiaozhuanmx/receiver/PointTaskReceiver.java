/*
 * Triggers a reload of the point task list. A type 100 broadcast on this action makes the receiver
 * call refreshTasks on the activity it was built with.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.PointTaskActivity;

public class PointTaskReceiver extends BroadcastReceiver {
    public PointTaskActivity activity;

    public PointTaskReceiver(PointTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            activity.refreshTasks();
        }
    }

    public static void sendPointTaskBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.galvatix.xiaozhuanmx.receiver.PointTaskReceiver");
        // Type 100 is the only value onReceive handles; other values are ignored.
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }

}
