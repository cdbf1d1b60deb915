/*
 * Handles callbacks from the HMS push SDK: each new token is stored in the shared PushTokenManager
 * and, when a user is logged in, also passed to a new PushTokenTask; a token error shows a toast
 * asking the user to restart the app.
 */
package com.galvatix.xiaozhuanmx;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.util.ToastUtils;
import com.shared.core.manager.PushTokenManager;
import app.prefs.UserPrefs;
import com.shared.core.task.PushTokenTask;

public class HuaWeiService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //华为PUSH回调
        PushTokenManager.getInstance().setToken(token);
        // The token is stored before this check, so a logged-out user still has it kept in
        // PushTokenManager.
        if (UserPrefs.getInstance().isLoggedIn()) {
            new PushTokenTask(MyApp.getContext(), token);
        }
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        ToastUtils.showToast("获取华为TOKEN失败，请重启APP尝试");
    }
}
