package app.vendor.push.helper;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the app with MiPush. The result comes back to XiaoMiMessageReceiver.onCommandResult.
 */
public class MiPushHelper {

    public static void register(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }
}
