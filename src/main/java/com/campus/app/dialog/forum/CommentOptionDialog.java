package com.campus.app.dialog.forum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import app.core.dialog.BaseDialog2;
import app.prefs.UserPrefs;
import app.util.ToastUtils;
import core.app.common.dialog.forum.TopicMenuDialog;

/**
 * Long-press options of a comment or reply: copy its text, and delete it when the user wrote it or
 * owns the topic. The first commit gives no comment-delete endpoint, so deleting only removes it
 * from the list on screen (the listener does that).
 */
public class CommentOptionDialog extends BaseDialog2 {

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
        TopicMenuDialog.addItem(items, "复制", v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.getContent()));
            ToastUtils.showToast("已复制");
            dismiss();
        });
        String uid = UserPrefs.getInstance().getUserId();
        if (String.valueOf(comment.getUid()).equals(uid) || (topic != null && String.valueOf(topic.getUid()).equals(uid))) {
            TopicMenuDialog.addItem(items, "删除", v -> {
                dismiss();
                if (listener != null) {
                    listener.onDeleted(comment);
                }
            });
        }
        findView(R.id.TextView_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.BOTTOM);
        config.setWidthMatch(true);
        return config;
    }

    public interface OnDeleteListener {
        void onDeleted(CommentBean comment);
    }
}
