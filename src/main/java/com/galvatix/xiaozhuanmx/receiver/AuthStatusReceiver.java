/*
 * Lets a screen trigger a reload of the auth status page. A type 100 broadcast makes the receiver
 * toast a success message and call loadAuthStatus on the activity it was built with.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;

import app.util.ToastUtils;

public class AuthStatusReceiver extends BroadcastReceiver {

    public AuthStatusActivity activity;

    public AuthStatusReceiver(AuthStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            ToastUtils.showToast("提交成功");
            activity.loadAuthStatus();
        }
    }

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaozhuan.auth.Refresh");
        // Type 100 is the only value onReceive acts on.
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }
}
