/*
 * Runs a two-step phone number change. First checkOldPhone compares the typed current number with
 * the cached user's number, and only on a match swaps the verify layout for the update layout. In
 * the update layout, requestCode asks the server to send an SMS code to the new number and starts
 * a 60-second countdown on the code button. submitPhoneChange then posts the user id, the old and
 * new numbers and the code. On success, fetchUser reloads the user record into UserPrefs and
 * closes the screen. The countdown is cancelled in onDestroy.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_change_phone, title = "修改手机号")
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout layoutUpdate;   // 更改手机号布局
    public EditText phoneEdit;        // 手机号输入框
    public EditText codeEdit;         // 验证码输入框
    public TextView getCodeView;         // 获取验证码
    public TextView updateView;          // 更改手机号
    public LinearLayout layoutVerify;   // 验证旧手机号布局
    public EditText oldPhoneEdit;     // 旧手机号输入框
    public TextView nextView;            // 下一步

    /**
     * One timer is shared by every code request: 60000 ms in total with a tick every 1000 ms, so
     * the label counts down one second at a time.
     */
    public final CodeCountDownTimer codeTimer = new CodeCountDownTimer(60 * 1000, 1000);  // 验证码倒计时

    @Override
    public void initView() {
        layoutUpdate = findView(R.id.LinearLayout_update);
        phoneEdit = findView(R.id.EditText_phone);
        codeEdit = findView(R.id.EditText_code);
        getCodeView = findView(R.id.TextView_get_code);
        updateView = findView(R.id.TextView_update);
        layoutVerify = findView(R.id.LinearLayout_verify);
        oldPhoneEdit = findView(R.id.EditText_old_phone);
        nextView = findView(R.id.TextView_next);

        getCodeView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        // Hiding the update layout at start means the new-number fields can only be reached
        // through checkOldPhone.
        layoutUpdate.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.TextView_get_code) {  // 获取验证码
            requestCode();
        } else if (id == R.id.TextView_update) {   // 更改手机号
            submitPhoneChange();
        } else if (id == R.id.TextView_next) {   // 下一步
            checkOldPhone();
        }
    }

    /**
     * 获取验证码
     */
    public final void requestCode() {
        String tel = phoneEdit.getText().toString();

        // Only the length is checked, so any 11-character text passes, whether or not it is all
        // digits.
        if (tel.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
        } else if (tel.equals(UserPrefs.getInstance().getUser().getTel())) {
            ToastUtils.showToast("新手机号和当前手机号相同");
        } else {
            // The loading indicator is dismissed in onFinished, which runs after success, error or
            // cancel alike.
            showLoading();
            AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/sms/sendSms");
            params.addQueryStringParameter("tel", tel);
            params.addQueryStringParameter("type", DataEnum.SMS_TYPE_CHANGE_TEL.getState());

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A result of 1 means the SMS was sent. Only then does the countdown
                        // start, so after a failed send the button stays clickable.
                        if (obj.getInt("result") == 1) {
                            codeTimer.start();
                            ToastUtils.showToast("验证码发送成功");
                        } else {
                            ToastUtils.showToast("验证码发送失败");
                        }
                    } catch (Exception e) {
                        // JSON that fails to parse, or a missing "result" key, ends up here.
                        e.printStackTrace();
                        ToastUtils.showToast("服务器繁忙");
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast("网络连接失败");
                }

                @Override
                public void onFinished() {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 提交手机号变更
     */
    public final void submitPhoneChange() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // This method checks only the new number's length and that a code was typed; whether the
        // code is correct is decided by the server.
        if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
        } else if (code.isEmpty()) {
            ToastUtils.showToast("请输入验证码");
        } else {
            showLoading();
            AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/tel/changeTel");
            params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
            params.addQueryStringParameter("tel", phone);
            // The old number comes from the cached user rather than the verify field;
            // checkOldPhone has already required the two to match exactly.
            params.addQueryStringParameter("telOld", UserPrefs.getInstance().getUser().getTel());
            params.addQueryStringParameter("code", code);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt("result") == 1) {
                            // The change is done at this point. Reloading the user makes the
                            // cached record carry the new number before the screen closes.
                            fetchUser();
                        } else {
                            // The server's own message is shown, for example when the code is
                            // rejected.
                            ToastUtils.showToast(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("服务器繁忙");
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast("网络连接失败");
                }

                @Override
                public void onFinished() {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 验证手机号
     */
    public final void checkOldPhone() {
        String phone = oldPhoneEdit.getText().toString();
        // The match is an exact string comparison with no trimming. On success the layouts swap
        // once, and nothing here switches them back.
        if (UserPrefs.getInstance().getUser().getTel().equals(phone)) {
            layoutVerify.setVisibility(View.GONE);
            layoutUpdate.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast("手机号错误");
        }
    }

    /**
     * 获取用户信息
     */
    public void fetchUser() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/getUser");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int res = obj.getInt("result");
                    if (res == 1) {
                        JSONObject jsonData = obj.getJSONObject("data");
                        // The raw "data" object is stored first and then read back from UserPrefs
                        // to parse it into a UserBean.
                        UserPrefs.getInstance().setUserInfo(jsonData.toString());

                        UserBean userBean = JSON.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // The driver-authed flag is only ever set to true here and is never
                        // cleared.
                        if (userBean.getAuth() == DataEnum.AUTH_STATUS_AUTHED.getState()) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }

                        finish();
                    } else {
                        // The phone change already succeeded before this request, so when the user
                        // reload fails the dialog text says binding succeeded and asks the user to
                        // log in again, using showMessageAndFinish.
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "手机号绑定成功，请返回重新登陆");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "手机号绑定成功，请返回重新登陆");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "手机号绑定成功，请返回重新登陆");
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops later ticks from changing the code button after the activity is
        // gone.
        codeTimer.cancel();
        super.onDestroy();
    }

    /**
     * 发送验证倒计时
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick, so no second code request can start
            // while the countdown runs. Integer division turns 59999 ms left into "59s".
            getCodeView.setClickable(false);
            getCodeView.setText(millisUntilFinished / 1000 + "s");
            getCodeView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            getCodeView.setBackground(null);
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and background that onTick changed, so the user can
            // request a new code.
            getCodeView.setText("重新获取验证码");
            getCodeView.setClickable(true);
            getCodeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_request_service));
        }
    }
}
