/*
 * Lists orders with status 3 whose receiver is the current user, for the current school, in a
 * paged pull-to-refresh list inside MainActivity. onCreateView inflates once but builds a new
 * adapter on every call, after first stopping the old adapter's refreshTask; onDestroy stops that
 * task again and unregisters the local broadcast receiver. The receiver, registered in
 * onActivityCreated, listens for the action that sendRefreshBroadcast sends. It triggers
 * autoRefresh, which reaches loadList(true) through the refresh listener. loadList shares page,
 * orders and loaded with its callbacks and advances page only after a response parses.
 */
package com.galvatix.xiaozhuanmx.fragment.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.grab.GrabFinishedOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 已完成订单。
 */
public class GrabFinishedFragment extends BaseFragment {

    public Context context;
    /**
     * Assigned only in initView, from getActivity. A host other than MainActivity makes that cast
     * throw.
     */
    public MainActivity mainActivity;

    /**
     * 标记加载。
     */
    public boolean loaded = false;

    /**
     * Becomes true after the first inflation. lazyLoad returns early until then.
     */
    public boolean viewCreated;

    /**
     * Set once by lazyLoad, so later calls return early.
     */
    public boolean dataLoaded;

    /**
     * 订单列表适配器。
     */
    public GrabFinishedOrderListAdapter adapter;

    /**
     * 刷新加载布局。
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * 当前页码。
     */
    public int page = 0;

    /**
     * 订单列表。
     */
    public ListView listView;

    /**
     * 订单信息。
     */
    public List<OrderInfo> orders = new ArrayList<>();

    /**
     * Kept so that onActivityCreated can unregister an earlier receiver before registering a new
     * one, and so that onDestroy can unregister it. It is nulled after unregistering.
     */
    private BroadcastReceiver broadcastRecevier;

    /**
     * 初始化View。
     */
    public final void initView() {
        mainActivity = (MainActivity) getActivity();
        context = getContext();
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // This string must equal the action that sendRefreshBroadcast builds.
        // LocalBroadcastManager delivers only within this app's process.
        intentFilter.addAction("android.intent.action.GrabFinishedFragment");
        // onActivityCreated can run again while the fragment instance is kept. Unregistering first
        // means at most one receiver from this fragment stays registered.
        if (broadcastRecevier != null) {
            localBroadcastManager.unregisterReceiver(broadcastRecevier);
        }
        broadcastRecevier = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int refreshType = intent.getIntExtra("refreshType", 0);
                // Only refreshType 100 calls autoRefresh. A missing extra defaults to 0 and is ignored. The
                // value must match sendRefreshBroadcast.
                if (refreshType == 100) {
                    refreshLayout.autoRefresh();
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastRecevier, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Removes any pending refreshTask from the adapter's handler, so it does not run after
            // the fragment is destroyed.
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        // Unregistering needs an activity for LocalBroadcastManager.getInstance, so this step is
        // skipped when getActivity returns null.
        if (broadcastRecevier != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastRecevier);
            broadcastRecevier = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grab_finished, container, false);
            initView();
            viewCreated = true;
            lazyLoad();
        }
        //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A cache color hint of 0 is transparent, so the list background shows while scrolling.
        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);

        // The countdown of the adapter this replaces stops, so one task counts the orders down.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        //首次添加全部数据
        adapter = new GrabFinishedOrderListAdapter(context, orders);
        // The new adapter receives the same orders list, so entries loaded earlier show again
        // without a new request.
        listView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadList(false);
            }
        });

        // autoRefresh calls the refresh listener, so the first visible display runs
        // loadList(true).
        if (getUserVisibleHint() && !loaded) {
            refreshLayout.autoRefresh();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void lazyLoad() {
        // Only marks dataLoaded, and only after viewCreated and the userVisible flag are both
        // true.
        if (!viewCreated || !userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }

        dataLoaded = true;

    }

    /**
     * 加载列表。
     */
    public final void loadList(final boolean reload) {
        // A reload calls setNoMoreData(false) and restarts from page 0.
        if (reload) {
            refreshLayout.setNoMoreData(false);
            page = 0;
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/getOrder/grabMix");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("status", 3);
        params.addQueryStringParameter("uidPublisher", 0);
        params.addQueryStringParameter("uidReceiver", UserPrefs.getInstance().getUserId());
        // Example: a reload sends page 0. After it succeeds page is 1, so the next two load-mores
        // send 1 and then 2. A failed request leaves page unchanged, and the next call repeats
        // that page.
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // No result code is checked. A missing data or list field throws here, before
                    // orders is cleared, so the old list stays.
                    JSONArray array = json.getJSONObject("data").getJSONArray("list");
                    if (reload) {
                        orders.clear();
                    }
                    // page moves forward after each successful load, once the request that used
                    // the old value has completed. A reload leaves it at 1.
                    page++;
                    for (int i = 0; i < array.length(); i++) {
                        OrderInfo order = JSON.parseObject(array.getJSONObject(i).toString(), OrderInfo.class);
                        // Null results from parsing are skipped. The no-more check below still
                        // uses the raw array length.
                        if (order != null) {
                            orders.add(order);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // loaded is set only after a successful parse. Until then, every time the
                    // fragment becomes visible it calls autoRefresh again.
                    loaded = true;
                    // With 20 per page, a page of 13 orders ends load-more, while a full page of
                    // 20 leaves it enabled.
                    if (array.length() < 20) {
                        refreshLayout.setNoMoreData(true);
                    }
                } catch (Exception e) {
                    // Failures here show nothing to the user; onError shows a short message.
                    // onFinished still runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getContext returns null once the fragment is detached, and then the toast is
                // skipped.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The matching finish call is chosen by reload, so the animation that started this
                // request is the one that stops. This runs after a success, an error or a
                // cancellation.
                if (reload) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 发送刷新订单广播。
     */
    public static void sendRefreshBroadcast() {
        // Being static, this lets other screens ask for a refresh without a reference to this
        // fragment. It uses MainActivity.getInstance() as the context, and only a receiver
        // registered for this action reacts. The extra 100 is the value that onReceive checks.
        Intent intent = new Intent("android.intent.action.GrabFinishedFragment");
        intent.putExtra("refreshType", 100);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }
}
