/*
 * Stand-in for MiPush's NetworkStatusReceiver, which tells the MiPush service of network changes.
 * There is no MiPush service here, so a change has nothing to reach.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
