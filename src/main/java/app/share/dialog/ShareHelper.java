/*
 * Shares app content to QQ and WeChat through their SDKs. showSharePanel shows a two-item picker:
 * the QQ item goes to shareToQq, and the WeChat item, after an install check, goes to
 * shareWebpageToWeChat, which sends a download-page link with the launcher icon as thumbnail.
 * shareRedPacket is a separate path: it shows a loading dialog, loads a picture asynchronously,
 * then sends a WeChat mini program card with that picture, or with the launcher icon if loading
 * fails. Exceptions during each send are caught and shown as a failure toast.
 */
package app.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.PointTaskActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import app.core.base.AppUtil;
import app.core.sys.BitmapUtil;
import com.kongzue.dialog.v3.ShareDialog;
import app.util.ToastUtils;

public class ShareHelper {
    public static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Mutable settings read at send time: shareUrl by shareWebpageToWeChat, and shareType and
     * shareFlag as req_type and cflag by shareToQq. Setting them beforehand changes the next
     * share.
     */
    public String shareUrl = "https://www.share-app.example/mobile/download/index.html";
    public int shareType = 1;
    public int shareFlag = 0;

    public void showSharePanel(final AppCompatActivity activity) {
        List<ShareDialog.Item> shares = new ArrayList<>();
        shares.add(new ShareDialog.Item(activity, R.mipmap.ic_qq, "QQ"));
        shares.add(new ShareDialog.Item(activity, R.mipmap.ic_wechat, "微信"));
        ShareDialog.show(activity, shares, new ShareDialog.OnItemClickListener() {
            @Override
            public boolean onClick(ShareDialog dialog, int position, ShareDialog.Item item) {
                // Positions follow the order the items were added: 0 is QQ and 1 is WeChat. Any
                // other position does nothing.
                switch (position) {
                    case 0:
                        shareToQq(activity);
                        break;
                    case 1:
                        // A new API object is created and registered on each click. If the install
                        // check fails, a toast is shown and nothing is sent.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.showToast("您还没有安装微信");
                            return false;
                        }
                        shareWebpageToWeChat(wxApi);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Checks that the QQ package is installed, then sends a parameter bundle through the app-wide
     * Tencent instance. The activity must be a PointTaskActivity, because its shareListener
     * receives the result. Any other activity makes the cast throw, and the catch turns that into
     * the failure toast.
     */
    public final void shareToQq(Activity activity) {
        try {
            boolean isInstalled = AppUtil.isAppInstalled(activity, "com.tencent.mobileqq");
            if (!isInstalled) {
                ToastUtils.showToast("你还没有安装QQ");
                return;
            }
            Tencent tencent = MyApp.getTencent();
            Bundle params = new Bundle();
            params.putString("title", "标题");
            params.putString("targetUrl", "http://connect.qq.com/");
            params.putString("summary", "消息摘要");
            params.putString("imageUrl", "http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
            params.putString("appName", "我在测试");
            params.putInt("req_type", shareType);
            params.putInt("cflag", shareFlag);
            tencent.shareToQQ(activity, params, ((PointTaskActivity) activity).shareListener);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("分享失败");
        }
    }

    public final void shareWebpageToWeChat(IWXAPI wxApi) {
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = "校转跑腿";
            msg.description = "快来下载校转跑腿app";
            // The thumbnail is the launcher icon scaled to 100 by 100, then compressed by
            // BitmapUtil with a limit of 32. The decoded original is recycled once the scaled copy
            // exists.
            Bitmap bmp = BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.mipmap.ic_launcher);
            Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            Bitmap compressBmp = BitmapUtil.compressToSize(scaleBmp, 32L);
            bmp.recycle();
            msg.setThumbImage(compressBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            // WXSceneSession targets a chat rather than the moments feed or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("分享失败");
        }
    }

    /**
     * ImageLoader fetches pic, and the card is sent from onLoaded with that picture or from
     * onError with the launcher icon. onFinish closes the loading dialog. Both branches build the
     * same mini program object and differ only in the thumbnail.
     */
    public void shareRedPacket(final Context context, final String title, final String description,
                               final String url, final String pic, final int activityId) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new ImageLoader(context, pic, new ImageLoader.Callback2() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还没有安装微信");
                    return;
                }
                try {
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = url;
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
                    // The activity is passed as a query parameter; for example, activityId 42
                    // gives /pages/main/main?activityId=42.
                    miniProgramObj.path = "/pages/main/main?activityId=" + activityId;

                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = title;
                    msg.description = description;

                    // The loaded picture is scaled to 250 by 200 and compressed with a limit of
                    // 120. The loaded bitmap is then recycled, since only the scaled copy is used
                    // after this.
                    Bitmap scaleBmp = Bitmap.createScaledBitmap(bitmap, 250, 200, true);
                    Bitmap compressBmp = BitmapUtil.compressToSize(scaleBmp, 120L);
                    bitmap.recycle();
                    msg.thumbData = bitmapToBytes(compressBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "shareRedPacket";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("分享失败");
                }
            }

            @Override
            public void onError() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还没有安装微信");
                    return;
                }
                try {
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = url;
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
                    miniProgramObj.path = "/pages/main/main?activityId=" + activityId;

                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = title;
                    msg.description = description;

                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                    Bitmap compressBmp = BitmapUtil.compressToSize(scaleBmp, 128L);
                    bmp.recycle();
                    msg.thumbData = bitmapToBytes(compressBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "shareRedPacket";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("分享失败");
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 is ignored and the byte size
     * depends only on the pixels.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
