/*
 * WebView that enables JavaScript, registers InjectedJsObject and routes page events to two
 * optional callbacks. loadUrl resets the per-load flags and reports onPageStarted to the
 * WebViewClientCallback. The installed client then injects the bridge script on the first
 * onPageFinished of that load, and forwards the finish only when no error was recorded. URLs of
 * the growing.internal scheme are handled first and passed to the JsEventCallback; other
 * overrides, intercepts and errors go to the WebViewClientCallback. Favicon requests are answered
 * with an empty response and never count as failures.
 */
package app.mobile.android.sdk.gtouch.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.push.log.GTouchLogger;
import app.webview.callback.JsEventCallback;
import app.webview.callback.WebViewClientCallback;

public class BaseWebView extends WebView {

    public JsEventCallback jsEventCallback;
    public WebViewClientCallback wrapWebViewClient;
    /**
     * Set by an NPE in loadUrl, by a non-favicon error or by an intercept with no wrapper
     * response. While true, onPageFinished is not forwarded to the wrapper.
     */
    public volatile boolean loadFailed = false;
    /**
     * Despite its name, this marks that onPageFinished was already handled for the current load.
     * It makes script injection and the finish callback happen at most once per loadUrl.
     */
    public volatile boolean receivedError = false;

    public BaseWebView(Context context) {
        super(context);
        // initSettings is final, so a subclass cannot override it while this constructor is
        // running.
        initSettings();
    }

    @Override
    public void loadUrl(String url) {
        // Both flags are reset before loading so that the coming onPageFinished is handled once
        // for this URL.
        receivedError = false;
        loadFailed = false;
        if (wrapWebViewClient != null) {
            wrapWebViewClient.onPageStarted(this, url);
        }
        try {
            super.loadUrl(url);
        } catch (NullPointerException err) {
            // An NPE thrown by the platform during loadUrl is turned into an error callback with
            // code -1 rather than propagating.
            loadFailed = true;
            if (wrapWebViewClient != null) {
                wrapWebViewClient.onReceivedError(this, -1, "NPE in loadUrl(like BBK H9)", url);
            }
        }
    }

    // 设置JS回调处理
    public void setJsEventCallback(JsEventCallback jsEventCallback) {
        this.jsEventCallback = jsEventCallback;
    }

    public void setWrapWebViewClient(WebViewClientCallback webViewClient) {
        this.wrapWebViewClient = webViewClient;
    }

    /**
     * Intended to be called once from the constructor. Calling it again would register the JS
     * object and the client anew.
     */
    public final void initSettings() {
        WebSettings settings = this.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        addJavascriptInterface(new InjectedJsObject(), InjectedJsObject.getInterfaceName());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finish after a loadUrl injects the script. Later finish events for the
                // same load skip straight to the superclass call.
                if (!receivedError) {
                    receivedError = true;
                    injectBridgeScript();
                    if (!loadFailed && wrapWebViewClient != null)
                        wrapWebViewClient.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                GTouchLogger.error("BaseWebView", "onReceivedError: errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Favicon failures are ignored so that a missing icon does not mark the page as
                // failed.
                if (!BaseWebView.this.isFaviconUrl(failingUrl)) {
                    loadFailed = true;
                    if (BaseWebView.this.wrapWebViewClient != null)
                        BaseWebView.this.wrapWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The order is the internal scheme first, then the wrapper, then the default. A
                // handled internal URL never reaches the wrapper.
                return BaseWebView.this.handleInternalUrl(url) || (wrapWebViewClient != null && wrapWebViewClient.shouldOverrideUrl(view, url)) || super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return BaseWebView.this.handleInternalUrl(url) || (wrapWebViewClient != null && wrapWebViewClient.shouldOverrideUrl(view, url)) || super.shouldOverrideUrlLoading(view, request);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                GTouchLogger.error("BaseWebView", "onReceivedError: errorCode = " + error.getErrorCode() + ", description = " + error.getDescription() + ", failingUrl = " + request.getUrl().toString());
                super.onReceivedError(view, request, error);
                // This API 23 variant counts only main-frame errors. The older overload above has
                // no frame information, so any non-favicon error counts there.
                if (!BaseWebView.this.isFaviconUrl(request.getUrl().toString()) && request.isForMainFrame()) {
                    loadFailed = true;
                    if (BaseWebView.this.wrapWebViewClient != null)
                        BaseWebView.this.wrapWebViewClient.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @RequiresApi(api = 21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (BaseWebView.this.isFaviconUrl(request.getUrl().toString())) {
                    try {
                        GTouchLogger.error("BaseWebView", "should not load favicon.ico");
                        // The empty image/png response stops the favicon request. If building it
                        // throws, the exception is logged and null is returned, so the WebView
                        // loads the favicon itself.
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        GTouchLogger.warnException("BaseWebView", e);
                    }
                } else if (wrapWebViewClient != null) {
                    WebResourceResponse response = wrapWebViewClient.shouldInterceptRequest(view, request);
                    if (response != null)
                        return response;
                    // A wrapper that returns null is treated as a failed load, reported with code
                    // 995. Null is then returned, so the WebView still performs the request
                    // itself.
                    loadFailed = true;
                    wrapWebViewClient.onReceivedError(view, 995, "Html load ERROR", request.getUrl().toString());
                } else {
                    // Without a wrapper, requests load normally and no failure is recorded.
                    return super.shouldInterceptRequest(view, request);
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (BaseWebView.this.isFaviconUrl(url)) {
                    try {
                        GTouchLogger.error("BaseWebView", "should not load favicon.ico");
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        GTouchLogger.warnException("BaseWebView", e);
                    }
                } else if (wrapWebViewClient != null) {
                    WebResourceResponse response = wrapWebViewClient.shouldInterceptUrl(view, url);
                    if (response != null)
                        return response;
                    loadFailed = true;
                    wrapWebViewClient.onReceivedError(view, 995, "Html load ERROR", url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }
        });
    }

    public final boolean isFaviconUrl(String url) {
        // The comparison is case-insensitive, so ".../FAVICON.ICO" matches but
        // ".../favicon.ico?v=2" does not.
        return url.toLowerCase().endsWith("/favicon.ico");
    }

    public final String extractOpenUrl(String url) {
        int from = "growing.internal://open-url?url=".length();
        return url.substring(from);
    }

    /**
     * Handles URLs of the internal URL scheme
     *
     * @param internalUrl the internal scheme URL, for example an open-url request
     * @return true if the URL belongs to the internal scheme and is handled here
     */
    public final boolean handleInternalUrl(String internalUrl) {
        // When no JsEventCallback is set, this returns false for every URL, so internal URLs fall
        // through to the wrapper and the default handling.
        if (this.jsEventCallback != null && !TextUtils.isEmpty(internalUrl)) {
            if ("growing.internal://close-web-view".equals(internalUrl)) {
                this.jsEventCallback.onCloseWindow();
                return true;
            }
            if ("growing.internal://gtouch-error".equals(internalUrl)) {
                // Consumed without any callback.
                return true;
            }
            if (internalUrl.startsWith("growing.internal://open-url?url=")) {
                String openUrl = this.extractOpenUrl(internalUrl);
                this.jsEventCallback.onOpenUrl(openUrl);
                return true;
            }
            // Any other URL starting with growing.internal is consumed silently, so the WebView
            // never tries to navigate to it.
            return internalUrl.startsWith("growing.internal");
        }
        return false;
    }

    // 主动注入JS
    public final void injectBridgeScript() {
        // 18 以下会调用loadUrl执行JS方法
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // The script's result is ignored. super.loadUrl is used in both fallbacks so that
                // running the script does not reset the flags or fire onPageStarted through the
                // overridden loadUrl.
                this.evaluateJavascript(InjectedJsObject.getInjectedScript(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } catch (Exception e) {
                super.loadUrl(InjectedJsObject.getInjectedScript());
            }
        } else {
            super.loadUrl(InjectedJsObject.getInjectedScript());
        }
    }
}
