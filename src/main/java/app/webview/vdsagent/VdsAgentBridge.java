/*
 * Calls the static loadUrl(View, String) of a class found by name at runtime, so tracking works
 * only when that class is present. The reflection lookup and call happen on every invocation, with
 * no caching.
 */
package app.webview.vdsagent;

import android.view.View;

import java.lang.reflect.Method;

import android.util.Log;

public class VdsAgentBridge {

    private static final String TAG = "VdsAgentMask";

    public static void trackWebView(View view, String url) {
        Class<?> vdsAgent;
        try {
            // 通过反射拿到VdsAgent类
            vdsAgent = Class.forName("com.growingio.android.sdk.autoburry.VdsAgent");
            // 通过反射拿到VdsAgent loadUrl方法
            Method loadUrl = vdsAgent.getMethod("loadUrl", View.class, String.class);
            // A null receiver is passed because the method is invoked as static.
            loadUrl.invoke(null, view, url);
            Log.d(TAG, "Used VdsAgent track WebView");
        } catch (Exception e) {
            // Any failure logs this same message, including a missing method or an exception
            // thrown inside loadUrl.
            Log.e(TAG, "VdsAgent Class Not Found");
        }
    }
}
