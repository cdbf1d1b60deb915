/*
 * Lists the push vendor channels, each pairing a display name with the names of its app id, app
 * key and app secret entries. toString returns the display name, so logging and string
 * concatenation show it instead of the constant name.
 */
package com.growingio.android.sdk.gpush.core;

/**
 * 推送渠道枚举
 */
public enum PushChannel {

    /**
     * An empty string means the channel has no such entry. Huawei has only an app id name, and
     * only Oppo has a secret name.
     */
    XIAOMI("Xiaomi", "GPUSH_XIAOMI_APP_ID", "GPUSH_XIAOMI_APP_KEY", ""),
    HUAWEI("Huawei", "GPUSH_HUAWEI_APP_ID", "", ""),
    MEIZU("Meizu", "GPUSH_MEIZU_APP_ID", "GPUSH_MEIZU_APP_KEY", ""),
    OPPO("Oppo", "GPUSH_OPPO_APP_ID", "GPUSH_OPPO_APP_KEY", "GPUSH_OPPO_APP_SECRET"),
    VIVO("Vivo", "GPUSH_VIVO_APP_ID", "GPUSH_VIVO_APP_KEY", ""),
    ;

    private final String mChannelName;
    private final String mAppIdName;
    private final String mAppKeyName;
    private final String mAppSecretName;

    PushChannel(String name, String appIdName, String appKeyName, String appSecretName) {
        mChannelName = name;
        mAppIdName = appIdName;
        mAppKeyName = appKeyName;
        mAppSecretName = appSecretName;
    }

    public String getAppIdName() {
        return mAppIdName;
    }

    public String getAppKeyName() {
        return mAppKeyName;
    }

    public String getAppSecretName() {
        return mAppSecretName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public String toString() {
        return getChannelName();
    }

}
