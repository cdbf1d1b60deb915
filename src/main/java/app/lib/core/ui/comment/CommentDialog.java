/*
 * Dialog for writing a new comment on a topic. The send button trims the text and refuses empty
 * input with a toast. Otherwise it posts the topic id and the content through ForumRequest. When
 * the server saves the comment, the dialog closes and the reply's data object is turned into a
 * CommentBean. That bean goes to the topic page only if the dialog was opened from that activity.
 */
package app.lib.core.ui.comment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import app.util.ToastUtils;
import core.app.common.action.forum.ForumRequest;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Writes a comment on a topic: sends it through api/topic/comment/post and puts the saved comment
 * at the top of the topic page's list (TopicDetailActivity.prependComment).
 */
public class CommentDialog extends ForumSheetDialog {

    public TopicBean topic;
    public EditText contentEdit;

    public CommentDialog(Context context, TopicBean topic) {
        super(context);
        this.topic = topic;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_input;
    }

    @Override
    public void initView() {
        ((TextView) findView(R.id.TextView_title)).setText("评论");
        // Kept as a field so the send handler reads whatever text is typed at click time.
        contentEdit = findView(R.id.EditText_content);
        contentEdit.setHint("说点什么吧");
        findView(R.id.TextView_send).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容");
                return;
            }
            postComment(content);
        });
    }

    public final void postComment(String content) {
        new ForumRequest("api/topic/comment/post") {
            @Override
            public void onSaved(JSONObject answer) {
                // Dismissed before parsing, so the dialog closes even if the reply's data cannot
                // be turned into a comment.
                dismiss();
                CommentBean comment = JSON.parseObject(answer.getJSONObject("data").toJSONString(), CommentBean.class);
                // context is the one the dialog was built with; from any other screen the comment
                // is still saved, but no list is updated here.
                if (context instanceof TopicDetailActivity) {
                    ((TopicDetailActivity) context).prependComment(comment);
                }
            }
        }.with("topicId", topic.getId()).with("content", content).send();
    }
}
