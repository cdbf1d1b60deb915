/*
 * Signs the user in with either a phone number plus SMS code or a WeChat authorization. initView
 * binds the widgets and sends clicks through onClick to login, sendSmsCode or requestWechatAuth.
 * initComponents turns the agreement titles in the license text into links and registers a
 * LoginReceiver for the "com.xiaozhuan.login.wechat" action. Both server login paths post a
 * request and pass the JSON reply to processLoginResult, which blocks banned accounts, asks
 * accounts without a phone to bind one, or stores the user and opens MainActivity. sendSmsCode
 * starts the shared countdown timer and onDestroy cancels it.
 */
package com.galvatix.xiaozhuanmx.activity.login;

import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BindPhoneActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;
import com.galvatix.xiaozhuanmx.receiver.LoginReceiver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.text.LinkSpanner;
import app.json.JsonUtils;
import app.prefs.UserPrefs;
import app.ui.dialog.PrivacyHelper;
import app.util.ToastUtils;

/**
 * 登录界面
 */

@LayoutBinding(layoutId = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeText;
    public Button loginButton;
    public ImageView wechatImage;
    public TextView licenseText;

    /**
     * Runs for 60000 ms and ticks every 1000 ms, so the get-code text counts down in whole seconds
     * until onFinish re-enables it.
     */
    public final CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);
    /**
     * Stays null until initComponents creates it, which is why onDestroy checks it before
     * unregistering.
     */
    public LoginReceiver loginReceiver;

    @Override
    public void initView() {
        phoneEdit = findView(R.id.EditText_phone);
        codeEdit = findView(R.id.EditText_code);
        getCodeText = findView(R.id.TextView_get_code);
        loginButton = findView(R.id.Button_login);
        wechatImage = findView(R.id.ImageView_wechat);
        licenseText = findView(R.id.TextView_license);

        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_login:
                login();
                break;
            case R.id.TextView_get_code:
                sendSmsCode();
                break;
            case R.id.ImageView_wechat:
                requestWechatAuth();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) unregisterReceiver(loginReceiver);
        // Cancelling stops further ticks from writing to getCodeText after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this screen, and
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            try {
                moveTaskToBack(true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Other keys, and a Back press whose moveTaskToBack threw, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public final void login() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // Only the length is checked. Exactly 11 characters passes, while 10 or 12 shows the
        // wrong-number toast.
        if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        if (code.isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        showLoading();

        // Disabled so repeated taps cannot send duplicate login requests while one is in flight.
        // onFinished enables it again.
        loginButton.setEnabled(false);
        // Phone and code are sent as query-string parameters on a POST request.
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/register/loginApp");
        params.addQueryStringParameter("tel", phone);
        params.addQueryStringParameter("code", code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                processLoginResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success and error alike, so the loading dialog and the button
                // are restored on both paths.
                dismissLoading();
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * 登录结果
     */
    public final void processLoginResult(String res) {
        // A success reply looks like {"result":1,"data":{...}}. Any other result shows the
        // server's "message", and malformed JSON or a missing key throws into the catch below,
        // which shows the server-busy toast.
        try {
            JSONObject jsonObject = new JSONObject(res);
            int result = jsonObject.getInt("result");
            if (result == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                UserBean userBean = JsonUtils.parseObject(data.toString(), UserBean.class);
                if(userBean != null) {

                    // A banned account only gets the notice with its unlock time. The return skips
                    // saving user info and the logged-in flag.
                    if (userBean.getStatus() == DataEnum.STATUS_BAN.getState()) {
                        DialogHelper.getInstance().showMessageAndFinish(
                                LoginActivity.this, "封号提醒", "你已被封号，解封时间为：" + userBean.getUnlock_time());
                        return;
                    }

                    // The raw data object is saved before the phone check, so both branches below
                    // have it stored.
                    UserPrefs.getInstance().setUserInfo(data.toString());
                    // A null or empty tel means the account has no bound phone. In that case only
                    // the user id is saved, the logged-in flag is left unset, and confirming the
                    // dialog opens BindPhoneActivity.
                    if (userBean.getTel() == null || userBean.getTel().isEmpty()) {
                        int uid = userBean.getId();
                        UserPrefs.getInstance().setUserId(uid+"");
                        DialogHelper.getInstance().showConfirm(LoginActivity.this, "绑定手机", "你需要绑定手机号才能继续使用本软件", new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                navigateTo(BindPhoneActivity.class);
                            }
                        });

                    }else {
                        ToastUtils.showToast("登录成功");
                        int id = userBean.getId();
                        UserPrefs.getInstance().setUserId(id+"");
                        UserPrefs.getInstance().setLoggedIn(true);
                        // Only when MainActivity already has an instance is a user-info update
                        // broadcast, so the existing screen can refresh its profile.
                        if (MainActivity.getInstance() != null) MineFragment.broadcastUserInfoUpdate(true);
                        navigateTo(MainActivity.class);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    }
                }else ToastUtils.showToast("数据解析异常");

            } else ToastUtils.showToast(jsonObject.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("服务器繁忙");
        }
    }

    /**
     * 发送短信验证码
     */
    public final void sendSmsCode() {
        // Needs only the phone number, validated with the same 11-character rule as login.
        String phone = phoneEdit.getText().toString();

        if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/sms/sendSms");
        params.addQueryStringParameter("tel", phone);
        // The type tells the SMS endpoint the code is for login.
        params.addQueryStringParameter("type", DataEnum.SMS_TYPE_LOGIN.getState());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res = jsonObject.getInt("result");
                    if (res == 1) {
                        // The countdown starts only when the server reports result 1. Its first
                        // tick makes the get-code text unclickable, which blocks re-sending for
                        // about a minute.
                        countDownTimer.start();
                        ToastUtils.showToast("验证码发送成功");
                    }else {
                        ToastUtils.showToast("验证码发送失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Posts the given openid and reuses processLoginResult, so WeChat and phone logins share the
     * ban, phone-binding and success handling.
     */
    public void wechatLogin(String openid) {
        showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/register/wechatLogin");
        params.addQueryStringParameter("openid", openid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                processLoginResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    public final void requestWechatAuth() {
        // Stops early with a toast when the WeChat client is absent, because sendReq would have
        // nothing to open.
        if (!MyApp.getWxApi().isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // The scope asks for user-info authorization, and state and transaction tag the request.
        // sendReq only hands the request to the WeChat client, and no result comes back through
        // this method.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        req.transaction = "login";
        MyApp.getWxApi().sendReq(req);
    }

    /**
     * An inner class so its callbacks can update the activity's getCodeText directly.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeText.setText("重新获取验证码");
            getCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeText.setClickable(false);
            // Integer division drops the remainder, for example 59400 ms shows as "59s".
            getCodeText.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Each block has its own try, so failing to build the links does not stop receiver
     * registration. Failures are only printed.
     */
    @Override
    public void initComponents() {
        //添加免责声明点击事件
        try {
            // Each addLink pairs a phrase inside licenseText with a URL, and apply is called once
            // after all links are added.
            LinkSpanner linkSpanner = new LinkSpanner(context, licenseText);
            linkSpanner.addLink("校转跑腿用户协议", "https://agreement.example/user_agreement.htm");
            linkSpanner.addLink("校转跑腿隐私条款", "https://agreement.example/private_agreement.htm");
            linkSpanner.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The receiver gets this activity and listens only for the
            // "com.xiaozhuan.login.wechat" action.
            loginReceiver =new LoginReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.xiaozhuan.login.wechat");
            registerReceiver(loginReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Constructed with the context, and no reference to it is kept.
        new PrivacyHelper(context);

    }
}
