/*
 * Stand-in for the Tencent IM SDK's legacy TIMOfflinePushSettings: whether offline push is wanted.
 */
package com.tencent.imsdk;

public class TIMOfflinePushSettings {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
