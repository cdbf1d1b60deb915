/*
 * Hooks through which BaseWebView reports page start, finish and errors, and asks about
 * interception and overrides. When either intercept method returns null, BaseWebView records a
 * failed load and reports error 995. shouldOverrideUrl is consulted only for URLs not consumed by
 * the internal scheme.
 */
package app.webview.callback;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class WebViewClientCallback {

    public abstract void onPageStarted(WebView view, String url);

    public abstract void onPageFinished(WebView view, String url);

    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    public abstract WebResourceResponse shouldInterceptUrl(WebView view, String url);

    public abstract WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    public abstract boolean shouldOverrideUrl(WebView view, String url);
}
