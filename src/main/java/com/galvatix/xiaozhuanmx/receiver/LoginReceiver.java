/*
 * Passes a stored open id to the login screen. A type 100 broadcast makes the receiver call
 * wechatLogin on its activity with the open id from UserPrefs.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.login.LoginActivity;

import app.prefs.UserPrefs;

public class LoginReceiver extends BroadcastReceiver {

    public LoginActivity activity;

    public LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            // The open id comes from prefs, not the intent, so it must be saved before the
            // broadcast is sent.
            activity.wechatLogin(UserPrefs.getInstance().getWxOpenId());
        }
    }

    public static void sendWechatLoginBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaozhuan.login.wechat");
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }
}
