/*
 * Fetches one order's details by id and keeps the parsed order, contact, after-sale detail and
 * coupon in public fields. It then opens the order detail page through the inherited openPage. The
 * loading indicator from LoadingHelper is shown before the post and hidden in onFinished. The
 * getters return null until a load has succeeded, so their values are meaningful only once
 * openPage has run.
 */
package app.net.handler;

import android.app.Activity;

import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.bean.CouponBean;
import com.galvatix.xiaozhuanmx.bean.OrderBean;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.base.LoadingHelper;
import app.common.UrlConfig;
import app.json.JsonUtils;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class OrderDetailLoader extends LoadingHelper {
    public OrderBean order;
    public ContactBean contact;
    public int orderId;
    public ServiceDetailBean serviceDetail;
    public CouponBean coupon;

    /**
     * Stores the activity in the activity field that LoadingHelper provides, and keeps the order
     * id that is sent as oid.
     */
    public OrderDetailLoader(Activity activity, int orderId) {
        super(activity);
        this.activity = activity;
        this.orderId = orderId;
    }

    public ContactBean getContact() {
        return contact;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public OrderBean getOrder() {
        return order;
    }

    public ServiceDetailBean getServiceDetail() {
        return serviceDetail;
    }

    public void loadOrderInfo() {
        showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/getOrderInfo");
        requestParams.addQueryStringParameter("oid", orderId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONObject yields null when "data" is missing or is not an object. On a
                    // success code, that null then throws inside the try and is reported with the
                    // server-busy toast.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // orderInfo and contact are required, and getString throws if either is
                        // missing, which skips openPage. If only contact is missing, order has
                        // already been replaced by this reply.
                        order = JsonUtils.parseObject(data.getString("orderInfo"), OrderBean.class);
                        contact = JsonUtils.parseObject(data.getString("contact"), ContactBean.class);
                        // postSaleInfo and coupon are optional. When either is absent,
                        // serviceDetail or coupon keeps whatever an earlier load left, which is
                        // null on the first load.
                        if (data.has("postSaleInfo"))
                            serviceDetail = JsonUtils.parseObject(data.optString("postSaleInfo"), ServiceDetailBean.class);
                        if (data.has("coupon")) {
                            coupon = JsonUtils.parseObject(data.optString("coupon"), CouponBean.class);
                        }
                        // Reached only after orderInfo and contact were both read from this reply.
                        openPage(OrderDetailActivity.class);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

}
