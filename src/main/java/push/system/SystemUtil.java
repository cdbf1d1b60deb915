/*
 * Groups Android system helpers used by the push dispatchers: explicit delivery of a broadcast to
 * one receiver in a given package, a main-process check, a notification-permission check and a
 * package-info lookup. Delivery asks PackageManager for receivers matching the intent's action
 * within the package and targets the first one found, so an intent reaches a single receiver or
 * none.
 */
package push.system;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to handle System classes behaviors.
 */

public final class SystemUtil {

    /**
     * Sends the broadcast to only the receiver in the specific package
     *
     * @param context 上下文
     * @param intent  Intent
     * @param packageName Package name
     */
    public static void sendToPackage(Context context, Intent intent, String packageName) {
        // Every guard returns silently, so a missing context, intent, package or action, or a
        // package with no matching receiver, sends nothing.
        if (context == null || intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // Retrieve the action of the Intent
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Retrieve BroadcastReceiver Class Name
        String className = resolveReceiver(context, action, packageName);
        if (TextUtils.isEmpty(className)) {
            return;
        }

        // Build the intent
        intent.setPackage(packageName);
        intent.setClassName(packageName, className);

        // Send the broadcast!
        context.sendBroadcast(intent);
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @param context 上下文
     * @return 若当前进程为 app 主进程，则返回 true，否则返回 false
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null) {
            Log.e("SystemUtil", "isMainProcess: RunningAppProcessInfo list is NULL");
            return false;
        }

        // The main process is the one whose name equals the package name; a secondary process
        // named like pkg:remote does not match and yields false.
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // The pid match picks this process's own entry out of the running list.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean areNotificationsEnabled2(Context context) {
        // From API 24 NotificationManager answers directly; below API 19 no check is made and the
        // method falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager localAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo localApplicationInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = localApplicationInfo.uid;
            try {
                // On API 19 to 23, checkOpNoThrow and OP_POST_NOTIFICATION are reached by
                // reflection; a mode of 0 means allowed and any other mode counts as blocked.
                Class<?> localClass = Class.forName(AppOpsManager.class.getName());
                Method checkOp = localClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field modeField = localClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to getInt is ignored.
                int value = modeField.getInt(Integer.class);
                return ((int) checkOp.invoke(localAppOpsManager, value, uid, pkg)) == 0;
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException
                    | RuntimeException | ClassNotFoundException e) {
                Log.w("SystemUtil", "isNotificationEnabled: ERROR!", e);
                // Any reflection failure is treated as notifications enabled, not disabled.
                return true;
            }
        }

        return true;
    }

    /**
     * Find all the broadcast receivers.
     *
     * @param context Context
     * @param action Action for the broadcast receiver
     * @param packageName 包名
     * @return BroadcastReceiver 列表
     */
    @NonNull
    public static List<String> queryReceivers(Context context, String action, String packageName) {
        List<String> receiverList = new ArrayList<>();

        if (context == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return receiverList;
        }

        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);
        // A null or empty result from queryBroadcastReceivers yields an empty list, so the method
        // never returns null.
        if (infos != null && infos.size() > 0) {
            for (ResolveInfo info : infos) {
                // Only the receiver's class name is kept, since the query was already limited to
                // packageName.
                receiverList.add(info.activityInfo.name);
            }
        }

        return receiverList;
    }

    public static String resolveReceiver(Context context, String action, String packageName) {
        List<String> infos = queryReceivers(context, action, packageName);
        // With several matching receivers only the first, in PackageManager's order, is used; no
        // match gives null.
        return !infos.isEmpty() ? infos.get(0) : null;
    }

    /**
     * Retrieves the current package information.
     *
     * @param context Application Context
     * @return 当前的包信息
     */
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo info = null;

        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is logged and null is returned, so callers must handle a null
            // PackageInfo.
            Log.w("SystemUtil", "Error getting package info.", e);
        }

        return info;
    }
}
