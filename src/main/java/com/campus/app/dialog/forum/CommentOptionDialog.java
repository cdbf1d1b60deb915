package com.campus.app.dialog.forum;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import app.prefs.UserPrefs;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Long-press options of a comment or reply: copy its text, and delete it when the user wrote it or
 * owns the topic. The first commit gives no comment-delete endpoint, so deleting only removes it
 * from the list on screen (the listener does that).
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
        if (String.valueOf(comment.getUid()).equals(uid) || (topic != null && String.valueOf(topic.getUid()).equals(uid))) {
            addItem(items, "删除", v -> {
                dismiss();
                if (listener != null) {
                    listener.onDeleted(comment);
                }
            });
        }
    }

    public interface OnDeleteListener {
        void onDeleted(CommentBean comment);
    }
}
