/*
 * Stand-in for the QQ open SDK's Tencent (QQ sign-in and share). The QQ app can't be had here, so
 * every share answers as the SDK does when QQ is not installed: the listener gets an error, and no
 * share or result is ever reported as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
    }

    /**
     * Hands a QQ activity result to the listener. QQ never opened here, so there is no result: it
     * returns false and tells the listener nothing.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
