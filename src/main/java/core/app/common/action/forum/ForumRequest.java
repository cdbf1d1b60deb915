/*
 * Subclasses name the path and fill onSaved; with adds the parameters and send posts them. The
 * answer is parsed in onSuccess.
 */
package core.app.common.action.forum;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * One forum action on an api/topic/... path, sent as the signed-in user. An answer with result 1
 * goes to onSaved; otherwise the server's "msg" is shown and onRefused runs.
 */
public abstract class ForumRequest implements Callback.CommonCallback<String> {

    public final AppRequestParams params;

    public ForumRequest(String path) {
        // Every request carries the user's uid before any parameter from with.
        params = new AppRequestParams(ApiConfig.getBaseUrl() + path);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
    }

    /**
     * Returns this so calls chain; parameters go in the query string even though the request is a
     * POST.
     */
    public ForumRequest with(String name, Object value) {
        params.addQueryStringParameter(name, value);
        return this;
    }

    public void send() {
        // Asynchronous: the result arrives later through onSuccess or onError.
        x.http().post(params, this);
    }

    public abstract void onSaved(JSONObject answer);

    public void onRefused() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            // An unreadable answer, or an exception thrown from onSaved, lands in the catch and
            // shows "服务器繁忙"; onRefused does not run then.
            JSONObject resultMap = JSON.parseObject(result);
            // A missing "result" reads as 0 and counts as a refusal.
            if (resultMap.getIntValue("result") == 1) {
                onSaved(resultMap);
            } else {
                ToastUtils.showToast(resultMap.getString("msg"));
                onRefused();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("服务器繁忙");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Network failures only show a toast; neither onSaved nor onRefused runs.
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
