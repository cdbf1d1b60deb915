/*
 * Extends the HeyTap data-message service so that each incoming data message is handled by the
 * superclass first and then reported to AppInitializer.
 */
package com.galvatix.xiaozhuanmx.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

import app.common.AppInitializer;

public class DataMessageCallbackService extends com.heytap.msp.push.service.DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        AppInitializer.onPushMessage();


    }

}
