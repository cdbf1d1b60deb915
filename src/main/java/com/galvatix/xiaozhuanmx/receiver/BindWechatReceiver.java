/*
 * Hands a stored open id to the bind screen. On a type 100 broadcast, the receiver reads the open
 * id saved in UserPrefs and passes it to loginWithOpenId.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.BindWechatActivity;

import app.prefs.UserPrefs;

public class BindWechatReceiver extends BroadcastReceiver {

    public BindWechatActivity activity;

    public BindWechatReceiver(BindWechatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            // The id is read from prefs rather than the intent, so it must be saved before
            // sendBindBroadcast is called.
            String openId = UserPrefs.getInstance().getWxOpenId();
            activity.loginWithOpenId(openId);
        }
    }

    public static void sendBindBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaozhuan.login.BindWechatReceiver");
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }
}
