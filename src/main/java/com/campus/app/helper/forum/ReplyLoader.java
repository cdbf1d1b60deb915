package com.campus.app.helper.forum;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.adapter.forum.ReplyListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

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
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/comment/listByComment");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("commentId", commentId);
        params.addQueryStringParameter("page", page.get());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        JSONArray data = resultMap.getJSONArray("data");
                        List<CommentBean> replies = JSON.parseArray(data.toJSONString(), CommentBean.class);
                        if (page.getAndIncrement() == 0) {
                            adapter.replaceComments(replies);
                        } else {
                            for (CommentBean reply : replies) {
                                adapter.addComment(reply);
                            }
                        }
                        if (data.size() < resultMap.getIntValue("fullPageSize")) {
                            loadMoreView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(resultMap.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
