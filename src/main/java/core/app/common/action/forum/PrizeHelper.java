package core.app.common.action.forum;

import android.app.Activity;

import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.SimpleCommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.LabelView;

/**
 * Likes ("prize") or un-likes a topic, a comment or a reply. The first commit gives no prize
 * endpoint, so the state changes on this device only: the prized flag and prize count flip and
 * the label shows the new count and state.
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
        topic.getUserData().setPrized(prized);
        topic.setPrizeSum(count(topic.getPrizeSum(), prized));
        show(label, topic.getPrizeSum(), prized);
    }

    public void prize(CommentBean comment, LabelView label) {
        if (comment.getUserData() == null) {
            comment.setUserData(new CommentBean.UserDataBean());
        }
        boolean prized = !comment.getUserData().isPrized();
        comment.getUserData().setPrized(prized);
        comment.setPrizeSum(count(comment.getPrizeSum(), prized));
        show(label, comment.getPrizeSum(), prized);
    }

    public void prize(SimpleCommentBean comment, LabelView label) {
        boolean prized = !comment.isPrized();
        comment.setPrized(prized);
        comment.setPrizeSum(count(comment.getPrizeSum(), prized));
        show(label, comment.getPrizeSum(), prized);
    }

    public static int count(int sum, boolean prized) {
        return Math.max(0, sum + (prized ? 1 : -1));
    }

    public static void show(LabelView label, int sum, boolean prized) {
        label.setLabel("" + sum);
        label.setSelected(prized);
    }
}
