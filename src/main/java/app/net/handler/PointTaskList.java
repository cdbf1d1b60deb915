/*
 * Fetches the user's point tasks, appends them to tasks, posts this object as a sticky EventBus
 * event and then opens PointTaskActivity, which can still receive the sticky event after it
 * starts. The loading indicator covers the request and is hidden when it finishes.
 */
package app.net.handler;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.PointTaskActivity;
import com.galvatix.xiaozhuanmx.bean.PointTaskBean;

import java.util.ArrayList;
import java.util.List;

import app.base.LoadingHelper;
import app.json.JsonUtils;
import app.common.UrlConfig;
import org.greenrobot.eventbus.EventBus;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.x;

public class PointTaskList extends LoadingHelper {

    /**
     * Never cleared, so calling loadTasks twice on one instance appends the second list after the
     * first.
     */
    public List<PointTaskBean> tasks = new ArrayList<>();

    public PointTaskList(@Nullable Activity activity) {
        super(activity);
    }

    public List<PointTaskBean> getTasks() {
        return tasks;
    }

    public void loadTasks() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "task/list");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JsonUtils.parseObject(result);
                    JSONArray taskArray = jsonObject.getJSONArray("data");

                    // getInteger returns null for a missing "result", and unboxing it for the
                    // comparison throws into the catch; a missing "data" array does the same at
                    // size().
                    if (jsonObject.getInteger("result") == 1) {
                        for (int i = 0; i < taskArray.size(); i++) {
                            PointTaskBean task = JsonUtils.parseObject(taskArray.getString(i), PointTaskBean.class);
                            tasks.add(task);
                        }

                        // Posted before the page is opened, so the event already exists when the
                        // page looks for it.
                        EventBus.getDefault().postSticky(PointTaskList.this);
                        openPage(PointTaskActivity.class);
                    } else {
                        // This endpoint's error text is read from "msg".
                        ToastUtils.showToast(jsonObject.getString("msg"));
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
