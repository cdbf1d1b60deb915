/*
 * Refreshes the settings profile. A type 100 broadcast sent by sendSettingBroadcast makes the
 * receiver call refreshProfile on its SettingActivity.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.SettingActivity;

public class SettingReceiver extends BroadcastReceiver {
    public SettingActivity activity;

    public SettingReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as 0 and is ignored.
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            activity.refreshProfile();
        }
    }

    public static void sendSettingBroadcast(Context context) {
        Intent intent = new Intent();
        // Only a receiver registered for this exact action string sees the broadcast.
        intent.setAction("com.xiaozhuan.SettingReceiver");
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }
}
