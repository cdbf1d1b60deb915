/*
 * Opens an HTML page bundled under the brand folder of the app assets in a WebView, using the
 * title and page name that start puts into the intent.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.annotation.LayoutBinding;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

@LayoutBinding(layoutId = R.layout.activity_html_viewer, title = "")
public class HtmlViewerActivity extends BaseActivity {

    /**
     * 打开应用asset目录下brand中名为name的html页面。
     *
     * @param activity 用于启动页面的上下文
     * @param title    浏览器标题
     * @param name     网页名称
     */
    public static void start(final Context activity, String title, String name) {
        Intent intent = new Intent(activity, HtmlViewerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    public WebView contentWebView;

    @Override
    public void initView() {
        contentWebView = findView(R.id.WebView_page);

        // JavaScript is on and the cache is bypassed, so each visit reads the asset afresh.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    @Override
    public void initData2() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String name = intent.getStringExtra("name");
        setTitleText(title);
        String path = "file:///android_asset/brand/" + name + ".html";
        contentWebView.loadUrl(path);
    }
}
