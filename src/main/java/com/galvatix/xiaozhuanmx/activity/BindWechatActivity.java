/*
 * Lets a user link a WeChat account. Tapping the bind text starts a WeChat auth request only when
 * no app open id is stored. A BindWechatReceiver is handed this activity; it is registered in
 * initData2 and unregistered in onDestroy. loginWithOpenId posts the open id together with the
 * stored phone number. On a result of 1 it reloads the user through UserLoader and refreshes the
 * status line, which depends on whether an open id is now stored.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.IntentFilter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.receiver.BindWechatReceiver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.net.handler.UserLoader;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_bind_wechat, title = "绑定微信")
public class BindWechatActivity extends BaseActivity {

    public TextView statusText;
    public TextView bindText;
    public BindWechatReceiver receiver;

    @Override
    public void initView() {
        statusText = findView(R.id.TextView_status);
        bindText = findView(R.id.TextView_bind);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initData2 has registered the
        // receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public final void updateStatus() {
        if (UserPrefs.getInstance().hasAppOpenId()) {
            statusText.setText("当前状态：已绑定");
        } else {
            statusText.setText("当前状态：未绑定");
        }
    }

    public final void startWechatAuth() {

        // Without the WeChat app installed, no request is sent.
        if (!MyApp.getWxApi().isWXAppInstalled()) {
            //提醒用户没有安装微信
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope; the state and the transaction tag "bind" are set on the
        // request before it is sent.
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        req.transaction = "bind";
        MyApp.getWxApi().sendReq(req);
    }

    public void loginWithOpenId(String openId) {

        // Needs a stored user with a phone number, because the server call pairs the open id with
        // that tel.
        String tel = UserPrefs.getInstance().getUser().getTel();
        if (tel == null || tel.isEmpty()) {
            ToastUtils.showToast("手机号异常");
            return;
        }

        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/wechatLogin");
        requestParams.addQueryStringParameter("openid", openId);
        requestParams.addQueryStringParameter("tel", tel);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("result") == 1) {

                        // 登录成功
                        new UserLoader(BindWechatActivity.this, new UserLoader.LoadListener() {
                            @Override
                            public void onSuccess() {
                                updateStatus();
                            }
                        });

                    } else {
                        // optString avoids a throw when the message field is absent.
                        String msg = obj.optString("message");
                        ToastUtils.showToast(msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onNetworkError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initData2() {

        receiver = new BindWechatReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The receiver fires only for broadcasts that carry exactly this action string.
        filter.addAction("com.xiaozhuan.login.BindWechatReceiver");
        registerReceiver(receiver, filter);

        bindText.setOnClickListener(v -> {
            if (!UserPrefs.getInstance().hasAppOpenId()) {
                startWechatAuth();
            } else {
                ToastUtils.showToast("已绑定");
            }
        });
        // Sets the status text once on open; later changes come through updateStatus after a
        // successful login.
        updateStatus();
    }
}
