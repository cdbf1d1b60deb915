/*
 * Collects feedback text, an optional contact and chosen screenshots, and posts them to the
 * feedback endpoint. initView binds the fields and routes the post button through onClick to
 * submitFeedback. initData2 keeps the screenshot counter in step with the photo view, and
 * onActivityResult forwards picker results to that view. submitFeedback checks the text, shows a
 * loading indicator, sends the request and, on success, shows the user a confirmation message.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import toolkit.base.util.text.ImageUrlUtil;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_suggest, title = "反馈与建议")
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    public EditText contentEdit;
    public TextView statsText;
    public SelectPhotoView photoView;
    public EditText contactEdit;
    public TextView postView;

    @Override
    public void initView() {
        contentEdit = findView(R.id.EditText_content);
        statsText = findView(R.id.TextView_stats);
        photoView = findView(R.id.SelectPhotoView_photos);
        contactEdit = findView(R.id.EditText_contact);

        postView = findView(R.id.TextView_post);
        postView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Views get no onActivityResult callback of their own, so results are passed on here for
        // the photo view to handle.
        photoView.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_post:
                submitFeedback();
                break;
        }
    }

    public final void submitFeedback() {
        final String content = contentEdit.getText().toString();
        final String contact = contactEdit.getText().toString();
        // Content is required and capped at 600 Java chars: 600 passes and 601 is rejected. The
        // contact is sent as typed, even when empty.
        if (content.isEmpty()) {
            ToastUtils.showToast("请输入建议");
            return;
        }
        if (content.length() > 600) {
            ToastUtils.showToast("建议过长");
            return;
        }

        // Copies the photo view's URLs into a fresh list, which is then joined into the single
        // imgs parameter.
        List<String> photoUrlList = new ArrayList<>();
        for (String item : photoView.getPhotoUrlList()) {
            photoUrlList.add(item);
        }
        // Shown before the request and hidden in onFinished, which runs after success, error or
        // cancel.
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/feedback/apply");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("des", content);
        params.addQueryStringParameter("contact", contact);

        params.addQueryStringParameter("imgs", ImageUrlUtil.join(photoUrlList));

        x.http().post(params, new Callback.CommonCallback<String>() {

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

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    int resultCode = json.getInt("result");
                    // Only result code 1 counts as success; the dialog helper receives the
                    // activity along with a title and a message.
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity,
                                "温馨提示", "提交成功，请耐心等待处理");
                    } else {
                        // Unlike getString, optString does not throw when message is missing, so
                        // an absent message does not fall through to the busy toast.
                        ToastUtils.showToast(json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }

    @Override
    public void initData2() {
        photoView.setPhotoChangeListener(new SelectPhotoView.OnPhotoChangeListener() {
            @Override
            public void onPhotoChanged(HPhotoBean item) {
                // Rewrites the counter after every change; for example, two chosen photos show
                // 2/4.
                statsText.setText(String.format("相关截图（选填）（%d/4）", photoView.getPhotoSize()));
            }
        });
    }

}
