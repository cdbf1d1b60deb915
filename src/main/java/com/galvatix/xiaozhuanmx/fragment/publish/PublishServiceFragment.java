/*
 * Shows the current user's published service posts for the current school in a pull-to-refresh
 * list that pages 20 rows at a time. onCreateView inflates the layout once and reuses it, builds a
 * new adapter over the shared publishServices list each time, and wires pull-down to
 * loadServices(true) and pull-up to loadServices(false). loadServices posts the query, clears the
 * list only on a successful refresh, appends the parsed rows and advances page. A local broadcast
 * from sendRefreshBroadcast, or the page becoming visible before any successful load, calls
 * autoRefresh, which runs the same refresh path. Each adapter's pending refreshTask must be
 * removed from its handler when the adapter is replaced and in onDestroy.
 */
package com.galvatix.xiaozhuanmx.fragment.publish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.grab.GrabWaitingArriveOrderListAdapter;
import com.galvatix.xiaozhuanmx.adapter.publish.PublishServiceOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.PublishServiceBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.service.AppRequestParams;
import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.util.ToastUtils;
import app.json.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PublishServiceFragment extends BaseFragment implements GrabWaitingArriveOrderListAdapter.OrderActionListener {

    // 上下文
    public Activity activity;
    public Context context;

    // 视图
    public SmartRefreshLayout refreshLayout;
    public ListView listView;

    // 需求
    public PublishServiceOrderListAdapter adapter;

    // 状态
    public boolean viewInitialized;
    public boolean dataRequested;

    /**
     * Set true only after a response parses; while it is false, becoming visible or creating the
     * view starts a refresh.
     */
    public boolean dataLoaded = false;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView; nulling it keeps a second
     * onDestroyView from unregistering twice.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * Page index sent with the next load-more. It starts at 0; the true path of loadServices
     * requests page 0 and sets it only after a successful response.
     */
    public int page = 0;

    /**
     * Owned by the fragment and shared by every adapter it creates; only the success callback of
     * loadServices changes it.
     */
    public List<PublishServiceBean> publishServices = new ArrayList<PublishServiceBean>();

    public static void requestData(PublishServiceFragment fragment, boolean refresh) {
        fragment.loadServices(refresh);
    }

    /**
     * The action must match the filter registered in onActivityCreated, and 100 is the only
     * refreshType the receiver acts on. A static method has no fragment context, so it uses the
     * MainActivity instance.
     */
    public static void sendRefreshBroadcast() {
        Intent intent = new Intent("android.intent.action.PublishServiceFragment");
        intent.putExtra("refreshType", 100);

        // 发送广播
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    public final void initView() {
        activity = this.getActivity();
        context = this.getContext();
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 只要传入相应的Action，就能促发相应的接收器的onReceive的调用
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PublishServiceFragment");

        // 局部广播接收器
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 刷新帖子
                int refreshType = intent.getIntExtra("refreshType", 0);
                // Any other value, including a missing extra (read as 0), is ignored.
                if (refreshType == 100) {
                    // Uses autoRefresh rather than calling loadServices directly, so the refresh
                    // indicator shows and the refresh listener issues the request.
                    refreshLayout.autoRefresh();
                }
            }
        };
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Stops the adapter's pending refreshTask so it does not run after the fragment is
            // destroyed.
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view recreation, so only the first call inflates and looks up views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_service, container, false);
            initView();

            this.viewInitialized = true;
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView can still be attached to its old parent; returning it while attached
        // would make adding it to the new container throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);

        // The adapter is rebuilt on every view creation but always wraps the same publishServices
        // list, so loaded rows survive.
        // The countdown of the adapter this replaces stops, so one task counts the orders down.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        adapter = new PublishServiceOrderListAdapter(context, publishServices);
        listView.setAdapter(adapter);

        // 下拉刷新, 上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新
                requestData(PublishServiceFragment.this, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 续页
                requestData(PublishServiceFragment.this, false);
            }
        });

        // Starts the first load when the page is already visible at view creation; once a load has
        // succeeded, later view creations keep the existing rows.
        if (getUserVisibleHint() && !this.dataLoaded) {
            refreshLayout.autoRefresh();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 若该页面需要加载数据，且 数据尚未被加载过，则加载
        if (isVisibleToUser && !this.dataLoaded && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void lazyLoad() {
        // Only records that a request was made; loading itself is driven by autoRefresh.
        if (!viewInitialized || !userVisible || dataRequested) {
            return;
        }
        this.dataRequested = true;
    }

    /**
     * True starts over from page 0 and replaces the list. False appends the current page. Either
     * way page advances after a successful response.
     */
    public final void loadServices(boolean refresh) {
        // Captured as final so the callback advances from the page actually requested. Example:
        // after two successful loads page is 2; load-more asks for page 2 and success sets page 3,
        // while a refresh asks for 0 and sets page 1.
        final int requestPage = refresh ? 0 : page;
        if (refresh) {
            // Re-enables load-more after an earlier short page had switched it off.
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/getListByPublisher");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");

                    // Clearing here rather than before the request keeps the old rows when a
                    // refresh fails.
                    if (refresh) {
                        publishServices.clear();
                    }
                    page = requestPage + 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PublishServiceBean publishServiceBean = JsonUtils.parseObject(jsonArray.getJSONObject(i).toString(), PublishServiceBean.class);
                        // Rows that fail to parse are skipped, but the end-of-list check below
                        // counts the raw array.
                        if (publishServiceBean != null) {
                            publishServices.add(publishServiceBean);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    dataLoaded = true;

                    // A short page marks the end: 13 rows switches load-more off. Exactly 20
                    // leaves it on, and the next load returning 0 rows switches it off.
                    if (jsonArray.length() < 20) {
                        refreshLayout.setNoMoreData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast; list, page and dataLoaded are unchanged, and onFinished still
                // closes the indicator.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the indicator that
                // matches the request type is always closed.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onCancel(OrderInfo orderInfo) {

    }

    @Override
    public void onFinish(OrderInfo orderInfo) {

    }
}
