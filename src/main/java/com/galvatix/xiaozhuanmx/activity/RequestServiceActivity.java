/*
 * An after-sale application form lets the user pick at most one of three punishment checkboxes,
 * type a reason and attach photos. start opens it with the "OrderId" extra that initData2 reads
 * back. The listeners set in initData2 clear the other two boxes whenever one becomes checked, and
 * getPunishType maps the checked box to a DataEnum state. submitApply validates the reason and
 * POSTs user id, order id, type, reason and joined image URLs. On a result of 1 it refreshes both
 * publish lists, opens MainActivity and finishes.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishServiceFragment;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import toolkit.base.util.text.ImageUrlUtil;
import app.util.ToastUtils;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;

/**
 * 申请售后
 */
@LayoutBinding(layoutId = R.layout.activity_request_service, title = "申请售后")
public class RequestServiceActivity extends BaseActivity implements View.OnClickListener {

    public CheckBox refundCheck;
    public CheckBox punishCheck;
    public CheckBox refundAndPunishCheck;
    public EditText contentInput;
    public SelectPhotoView photoSelector;

    public TextView postButton;

    public int orderId;

    /**
     * The extra key "OrderId" must match the one initData2 reads, or orderId falls back to 0.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, RequestServiceActivity.class);
        intent.putExtra("OrderId", orderId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        refundCheck = findView(R.id.CheckBox_refund);
        punishCheck = findView(R.id.CheckBox_punish);
        refundAndPunishCheck = findView(R.id.CheckBox_refundAndPunish);
        contentInput = findView(R.id.EditText_content);
        photoSelector = findView(R.id.SelectPhotoView_photos);
        postButton = findView(R.id.TextView_post_service);
        // The method reference routes the click to this activity's onClick, which submits only for
        // the post button's id.
        postButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets SelectPhotoView receive the images picked in the activity it launched.
        photoSelector.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_post_service) {
            submitApply();
        }
    }

    public final void submitApply() {
        String input = contentInput.getText().toString();
        // The rules match the refusal form: the reason must be non-empty and at most 600
        // characters long.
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

        showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/apply");
        // The user id is read from UserPrefs at submit time.
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        requestParams.addQueryStringParameter("oid", orderId);
        // The type is computed from the checkbox state at the moment of submitting, not when a box
        // is clicked.
        requestParams.addQueryStringParameter("type", getPunishType());
        requestParams.addQueryStringParameter("info", input);
        requestParams.addQueryStringParameter("imgs", ImageUrlUtil.join(photoList));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("result") == 1) {
                        ToastUtils.showToast("提交成功");

                        // 完成
                        PublishFinishedFragment.sendRefreshBroadcast();
                        PublishServiceFragment.sendRefreshBroadcast();

                        // finish runs after opening MainActivity, so this form does not stay in
                        // the back stack.
                        navigateTo(MainActivity.class);
                        finish();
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
                // xUtils calls this after success, error or cancel, so the loading view always
                // closes.
                dismissLoading();
            }
        });
    }

    /**
     * 惩罚类型
     */
    public final int getPunishType() {
        // The boxes are checked in the order refund, punish, then both, and the first checked one
        // wins. With nothing checked the result is POST_SALE_PUNISH_TYPE_NONE.
        int punishType;
        if (refundCheck.isChecked()) {
            punishType = DataEnum.POST_SALE_PUNISH_TYPE_MONEY.getState();
        } else if (punishCheck.isChecked()) {
            punishType = DataEnum.POST_SALE_PUNISH_TYPE_DAY.getState();
        } else if (refundAndPunishCheck.isChecked()) {
            punishType = DataEnum.POST_SALE_PUNISH_TYPE_MONEY_AND_DAY.getState();
        } else {
            punishType = DataEnum.POST_SALE_PUNISH_TYPE_NONE.getState();
        }
        return punishType;
    }

    @Override
    public void initData2() {
        // The click listener runs after the box has toggled. Only when it became checked are the
        // other two cleared, so unchecking it leaves none checked and the type becomes NONE.
        refundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundCheck.isChecked()) {
                    punishCheck.setChecked(false);
                    refundAndPunishCheck.setChecked(false);
                }
            }
        });
        punishCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (punishCheck.isChecked()) {
                    refundCheck.setChecked(false);
                    refundAndPunishCheck.setChecked(false);
                }
            }
        });
        refundAndPunishCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundAndPunishCheck.isChecked()) {
                    refundCheck.setChecked(false);
                    punishCheck.setChecked(false);
                }
            }
        });
        // This is 0 when start was not used and no "OrderId" extra is present.
        orderId = getIntent().getIntExtra("OrderId", 0);
    }
}
