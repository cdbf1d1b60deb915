/*
 * Two rows, "微信好友" and "朋友圈", each call share with their WeChat scene. share closes the sheet,
 * checks that WeChat is available, and builds an image message. The message carries the topic's
 * text as its description and a small thumbnail. It is sent through the app-wide IWXAPI from
 * MyApp.
 */
package core.app.common.dialog.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.core.sys.BitmapUtil;
import app.share.dialog.ShareHelper;
import app.util.ToastUtils;

/**
 * Shares a topic as an image (the caller's capture of the topic, or a default picture) to a WeChat
 * chat or to Moments. It needs no server; the topic's share count is not reported anywhere.
 */
public class ShareDialog extends ForumSheetDialog {

    public TopicBean topic;
    public Bitmap image;

    public ShareDialog(Context context, TopicBean topic, Bitmap image) {
        super(context);
        this.topic = topic;
        this.image = image;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_menu;
    }

    @Override
    public void initView() {
        TextView titleView = findView(R.id.TextView_title);
        titleView.setText("分享到");
        titleView.setVisibility(View.VISIBLE);
        LinearLayout items = findView(R.id.LinearLayout_items);
        // WXSceneSession sends to a chat; WXSceneTimeline posts to Moments.
        addItem(items, "微信好友", v -> share(SendMessageToWX.Req.WXSceneSession));
        addItem(items, "朋友圈", v -> share(SendMessageToWX.Req.WXSceneTimeline));
    }

    public final void share(int scene) {
        // Closes first, so the sheet is gone even when WeChat is missing or sharing fails.
        dismiss();
        IWXAPI wxApi = MyApp.getWxApi();
        // No API object or no installed WeChat both count as "not installed".
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            ToastUtils.showToast("您还没有安装微信");
            return;
        }
        try {
            // The full image is the shared content; the description is the topic's text.
            WXMediaMessage msg = new WXMediaMessage(new WXImageObject(image));
            msg.description = topic.getContent();
            // The thumbnail must stay under 32 KB.
            Bitmap thumb = BitmapUtil.compressToSize(Bitmap.createScaledBitmap(image, 100, 100, true), 32L);
            msg.thumbData = ShareHelper.bitmapToBytes(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Labels the request with the topic, e.g. id 42 gives "topic42".
            req.transaction = "topic" + topic.getId();
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("分享失败");
        }
    }
}
