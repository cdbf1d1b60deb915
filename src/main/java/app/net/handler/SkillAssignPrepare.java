/*
 * Asks the server to prepare an assigned-skill order, stores the returned order details on this
 * instance, then opens the order publishing screen. prepareAssign records the requested subtype
 * and posts publisherId, skill and subType. On result 1 it copies the response fields and coupons,
 * writes the delivery size types into PublishOrderPrefs, dismisses the selection dialog and starts
 * PublishOrderActivity. The getters return whatever the last successful response stored; before
 * any success the fields hold their defaults.
 */
package app.net.handler;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.PublishOrderPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.ui.dialog.SkillSelectDialog;
import app.util.ToastUtils;
import app.json.JsonUtils;

public class SkillAssignPrepare {

    /**
     * Set from the caller before the request is sent, and kept apart from subType, which is
     * overwritten from the response.
     */
    public int requestSubType;
    public float price;
    public int skillId;
    public int assignReceiverId;
    public int assignReceiverSex;
    public int type;
    public int subType;
    public String timeDeadline;
    public long timeDeadlineLong;
    public String unifiedTime;
    public List<CouponBean> coupons = new ArrayList<>();
    public MainActivity activity;

    public SkillAssignPrepare(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * price is not sent to the server; it is stored only when the response reports result 1, so a
     * failed request leaves the previous price.
     */
    public void prepareAssign(final SkillSelectDialog dialog, int skill, int subType, final float price) {
        requestSubType = subType;
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/assignPrepare");
        params.addQueryStringParameter("publisherId", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skill", skill);
        params.addQueryStringParameter("subType", subType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rootObj = JsonUtils.parseObject(result);
                    if (rootObj.getIntValue("result") == 1) {
                        JSONObject dataObj = rootObj.getJSONObject("data");
                        // The qualifier is needed because the bare name price refers to the final
                        // method parameter, so an unqualified assignment would not reach the
                        // field.
                        SkillAssignPrepare.this.price = price;
                        SkillAssignPrepare.this.skillId = dataObj.getIntValue("skillId");
                        SkillAssignPrepare.this.assignReceiverId = dataObj.getIntValue("assignReceiverId");
                        SkillAssignPrepare.this.assignReceiverSex = dataObj.getIntValue("assignReceiverSex");
                        SkillAssignPrepare.this.type = dataObj.getIntValue("type");
                        SkillAssignPrepare.this.subType = dataObj.getIntValue("subType");
                        SkillAssignPrepare.this.timeDeadline = dataObj.getString("timeDeadline");
                        // getLong returns a boxed value; if the key is absent, unboxing into the
                        // long field throws, the catch shows the busy toast, and the fields
                        // assigned above keep their new values.
                        SkillAssignPrepare.this.timeDeadlineLong = dataObj.getLong("timeDeadlineLong");
                        JSONArray couponArray = dataObj.getJSONArray("coupons");
                        // Coupons that map to null are skipped. The rest replace the earlier
                        // contents of the coupons list.
                        coupons.clear();
                        for (int i = 0; i < couponArray.size(); i++) {
                            JSONObject obj = couponArray.getJSONObject(i);
                            CouponBean coupon = JsonUtils.parseObject(obj.toString(), CouponBean.class);
                            if (coupon != null) {
                                coupons.add(coupon);
                            }
                        }
                        JSONArray listExpressType = dataObj.getJSONArray("listExpressType");
                        // Both size-type lists are optional; when one is absent the prefs keep
                        // what they held before.
                        if (listExpressType != null) {
                            PublishOrderPrefs.getInstance().setRushDeliverySizeTypes(listExpressType);
                        }
                        JSONArray listUnifiedExpressType = dataObj.getJSONArray("listUnifiedExpressType");
                        if (listUnifiedExpressType != null) {
                            PublishOrderPrefs.getInstance().setTimerDeliverySizeTypes(listUnifiedExpressType);
                        }
                        //统一发单时间
                        unifiedTime = dataObj.getString("unifiedTime");

                        //假如获取成功，关闭对话框，直接进入下单页面
                        dialog.dismiss();

                        Intent intent = new Intent(activity, PublishOrderActivity.class);
                        intent.putExtra("PostType", 563);
                        activity.startActivity(intent);
                    } else {
                        // A non-1 result shows the server's own message, and the dialog stays open
                        // so another choice can be made.
                        ToastUtils.showToast(rootObj.getString("message"));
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
                // Runs after success, error or cancel, so the loading indicator shown above is
                // cleared in each case.
                activity.dismissLoading();
            }
        });
    }

    public float getPrice() {
        return price;
    }

    public int getSkillId() {
        return skillId;
    }

    public int getRequestSubType() {
        return requestSubType;
    }

    public String getUnifiedTime() {
        return unifiedTime;
    }

    public List<CouponBean> getCoupons() {
        // Returns the live list, which the next successful prepare clears and refills in place.
        return coupons;
    }
}
