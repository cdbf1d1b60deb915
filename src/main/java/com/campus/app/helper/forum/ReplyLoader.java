package com.campus.app.helper.forum;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.galvatix.xiaozhuanmx.adapter.forum.ReplyListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * "Load more replies" of a comment. The first commit gives no reply-page endpoint, so only the
 * replies that came with the comment (already in its list) are shown, and the button hides.
 */
public class ReplyLoader {

    public Activity activity;

    public ReplyLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadMore(int commentId, AtomicInteger page, CommentBean comment, ReplyListAdapter adapter,
                         View loadMoreView, ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
    }
}
