/*
 * Extends the HeyTap compatible data-message service so that each data message, after the
 * superclass handles it, is also reported to AppInitializer.
 */
package com.galvatix.xiaozhuanmx.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

import app.common.AppInitializer;

public class CompatibleDataMessageCallbackService extends com.heytap.msp.push.service.CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        AppInitializer.onPushMessage();

    }

}
