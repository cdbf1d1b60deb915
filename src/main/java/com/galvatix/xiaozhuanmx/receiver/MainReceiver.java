/*
 * Routes main-screen signals by the integer type extra. Type 100 opens a dialog offering to
 * restart the process, 200 toasts that a bug was fixed, and 300 refreshes the badges on
 * MainActivity.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.taobao.sophix.SophixManager;

import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class MainReceiver extends BroadcastReceiver {

    public MainActivity activity;

    public MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            showUpdateDialog();
        }
        // The checks are separate ifs, but one intent carries one type, so at most one branch
        // runs.
        if (type == 200) {
            ToastUtils.showToast("已自动修复bug");
        }
        if(type == 300) {
            activity.refreshBadges();
        }
    }

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.galvatix.xiaozhuanmx.receiver.MainReceiver");
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }

    public final void showUpdateDialog() {
        DialogHelper.getInstance().showTwoButtonDialog(activity, "更新提醒", "由于出现紧急bug，本软件已自动更新修复，是否立即重启使程序生效？", "取消", "重启", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Only the confirm button has an action here, and it ends the process through
                // SophixManager. Cancel leaves the app running.
                SophixManager.getInstance().killProcessSafely();
            }
        });
    }

    public static void sendRestartBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.galvatix.xiaozhuanmx.receiver.MainReceiver");
        // Type 300 makes onReceive call activity.refreshBadges().
        intent.putExtra("type", 300);
        context.sendBroadcast(intent);
    }
}
