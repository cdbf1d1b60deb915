package core.app.common.dialog.forum;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * Long-press menu of a topic: copy its text, and for the author's own topic delete it through
 * api/topic/delete; the listener then removes it from the caller's list or page.
 */
public class TopicMenuDialog extends ForumSheetDialog {

    public TopicBean topic;
    public TopicMenuListener listener;

    public TopicMenuDialog(Context context, TopicBean topic, TopicMenuListener listener) {
        super(context);
        this.topic = topic;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_menu;
    }

    @Override
    public void initView() {
        LinearLayout items = findView(R.id.LinearLayout_items);
        addCopyItem(items, "topic", topic.getContent());
        if (String.valueOf(topic.getUid()).equals(UserPrefs.getInstance().getUserId())) {
            addItem(items, "删除", v -> deleteTopic());
        }
    }

    public final void deleteTopic() {
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/delete");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("topicId", topic.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        dismiss();
                        if (listener != null) {
                            listener.onTopicDeleted(topic);
                        }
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

    public interface TopicMenuListener {
        void onTopicDeleted(TopicBean topic);
    }
}
