/*
 * Pays for one order from the publish-order screen, either from the wallet or through WeChat Pay.
 * Both methods show the activity's loading indicator, post the order id, and dismiss the indicator
 * in onFinished whatever the outcome. The wallet path is settled by the server in one request. The
 * WeChat path asks the server for signed payment parameters and hands them to the WeChat app, and
 * this class does nothing more with that payment once the request is sent.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.ui.dialog.OrderPageHost;
import app.util.ToastUtils;

public class PaymentHelper {
    public PublishOrderActivity activity;
    /**
     * Told through markPaid when a wallet payment succeeds. The WeChat path never calls it.
     */
    public OrderPageHost orderPage;
    public int orderId;

    public PaymentHelper(PublishOrderActivity activity, OrderPageHost orderPage, int orderId) {
        this.activity = activity;
        this.orderPage = orderPage;
        this.orderId = orderId;
    }

    /**
     * The server completes a wallet payment itself. On success the host closes and
     * the activity closes.
     */
    public void payWithWallet() {
        activity.showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/pay/pay");
        requestParams.addQueryStringParameter("oid", orderId);
        // The type parameter takes its value from DataEnum.PAY_TYPE_WALLET.
        requestParams.addQueryStringParameter("type", DataEnum.PAY_TYPE_WALLET.getState());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "data" gives null here, so a failing result code still
                    // shows the server message.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // markPaid runs before closeActivity, so the host is updated while the
                        // activity is still open.
                        orderPage.markPaid();
                        activity.closeActivity();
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
                activity.dismissLoading();
            }
        });
    }

    /**
     * Asks the server to sign a WeChat Pay order for this order id and user id, then launches
     * WeChat with the returned fields. Unlike the wallet path, success here neither marks the
     * order paid nor closes the activity.
     */
    public void payWithWechat() {
        activity.showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/wepay/sign");
        requestParams.addQueryStringParameter("oid", orderId);
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data may be null, as in the wallet path. On a success code, the first
                    // data.optString then throws and the error toast is shown.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // The WeChat API object is created only after the server returned a
                        // success code.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // Without WeChat installed, the method returns after a toast and the
                        // signed parameters are dropped. onFinished still hides the loading
                        // indicator.
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showToast("你还没有安装微信");
                            return;
                        }
                        PayReq req = new PayReq();
                        // Each PayReq field is copied from the server's data under its lower-case
                        // key. optString gives an empty string for a missing key, so a partial
                        // reply still reaches sendReq.
                        req.appId = data.optString("appid");
                        req.partnerId = data.optString("partnerid");
                        req.prepayId = data.optString("prepayid");
                        req.nonceStr = data.optString("noncestr");
                        req.timeStamp = data.optString("timestamp");
                        req.packageValue = data.optString("package");
                        req.sign = data.optString("sign");
                        // sendReq hands the request to the WeChat app, and the payment outcome is
                        // not reported back through this callback.
                        api.sendReq(req);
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
                activity.dismissLoading();
            }
        });
    }
}
