/*
 * Fetches feedback categories from the server, fills a shared list with them, then opens the
 * feedback screen. loadCategories posts the request with a loading indicator shown, and a
 * successful body goes to parseCategories. parseCategories replaces the list contents and only
 * then starts FeedbackActivity, so the list is already filled when getCategories is next read.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.FeedbackActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.bean.FeedbackCateBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.util.ToastUtils;
import app.json.JsonUtils;

public class FeedbackCateLoader {

    public MainActivity activity;
    /**
     * The same list object lives as long as the loader; each parse replaces its contents rather
     * than the reference.
     */
    public List<FeedbackCateBean> categories;

    public FeedbackCateLoader(MainActivity activity) {
        this.activity = activity;
        categories = new ArrayList<>();
    }

    public void loadCategories() {
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/qa/getType");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                parseCategories(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                // Runs once the request ends, whether by success, error or cancel, and pairs with
                // showLoading above.
                activity.dismissLoading();
            }
        });
    }

    public final void parseCategories(String result) {
        try {
            org.json.JSONObject rootObj = new org.json.JSONObject(result);
            if (rootObj.getInt("result") == 1) {
                // Emptied on each result-1 response so repeated loads do not append duplicate
                // entries; an error or a non-1 result leaves the previous entries in place.
                if (categories.size() != 0) {
                    categories.clear();
                }
                org.json.JSONObject dataObj = rootObj.getJSONObject("data");
                org.json.JSONArray listArray = dataObj.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    org.json.JSONObject obj = listArray.getJSONObject(i);
                    FeedbackCateBean bean = JsonUtils.parseObject(obj.toString(), FeedbackCateBean.class);
                    categories.add(bean);
                }
                activity.startActivityByClass(FeedbackActivity.class);
            } else {
                ToastUtils.showToast("服务器繁忙");
            }
        } catch (Exception e) {
            // A missing key or malformed body throws into this catch and shows the same toast as a
            // non-1 result.
            e.printStackTrace();
            ToastUtils.showToast("服务器繁忙");
        }
    }

    public List<FeedbackCateBean> getCategories() {
        return categories;
    }
}
