/*
 * Fetches reference lists needed before an errand order can be published and caches them in
 * PublishOrderPrefs. Building the task starts the request at once, and the query carries the user
 * id, the current school id and fixed order type and sub-type values. On result 1 each list the
 * server returned is stored, and then PrepareCallback.onSuccess runs. Failures only show a toast,
 * and the progress indicator is dismissed in onFinished for every outcome.
 */
package app.net.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.PublishOrderPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;

/**
 * 发布订单之前，需要去服务器请求基础数据信息，有物品类型、物品尺寸等等
 */
public class PublishPrepareTask {

	/**
	 * Called only on result 1, after any returned lists have been written to PublishOrderPrefs.
	 */
	public interface PrepareCallback {
		void onSuccess();
	}

	public MainActivity activity;
	public PrepareCallback callback;

	public PublishPrepareTask(MainActivity activity, PrepareCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// The request starts here, so activity and callback must already be assigned, which the
		// two lines above do.
		loadPrepareInfo();
	}

	public void loadPrepareInfo() {
		activity.showProgress();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/order/prepare");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
		params.addQueryStringParameter("type", DataEnum.ORDER_PAOTUI.getState());
		params.addQueryStringParameter("subType", DataEnum.SUB_TYPE_RUN_COURIER.getState());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = JsonUtils.parseObject(result);
					JSONObject data = resp.getJSONObject("data");
					// getIntValue treats a missing result as 0, so such a reply takes the message
					// branch instead of throwing.
					if (resp.getIntValue("result") == 1) {
						// 获取物品类型列表
						JSONArray itemTypes = data.getJSONArray("listExpressType");
						// A list the server leaves out is skipped, so nothing is overwritten here
						// for that key.
						if (itemTypes != null) {
							PublishOrderPrefs.getInstance().setRushDeliverySizeTypes(itemTypes);
						}
						JSONArray unifiedTypes = data.getJSONArray("listUnifiedExpressType");
						if (unifiedTypes != null) {
							PublishOrderPrefs.getInstance().setTimerDeliverySizeTypes(unifiedTypes);
						}
						// Runs even when one or both lists were absent, so the receiver may find
						// only part of the data refreshed.
						callback.onSuccess();
					} else {
						ToastUtils.showToast(resp.getString("message"));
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

}
