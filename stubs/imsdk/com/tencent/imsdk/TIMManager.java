/*
 * Stand-in for the Tencent IM SDK's legacy TIMManager: holds the user config and the offline push
 * settings the app hands it. Messaging goes through V2TIMManager.
 */
package com.tencent.imsdk;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private TIMUserConfig userConfig;
    private TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings offlinePushSettings) {
        this.offlinePushSettings = offlinePushSettings;
    }
}
