/*
 * Pages through the user's system messages into a list with pull-to-refresh and load-more. The
 * first time the fragment becomes visible, onVisible calls autoRefresh, which runs the refresh
 * listener. A refresh requests page 0 and replaces messages; a load-more requests the stored page
 * and appends. messages is shared with the adapter, and page and loaded track progress; a page
 * shorter than 20 items marks no more data, and a successful refresh clears that mark.
 */
package com.galvatix.xiaozhuanmx.fragment.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.adapter.MsgListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseSupportFragment;
import com.galvatix.xiaozhuanmx.bean.MsgBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 系统消息
 */
public class SystemMsgFragment extends BaseSupportFragment implements View.OnClickListener {

    public Context context;
    public MsgActivity msgActivity;

    public SmartRefreshLayout refreshLayout;
    public ListView listView;
    public MsgListAdapter adapter;

    /**
     * Set when a request is sent, not when it succeeds, so onVisible auto-refreshes only until the
     * first request goes out.
     */
    public boolean loaded = false;
    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place and
     * never replaced.
     */
    public List<MsgBean> messages = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It is changed only after a successful response,
     * and a refresh always requests page 0.
     */
    public int page = 0;

    public static SystemMsgFragment newInstance() {
        Bundle args = new Bundle();
        SystemMsgFragment fragment = new SystemMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        msgActivity = (MsgActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_system, container, false);
        initView(view);

        // Load-more passes false, so the request uses the stored page and appends to messages.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshMessages(false);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshMessages(true);
            }
        });

        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!loaded) {
            // autoRefresh shows the refresh header and calls the OnRefreshListener set in
            // onCreateView, so this path loads page 0.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Must run before the listeners in onCreateView are set, since refreshLayout is assigned here.
     */
    public final void initView(View view) {
        msgActivity = (MsgActivity) getActivity();
        context = getContext();

        refreshLayout = view.findViewById(R.id.SmartRefreshLayout_refresh);
        listView = view.findViewById(R.id.ListView_msg);
        adapter = new MsgListAdapter(context, messages);
        listView.setAdapter(adapter);
    }

    public final void refreshMessages(final boolean isRefresh) {
        // A refresh always asks for page 0; the stored page changes only after a successful response.
        final int requestPage = isRefresh ? 0 : page;
        // Set before the request so a second onVisible while this one runs does not start another
        // refresh.
        loaded = true;
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/message/getList");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("size", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int resultValue = json.getInt("result");
                    if (resultValue == 1) {
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the old messages on screen.
                        if (isRefresh) {
                            refreshLayout.setNoMoreData(false);
                            messages.clear();
                        }
                        // next request asks for the following page
                        page = requestPage + 1;
                        // Example: a refresh returns 20 items, so page becomes 1 and more data
                        // stays allowed; the next load-more asks for page 1, and if it returns 7
                        // items page becomes 2 and no more data is set.
                        JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MsgBean bean = JSON.parseObject(jsonArray.getJSONObject(i).toString(), MsgBean.class);
                            messages.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        // A full page of exactly 20 leaves loading open, so the next load-more may
                        // return 0 items and only then mark the end.
                        if (jsonArray.length() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        // page is left unchanged here, so the next load-more asks for the same
                        // page again.
                        ToastUtils.showToast("服务器繁忙");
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
                // Stops whichever indicator matches the request type, after success, error or
                // cancel alike.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
