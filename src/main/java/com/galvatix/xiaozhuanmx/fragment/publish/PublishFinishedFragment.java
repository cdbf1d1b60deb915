/*
 * Shows the user's published orders as a paged list inside a SmartRefreshLayout, using the orders
 * fetched with status 3. Pull-to-refresh calls loadOrders(true), which requests page 0 and
 * replaces the list. Load-more calls loadOrders(false), which appends the page held in pageIndex.
 * Both fill the orders list the adapter wraps. setUserVisibleHint and onCreateView trigger a
 * refresh through autoRefresh until a load succeeds, and the local broadcast from
 * sendRefreshBroadcast triggers one later. Whenever the adapter is replaced or the fragment is
 * destroyed, the adapter's handler has its refreshTask removed.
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
import com.galvatix.xiaozhuanmx.adapter.publish.PublishFinishedOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.util.ToastUtils;
import app.service.AppRequestParams;
import app.json.JsonUtils;

/**
 * 描述：已完成
 */
public class PublishFinishedFragment extends BaseFragment implements GrabWaitingArriveOrderListAdapter.OrderActionListener {

    public Activity activity;
    public Context context;

    //刷新布局
    public SmartRefreshLayout refreshLayout;

    public PublishFinishedOrderListAdapter adapter;

    /**
     * Set only after a response has parsed and been applied. A network error or malformed response
     * leaves it false, so the next visibility change or onCreateView refreshes again.
     */
    public boolean loaded = false; //是否初始化数据完毕

    public boolean viewCreated;    //视图是否创建完毕
    public boolean dataLoaded;     //数据是否获取过

    /**
     * The page that the next load-more requests. After a successful first load it is 1, and each
     * successful load-more adds one.
     */
    public int pageIndex = 0;

    public ListView listView;

    public List<OrderInfo> orders = new ArrayList<>();

    private BroadcastReceiver refreshReceiver;

    public PublishFinishedFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PublishFinishedFragment");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int refreshType = intent.getIntExtra("refreshType", 0);
                if(refreshType == 100){
                    // autoRefresh starts the pull animation and fires the onRefresh listener,
                    // which reloads page 0 through loadOrders(true).
                    refreshLayout.autoRefresh();
                }
            }
        };
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Removes any pending refreshTask from the adapter's handler so that it does not run
            // after the fragment is gone.
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before super.onDestroyView and then cleared, so a repeated
        // call does nothing.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    //发送广播刷新
    public static void sendRefreshBroadcast(){
        Intent intent = new Intent("android.intent.action.PublishFinishedFragment");
        intent.putExtra("refreshType", 100);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused across view recreation, so inflation and initView happen only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_finished, container, false);

            initView();

            viewCreated = true;
            lazyLoad();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);
        // The countdown of the adapter this replaces stops, so one task counts the orders down.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        adapter = new PublishFinishedOrderListAdapter(context, orders);
        listView.setAdapter(adapter);

        // Both listeners are set again on every onCreateView call and replace the earlier ones on
        // the same layout.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadOrders(false);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOrders(true);
            }
        });

        // The initial load goes through autoRefresh rather than a direct loadOrders call, so the
        // refresh animation shows and the onRefresh listener does the loading.
        if (getUserVisibleHint() && !loaded) {
            refreshLayout.autoRefresh();
        }

        return rootView;
    }

    public final void initView() {
        activity = getActivity();
        context = getContext();

        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null check skips calls made before onCreateView. onCreateView then makes the same
        // check itself.
        if (isVisibleToUser && !loaded && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void lazyLoad() {
        if (viewCreated && userVisible && !dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    public void onCancel(OrderInfo order) {

    }

    @Override
    public void onFinish(OrderInfo order) {

    }

    public final void loadOrders(final boolean first) {
        // A first load re-enables load-more and asks for page 0; the list and pageIndex change only
        // when the response arrives, so a failed request keeps the old rows and their page.
        final int requestPage = first ? 0 : pageIndex;
        if (first) {
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/publicMix");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("status", 3);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("uidReceiver", 0);
        // The page sent is 0 for a first load and pageIndex otherwise; pageIndex becomes the page
        // after it once the load succeeds.
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error, orders and pageIndex are untouched. onFinished still ends
                // the refresh or load-more animation.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Finishes whichever animation started this request: refresh for a first load,
                // load-more otherwise.
                if (first) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");

                    // first replaces the list; otherwise the page is appended. pageIndex moves
                    // on either way. Example: pageIndex 2 sends page=2 and then becomes 3.
                    if (first) {
                        orders.clear();
                    }
                    pageIndex = requestPage + 1;

                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        OrderInfo order = JsonUtils.parseObject(object.toString(), OrderInfo.class);
                        if (order != null) {
                            orders.add(order);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    loaded = true;

                    // Fewer than the 20 requested rows marks the last page. For example, 13 rows
                    // calls setNoMoreData(true), which blocks load-more until the next first load
                    // resets it.
                    if (jsonArray.length() < 20)
                        refreshLayout.setNoMoreData(true);
                } catch (Exception e) {
                    // A parse failure shows no toast. Orders and pageIndex keep their previous
                    // values, and loaded is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

}
