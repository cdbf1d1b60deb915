/*
 * Provides the comment bar under a topic, where the icon, the comment field and the post button
 * all lead to one click handler. That handler runs an AuthChecker against the hosting Activity.
 * When authorised, it opens a CommentDialog for the current topicBean. Otherwise it asks in a
 * confirm dialog whether to go and authenticate, and starts the auth centre on confirm. The view
 * must be inflated with a TopicDetailActivity as its context.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthCenterActivityStarter;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.wei.android.lib.colorview.view.ColorEditText;

import com.campus.app.helper.AuthChecker;
import app.share.dialog.DialogHelper;
import app.lib.core.ui.comment.CommentDialog;

public class TopicDetailBottomView extends BaseView implements View.OnClickListener{
    public ImageView openDialogIcon;
    public ColorEditText commentEdit;
    public TextView postView;
    public TopicDetailActivity activity;
    public TopicBean topicBean;

    public TopicDetailBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicDetailBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_topic_detail_bottom;
    }

    @Override
    public int[] getStyleable() {
        return null;
    }

    @Override
    public void initAttrs(@Nullable TypedArray typedArray) {
        // The cast throws ClassCastException for any other context type, for example a
        // ContextThemeWrapper, so this view can only be built inside a TopicDetailActivity.
        activity = (TopicDetailActivity) context;
        openDialogIcon = findView(R.id.ImageView_open_comment_dialog);
        commentEdit = findView(R.id.ColorEditText_comment_content);
        postView = findView(R.id.TextView_post);
        // The method reference wraps onClick in a new listener object, which behaves the same as
        // passing this.
        openDialogIcon.setOnClickListener(this::onClick);
        postView.setOnClickListener(this::onClick);
        // Clicks on the edit field also go to the same authorisation and dialog path.
        commentEdit.setOnClickListener(this::onClick);
    }

    public void setTopicBean(TopicBean topicBean){
        this.topicBean = topicBean;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    @Override
    public void onClick(View v) {
        // All three ids share one path; any other id matches no case and does nothing.
        switch (v.getId()){
            case R.id.ColorEditText_comment_content:
            case R.id.ImageView_open_comment_dialog:
            case R.id.TextView_post:
                // A new checker is built on every click, and its result decides between the
                // comment dialog and the authentication prompt.
                new AuthChecker(((Activity) context))
                    .start(new AuthChecker.Callback() {
                    @Override
                    public void onAuthorized() {
                        // topicBean is null unless setTopicBean was called first, and it is passed
                        // to the dialog as is.
                        new CommentDialog(context, topicBean).show();
                    }

                    @Override
                    public void onUnauthorized() {
                        // The dialog is titled as an authentication reminder and asks whether to
                        // go and complete university identity authentication now. Only onConfirm
                        // is implemented, so dismissing the dialog starts nothing.
                        DialogHelper.getInstance().showConfirm(((AppCompatActivity) context), "认证提醒", "你还没有通过大学身份认证，是否立即前往认证？", new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                AuthCenterActivityStarter.start(context);
                            }
                        });
                    }
                });
                break;
        }
    }
}
