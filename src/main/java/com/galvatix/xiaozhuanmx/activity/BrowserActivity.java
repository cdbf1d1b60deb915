/*
 * Hosts a WebView for one url passed in the launch intent. The static start and open helpers build
 * that intent and add NEW_TASK when the caller is not an activity. initView sets up JavaScript,
 * DOM storage and the "android" bridge object. initData2 then applies the title extra and loads
 * the page, so it needs initView to have run first, since it uses webView. A title from the intent
 * wins; the page's own title is used only when none was given.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.annotation.LayoutBinding;
import app.web.jsbridge.BrowserJsBridge;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

/**
 * In-app browser. Shows the page at the given url with the given title, or the page's own title
 * when none is given; the page reaches the app through BrowserJsBridge.
 */
@LayoutBinding(layoutId = R.layout.activity_browser, title = "")
public class BrowserActivity extends BaseActivity {

    public static void start(Context context, String url) {
        start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url) {
        start(context, url, "");
    }

    public static void open(Context context, String url, String title) {
        start(context, url, title);
    }

    public WebView webView;
    public String title;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        webView = findView(R.id.WebView_browser);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Exposed to page script as window.android. Any page loaded in this WebView, including
        // pages reached through links, can call it.
        webView.addJavascriptInterface(new BrowserJsBridge(this, webView), "android");
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is set in initData2. An empty or missing extra leaves it empty, so the
                // page's titles fill the bar instead.
                if (TextUtils.isEmpty(title)) {
                    setTitleText(pageTitle);
                }
            }
        });
    }

    @Override
    public void initData2() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        String url = intent.getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
