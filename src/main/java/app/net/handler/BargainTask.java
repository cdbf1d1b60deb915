/*
 * Checks with the server how many bargain offers the user has left today before opening the
 * bargain dialog for an order. startBargain shows the LoadingHelper indicator, posts the user id,
 * and on result 1 works out the remaining count against a daily limit of two. Only a positive
 * count opens BargainDialog with that count and the returned percentage; other results show the
 * server's msg text, and hideLoading runs in onFinished for every outcome.
 */
package app.net.handler;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;

import org.xutils.common.Callback;
import org.xutils.x;

import app.base.LoadingHelper;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.ui.dialog.BargainDialog;
import app.json.JsonUtils;
import app.util.ToastUtils;

public class BargainTask extends LoadingHelper {

	public OrderInfo order;

	public BargainTask(@Nullable Activity activity, OrderInfo order) {
		super(activity);
		this.order = order;
	}

	public void startBargain() {
		showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/bargain/bargainPrepare");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = JsonUtils.parseObject(result);
					// data is read before the result check. If it is absent, the getIntValue call
					// on the success path throws and the catch shows the busy toast.
					JSONObject data = resp.getJSONObject("data");
					if (resp.getInteger("result") == 1) {
						int todayBargainCount = data.getIntValue("todayBargainCount");
						float percentage = data.getFloatValue("percentage");
						// 每日最多议价 2 次
						int leaveCount = 2 - todayBargainCount;
						// Example: todayBargainCount 1 gives leaveCount 1 and the dialog opens; a
						// count of 2 or more gives 0 or less and the limit toast shows instead.
						if (leaveCount > 0) {
							new BargainDialog(activity, order, leaveCount, percentage).show();
						} else {
							ToastUtils.showToast("今日议价数量已达到上限");
						}
					} else {
						ToastUtils.showToast(resp.getString("msg"));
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
				hideLoading();
			}
		});
	}

}
