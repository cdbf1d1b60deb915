/*
 * Builds a menu for one comment or reply. A copy item is always added. A delete item is added when
 * the signed-in user wrote the comment or owns the topic. Deleting posts the comment id through
 * ForumRequest. On success the dialog closes and the listener, if there is one, is told which
 * comment went.
 */
package com.campus.app.dialog.forum;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import app.prefs.UserPrefs;
import core.app.common.action.forum.ForumRequest;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Long-press options of a comment or reply: copy its text, and delete it when the user wrote it or
 * owns the topic, through api/topic/comment/delete; the listener then removes it from the list.
 */
public class CommentOptionDialog extends ForumSheetDialog {

    public TopicBean topic;
    public CommentBean comment;
    public OnDeleteListener listener;

    public CommentOptionDialog(Context context, TopicBean topic, CommentBean comment, OnDeleteListener listener) {
        super(context);
        this.topic = topic;
        this.comment = comment;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_menu;
    }

    @Override
    public void initView() {
        LinearLayout items = findView(R.id.LinearLayout_items);
        addCopyItem(items, "comment", comment.getContent());
        String uid = UserPrefs.getInstance().getUserId();
        // Ids are compared as text because getUserId returns a String. With a null topic, only the
        // comment's own author gets the delete item.
        if (String.valueOf(comment.getUid()).equals(uid) || (topic != null && String.valueOf(topic.getUid()).equals(uid))) {
            addItem(items, "删除", v -> deleteComment());
        }
    }

    public final void deleteComment() {
        new ForumRequest("api/topic/comment/delete") {
            @Override
            public void onSaved(JSONObject answer) {
                dismiss();
                // The listener is optional; without one, the comment stays in the list after the
                // server has deleted it.
                if (listener != null) {
                    listener.onDeleted(comment);
                }
            }
        }.with("commentId", comment.getId()).send();
    }

    public interface OnDeleteListener {
        void onDeleted(CommentBean comment);
    }
}
