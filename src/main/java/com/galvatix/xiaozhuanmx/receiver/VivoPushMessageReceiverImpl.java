/*
 * Handles vivo push SDK callbacks. A tapped notification opens SplashActivity with a target chosen
 * from the message text. A new registration id is saved, and it is registered with the app's push
 * registration on vivo devices only.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.SplashActivity;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.common.DeviceRomChecker;
import app.prefs.PushTokenPrefs;
import app.net.handler.PushRegistrar;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Matching runs on the message's toString, with 委托 tested before 新订单, so text holding both
        // words opens target 1.
        if(upsNotificationMessage.toString().contains("委托")) {
            SplashActivity.startSplash(context, 1);
        } else if(upsNotificationMessage.toString().contains("新订单")){
            SplashActivity.startSplash(context, 2);
        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (regId != null) {
            PushTokenPrefs.getInstance().setVivoToken(regId);
            // An empty id is still saved but not registered, and the vivo ROM check skips
            // registration on other devices.
            if(!PushTokenPrefs.getInstance().getVivoToken().isEmpty() && DeviceRomChecker.isVivo())
                new PushRegistrar(context, regId);
        }
    }
}
