/*
 * Shows the signed-in user's topics in a paged list with pull-to-refresh and load-more. initData
 * connects both gestures to loadTopics, attaches the adapter to the shared topics list and starts
 * the first refresh. Each loadTopics call posts one page request and parses the reply with
 * org.json. When the result is 1, a refresh resets the list, the page's items are appended, the
 * last page is flagged and page advances. onFinished closes the indicator the call opened.
 */
package com.galvatix.xiaozhuanmx.activity;

import activitystarter.MakeActivityStarter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.waimai.MyTopicListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.ApiConfig;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@MakeActivityStarter
@LayoutBinding(layoutId = R.layout.activity_my_topic_list, title = "我的帖子")
public class MyTopicListActivity extends BaseActivity {

    public List<TopicBean> topics = new ArrayList<>();
    public MyTopicListAdapter adapter;

    public int page;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.SmartRefreshLayout_refresh);
        recyclerView = findViewById(R.id.RecyclerView_list);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTopics(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadTopics(false);
            }
        });

        // The adapter and the list are the same instance, so changes made in onSuccess appear
        // after notifyDataSetChanged.
        adapter = new MyTopicListAdapter(context, topics);
        recyclerView.setAdapter(adapter);

        // Listeners and adapter are set first, because autoRefresh leads to loadTopics(true),
        // whose reply uses both.
        refreshLayout.autoRefresh();
    }

    public final void loadTopics(boolean refresh) {

        // A refresh always asks for page 0; the page counter is reset only when it succeeds.
        if (refresh) {
            // Cleared before sending, so load-more is allowed again while the refresh runs; a
            // successful reply clears it once more.
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/mine");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // page is read when the request is built, not when the reply arrives.
        params.addQueryStringParameter("page", refresh ? 0 : page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("result") == 1) {
                        // Cleared only after a successful reply, so a failed refresh keeps the old
                        // list and its page.
                        if (refresh) {
                            refreshLayout.setNoMoreData(false);
                            // Reset before the page++ below, so a successful refresh leaves page
                            // at 1. Example: after pages 0, 1 and 2, page is 3; a refresh asks for
                            // 0 and ends with page at 1.
                            page = 0;
                            if (topics.size() != 0) {
                                topics.clear();
                            }
                        }

                        JSONArray data = res.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is turned back into a JSON string so fastjson can map
                            // it onto TopicBean.
                            TopicBean topic = JSON.parseObject(data.getJSONObject(i).toString(), TopicBean.class);

                            topics.add(topic);
                        }

                        // A reply with fewer than 20 items is the last page.
                        if (data.length() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }

                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // A result other than 1 shows the server's msg and leaves the list and
                        // page as they were.
                        ToastUtils.showToast(res.getString("msg"));
                    }
                } catch (Exception e) {
                    // A JSONException from a missing key, such as data or msg, ends up here with a
                    // generic busy toast.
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
                // The captured refresh flag picks which indicator to close once the request ends,
                // whether it succeeded or failed.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
