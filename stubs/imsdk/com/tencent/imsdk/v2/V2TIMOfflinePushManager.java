/*
 * Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager. The stand-in server has no vendor push
 * channel, so offline push can't be switched on: the callback gets an error.
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    public static final int ERR_NO_OFFLINE_PUSH = -3;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        V2TIMManager.main(() -> {
            if (callback != null) callback.onError(ERR_NO_OFFLINE_PUSH, "offline push is not available");
        });
    }
}
