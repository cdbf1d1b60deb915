package core.app.common.action.forum;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.LabelView;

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
        new ForumRequest(collected ? "api/topic/collection/add" : "api/topic/collection/cancel") {
            @Override
            public void onSaved(JSONObject answer) {
                topic.getUserData().setCollected(collected);
                topic.setCollectionSum(Math.max(0, topic.getCollectionSum() + (collected ? 1 : -1)));
                label.setSelected(collected);
            }
        }.with("topicId", topic.getId()).send();
    }
}
