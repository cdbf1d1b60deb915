/*
 * Collects a name and ID-card number for the order-taking real-name application and submits them.
 * submit validates locally, shows loading, and posts asynchronously with xUtils. The JSON reply
 * then decides whether to broadcast a refresh and close or to toast the server's message. initData
 * attaches the agreement link and limits what the ID field accepts.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import activitystarter.MakeActivityStarter;

import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.receiver.AuthStatusReceiver;
import com.wei.android.lib.colorview.view.ColorButton;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.text.LinkSpanner;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

@MakeActivityStarter
@LayoutBinding(layoutId = R.layout.activity_auth, title = "实名申请接单资格")
public class AuthPaotuiActivity extends BaseActivity implements View.OnClickListener {

    public ColorButton postButton;
    public EditText nameEdit;
    public EditText idEdit;
    public TextView licenseText;
    public CheckBox agreeCheck;

    @Override
    public void initView() {
        postButton = findView(R.id.ColorButton_post);
        nameEdit = findView(R.id.EditText_name);
        idEdit = findView(R.id.EditText_id);
        licenseText = findView(R.id.TextView_license);
        agreeCheck = findView(R.id.CheckBox_agree);

        // Only the submit button is wired to the shared click handler.
        postButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ColorButton_post:
                submit();
                break;
        }
    }

    public final void submit() {
        String name = nameEdit.getText().toString();
        String id = idEdit.getText().toString();

        // Checks run in order: name, ID, agreement. The first failure toasts and returns before
        // loading is shown or any request is made. Only emptiness is tested here; the ID field's
        // characters are limited by the key listener set in initData.
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入身份证姓名");
            return;
        }

        if (id.isEmpty()) {
            ToastUtils.showToast("请输入身份证号");
            return;
        }

        if (!agreeCheck.isChecked()) {
            ToastUtils.showToast("你还没有同意隐私条款");
            return;
        }

        // Balanced by hideLoading in onFinished.
        showLoading();

        AppRequestParams reqSubmit = new AppRequestParams(ApiConfig.getBaseUrl() + "api/auth/submitIdCard");
        reqSubmit.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        reqSubmit.addQueryStringParameter("name", name);
        reqSubmit.addQueryStringParameter("card", id);
        x.http().post(reqSubmit, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A result of 1 counts as success, so AuthStatusReceiver broadcasts a refresh
                    // and this screen closes; any other value shows the server's message.
                    // Malformed JSON or a missing key throws and falls to the generic toast.
                    if (obj.getInt("result") == 1) {
                        AuthStatusReceiver.sendRefreshBroadcast(context);
                        finish();
                    } else {
                        ToastUtils.showToast(obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // xUtils calls onFinished after onError as well as after onSuccess, so loading is
                // hidden on every path.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

        });
    }

    @Override
    public void initData() {
        LinkSpanner agreement = new LinkSpanner(context, licenseText);
        agreement.addLink("《应用隐私协议》", "https://agreement.example/private_agreement.htm");
        agreement.apply();

        // Typing is limited to digits and X or x, which lets an ID number end in the check
        // character X.
        idEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
    }
}
