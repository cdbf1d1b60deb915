/*
 * Fetches one page of a comment's replies and merges it into the reply adapter, with a spinner
 * shown during the request. The caller owns the page counter, so repeated taps continue from where
 * the last load stopped.
 */
package com.campus.app.helper.forum;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.adapter.forum.ReplyListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import core.app.common.action.forum.ForumRequest;

/**
 * "Load more replies" of a comment: loads the next page of its replies through
 * api/topic/comment/listByComment. Page 0 replaces the replies that came with the comment; a page
 * shorter than fullPageSize is the last one and hides the button.
 */
public class ReplyLoader {

    public Activity activity;

    public ReplyLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadMore(int commentId, AtomicInteger page, CommentBean comment, ReplyListAdapter adapter,
                         View loadMoreView, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        new ForumRequest("api/topic/comment/listByComment") {
            @Override
            public void onSaved(JSONObject answer) {
                JSONArray data = answer.getJSONArray("data");
                List<CommentBean> replies = JSON.parseArray(data.toJSONString(), CommentBean.class);
                // The page number sent is read when the request is built, and the counter only
                // advances once a page arrives. For example, the first load sends page 0, replaces
                // the list, and leaves the counter at 1 for the next tap.
                if (page.getAndIncrement() == 0) {
                    adapter.replaceComments(replies);
                } else {
                    for (CommentBean reply : replies) {
                        adapter.addComment(reply);
                    }
                }
                // With fullPageSize 10, a page of 10 keeps the button, while a page of 4, or an
                // empty page, hides it. If fullPageSize is absent it reads as 0, so the button
                // stays.
                if (data.size() < answer.getIntValue("fullPageSize")) {
                    loadMoreView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }
        }.with("commentId", commentId).with("page", page.get()).send();
    }
}
