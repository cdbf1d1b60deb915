package core.app.common.action.forum;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.SimpleCommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.LabelView;

/**
 * Likes ("prize") or un-likes a topic, a comment or a reply through api/topic/prize/add or
 * api/topic/prize/cancel, with its topicId or commentId. Once the server keeps it, the prized flag
 * and prize count flip and the label shows the new count and state.
 */
public class PrizeHelper {

    public Activity activity;

    public PrizeHelper(Activity activity) {
        this.activity = activity;
    }

    public void prize(TopicBean topic, LabelView label) {
        if (topic.getUserData() == null) {
            topic.setUserData(new TopicBean.UserDataBean());
        }
        boolean prized = !topic.getUserData().isPrized();
        send("topicId", topic.getId(), prized, () -> {
            topic.getUserData().setPrized(prized);
            topic.setPrizeSum(count(topic.getPrizeSum(), prized));
            show(label, topic.getPrizeSum(), prized);
        });
    }

    public void prize(CommentBean comment, LabelView label) {
        if (comment.getUserData() == null) {
            comment.setUserData(new CommentBean.UserDataBean());
        }
        boolean prized = !comment.getUserData().isPrized();
        send("commentId", comment.getId(), prized, () -> {
            comment.getUserData().setPrized(prized);
            comment.setPrizeSum(count(comment.getPrizeSum(), prized));
            show(label, comment.getPrizeSum(), prized);
        });
    }

    public void prize(SimpleCommentBean comment, LabelView label) {
        boolean prized = !comment.isPrized();
        send("commentId", comment.getId(), prized, () -> {
            comment.setPrized(prized);
            comment.setPrizeSum(count(comment.getPrizeSum(), prized));
            show(label, comment.getPrizeSum(), prized);
        });
    }

    /**
     * Sends the like or its withdrawal; onSaved runs once the server has kept it.
     */
    public final void send(String idName, int id, boolean prized, Runnable onSaved) {
        new ForumRequest(prized ? "api/topic/prize/add" : "api/topic/prize/cancel") {
            @Override
            public void onSaved(JSONObject answer) {
                onSaved.run();
            }
        }.with(idName, id).send();
    }

    public static int count(int sum, boolean prized) {
        return Math.max(0, sum + (prized ? 1 : -1));
    }

    public static void show(LabelView label, int sum, boolean prized) {
        label.setLabel("" + sum);
        label.setSelected(prized);
    }
}
