package com.campus.app.dialog.forum;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.ReplyListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;

import app.lib.core.ui.comment.CommentDialog;
import app.util.ToastUtils;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Replies to a comment or to a reply. The first commit gives no reply endpoint, so the reply is not
 * sent: it is added to the comment's reply list on screen only.
 */
public class ReplyDialog extends ForumSheetDialog {

    public CommentBean comment;
    public ReplyListAdapter replyAdapter;
    public EditText contentEdit;

    public ReplyDialog(Context context, CommentBean comment, ReplyListAdapter replyAdapter) {
        super(context);
        this.comment = comment;
        this.replyAdapter = replyAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_input;
    }

    @Override
    public void initView() {
        String name = comment.getAuthor() == null ? "" : comment.getAuthor().getName();
        ((TextView) findView(R.id.TextView_title)).setText("回复 " + name);
        contentEdit = findView(R.id.EditText_content);
        findView(R.id.TextView_send).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容");
                return;
            }
            dismiss();
            CommentBean reply = CommentDialog.localComment(comment.getTopicId(), content);
            if (comment.getParentId() == 0) {
                // A reply to the comment itself.
                reply.setParentId(comment.getId());
            } else {
                // A reply to a reply stays under the same comment and names whom it answers.
                reply.setParentId(comment.getParentId());
                reply.setReplyToUid(comment.getUid());
                reply.setReplyToUser(comment.getAuthor());
            }
            replyAdapter.addComment(reply);
        });
    }
}
