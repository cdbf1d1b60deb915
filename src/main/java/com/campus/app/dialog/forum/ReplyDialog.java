/*
 * Input dialog for answering a comment. Its title names the comment's author. Send trims the text,
 * refuses empty input with a toast, and otherwise posts the comment id with the content. On
 * success the dialog closes. The reply the server returns is parsed as a CommentBean and appended
 * to the adapter passed in, which holds the list this reply belongs under.
 */
package com.campus.app.dialog.forum;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.ReplyListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;

import app.util.ToastUtils;
import core.app.common.action.forum.ForumRequest;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Replies to a comment or to a reply through api/topic/comment/reply, and adds the saved reply to
 * the comment's reply list. A reply to a reply stays under the same comment and names whom it
 * answers (the server files it so).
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
        // A comment with no author still opens, titled only with the prefix and an empty name.
        String name = comment.getAuthor() == null ? "" : comment.getAuthor().getName();
        ((TextView) findView(R.id.TextView_title)).setText("回复 " + name);
        contentEdit = findView(R.id.EditText_content);
        findView(R.id.TextView_send).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容");
                return;
            }
            postReply(content);
        });
    }

    public final void postReply(String content) {
        new ForumRequest("api/topic/comment/reply") {
            @Override
            public void onSaved(JSONObject answer) {
                // Closing comes first, so a reply that fails to parse still closes the dialog. The
                // adapter changes only after the server answers, never before.
                dismiss();
                replyAdapter.addComment(JSON.parseObject(answer.getJSONObject("data").toJSONString(), CommentBean.class));
            }
        }.with("commentId", comment.getId()).with("content", content).send();
    }
}
