/*
 * Handles the Meizu push SDK callbacks. Arrival notifies AppInitializer, and a tap opens
 * SplashActivity with a target chosen from the message text. Registration stores the push id and
 * hands it to the app's push registration and to the offline push helper. The unsubscribe, switch,
 * tag and alias callbacks do nothing.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.SplashActivity;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import app.common.AppInitializer;
import app.share.dialog.OfflinePushHelper;
import app.prefs.PushTokenPrefs;
import app.net.handler.PushRegistrar;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    //通知栏消息送达
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        AppInitializer.onPushArrived();
    }

    //通知栏消息点击
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Matching runs on the message's toString, in order: text containing 委托 opens target 1,
        // otherwise 新订单 opens target 2. A message holding both words goes to 1.
        if(mzPushMessage.toString().contains("委托")) {
            SplashActivity.startSplash(context, 1);
        } else if(mzPushMessage.toString().contains("新订单")){
            SplashActivity.startSplash(context, 2);
        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        String token = registerStatus.getPushId();
        PushTokenPrefs.getInstance().setMeizu(token);

        new PushRegistrar(context, token);
        OfflinePushHelper.getInstance().setToken(token);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
