package core.app.common.action.forum;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.LabelView;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * Collects or un-collects a topic through api/topic/collection/add or api/topic/collection/cancel.
 * Once the server keeps it, the topic's collected flag and collection count flip and the label
 * shows the new state.
 */
public class CollectHelper {

    public Activity activity;

    public CollectHelper(Activity activity) {
        this.activity = activity;
    }

    public void collect(TopicBean topic, LabelView label) {
        if (topic.getUserData() == null) {
            topic.setUserData(new TopicBean.UserDataBean());
        }
        boolean collected = !topic.getUserData().isCollected();
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl()
                + (collected ? "api/topic/collection/add" : "api/topic/collection/cancel"));
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("topicId", topic.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        topic.getUserData().setCollected(collected);
                        topic.setCollectionSum(Math.max(0, topic.getCollectionSum() + (collected ? 1 : -1)));
                        label.setSelected(collected);
                    } else {
                        ToastUtils.showToast(resultMap.getString("msg"));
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
            }
        });
    }
}
