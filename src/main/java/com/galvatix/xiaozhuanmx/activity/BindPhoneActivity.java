/*
 * Binds a phone number to the current user through an SMS code. sendCode checks that the number
 * has 11 characters and asks the server to text a bind-type code. On success it starts a 60-second
 * countdown that locks the get-code view. bindPhone posts uid, phone and code, then stores the
 * returned user. A banned user gets a dialog that closes the screen; otherwise auth, id and
 * logged-in state are recorded before MainActivity opens. Both requests show a loading indicator
 * that onFinished dismisses.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.json.JsonUtils;
import app.share.dialog.DialogHelper;
import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_bind_phone, title = "绑定手机")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeView;
    public Button loginButton;

    /**
     * 60 seconds in total with one-second ticks; created with the activity and cancelled in
     * onDestroy.
     */
    public final CodeCountDownTimer countDown = new CodeCountDownTimer(60*1000,1000 );

    @Override
    public void initView() {
        phoneEdit = findView(R.id.EditText_phone);
        codeEdit = findView(R.id.EditText_code);
        getCodeView = findView(R.id.TextView_get_code);
        // Both clickable views route to onClick, which picks the action by view id.
        getCodeView.setOnClickListener(this::onClick);

        loginButton = findView(R.id.Button_login);
        loginButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_login:
                this.bindPhone();
                break;
            case R.id.TextView_get_code:
                this.sendCode();
                break;
        }
    }
    public final void sendCode() {
        String tel = phoneEdit.getText().toString();
        // Only the length is checked, so any 11 characters pass.
        if (tel.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        this.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/sms/sendSms");
        params.addQueryStringParameter("tel", tel);
        // The type value marks this code as one for binding a phone.
        params.addQueryStringParameter("type", DataEnum.SMS_TYPE_BIND_TEL.getState());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resp = new JSONObject(result);
                    int code = resp.getInt("result");
                    // A result of 1 means the SMS was sent; only then does the countdown start, so
                    // a failed send leaves the view clickable.
                    if (code == 1) {
                        countDown.start();
                        ToastUtils.showToast("验证码发送成功");
                    } else {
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
                // Runs after both success and error, so the loading indicator is dismissed on
                // either path.
                dismissLoading();
            }
        });
    }

    public final void bindPhone() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        this.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/tel/bindTel");
        // The uid comes from stored prefs, and the server binds tel to that user.
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("tel", phone);
        params.addQueryStringParameter("code", code);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject resp = new JSONObject(result);

                    if (resp.getInt("result") == 1) {
                        ToastUtils.showToast("绑定成功");

                        JSONObject dataObj = resp.getJSONObject("data");
                        JSONObject userObj = dataObj.getJSONObject("user");
                        // The user JSON is saved first and then read back from prefs, so the bean
                        // reflects what was stored.
                        UserPrefs.getInstance().setUserInfo(userObj.toString());

                        UserBean user = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);

                        // A banned user gets a dialog that finishes the activity, and none of the
                        // login flags below are written.
                        if (user.getStatus() == DataEnum.STATUS_BAN.getState()) {
                            // 封号
                            DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "封号提醒", "你已被封号，解封时间为：" + user.getUnlock_time());

                        } else {

                            // The auth flag is only ever set true here and is not cleared for
                            // users who are not authed.
                            if (user.getAuth() == DataEnum.AUTH_STATUS_AUTHED.getState()) {
                                // 已认证
                                UserPrefs.getInstance().setDriverAuthed(true);
                            }

                            int uid = user.getId();

                            // The numeric id is stored as a string; for example, 42 becomes "42".
                            UserPrefs.getInstance().setUserId("" + uid);

                            UserPrefs.getInstance().setLoggedIn(true);

                            // The update is broadcast only while a MainActivity instance exists.
                            if (MainActivity.getInstance() != null) {
                                MineFragment.broadcastUserInfoUpdate(true);
                            }

                            navigateTo(MainActivity.class);
                            finish();
                        }

                    } else  {
                        // On failure, the server's message text is shown as is.
                        String msg = resp.getString("message");
                        ToastUtils.showToast(msg);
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

    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the view locked for the whole countdown; onFinish
            // makes it clickable again.
            getCodeView.setClickable(false);
            // Integer division floors to whole seconds; for example, 59999 ms shows 59s.
            long timeLeft = millisUntilFinished/1000;
            String text = timeLeft + "s";
            getCodeView.setText(text);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新获取验证码");
            getCodeView.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so they no longer update this activity's views after it
        // is destroyed.
        countDown.cancel();
        super.onDestroy();
    }

    @Override
    public void initData2() {

    }
}
