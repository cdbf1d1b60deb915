/*
 * Bridge object whose @JavascriptInterface methods page script in a WebView can call, acting on
 * the hosting BrowserActivity. Bridge calls arrive off the main thread, so most methods hop onto
 * it with runOnUiThread before touching views or dialogs. A JSON message entry point dispatches on
 * its action field, and only "share" leads to a call here. Other methods show an exit dialog that
 * finishes the activity, recolor the title, status and navigation bars, and open an image preview.
 */
package app.web.jsbridge;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.bean.redpacket.ShareContent;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;
import app.share.dialog.ShareHelper;
import app.widget.statusbar.StatusBarColorUtils;

public class BrowserJsBridge {
    public WebView webView;
    public BrowserActivity activity;
    public BrowserJsBridge(BrowserActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // Handles actions that the web page posts as a JSON message.
    @JavascriptInterface
    public void XZWebCallBack(final String json) {
        // A parse or dispatch failure is caught and printed, and the page gets nothing back. This
        // covers bad JSON, a missing action (switching on a null string throws
        // NullPointerException) and missing share content. Actions with no matching case are
        // ignored, since the switch has no default.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JsonUtils.parseObject(json);
                    String action = jsonObject.getString("action");
                    switch (action) {
                        case "create_activity":
                            break;
                        case "share":
                            // The content value is parsed a second time into ShareContent. Its
                            // title, description, link and activity id feed the share, while the
                            // background image URL is fixed.
                            String contentJson = jsonObject.getString("content");
                            ShareContent shareContent = JsonUtils.parseObject(contentJson, ShareContent.class);
                            ShareHelper.getInstance().shareRedPacket(activity,
                                    shareContent.getTitle(), shareContent.getDesc(),
                                    shareContent.getLink(),  "https://img.cdn-host.example/red_activity_bg.jpeg", shareContent.getActivityId());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void login() {
    }

    @JavascriptInterface
    public void openMine(String inviteCode) {
    }

    @JavascriptInterface
    public void exit(final String redirectUrl) {
        // JavaScript calls arrive off the main thread; dialogs need the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so back presses and outside taps cannot dismiss
                // it. Only the positive button closes it and then finishes the activity. The
                // redirectUrl argument is shown as the message text.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setMessage(redirectUrl)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                builder.create().show();
            }
        });
    }

    @JavascriptInterface
    public void setTitleBgColor(final String colorValue) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on anything
                    // else. That exception is caught below, and then no bar changes. For example,
                    // "#FF0000" turns the title, status and navigation bars red.
                    int color = Color.parseColor(colorValue);
                    activity.setTitleBarColor(color);
                    StatusBarColorUtils.setStatusBarColor(activity, color, 1);
                    // setNavigationBarColor exists only from Lollipop on, so older devices keep
                    // their default navigation bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.getWindow().setNavigationBarColor(color);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void showBigImg(String url) {
        // The list holds exactly one item, so indexOf(url) is always 0 and the preview opens on
        // that single image. Tapping or dragging closes it.
        List<String> urls = new ArrayList<>();
        urls.add(url);
        ImagePreview preview = ImagePreview.getInstance();
        preview.setContext(activity);
        preview.setIndex(urls.indexOf(url));
        preview.setImageList(urls);
        preview.setEnableDragClose(true);
        preview.setEnableClickClose(true);
        preview.start();
    }
}
