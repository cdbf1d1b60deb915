package app.lib.core.ui.comment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;

import java.util.ArrayList;

import app.prefs.UserPrefs;
import app.util.ToastUtils;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Writes a comment on a topic. The first commit gives no comment endpoint, so the comment is not
 * sent: it is built from the signed-in user and put at the top of the topic page's list
 * (TopicDetailActivity.prependComment), and is gone when the page reloads.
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
        contentEdit = findView(R.id.EditText_content);
        contentEdit.setHint("说点什么吧");
        findView(R.id.TextView_send).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容");
                return;
            }
            dismiss();
            if (topic != null && context instanceof TopicDetailActivity) {
                ((TopicDetailActivity) context).prependComment(localComment(topic.getId(), content));
            }
        });
    }

    /**
     * A comment by the signed-in user, as the lists show it; id 0 marks it as not saved.
     */
    public static CommentBean localComment(int topicId, String content) {
        User author = new User();
        UserBean user = UserPrefs.getInstance().getUser();
        if (user != null) {
            author.id = user.getId();
            author.name = user.getName();
            author.avatar = user.getAvatar();
        }
        CommentBean comment = new CommentBean();
        comment.setUid(author.id);
        comment.setTopicId(topicId);
        comment.setAuthor(author);
        comment.setContent(content);
        comment.setPhotos(new ArrayList<>());
        comment.setUserData(new CommentBean.UserDataBean());
        comment.setCreateTimeLong(System.currentTimeMillis());
        comment.setCreateTimeSimple("刚刚");
        return comment;
    }
}
