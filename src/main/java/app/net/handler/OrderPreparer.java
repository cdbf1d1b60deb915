/*
 * Requests order-preparation data for the chosen service and current school, keeps the minimum
 * price, coupons and unified time on the instance, saves the delivery size type arrays into
 * PublishOrderPrefs, and only then starts the stored intent. setService must run before
 * prepareOrder, since the service's parent and child types are read while the request is built.
 * The getters expose the stored values after a successful call.
 */
package app.net.handler;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.bean.CouponBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.PublishOrderPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class OrderPreparer {

    public SexSelectActivity activity;
    public float price;
    public List<CouponBean> coupons = new ArrayList<>();
    public Intent intent;
    public ServiceBean service;
    public String unifiedTime;

    public OrderPreparer(SexSelectActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void setService(ServiceBean service) {
        this.service = service;
    }

    public void prepareOrder() {
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/order/prepare");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        // A null service throws here, before the request is sent and outside any catch.
        params.addQueryStringParameter("type", service.getParentType());
        params.addQueryStringParameter("subType", service.getChildType());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JsonUtils.parseObject(result);
                    // fastjson's getJSONObject returns null for a missing "data", so a result of 1
                    // without data throws on the next read and ends in the catch.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // getIntValue yields 0 when "result" is absent, which takes the message
                    // branch.
                    if (jsonObject.getIntValue("result") == 1) {
                        String priceMini = dataObject.getString("priceMini");
                        // A non-numeric or missing priceMini throws into the catch, so the intent
                        // is not started; anything written before a later throw, such as price,
                        // stays updated.
                        price = Float.parseFloat(priceMini);

                        // A missing "coupons" array is null and throws here. Entries from an
                        // earlier call are cleared before the new ones are added. Null
                        // beans are skipped.
                        JSONArray listCoupon = dataObject.getJSONArray("coupons");
                        coupons.clear();
                        for (int i = 0; i < listCoupon.size(); i++) {
                            CouponBean bean = JsonUtils.parseObject(listCoupon.getJSONObject(i).toString(), CouponBean.class);
                            if (bean != null) {
                                coupons.add(bean);
                            }
                        }

                        // Both delivery type arrays are optional; when one is absent the value
                        // already in PublishOrderPrefs is kept.
                        JSONArray arrRush = dataObject.getJSONArray("listExpressType");
                        if (arrRush != null) {
                            PublishOrderPrefs.getInstance().setRushDeliverySizeTypes(arrRush);
                        }

                        JSONArray arrTimer = dataObject.getJSONArray("listUnifiedExpressType");
                        if (arrTimer != null) {
                            PublishOrderPrefs.getInstance().setTimerDeliverySizeTypes(arrTimer);
                        }

                        // getString gives null when the key is missing, and that null is stored.
                        unifiedTime = dataObject.getString("unifiedTime");
                        // Started last, so every field and preference above is set before the next
                        // screen opens.
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showToast(jsonObject.getString("message"));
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
                // Runs after success or error, so the loading view is dismissed in both cases.
                activity.dismissLoading();
            }
        });
    }

    public float getPrice() {
        return price;
    }

    public ServiceBean getService() {
        return service;
    }

    public String getUnifiedTime() {
        return unifiedTime;
    }

    public List<CouponBean> getCoupons() {
        return coupons;
    }
}
