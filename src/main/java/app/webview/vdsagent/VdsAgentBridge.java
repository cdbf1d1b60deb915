package app.webview.vdsagent;

import android.view.View;

import java.lang.reflect.Method;

import app.push.log.GTouchLogger;

public class VdsAgentBridge {

    private static final String TAG = "VdsAgentMask";

    public static void trackWebView(View view, String url) {
        Class<?> vdsAgent;
        try {
            // 通过反射拿到VdsAgent类
            vdsAgent = Class.forName("com.growingio.android.sdk.autoburry.VdsAgent");
            // 通过反射拿到VdsAgent loadUrl方法
            Method loadUrl = vdsAgent.getMethod("loadUrl", View.class, String.class);
            loadUrl.invoke(null, view, url);
            GTouchLogger.debug(TAG, "Used VdsAgent track WebView");
        } catch (Exception e) {
            GTouchLogger.error(TAG, "VdsAgent Class Not Found");
        }
    }
}
