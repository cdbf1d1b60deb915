/*
 * The menu always offers "复制" with the topic's text. "删除" is added only when the topic's uid
 * matches the signed-in user's id. Deleting sends api/topic/delete with the topicId. Only once the
 * server accepts it does the menu close and hand the topic to the listener.
 */
package core.app.common.dialog.forum;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import app.prefs.UserPrefs;
import core.app.common.action.forum.ForumRequest;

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
        // The uid is compared as text with the stored user id; a null id never matches.
        if (String.valueOf(topic.getUid()).equals(UserPrefs.getInstance().getUserId())) {
            addItem(items, "删除", v -> deleteTopic());
        }
    }

    public final void deleteTopic() {
        new ForumRequest("api/topic/delete") {
            @Override
            public void onSaved(JSONObject answer) {
                // Closes only after the server deletes it; on a refusal the menu stays open after
                // the server's message.
                dismiss();
                if (listener != null) {
                    listener.onTopicDeleted(topic);
                }
            }
        }.with("topicId", topic.getId()).send();
    }

    /**
     * Lets the caller drop the deleted topic from its list or page.
     */
    public interface TopicMenuListener {
        void onTopicDeleted(TopicBean topic);
    }
}
