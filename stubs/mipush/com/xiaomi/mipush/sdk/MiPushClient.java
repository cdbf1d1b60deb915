/*
 * Stand-in for MiPush's MiPushClient. There is no MiPush service on this device, so a registration
 * is never answered: no register result and no token reach the app's receiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
