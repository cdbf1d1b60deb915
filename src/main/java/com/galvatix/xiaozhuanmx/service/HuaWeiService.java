/*
 * Handles HMS push callbacks. Each received message is reported to AppInitializer. A new token is
 * always saved in PushTokenPrefs but is sent through PushRegistrar only when UserPrefs reports a
 * logged-in user. A token error shows a toast asking for a restart.
 */
package com.galvatix.xiaozhuanmx.service;

import com.galvatix.xiaozhuanmx.application.MyApp;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.common.AppInitializer;
import app.util.ToastUtils;
import app.net.handler.PushRegistrar;
import app.prefs.PushTokenPrefs;
import app.prefs.UserPrefs;

public class HuaWeiService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        AppInitializer.onPushMessage();

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //保存华为token，登录后才去做上传
        PushTokenPrefs.getInstance().setHuaweiToken(token);
        if(UserPrefs.getInstance().isLoggedIn()){
            new PushRegistrar(MyApp.getContext(), token);
        }
    }


    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        ToastUtils.showToast("获取华为TOKEN失败，请重启APP尝试");
    }
}
