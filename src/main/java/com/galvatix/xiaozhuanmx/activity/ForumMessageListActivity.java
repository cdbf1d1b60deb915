/*
 * Shows a paged list of forum messages of one type, loaded from the server by pull-to-refresh and
 * load-more. initView fills messageType from the launching intent and finds the views. initData
 * then sets the title, attaches the adapter to the shared messages list and starts the first
 * refresh. Each loadMessages call posts a request for one page; when the result is 1, it appends
 * the parsed items, advances page and flags the end of data. onFinished closes whichever indicator
 * started the call.
 */
package com.galvatix.xiaozhuanmx.activity;

import activitystarter.Arg;
import activitystarter.MakeActivityStarter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.MessageListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.MessageBean;
import com.galvatix.xiaozhuanmx.receiver.MainReceiver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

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
@LayoutBinding(layoutId = R.layout.activity_forum_message, title = "")
public class ForumMessageListActivity extends BaseActivity {
    @Arg()
    public int messageType;

    public List<MessageBean> messages = new ArrayList<>();
    public MessageListAdapter adapter;

    public int page;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public void initView() {
        // Must run before initData reads messageType; when the intent has no extra, the field
        // stays at 0, which sets no title.
        ForumMessageListActivityStarter.fill(this);
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        recyclerView = findView(R.id.RecyclerView_msg);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        MainReceiver.sendRestartBroadcast(context);
    }

    @Override
    public void initData() {
        // Only these two types set a title. Any other value keeps the empty title from
        // @LayoutBinding.
        switch (messageType) {
            case 6000001:
                setTitleText("点赞/收藏消息");
                break;
            case 6000002:
                setTitleText("评论互动消息");
                break;
            default:
                break;
        }

        // The adapter holds the same list that onSuccess clears and appends to, so
        // notifyDataSetChanged is enough to show new items.
        adapter = new MessageListAdapter(context, messages);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMessages(false);
            }
        });

        // autoRefresh fires the refresh listener, so the first page arrives through
        // loadMessages(true).
        refreshLayout.autoRefresh();
    }

    /**
     * The callback captures refresh and requestPage, so page is set from the page that was
     * actually requested. Example: after pages 0 and 1, page is 2; a load-more asks for 2 and
     * leaves page at 3, while a refresh asks for 0 and leaves page at 1.
     */
    public final void loadMessages(boolean refresh) {

        // A refresh always asks for page 0; the page counter changes only when a load succeeds.
        final int requestPage = refresh ? 0 : page;
        if (refresh) {
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/user/message/list");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("type", messageType);
        params.addQueryStringParameter("page", requestPage);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    int res = json.getIntValue("result");
                    if (res == 1) {

                        if (refresh) {
                            // The list is cleared only inside the success branch, so a failed
                            // refresh keeps the old items on screen.
                            messages.clear();
                        }

                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.size(); i++) {
                            // Each element is read back as a JSON string and mapped onto
                            // MessageBean by fastjson.
                            MessageBean message = JSON.parseObject(array.getString(i), MessageBean.class);
                            messages.add(message);
                        }

                        // A reply with fewer than 20 items passes true to setNoMoreData. A refresh passes
                        // false again before its request.
                        if (array.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }

                        adapter.notifyDataSetChanged();
                        page = requestPage + 1;

                    } else {
                        // Any result other than 1 shows the server's msg and leaves both the list
                        // and page unchanged.
                        ToastUtils.showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors end up here, including the null array from a reply without
                    // data, and show a generic busy toast.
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
                // The captured refresh flag picks which indicator to stop once the request ends,
                // whether it succeeded or failed.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                MainReceiver.sendRestartBroadcast(context);
            }
        });
    }
}
