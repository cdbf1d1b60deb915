/*
 * A refusal form for one order takes a typed reason and optional photos. The order id comes from
 * the "OrderId" intent extra in initData2. Picked-photo results are forwarded to SelectPhotoView.
 * The post button validates the reason and POSTs oid, info and the joined image URLs. A result of
 * 1 shows a dialog and sends refresh broadcasts to both grab lists, while any other result shows
 * the server's message.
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
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import toolkit.base.util.text.ImageUrlUtil;
import app.util.ToastUtils;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.service.AppRequestParams;

/**
 * 拒绝售后
 */
@LayoutBinding(layoutId = R.layout.activity_refuse_service, title = "拒绝售后")
public class RefuseServiceActivity extends BaseActivity implements View.OnClickListener {

    public EditText contentInput;
    public SelectPhotoView photoSelector;
    public TextView postButton;

    /**
     * This is 0 when the intent carries no "OrderId" extra.
     */
    public int orderId;

    @Override
    public void initView() {
        contentInput = findView(R.id.EditText_content);
        photoSelector = findView(R.id.SelectPhotoView_photos);
        postButton = findView(R.id.TextView_post);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets SelectPhotoView receive the images picked in the activity it launched.
        photoSelector.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_post) {
            submitRefusal(orderId);
        }
    }

    /**
     * 提交拒绝申请
     */
    public final void submitRefusal(final int orderId) {
        String input = contentInput.getText().toString();
        // An empty reason is rejected and so is one longer than 600 characters, so exactly 600
        // passes. Whitespace-only text counts as non-empty.
        if (input.isEmpty()) {
            ToastUtils.showToast("请输入理由");
            return;
        }
        if (input.length() > 600) {
            ToastUtils.showToast("理由过长");
            return;
        }

        ArrayList<String> photoList = new ArrayList<>();
        for (String url : photoSelector.getPhotoUrlList()) {
            photoList.add(url);
        }

        // Paired with dismissLoading in onFinished, which xUtils calls after success, error or
        // cancel alike.
        showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/disagree");
        requestParams.addQueryStringParameter("oid", orderId);
        requestParams.addQueryStringParameter("info", input);
        requestParams.addQueryStringParameter("imgs", ImageUrlUtil.join(photoList));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws if "result" is missing or not a number, and the catch below
                    // turns that into the busy toast.
                    if (object.getInt("result") == 1) {
                        DialogHelper.getInstance().showResultAndFinish((AppCompatActivity) activity, "温馨提示", "提交成功，请耐心等待处理", 1);
                        // The two grab lists are told to refresh only after a successful result.
                        GrabFinishedFragment.sendRefreshBroadcast();
                        GrabServiceFragment.sendRefreshBroadcast();
                    } else {
                        ToastUtils.showToast(object.optString("message"));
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

    @Override
    public void initData2() {
        // This is read in initData2, so a post before it runs would send oid 0.
        orderId = getIntent().getIntExtra("OrderId", 0);
    }
}
