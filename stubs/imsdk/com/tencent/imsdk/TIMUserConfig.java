/*
 * Stand-in for the Tencent IM SDK's legacy TIMUserConfig: the read-report settings of a login.
 */
package com.tencent.imsdk;

public class TIMUserConfig {

    private boolean autoReportDisabled;
    private boolean readReceiptEnabled;

    public TIMUserConfig disableAutoReport(boolean disabled) {
        this.autoReportDisabled = disabled;
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enabled) {
        this.readReceiptEnabled = enabled;
        return this;
    }
}
