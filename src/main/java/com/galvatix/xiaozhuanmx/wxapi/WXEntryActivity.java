/*
 * Receives WeChat SDK callbacks in a short-lived activity and routes each response by its
 * transaction tag. For "login" and "bind", the auth code is traded on a new thread for an openid
 * and access token; openId is stored in UserPrefs, and fetchUserInfo then broadcasts a bind if the
 * user is logged in or a login otherwise. For "webpage", a successful share is reported to the app
 * server, which can trigger a point-task broadcast. The openId and accessToken fields carry state
 * from the token request to the user-info request. Every path ends in finish(), and the loading
 * dialog is toggled through runOnUiThread.
 */
package com.galvatix.xiaozhuanmx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;

import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.receiver.BindWechatReceiver;
import com.galvatix.xiaozhuanmx.receiver.LoginReceiver;
import com.galvatix.xiaozhuanmx.receiver.PointTaskReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.net.Proxy;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.util.ToastUtils;

import app.common.UrlConfig;
import app.common.XzLogger;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public LoadingDialog loadingDialog;
    public Context context;
    public String openId, accessToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init() must run first, because handleIntent can call onResp straight away and the
        // callbacks use loadingDialog and context.
        MyApp.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ToastUtils.showToast("test");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        XzLogger.log("WXEntryActivity", "onResp: " + baseResp.errStr);
        XzLogger.log("WXEntryActivity", "onResp: 错误码" + baseResp.errCode);

        String transaction = baseResp.transaction;
        // The transaction is the tag attached when the request was sent; without it the response
        // cannot be routed, so the activity closes.
        if (transaction == null) {
            ToastUtils.showToast("错误");
            finish();
            return;
        }
        // Unknown tags close the activity without any message.
        switch (transaction) {
            case "login":
            case "bind":
                handleAuthResp(baseResp);
                break;
            case "webpage":
                handleShareResp(baseResp);
                break;
            default:
                finish();
                break;
        }
    }

    // 上报分享任务
    public final void reportShare() {
        showLoading();
        // Posts uid and shareType as query parameters. A JSON "result" of 1 triggers the
        // point-task broadcast, and any other value shows the server's "msg". A parse failure
        // shows a busy message, and onFinished always hides the dialog and closes the activity.
        String url = UrlConfig.getServerUrl() + "task/share";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("shareType", 1001002);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int resultCode = object.getInt("result");
                    if (resultCode == 1) {
                        PointTaskReceiver.sendPointTaskBroadcast(context);
                    } else {
                        ToastUtils.showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    // 异常
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 网络请求失败
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
                finish();
            }
        });
    }

    public final void showLoading() {
        // Posted to the UI thread because requestAccessToken, which calls this, runs on a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public final void handleAuthResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // This cast assumes the auth transactions came from SendAuth requests; any other
                // response type would throw here.
                SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
                String code = resp.code;
                XzLogger.log("WXEntryActivity", "code received");
                // No finish() on this branch; the activity stays open until the token or user-info
                // request ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestAccessToken(code);
                    }
                }).start();
                break;
            default:
                Toast.makeText(this, "授权登录失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    public final void handleShareResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "你已拒绝分享", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "你已取消分享", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                reportShare();
                break;
            default:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    public final void init() {
        context = this;
        loadingDialog = new LoadingDialog(this);
    }

    public final void fetchUserInfo() {
        showLoading();
        // Uses the openId and accessToken set by requestAccessToken, so it must only be called
        // after that request succeeds.
        String url = UrlConfig.wechatApiUrl + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        RequestParams params = new RequestParams(url);
        params.setProxy(Proxy.NO_PROXY);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    hideLoading();
                    XzLogger.log("WXEntryActivity", "onResponse: userinfo" + response);
                    // The response body is only logged; the current login state alone decides
                    // between the bind and login broadcasts.
                    boolean loggedIn = UserPrefs.getInstance().isLoggedIn();
                    if (loggedIn) {
                        // 绑定微信
                        BindWechatReceiver.sendBindBroadcast(WXEntryActivity.this);
                    } else {
                        // 登录
                        LoginReceiver.sendWechatLoginBroadcast(WXEntryActivity.this);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("登录失败，请重试");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XzLogger.log("WXEntryActivity", "onFailure: 失败");
                ToastUtils.showToast("登录失败，请重试");
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    public final void requestAccessToken(String code) {
        showLoading();
        // Trades the one-time authorization code for an openid and access token using the
        // authorization_code grant.
        String url = UrlConfig.wechatApiUrl + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(false);
        params.setProxy(Proxy.NO_PROXY);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    XzLogger.log("WXEntryActivity", "请求微信服务器成功");
                    JSONObject jsonObject = new JSONObject(response);
                    // If the reply lacks openid or access_token, for example an error object,
                    // getString throws and the catch shows the retry message and closes.
                    openId = jsonObject.getString("openid");
                    accessToken = jsonObject.getString("access_token");
                    UserPrefs.getInstance().setWxOpenId(openId);
                    // The second request goes out only after the token reply is parsed, because it
                    // needs both values.
                    fetchUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("登录失败，请重试");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XzLogger.log("WXEntryActivity", "onFailure: 失败");
                ToastUtils.showToast("登录失败，请重试");
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /**
     * Posted to the UI thread because the network callbacks may call it from another thread.
     */
    public final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }
}
