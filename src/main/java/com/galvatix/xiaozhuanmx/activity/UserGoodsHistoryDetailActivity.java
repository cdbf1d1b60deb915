/*
 * Shows one redemption order. It reads the order number from the launching intent, posts it with
 * the user id to the order-detail endpoint and, on success, fills the name, points, creation time,
 * provide-way and order number views. A loading indicator covers the request and is dismissed in
 * onFinished, however the request ends.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * 兑换详情
 */
@LayoutBinding(layoutId = R.layout.activity_user_goods_history_detail, title = "兑换详情")
public class UserGoodsHistoryDetailActivity extends BaseActivity {

    public ImageView headBg;
    public TextView nameText;
    public TextView pointsText;
    public TextView timeText;
    public TextView provideWayText;
    public TextView orderNumText;

    @Override
    public void initView() {
        headBg = findView(R.id.ImageView_headBg);
        nameText = findView(R.id.TextView_name);
        pointsText = findView(R.id.TextView_points);
        timeText = findView(R.id.TextView_time);
        provideWayText = findView(R.id.TextView_provideWay);
        orderNumText = findView(R.id.TextView_orderNum);
    }

    /**
     * Can be called again with another order number; each call posts a new request and overwrites
     * the views when that request succeeds.
     */
    public final void loadOrderDetail(String orderNum) {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "userGoods/orderDetail");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("orderNum", orderNum);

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
                    JSONObject json = JSON.parseObject(result);
                    int resultCode = json.getInteger("result");
                    // Only result code 1 fills the views; any other code leaves them as they were
                    // and shows the server's text from the msg key.
                    if (resultCode == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // getInteger returns a boxed value, so a missing usedPoints makes the
                        // unboxing throw; the catch below then shows the busy message and no view
                        // is filled.
                        int usedPoints = data.getInteger("usedPoints");

                        String provideWay = data.getString("provideWay");
                        String postTime = data.getString("CreateTime");
                        data.getLong("CreateTimeLong").longValue();

                        String orderNum = data.getString("orderNum");
                        String goodsName = data.getString("goodsName");

                        nameText.setText(goodsName);
                        // For example, 300 used points show as 300积分.
                        pointsText.setText(usedPoints + "积分");
                        timeText.setText(postTime);
                        provideWayText.setText(provideWay);
                        orderNumText.setText(orderNum);
                    } else {
                        ToastUtils.showToast(json.getString("msg"));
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
        // Null if the launcher set no orderNum extra; UserGoodsHistoryActivity sets it from the
        // tapped record.
        String orderNum = getIntent().getStringExtra("orderNum");
        loadOrderDetail(orderNum);
    }
}
