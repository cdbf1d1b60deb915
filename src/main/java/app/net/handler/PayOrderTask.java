/*
 * Pays an order either from the wallet or through WeChat, with the MainActivity progress indicator
 * shown around each request and dismissed in onFinished. Both methods post the order id and the
 * stored user id. The wallet path reports success to the PayListener and then shows the activity's
 * success tip. The WeChat path fetches signed payment fields and hands them to the WeChat SDK, and
 * reports nothing to the listener itself. A reply whose result is not 1 shows the server's message
 * field.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.service.AppRequestParams;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.ui.dialog.PayListener;
import app.util.ToastUtils;

public class PayOrderTask {

	/**
	 * Notified only by the wallet path, and only on result 1.
	 */
	public PayListener listener;
	public int orderId;
	public MainActivity activity;

	public PayOrderTask(MainActivity activity, PayListener listener, int orderId) {
		this.activity = activity;
		this.listener = listener;
		this.orderId = orderId;
	}

	/**
	 * 请求钱包支付
	 */
	public void confirmWalletPayment() {
		activity.showProgress();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/order/addMoneySuccess");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		params.addQueryStringParameter("oid", orderId);
		// Tells the server this payment is drawn from the wallet, using the enum's state value.
		params.addQueryStringParameter("type", DataEnum.PAY_TYPE_WALLET.getState());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					if (resp.getInt("result") == 1) {
						//	支付成功
						listener.onPaySuccess();
						activity.showPaySuccessTip();
					} else {
						// optString does not throw when message is absent, whereas a missing
						// result key makes getInt throw into the catch.
						ToastUtils.showToast(resp.optString("message"));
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
				// ignore
			}

			@Override
			public void onFinished() {
				activity.dismissProgress();
			}
		});
	}

	/**
	 * 请求微信支付
	 */
	public void startWechatPay() {
		// onFinished dismisses this on every outcome, including the early return when WeChat is
		// not installed.
		activity.showProgress();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/wepay/signAdd");
		params.addQueryStringParameter("oid", orderId);	// 订单id
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					// "data" is read before the result check. It is null when the reply has none,
					// so a failed reply still shows its message.
					JSONObject data = resp.optJSONObject("data");
					if (resp.getInt("result") == 1) {
						// The SDK object is created and registered on each attempt, before the
						// installed check.
						IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
						api.registerApp("YOUR_WECHAT_APP_ID");		// App ID
						// 检测微信是否安装
						if (!api.isWXAppInstalled()) {
							ToastUtils.showToast("你还没有安装微信");
							// Returning here skips sending the request, but onFinished still runs
							// and clears the progress indicator.
							return;
						}
						PayReq req = new PayReq();
						// Each field is copied from the signed data object by the key shown;
						// optString does not throw on an absent key.
						req.appId = data.optString("appid");
						req.partnerId = data.optString("partnerid");
						req.prepayId = data.optString("prepayid");
						req.nonceStr = data.optString("noncestr");
						req.timeStamp = data.optString("timestamp");
						req.packageValue = data.optString("package");
						req.sign = data.optString("sign");
						// Hands the request to the WeChat app; this method does no more after this
						// call.
						api.sendReq(req);
					} else {
						ToastUtils.showToast(resp.optString("message"));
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
				//	ignore
			}

			@Override
			public void onFinished() {
				activity.dismissProgress();
			}
		});
	}

}
