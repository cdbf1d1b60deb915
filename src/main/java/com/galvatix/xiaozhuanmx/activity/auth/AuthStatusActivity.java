/*
 * Shows the user's order-taking qualification by fetching real-name and exam status from the
 * server and switching the action and status views to match. initData2 registers an
 * AuthStatusReceiver for a refresh action before the first loadAuthStatus call, and onDestroy
 * unregisters that same instance. Taps open the real-name or study screens, or, after a confirm
 * dialog, post a QuestionLoader through ChatManager to start the exam. The green fully-qualified
 * headline is set only when both statuses equal the DataEnum states.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.LearnActivity;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.receiver.AuthStatusReceiver;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.ApiConfig;
import app.net.handler.QuestionLoader;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import event.bus.core.ChatManager;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_auth_status, title = "接单资格认证")
public class AuthStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Headline and hint lines. They change only when both checks have passed; otherwise they keep
     * the layout's text.
     */
    public TextView tvAllStatus;
    public TextView tvTip;

    /**
     * Real-name row: tvStartAuth is the action button and tvAuthStatus the read-only label. Each
     * status case hides one of them and sets text on the other.
     */
    public TextView tvStartAuth;
    public TextView tvAuthStatus;

    /**
     * Exam row, toggled by statusTest in the same way as the real-name row.
     */
    public TextView tvTest;
    public TextView tvTestStatus;

    public TextView tvLearn;

    /**
     * Kept so onDestroy unregisters the same instance that initData2 registered.
     */
    public AuthStatusReceiver authStatusReceiver;

    @Override
    public void initView() {
        tvAllStatus = findView(R.id.TextView_all_status);
        tvTip = findView(R.id.TextView_tip);

        tvStartAuth = findView(R.id.TextView_start_auth);
        tvAuthStatus = findView(R.id.TextView_auth_status);

        tvTest = findView(R.id.TextView_test);
        tvTestStatus = findView(R.id.TextView_test_status);

        tvLearn = findView(R.id.TextView_learn);

        // All three rows share this activity as their listener, and onClick dispatches on the view
        // id.
        tvStartAuth.setOnClickListener(this);
        tvTest.setOnClickListener(this);
        tvLearn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_start_auth:
                navigateTo(AuthActivity.class);
                break;
            case R.id.TextView_test:

                //Confirm With user
                DialogHelper.getInstance().showConfirm((AppCompatActivity) context, "温馨提示", "你确定要开始考试吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The QuestionLoader is built and posted only from onConfirm, so
                        // dismissing the dialog starts nothing.
                        QuestionLoader loader = new QuestionLoader(AuthStatusActivity.this);
                        ChatManager.getInstance().post(loader);
                    }
                });

                break;
            case R.id.TextView_learn:
                navigateTo(LearnActivity.class);
                break;
        }
    }


    public void loadAuthStatus() {
        showLoading();
        // The uid is sent in the query string even though the request is a POST.
        AppRequestParams appRequestParams = new AppRequestParams(ApiConfig.getBaseUrl() + "api/auth/getAuthInfo");
        appRequestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(appRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A result other than 1 goes to the else branch. A missing field makes getInt
                    // or getJSONObject throw and goes to the catch. Both end in the same busy
                    // toast.
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int status = data.getInt("status");
                        int statusTest = data.getInt("statusTest");

                        // A status code without a case leaves both real-name views as the layout
                        // defines them. 10020003 and 10020007 produce the same display.
                        switch (status) {
                            case 10020003://已实名认证
                                tvStartAuth.setVisibility(View.GONE);
                                tvAuthStatus.setText("已实名");
                                break;
                            case 10020004:
                                tvStartAuth.setText("重新认证");
                                tvAuthStatus.setVisibility(View.GONE);
                                break;
                            case 10020001://开始认证
                                tvStartAuth.setText("开始认证");
                                tvAuthStatus.setVisibility(View.GONE);
                                break;
                            case 10020002://待审核
                                tvStartAuth.setVisibility(View.GONE);
                                tvAuthStatus.setText("待审核");
                                break;
                            case 10020007:
                                tvStartAuth.setVisibility(View.GONE);
                                tvAuthStatus.setText("已实名");
                                break;
                        }

                        // An unmatched statusTest likewise changes nothing. On a pass, the study
                        // button is relabelled for review.
                        switch (statusTest) {
                            case 1002005://未通过
                                tvTest.setVisibility(View.VISIBLE);
                                tvTestStatus.setVisibility(View.GONE);
                                break;
                            case 1002006://已通过
                                tvTest.setVisibility(View.GONE);
                                tvTestStatus.setVisibility(View.VISIBLE);
                                tvLearn.setText("复习规则");
                                break;
                        }

                        // This compares against DataEnum states rather than the literals used in
                        // the switches above, so the banner depends on those enum values.
                        if (status == DataEnum.AUTH_STATUS_AUTHED.getState() && statusTest == DataEnum.AUTH_STATUS_TEST_SUCCESS.getState()) {
                            //已获得接单资格
                            tvAllStatus.setText("已获得接单资格");
                            tvAllStatus.setTextColor(Color.parseColor("#17cb74"));
                            tvTip.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        ToastUtils.showToast("服务器繁忙");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure closes the screen rather than leaving unset views. The toast
                // is still shown after finish() is called.
                finish();
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the loading indicator
                // is dismissed on every path.
                dismissLoading();
            }
        });
    }

    @Override
    public void initData2() {
        authStatusReceiver = new AuthStatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        // The receiver is registered before the first load, so a refresh broadcast sent while this
        // screen is open is received.
        intentFilter.addAction("com.xiaozhuan.auth.Refresh");
        registerReceiver(authStatusReceiver, intentFilter);

        loadAuthStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // authStatusReceiver is only created in initData2, so it is unregistered only when it was
        // registered.
        if (authStatusReceiver != null) {
            unregisterReceiver(authStatusReceiver);
        }
    }
}
