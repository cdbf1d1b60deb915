package com.appbase.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a needed permission was refused and offers the app's settings page.
 */
public class PermissionHelper {

    public Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * "去设置" opens the app's system settings; "退出" closes the activity. Either way the
     * activity finishes, since it cannot go on without the permission.
     */
    public void showPermissionDeniedDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("应用缺少必要的权限，请在设置中开启后重试")
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    activity.finish();
                })
                .setNegativeButton("退出", (dialog, which) -> activity.finish())
                .show();
    }
}
