/*
 * Shows a paged list of orders for the current school and user, fetched from the getListByReceiver
 * endpoint with status 3 and 20 rows per page. The rows are kept in the orders list that the list
 * adapter wraps. Pull-to-refresh and load-more both go through requestOrders, which replaces or
 * appends rows and switches load-more off when a page comes back short. The first load starts
 * automatically once the fragment is visible and its view exists, and the local broadcast from
 * sendRefreshBroadcast starts another. The adapter's countdown task is stopped when its adapter is
 * replaced or the fragment is destroyed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.grab.GrabServiceOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.GrabServiceBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class GrabServiceFragment extends BaseFragment {

    public MainActivity activity;
    public Context context;
    public boolean viewCreated;
    public boolean dataLoaded;
    /**
     * Set true only after a response has parsed; while it is false, becoming visible or recreating
     * the view calls autoRefresh, so the automatic load is retried until one succeeds.
     */
    public boolean hasLoaded = false;
    public SmartRefreshLayout refreshLayout;
    public ListView listView;
    public GrabServiceOrderListAdapter adapter;
    /**
     * Page index sent with the next load-more. A refresh requests page 0, and page is set only after
     * a response has been parsed.
     */
    public int page = 0;

    /**
     * Each adapter built in onCreateView wraps this list, and it is cleared only by a successful
     * refresh.
     */
    public List<GrabServiceBean> orders = new ArrayList<>();

    private BroadcastReceiver refreshReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView and reused, so initView and lazyLoad run only on
        // the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grab_service, container, false);

            initView();

            viewCreated = true;

            lazyLoad();
        }
        // A reused rootView can still be attached to the parent from an earlier creation, and
        // Android throws if a view that already has a parent is added again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);

        // The adapter is rebuilt on each view creation but wraps the same orders list, so loaded
        // rows survive.
        // The countdown of the adapter this replaces stops, so one task counts the orders down.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        adapter = new GrabServiceOrderListAdapter(context, orders);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestOrders(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestOrders(false);
            }
        });

        // Covers the case where the visible hint was set before the view existed, when
        // setUserVisibleHint could not refresh because refreshLayout was still null.
        if (getUserVisibleHint() && !hasLoaded) {
            refreshLayout.autoRefresh();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls that arrive before onCreateView; the matching check at the
        // end of onCreateView starts the load instead.
        if (isVisibleToUser && !hasLoaded && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void lazyLoad() {
        // Marks dataLoaded once the view exists and userVisible is set; no request is made here,
        // since loading is driven by autoRefresh and hasLoaded.
        if (viewCreated && userVisible && !dataLoaded) {
            dataLoaded = true;
        }
    }

    public final void initView() {
        activity = (MainActivity) getActivity();
        context = getContext();

        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.GrabServiceFragment");

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only 100, the value sendRefreshBroadcast puts, starts a refresh; a missing extra
                // reads as 0 and is ignored.
                int refreshType = intent.getIntExtra("refreshType", 0);
                if (refreshType == 100) {
                    refreshLayout.autoRefresh();
                }

            }
        };

        broadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.refreshTask);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering keeps a repeated onDestroyView from unregistering
        // the same receiver again.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    public final void requestOrders(boolean refresh) {
        // A refresh always asks for page 0; the stored page changes only after a successful response.
        final int requestPage = refresh ? 0 : page;
        if (refresh) {
            // Clears the no-more-data state left by an earlier short page, so load-more works
            // again after a refresh.
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/getListByReceiver");
        requestParams.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        requestParams.addQueryStringParameter("status", 3);
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        requestParams.addQueryStringParameter("page", requestPage);
        requestParams.addQueryStringParameter("pagesize", 20);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects a body shaped as data.list; a missing key or malformed JSON throws
                    // into the catch, leaving orders, page and hasLoaded unchanged.
                    JSONArray orderArray = new JSONObject(result).getJSONObject("data").getJSONArray("list");
                    // Clearing waits until the list has parsed, so a failed refresh keeps the rows
                    // already shown.
                    if (refresh) {
                        orders.clear();
                    }
                    // Example: a load-more sent with page 2 stores 3; a successful refresh always
                    // leaves page at 1.
                    page = requestPage + 1;
                    for (int i = 0; i < orderArray.length(); i++) {
                        GrabServiceBean order = JsonUtils.parseObject(orderArray.getJSONObject(i).toString(), GrabServiceBean.class);
                        // Entries that parse to null are skipped, so fewer rows may be added than
                        // the server sent.
                        if (order != null) {
                            orders.add(order);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    hasLoaded = true;

                    // Example: 20 rows leaves load-more on, while 7 or 0 rows marks no more data
                    // until the next refresh clears it.
                    if (orderArray.length() < 20) {
                        refreshLayout.setNoMoreData(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
                // Stops whichever spinner the request started, after both success and error.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Static, so other code can trigger this fragment's refresh through the local broadcast
     * without holding a reference to it.
     */
    public static void sendRefreshBroadcast() {
        Intent intent = new Intent("android.intent.action.GrabServiceFragment");
        intent.putExtra("refreshType", 100);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }
}
